/*
 * Service menu screen: initView makes this fragment the click listener of eleven layouts, and
 * onClick maps the clicked id to what happens next. Five entries open CommonWebActivity with a
 * title and a page address, four of them adding an "infoCollect" key. Two open NoticeListActivity
 * with subjectTypeCode 1 or 2, and four only show a toast. Every navigation uses a new Bundle and
 * the same trailing 0 argument to ActivityUtil.next.
 */
package com.norrorel.hezhisu.traffic.ui;

import android.os.Bundle;
import android.view.View;

import com.norrorel.hezhisu.commonlibrary.ui.BaseFragment;
import com.norrorel.hezhisu.commonlibrary.util.ActivityUtil;
import com.norrorel.hezhisu.commonlibrary.util.ToastUtil;
import com.norrorel.hezhisu.traffic.R;

public class ServiceFragment extends BaseFragment implements View.OnClickListener{

    @Override
    protected void initView() {
        // Each id registered here needs a case in onClick; an id without a case falls to default
        // and the tap does nothing.
        mRootView.findViewById(R.id.layout_congye).setOnClickListener(this);
        mRootView.findViewById(R.id.layout_yunshu).setOnClickListener(this);
        mRootView.findViewById(R.id.layout_wangyueche).setOnClickListener(this);
        mRootView.findViewById(R.id.layout_online_sign).setOnClickListener(this);
        mRootView.findViewById(R.id.layout_yuyue).setOnClickListener(this);
        mRootView.findViewById(R.id.layout_jiaokao).setOnClickListener(this);
        mRootView.findViewById(R.id.layout_bianmin).setOnClickListener(this);
        mRootView.findViewById(R.id.layout_banshi).setOnClickListener(this);
        mRootView.findViewById(R.id.layout_banshi_progress).setOnClickListener(this);
        mRootView.findViewById(R.id.layout_chunyun).setOnClickListener(this);
        mRootView.findViewById(R.id.layout_anquan).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_service;
    }

    @Override
    public void onClick(View v) {
        // A new bundle per tap, so keys from an earlier tap never carry over to the next screen.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            // The first three entries open the same web page and differ only in the pageType query
            // value, and they share one infoCollect value.
            case R.id.layout_congye:
                bundle.putString("title", "从业资格查询");
                bundle.putString("infoCollect", "appYWCX");
                bundle.putString("url", "https://hzjp.huizhou.gov.cn:81/h5_hz/h5_hz_yewuchaxun/index.html#/navPortal?pageType=cy");
                ActivityUtil.next(getActivity(), CommonWebActivity.class, bundle, 0);

                break;
            case R.id.layout_yunshu:
                bundle.putString("title", "车辆资质查询");
                bundle.putString("infoCollect", "appYWCX");
                bundle.putString("url", "https://hzjp.huizhou.gov.cn:81/h5_hz/h5_hz_yewuchaxun/index.html#/navPortal?pageType=xz");
                ActivityUtil.next(getActivity(), CommonWebActivity.class, bundle, 0);
                break;
            case R.id.layout_wangyueche:
                bundle.putString("title", "企业资质查询");
                bundle.putString("infoCollect", "appYWCX");
                bundle.putString("url", "https://hzjp.huizhou.gov.cn:81/h5_hz/h5_hz_yewuchaxun/index.html#/navPortal?pageType=wy");
                ActivityUtil.next(getActivity(), CommonWebActivity.class, bundle, 0);
                break;
            // These four cases fall through to one toast and open no screen.
            case R.id.layout_online_sign:
            case R.id.layout_yuyue:
            case R.id.layout_jiaokao:
            case R.id.layout_banshi_progress:
                ToastUtil.showToast("系统功能开发中");
                break;
            // Carries its own infoCollect value, different from the three query entries above.
            case R.id.layout_bianmin:
                bundle.putString("title", "便民服务指南");
                bundle.putString("url", "http://jtj.huizhou.gov.cn/zwgk/bmwj/tzgg/content/post_4273657.html");
                bundle.putString("infoCollect", "appBMFWZN");
                ActivityUtil.next(getActivity(), CommonWebActivity.class, bundle, 0);
                break;
            // This entry sets no infoCollect key; it is the only web entry without one.
            case R.id.layout_banshi:
                bundle.putString("title", "投诉建议");
                bundle.putString("url", "http://www.huizhou.gov.cn/wlwzfrontwrite.shtml?method=wlwz4frontwrite&ls=10&forward=jzwrite&organNo=0a8e12df780444b6b95ac1d010f0d3e9&site_id=190_27651");
                ActivityUtil.next(getActivity(), CommonWebActivity.class, bundle, 0);
                break;
            // Both notice entries open the same list screen; only subjectTypeCode differs, 1 here
            // and 2 for the next case.
            case R.id.layout_chunyun:
                bundle.putInt("subjectTypeCode", 1);
                ActivityUtil.next(getActivity(), NoticeListActivity.class, bundle, 0);
                break;
            case R.id.layout_anquan:
                bundle.putInt("subjectTypeCode", 2);
                ActivityUtil.next(getActivity(), NoticeListActivity.class, bundle, 0);
                break;
            // No registered id reaches this branch, since all eleven have their own case above.
            default:
                break;
        }
    }
}
