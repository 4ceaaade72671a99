// Stand-in for the Banner carousel view: one ImageView per image (filled by the app's ImageLoader), the current
// one visible, its title in a TextView below; setDelayTime(>0) makes start() advance pages until detached.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final FrameLayout pages;
    private final TextView titleView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            setCurrentItem((current + 1) % pages.getChildCount());
            handler.postDelayed(this, delayTime);
        }
    };
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private List<?> images = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private int delayTime;
    private int current;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new FrameLayout(context);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setBackgroundColor(0x44000000);
        titleView.setSingleLine();
        titleView.setPadding(16, 8, 16, 8);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** Titles are shown whatever the style. */
    public Banner setBannerStyle(int style) {
        // No page indicator is drawn for any style, unlike the library, whose circle-indicator
        // styles draw one dot per page.
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        this.titles = new ArrayList<>(titles);
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = new ArrayList<>(images);
        return this;
    }

    /** Builds one page per image and shows the first. */
    public Banner start() {
        stopAutoPlay();
        pages.removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            ImageView page = imageLoader.createImageView(getContext());
            final int position = i;
            page.setOnClickListener(v -> {
                if (listener != null) {
                    listener.OnBannerClick(position);
                }
            });
            pages.addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            imageLoader.displayImage(getContext(), images.get(i), page);
        }
        setCurrentItem(0);
        // With no setDelayTime call the delay stays 0 and start() never turns pages, unlike the
        // library, which plays automatically every 2000 ms by default.
        if (delayTime > 0 && pages.getChildCount() > 1) {
            handler.postDelayed(advance, delayTime);
        }
        return this;
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(advance);
    }

    public void setCurrentItem(int position) {
        current = position;
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).setVisibility(i == position ? View.VISIBLE : View.GONE);
        }
        String title = position < titles.size() ? titles.get(position) : null;
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    /** The titles as set, one per page. */
    public List<String> getBannerTitles() {
        return new ArrayList<>(titles);
    }

    /** The page view of an item; performClick() on it reports that position to the listener. */
    public View getItemView(int position) {
        return pages.getChildAt(position);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }
}
