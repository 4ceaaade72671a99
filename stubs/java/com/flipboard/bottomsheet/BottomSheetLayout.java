// Stand-in for the bottom sheet layout: the first child is the content; showWithSheetView adds the sheet over it at
// the bottom (PEEKED: only the peek height shows, EXPANDED: all of it), dismissSheet removes it (HIDDEN).
package com.flipboard.bottomsheet;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetLayout extends FrameLayout {

    public enum State {
        HIDDEN, PEEKED, EXPANDED
    }

    public interface OnSheetStateChangeListener {
        void onSheetStateChanged(State state);
    }

    private final List<OnSheetStateChangeListener> listeners = new ArrayList<>();
    private State state = State.HIDDEN;
    private View sheetView;
    private float peekTranslation;
    private boolean interceptContentTouch = true;
    private boolean dimContent = true;

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Height of the sheet shown while peeked, in pixels (0: half of this layout). */
    public void setPeekSheetTranslation(float peekTranslation) {
        this.peekTranslation = peekTranslation;
        placeSheet();
    }

    /** Whether touches on the content dismiss the sheet while it shows. */
    public void setInterceptContentTouch(boolean intercept) {
        interceptContentTouch = intercept;
    }

    /** Whether the content is dimmed while the sheet shows. */
    public void setShouldDimContentView(boolean dim) {
        dimContent = dim;
    }

    public void addOnSheetStateChangeListener(OnSheetStateChangeListener listener) {
        listeners.add(listener);
    }

    /** Shows the view as the sheet, peeked; a sheet already showing is replaced. */
    public void showWithSheetView(View view) {
        if (sheetView != null) {
            removeView(sheetView);
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        sheetView = view;
        ViewGroup.LayoutParams own = view.getLayoutParams();
        int height = own != null ? own.height : LayoutParams.WRAP_CONTENT;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        setState(State.PEEKED);
    }

    public void peekSheet() {
        if (sheetView != null) {
            setState(State.PEEKED);
        }
    }

    public void expandSheet() {
        if (sheetView != null) {
            setState(State.EXPANDED);
        }
    }

    public void dismissSheet() {
        if (sheetView != null) {
            removeView(sheetView);
            sheetView = null;
            setState(State.HIDDEN);
        }
    }

    public State getState() {
        return state;
    }

    /** The view shown as the sheet, or null while HIDDEN. */
    public View getSheetView() {
        return sheetView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return touchesContent(ev) || super.onInterceptTouchEvent(ev);
    }

    /** With content touch intercepted, a tap above the sheet dismisses it. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchesContent(ev)) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                dismissSheet();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeSheet();
    }

    private boolean touchesContent(MotionEvent ev) {
        return sheetView != null && interceptContentTouch && ev.getY() < sheetView.getY();
    }

    private void setState(State newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (getChildCount() > 0 && getChildAt(0) != sheetView) {
            getChildAt(0).setForeground(newState != State.HIDDEN && dimContent ? new ColorDrawable(0x66000000) : null);
        }
        placeSheet();
        for (OnSheetStateChangeListener listener : new ArrayList<>(listeners)) {
            listener.onSheetStateChanged(newState);
        }
    }

    private void placeSheet() {
        if (sheetView == null) {
            return;
        }
        float peek = peekTranslation > 0 ? peekTranslation : getHeight() / 2f;
        float hidden = state == State.PEEKED ? Math.max(0, sheetView.getHeight() - peek) : 0;
        sheetView.setTranslationY(hidden);
    }
}
