/*
 * Base activity that sets the layout, wires an optional back button, hides an optional menu item,
 * then calls the subclass hooks in order. It also owns one reusable loading dialog that
 * BaseFragment reaches through its host activity.
 */
package com.norrorel.hezhisu.commonlibrary.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorel.hezhisu.traffic.R;

/**
 * 页面基类：设置布局、标题栏（返回、标题、菜单），然后依次调用 initView、initData
 */
public abstract class BaseActivity extends FragmentActivity {
    private ProgressDialog mLoadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the title bar views can be found.
        setContentView(intiLayout());
        // Not every layout has a title bar. Subclasses may replace the back action in initView.
        View back = findViewById(R.id.iv_back);
        if (back != null) {
            back.setOnClickListener(v -> finish());
        }
        View menu = findViewById(R.id.tv_menu);
        if (menu != null) {
            // The menu item starts hidden; since initView runs afterwards, a subclass can show it
            // there.
            menu.setVisibility(View.GONE);
        }
        // initView runs before initData, so data loading can rely on views that are already bound.
        initView();
        initData();
    }

    public abstract int intiLayout();

    public abstract void initView();

    public abstract void initData();

    public void setTitle(String title) {
        // A layout without tv_title silently ignores the title.
        TextView tvTitle = findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void showLoading() {
        // A dialog cannot be shown on a window that is going away, so the request is dropped.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The dialog is created lazily once and reused for every later call.
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        // Repeated calls while the dialog is showing leave it as it is.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * Safe without a prior showLoading, twice in a row, and after the activity is gone.
     */
    public void stopLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before the window is destroyed keeps the dialog from outliving its activity.
        stopLoading();
        super.onDestroy();
    }
}
