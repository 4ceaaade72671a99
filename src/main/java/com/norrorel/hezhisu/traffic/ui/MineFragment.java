/*
 * Builds the profile tab: initView binds the phone label and wires every menu row to a click
 * listener, and onResume refreshes the label from the logged-in user each time the tab comes back.
 * Login state is read from App.getApplication().getLoginUser() at each click, so the rows follow
 * logins and logouts made after the view was built. Collections need a user, bus info needs a
 * staff user, and logout clears both the cached and the in-memory user before opening login.
 * Share, about, help, contact and update rows have no login check, and the web rows all open
 * CommonWebActivity with a url and title bundle.
 */
package com.norrorel.hezhisu.traffic.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrorel.hezhisu.commonlibrary.data.ACache;
import com.norrorel.hezhisu.commonlibrary.ui.BaseFragment;
import com.norrorel.hezhisu.commonlibrary.util.ActivityUtil;
import com.norrorel.hezhisu.commonlibrary.util.ToastUtil;
import com.norrorel.hezhisu.traffic.App;
import com.norrorel.hezhisu.traffic.R;
import com.tencent.bugly.beta.Beta;

public class MineFragment extends BaseFragment {

    /**
     * Filled only in onResume, so it shows the account of whoever is logged in when the tab
     * returns.
     */
    private TextView mTvPhone;

    @Override
    protected int getResourceId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        // onResume dereferences this field, so it must be bound before the first resume that has a
        // logged-in user.
        mTvPhone = mRootView.findViewById(R.id.tv_phone);
        mRootView.findViewById(R.id.layout_my_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no logged-in user, open login instead of the collections.
                if (App.getApplication().getLoginUser() == null) {
                    ActivityUtil.next(getActivity(), LoginActivity.class);
                } else {
                    ActivityUtil.next(getActivity(), MyCollectActivity.class);
                }
            }
        });

        mRootView.findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the cached copy under the key "user" and the App's user are cleared, so
                // later getLoginUser() checks, such as the collection row's, see no user and route
                // to login.
                ACache.get(getActivity()).put("user", "");
                App.getApplication().setUser(null);
                ActivityUtil.next(getActivity(), LoginActivity.class);
            }
        });

        mRootView.findViewById(R.id.layout_businfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Bus info is only for staff (isInterUser == 0, as UserEntity documents); a missing
                // user gets the same no-permission toast.
                if (App.getApplication().getLoginUser() != null && App.getApplication().getLoginUser().isInterUser == 0) {
                    Bundle bundle = new Bundle();
                    // This page's address is built from App.IMAGE_HOST, unlike the fixed addresses
                    // of the other web rows.
                    bundle.putString("url", App.IMAGE_HOST + "/resource/businfo.html");
                    bundle.putString("title", "班车信息");
                    ActivityUtil.next(getActivity(), CommonWebActivity.class, bundle, 0);
                } else {
                    ToastUtil.showToast("您没有权限查看该功能");
                }
            }
        });

        /**
         * 分享给朋友
         */
        mRootView.findViewById(R.id.layout_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);//action与extra一定要有,此处为使用系统默认的分享途径
                String shareContent = "我正在使用未来科学城APP，快来试试吧~，https://www.pgyer.com/APP_ID";////要分享的内容
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
                shareIntent.setType("text/plain");//分享发送的数据类型
                startActivity(Intent.createChooser(shareIntent, "分享到"));// 目标应用选择对话框的标题
            }
        });

        /**
         * 关于我们
         */
        mRootView.findViewById(R.id.layout_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://traffic.example:81/future_science/h5/aboutus.html");
                bundle.putString("title", "关于我们");
                ActivityUtil.next(getActivity(), CommonWebActivity.class, bundle, 0);
            }
        });

        mRootView.findViewById(R.id.layout_help_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://traffic.example:81/future_science/h5/helpcenter.html");
                bundle.putString("title", "帮助中心");
                ActivityUtil.next(getActivity(), CommonWebActivity.class, bundle, 0);
            }
        });

        mRootView.findViewById(R.id.layout_contact_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "联系我们");
                bundle.putString("url", "https://traffic.example:81/resource/contractus.html");
                ActivityUtil.next(getActivity(), CommonWebActivity.class, bundle, 0);
            }
        });

        mRootView.findViewById(R.id.layout_check_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The upgrade check is handed to the Beta library, and any prompt or download that
                // follows comes from the library rather than from this fragment.
                Beta.checkUpgrade(true, false);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a user the label is left as it was, not cleared.
        if (App.getApplication().getLoginUser() != null) {
            mTvPhone.setText(App.getApplication().getLoginUser().account);
        }
    }
}
