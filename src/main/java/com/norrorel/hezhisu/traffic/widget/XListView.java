package com.norrorel.hezhisu.traffic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a refresh row on top (a header, so data row i is list position i + 1) and a
 * load-more row at the bottom. Clicking the top row, or pulling the list down from its top,
 * refreshes; clicking the bottom row, or a scroll that comes to rest on it, loads more while
 * load-more is enabled. The owner ends each with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    private static final String HEADER_NORMAL = "下拉或点击刷新";
    private static final String FOOTER_NORMAL = "加载更多";

    private final TextView mHeader;
    private final TextView mFooter;
    private final float mPullDistance;
    private IXListViewListener mListener;
    private boolean mPullLoadEnable;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mPullArmed;
    private float mDownY;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullDistance = 60 * getResources().getDisplayMetrics().density;
        mHeader = row(HEADER_NORMAL);
        mHeader.setOnClickListener(v -> startRefresh());
        addHeaderView(mHeader, null, false);
        mFooter = row(FOOTER_NORMAL);
        mFooter.setOnClickListener(v -> startLoadMore());
        mFooter.setVisibility(GONE);
        // A GONE list row keeps its height, so the footer row is a box whose content is hidden.
        FrameLayout footerBox = new FrameLayout(context);
        footerBox.addView(mFooter, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        addFooterView(footerBox, null, false);
        setOnScrollListener(this);
    }

    private TextView row(String text) {
        TextView row = new TextView(getContext());
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        row.setTextColor(0xff999999);
        row.setText(text);
        return row;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        mFooter.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        mRefreshing = false;
        mHeader.setText(HEADER_NORMAL);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooter.setText(FOOTER_NORMAL);
    }

    private void startRefresh() {
        if (mRefreshing || mLoading || mListener == null) {
            return;
        }
        mRefreshing = true;
        mHeader.setText("正在刷新...");
        mListener.onRefresh();
    }

    private void startLoadMore() {
        if (!mPullLoadEnable || mLoading || mRefreshing || mListener == null) {
            return;
        }
        mLoading = true;
        mFooter.setText("正在加载...");
        mListener.onLoadMore();
    }

    /** The header and footer rows do their own action instead of reaching the item listener. */
    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (position < getHeaderViewsCount()) {
            return mHeader.performClick();
        }
        if (position >= getCount() - getFooterViewsCount()) {
            return mFooter.performClick();
        }
        return super.performItemClick(view, position, id);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getRawY();
            mPullArmed = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mPullArmed
                && ev.getRawY() - mDownY > mPullDistance) {
            startRefresh();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
