/*
 * Base fragment that inflates the subclass layout, then calls initView and initData from
 * onCreateView. Loading requests go to the host activity's dialog when the host is a BaseActivity.
 */
package com.norrorel.hezhisu.commonlibrary.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：加载 getResourceId 布局，然后依次调用 initView、initData
 */
public abstract class BaseFragment extends Fragment {
    protected View mRootView;
    protected Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment manager attaches the returned view, so it is not attached to the container
        // here.
        mRootView = inflater.inflate(getResourceId(), container, false);
        // Both fields are set before the hooks run, so subclasses can use them inside initView.
        mContext = getActivity();
        initView();
        initData();
        return mRootView;
    }

    protected abstract int getResourceId();

    protected abstract void initView();

    protected abstract void initData();

    public void showLoading() {
        // With no host, or a host that is not a BaseActivity, the call does nothing.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading();
        }
    }

    public void stopLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).stopLoading();
        }
    }
}
