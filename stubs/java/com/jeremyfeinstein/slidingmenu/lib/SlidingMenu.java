/*
 * Small stand-in written for this project: replaces the SlidingMenu view of the SlidingMenu
 * library (com.jeremyfeinstein.slidingmenu.lib), which no package registry serves. It has only
 * the members the app calls.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the activity's content (the above view) and a menu (the behind view) that slides in
 * from the left over it, leaving the behind offset of the content uncovered. While the menu
 * shows, a tap on the uncovered strip closes it. A swipe to the right opens it unless the touch
 * mode is {@link #TOUCHMODE_NONE}.
 */
public class SlidingMenu extends FrameLayout {
    /** Touch mode in which no swipe on the above view opens the menu. */
    public static final int TOUCHMODE_NONE = 2;

    private static final int SLIDE_DURATION = 250;

    /** Called when the menu starts to open. */
    public interface OnOpenListener {
        void onOpen();
    }

    /** Called when the menu starts to close. */
    public interface OnCloseListener {
        void onClose();
    }

    private View mContent;
    private View mMenu;
    private boolean mShowing;
    /** How far the menu is open, from 0 (hidden) to 1 (fully shown). */
    private float mOpenFraction;
    private ValueAnimator mSlide;
    private int mBehindOffset;
    private int mTouchModeAbove;
    private int mShadowWidth;
    private Drawable mShadow;
    private float mFadeDegree;
    private boolean mFadeEnabled;
    private final Paint mFadePaint = new Paint();
    private OnOpenListener mOpenListener;
    private OnCloseListener mCloseListener;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    public SlidingMenu(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFadePaint.setColor(Color.BLACK);
        setWillNotDraw(false);
    }

    /** The above view: the activity's content, under the menu. */
    private void setContent(View content) {
        if (mContent != null) {
            removeView(mContent);
        }
        mContent = content;
        if (content != null) {
            addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** The behind view: the menu. It takes the touches that none of its own views take. */
    public void setMenu(View menu) {
        if (mMenu != null) {
            removeView(mMenu);
        }
        mMenu = menu;
        menu.setClickable(true);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.rightMargin = mBehindOffset;
        addView(menu, params);
        applyOpenFraction();
    }

    public boolean isMenuShowing() {
        return mShowing;
    }

    /** Opens the menu if it is hidden, else closes it. */
    public void toggle() {
        if (mShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    private void showMenu() {
        if (mShowing) {
            return;
        }
        mShowing = true;
        if (mOpenListener != null) {
            mOpenListener.onOpen();
        }
        slideTo(1);
    }

    private void showContent() {
        if (!mShowing) {
            return;
        }
        mShowing = false;
        if (mCloseListener != null) {
            mCloseListener.onClose();
        }
        slideTo(0);
    }

    public void setOnOpenListener(OnOpenListener listener) {
        mOpenListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mCloseListener = listener;
    }

    /** How swipes on the above view act; {@link #TOUCHMODE_NONE} lets none open the menu. */
    public void setTouchModeAbove(int mode) {
        mTouchModeAbove = mode;
    }

    /** Width of the content strip that the open menu leaves uncovered. */
    public void setBehindOffsetRes(int resId) {
        mBehindOffset = (int) getResources().getDimension(resId);
        if (mMenu != null) {
            LayoutParams params = (LayoutParams) mMenu.getLayoutParams();
            params.rightMargin = mBehindOffset;
            mMenu.setLayoutParams(params);
        }
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = (int) getResources().getDimension(resId);
        invalidate();
    }

    /** The shadow drawn on the content along the menu's edge. */
    public void setShadowDrawable(int resId) {
        mShadow = getResources().getDrawable(resId);
        invalidate();
    }

    /** How dark the menu starts while it slides in, from 0 to 1. */
    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
        invalidate();
    }

    public void setFadeEnabled(boolean enabled) {
        mFadeEnabled = enabled;
        invalidate();
    }

    private void slideTo(float target) {
        if (mSlide != null) {
            mSlide.cancel();
        }
        mSlide = ValueAnimator.ofFloat(mOpenFraction, target);
        mSlide.setDuration(SLIDE_DURATION);
        mSlide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOpenFraction = (Float) animation.getAnimatedValue();
                applyOpenFraction();
            }
        });
        final ValueAnimator slide = mSlide;
        mSlide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mSlide == slide) {
                    mSlide = null;
                    mOpenFraction = mShowing ? 1 : 0;
                    applyOpenFraction();
                }
            }
        });
        mSlide.start();
    }

    private void applyOpenFraction() {
        if (mMenu == null) {
            return;
        }
        mMenu.setVisibility(mOpenFraction > 0 || mShowing ? VISIBLE : INVISIBLE);
        mMenu.setTranslationX(-(1 - mOpenFraction) * menuWidth());
        invalidate();
    }

    private int menuWidth() {
        return mMenu.getWidth() > 0 ? mMenu.getWidth() : getWidth() - mBehindOffset;
    }

    /** Right edge of the menu as it now stands. */
    private float menuEdge() {
        return mMenu == null ? 0 : mMenu.getRight() + mMenu.getTranslationX();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOpenFraction();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean more = super.drawChild(canvas, child, drawingTime);
        if (child == mMenu && child.getVisibility() == VISIBLE) {
            float edge = menuEdge();
            if (mFadeEnabled && mOpenFraction < 1) {
                mFadePaint.setAlpha((int) (255 * mFadeDegree * (1 - mOpenFraction)));
                canvas.drawRect(child.getLeft() + child.getTranslationX(), child.getTop(), edge, child.getBottom(),
                        mFadePaint);
            }
            if (mShadow != null && mShadowWidth > 0) {
                mShadow.setBounds((int) edge, child.getTop(), (int) edge + mShadowWidth, child.getBottom());
                mShadow.draw(canvas);
            }
        }
        return more;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                // a touch on the strip the open menu leaves is taken to close it
                return mShowing && mDownX > menuEdge();
            case MotionEvent.ACTION_MOVE:
                return !mShowing && mTouchModeAbove != TOUCHMODE_NONE && isSwipeRight(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return mShowing || mTouchModeAbove != TOUCHMODE_NONE;
            case MotionEvent.ACTION_MOVE:
                if (!mShowing && mTouchModeAbove != TOUCHMODE_NONE && isSwipeRight(event)) {
                    showMenu();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mShowing && event.getX() > menuEdge()) {
                    showContent();
                }
                return true;
        }
        return true;
    }

    private boolean isSwipeRight(MotionEvent event) {
        float dx = event.getX() - mDownX;
        return dx > mTouchSlop && dx > Math.abs(event.getY() - mDownY);
    }

    /** Puts the menu in place of {@code parent}'s first child, which becomes the content. */
    public void attachTo(ViewGroup parent) {
        if (getParent() == parent) {
            return;
        }
        if (getParent() != null) {
            // give the content back to where it came from
            ViewGroup oldParent = (ViewGroup) getParent();
            View content = mContent;
            int index = oldParent.indexOfChild(this);
            ViewGroup.LayoutParams params = getLayoutParams();
            setContent(null);
            oldParent.removeView(this);
            oldParent.addView(content, index, params);
        }
        View content = parent.getChildAt(0);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        parent.removeView(content);
        setContent(content);
        parent.addView(this, 0, params);
    }
}
