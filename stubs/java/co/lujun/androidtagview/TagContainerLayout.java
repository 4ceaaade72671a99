// Stand-in for the tag library's TagContainerLayout: lays its tags (one TagView child each, in order) out in
// wrapped rows; a click or long click on a child reports (position, text) to the OnTagClickListener.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TagContainerLayout extends ViewGroup {
    private final int spacing;
    private final List<String> tags = new ArrayList<>();
    private TagView.OnTagClickListener listener;
    private int tagBackgroundColor = 0xFFEEEEEE;
    private int tagBorderColor = 0xFFCCCCCC;
    private int tagTextColor = Color.DKGRAY;
    private float tagTextSizePx;

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        spacing = Math.round(6 * metrics.density);
        tagTextSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, metrics);
    }

    /** Colour themes are not offered; the colours set below are used (the app passes -1, "none"). */
    public void setTheme(int theme) {
    }

    public void setTagBackgroundColor(int color) {
        tagBackgroundColor = color;
        restyle();
    }

    /** Border of the container. */
    public void setBorderColor(int color) {
        GradientDrawable border = new GradientDrawable();
        border.setStroke(1, color);
        setBackground(border);
    }

    public void setTagBorderColor(int color) {
        tagBorderColor = color;
        restyle();
    }

    public void setTagTextColor(int color) {
        tagTextColor = color;
        restyle();
    }

    /** Size in pixels. */
    public void setTagTextSize(float size) {
        tagTextSizePx = size;
        restyle();
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        this.listener = listener;
    }

    public void setTags(List<String> newTags) {
        removeAllTags();
        for (String tag : newTags) {
            addTag(tag);
        }
    }

    public void addTag(String text) {
        final int position = tags.size();
        tags.add(text);
        // Each tag here is a TextView child, coloured and sized through style(), whereas the
        // library's TagView is a plain View that draws its own text and border.
        TagView tag = new TagView(getContext());
        tag.setText(text);
        tag.setPadding(spacing * 2, spacing, spacing * 2, spacing);
        tag.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTagClick(position, text);
            }
        });
        tag.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onTagLongClick(position, text);
            }
            return true;
        });
        style(tag);
        addView(tag);
    }

    public void removeAllTags() {
        tags.clear();
        removeAllViews();
    }

    private void restyle() {
        for (int i = 0; i < getChildCount(); i++) {
            style((TagView) getChildAt(i));
        }
    }

    private void style(TagView tag) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(spacing * 2);
        background.setColor(tagBackgroundColor);
        background.setStroke(Math.max(1, spacing / 6), tagBorderColor);
        tag.setBackground(background);
        tag.setTextColor(tagTextColor);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSizePx);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int inner = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0, rowHeight = 0, height = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, inner), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (x > 0 && x + child.getMeasuredWidth() > inner) {
                height += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            widest = Math.max(widest, x - spacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int inner = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > 0 && x + w > inner) {
                y += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
