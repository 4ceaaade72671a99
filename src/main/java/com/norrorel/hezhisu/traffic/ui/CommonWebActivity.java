package com.norrorel.hezhisu.traffic.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.norrorel.hezhisu.commonlibrary.ui.BaseActivity;
import com.norrorel.hezhisu.commonlibrary.util.InfoCollectUtil;
import com.norrorel.hezhisu.traffic.R;

import im.delight.android.webview.AdvancedWebView;

/**
 * Shows the page of the "url" extra under a title bar with the "title" extra. A non-empty
 * "infoCollect" extra is sent as a page view. Back goes back in the page history first.
 */
public class CommonWebActivity extends BaseActivity implements AdvancedWebView.Listener {
    private AdvancedWebView mWebView;

    @Override
    public int intiLayout() {
        return R.layout.activity_common_web;
    }

    @Override
    public void initView() {
        setTitle(getIntent().getStringExtra("title"));
        mWebView = findViewById(R.id.webview);
        mWebView.setListener(this, this);
    }

    @Override
    public void initData() {
        String infoCollect = getIntent().getStringExtra("infoCollect");
        if (!TextUtils.isEmpty(infoCollect)) {
            InfoCollectUtil.sendPageView(this, infoCollect);
        }
        loadPage(getIntent().getStringExtra("url"));
    }

    protected void loadPage(String url) {
        // The loading indicator is cleared in onPageFinished or onPageError.
        showLoading();
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Goes back in the page history first; the activity closes once there is none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(String url) {
        stopLoading();
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        stopLoading();
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
    }

    @Override
    public void onExternalPageRequest(String url) {
    }
}
