/*
 * Shows three web pages in a single AdvancedWebView, switched by three tabs. initView wires each
 * tab layout to changeTab with a 1-based index and registers the activity as the web view's
 * listener. initData then opens the tab named by the "tab" intent extra. changeTab keeps
 * mCurrentTab in step with the loaded page and restyles the tab headers, and the page callbacks
 * end the loading indicator. Activity lifecycle events are forwarded to the web view.
 */
package com.norrorel.hezhisu.traffic.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.norrorel.hezhisu.commonlibrary.ui.BaseActivity;
import com.norrorel.hezhisu.traffic.R;

import im.delight.android.webview.AdvancedWebView;

public class AirportActivity extends BaseActivity implements AdvancedWebView.Listener {

    private TextView mTvTab1;
    private TextView mTvTab2;
    private TextView mTvTab3;
    private View mLineTab1;
    private View mLineTab2;
    private View mLineTab3;
    private AdvancedWebView mWebView;
    /**
     * Page addresses in tab order; tab n loads element n - 1.
     */
    private String[] urls = new String[]{
            "http://h5hzjc.iairportcloud.com/",
            "http://www.gdhzairport.com/list-100-1.html",
            "http://www.gdhzairport.com/list-95-1.html"
    };

    /**
     * Starts at 0, which matches no tab, so the first changeTab call with a value from 1 to 3
     * always loads a page.
     */
    private int mCurrentTab = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_airport;
    }

    @Override
    public void initView() {
        setTitle("惠州机场");
        mTvTab1 = findViewById(R.id.tv_tab1);
        mTvTab2 = findViewById(R.id.tv_tab2);
        mTvTab3 = findViewById(R.id.tv_tab3);
        mLineTab1 = findViewById(R.id.line_tab1);
        mLineTab2 = findViewById(R.id.line_tab2);
        mLineTab3 = findViewById(R.id.line_tab3);
        findViewById(R.id.layout_tab1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(1);
            }
        });
        findViewById(R.id.layout_tab2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(2);
            }
        });
        findViewById(R.id.layout_tab3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(3);
            }
        });

        mWebView = findViewById(R.id.webview);
        mWebView.setListener(this, this);
    }

    @Override
    public void initData() {
        // Opens the second tab when the intent carries no "tab" extra.
        int tab = getIntent().getIntExtra("tab", 2);
        changeTab(tab);
    }


    /**
     * tab is 1-based and must be 1 to 3, since it indexes urls at tab - 1. Choosing the tab
     * already shown skips the reload but still restyles the headers.
     */
    public void changeTab(int tab) {
        if (tab != mCurrentTab) {
            // The loading indicator is cleared in onPageFinished, or in onPageError when the page fails.
            showLoading();
            mCurrentTab = tab;
            mWebView.loadUrl(urls[mCurrentTab - 1]);
        }
        // All three headers are reset to grey with no underline, and then the chosen one is set
        // blue with its underline shown.
        mTvTab1.setTextColor(getResources().getColor(R.color.color_66));
        mTvTab2.setTextColor(getResources().getColor(R.color.color_66));
        mTvTab3.setTextColor(getResources().getColor(R.color.color_66));
        mLineTab1.setVisibility(View.GONE);
        mLineTab2.setVisibility(View.GONE);
        mLineTab3.setVisibility(View.GONE);
        switch (tab) {
            case 1:
                mTvTab1.setTextColor(getResources().getColor(R.color.blue));
                mLineTab1.setVisibility(View.VISIBLE);
                break;
            case 2:
                mTvTab2.setTextColor(getResources().getColor(R.color.blue));
                mLineTab2.setVisibility(View.VISIBLE);
                break;
            case 3:
                mTvTab3.setTextColor(getResources().getColor(R.color.blue));
                mLineTab3.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the web view after the activity, mirroring onPause, which pauses the web view
        // first.
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        mWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the activity's own teardown runs.
        mWebView.destroy();
        super.onDestroy();
    }


    @Override
    public void onPageStarted(String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(String url) {
        // Ends the indicator that changeTab started for this load.
        stopLoading();
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        // The web view skips onPageFinished after an error, so the indicator ends here.
        stopLoading();
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }
}
