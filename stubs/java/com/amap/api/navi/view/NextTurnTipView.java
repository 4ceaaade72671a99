// Stand-in for the AMap navi SDK's NextTurnTipView: an ImageView that keeps the manoeuvre icon type it shows.
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NextTurnTipView extends ImageView {
    private int mIconType;

    public NextTurnTipView(Context context) {
        super(context);
    }

    public NextTurnTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconType(int iconType) {
        mIconType = iconType;
        setImageLevel(iconType);
    }

    public int getIconType() {
        return mIconType;
    }
}
