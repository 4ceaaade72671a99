/*
 * Hosts a web view on a fixed portal page and handles back navigation through EventBus. After each
 * page finishes it posts a ShowBackEvent saying whether the view has history, and a
 * BackWebviewEvent makes the view go back one page. The fragment registers in initView and
 * unregisters in onDestroy before the web view is destroyed.
 */
package com.norrorel.hezhisu.traffic.ui;

import android.graphics.Bitmap;

import com.norrorel.hezhisu.commonlibrary.ui.BaseFragment;
import com.norrorel.hezhisu.traffic.R;
import com.norrorel.hezhisu.traffic.event.BackWebviewEvent;
import com.norrorel.hezhisu.traffic.event.ShowBackEvent;

import im.delight.android.webview.AdvancedWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OnlineWorkFragment extends BaseFragment implements AdvancedWebView.Listener{
    AdvancedWebView mWebView;
    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        mWebView = (AdvancedWebView) mRootView.findViewById(R.id.webview);
        mWebView.loadUrl("http://www.gdzwfw.gov.cn/portal/branch-hall?orgCode=007187787");
        mWebView.setListener(getActivity(), this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_online_work;
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {
        // Posted after every load, so the flag follows each navigation, including ones made by
        // going back.
        EventBus.getDefault().post(new ShowBackEvent(mWebView.canGoBack()));
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }
    /**
     * Being sticky, a BackWebviewEvent posted before registration is delivered as soon as register
     * runs. The MAIN thread mode keeps the goBack call on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageStickyEvent(BackWebviewEvent event){
       mWebView.goBack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first means no event can reach the web view after destroy has run.
        EventBus.getDefault().unregister(this);
        mWebView.destroy();
    }
}
