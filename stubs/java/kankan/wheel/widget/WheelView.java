/*
 * Small stand-in written for this project: replaces the WheelView of the android-wheel library
 * (kankan.wheel.widget), which no package registry serves. It has only the members the app calls.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * A vertical wheel that shows the items of its adapter around the current one, which sits in the
 * middle band. A drag or a fling moves the current item, one step per item height; every change
 * of the current item is told to the changing listeners.
 */
public class WheelView extends View {
    /** Items shown when the layout does not fix the height. */
    private static final int VISIBLE_ITEMS = 5;
    private static final int SETTLE_DURATION = 200;

    private WheelViewAdapter mAdapter;
    private int mCurrentItem;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

    /** Parent handed to the adapter when it makes item views; never attached. */
    private final LinearLayout mItemsParent;
    /** Item views kept for reuse, one per drawn slot. */
    private View[] mItemViews = new View[0];
    private int mItemHeight;
    private int mItemWidth;
    /** How far the items stand from their rest position, in pixels; positive moves them down. */
    private float mScroll;

    private Drawable mForeground;
    private GradientDrawable mTopShadow;
    private GradientDrawable mBottomShadow;

    private final Scroller mScroller;
    private int mLastScrollerY;
    private boolean mSettling;
    private VelocityTracker mVelocityTracker;
    private float mLastTouchY;
    private boolean mDragging;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            dropItemViews();
        }
    };

    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            boolean more = mScroller.computeScrollOffset();
            int y = mScroller.getCurrY();
            int dy = y - mLastScrollerY;
            mLastScrollerY = y;
            if (mSettling) {
                mScroll += dy;
                if (!more) {
                    mScroll = 0;
                    mSettling = false;
                }
                invalidate();
            } else if (!scrollItems(dy) || !more) {
                // the fling hit an end or ran out
                settle();
                return;
            }
            if (more) {
                postOnAnimation(this);
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemsParent = new LinearLayout(context);
        mItemsParent.setOrientation(LinearLayout.VERTICAL);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = viewAdapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        dropItemViews();
    }

    public WheelViewAdapter getViewAdapter() {
        return mAdapter;
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Makes item {@code index} the current one; an index outside the adapter's items is ignored.
     * With {@code animated} the items scroll to it, else they jump.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (index < 0 || index >= itemsCount() || index == mCurrentItem) {
            return;
        }
        removeCallbacks(mScrollStep);
        mScroller.forceFinished(true);
        int old = mCurrentItem;
        if (animated) {
            // keep the items where they are, then let them scroll to the new rest position
            mScroll += (index - old) * itemHeight();
        } else {
            mScroll = 0;
        }
        changeCurrentItem(index);
        if (animated) {
            settle();
        } else {
            mSettling = false;
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    /** Colours of the shadows over the top and bottom items, from the edge toward the middle. */
    public void setShadowColor(int start, int middle, int end) {
        int[] colors = new int[] { start, middle, end };
        mTopShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        mBottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        invalidate();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    /** The drawable laid over the middle band, where the current item stands. */
    public void setWheelForeground(int resource) {
        mForeground = getResources().getDrawable(resource);
        invalidate();
    }

    private void changeCurrentItem(int item) {
        if (item == mCurrentItem) {
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = item;
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
            listener.onChanged(this, old, item);
        }
    }

    private int itemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private void dropItemViews() {
        mItemViews = new View[0];
        mItemHeight = 0;
        requestLayout();
        invalidate();
    }

    /** Height of one item, measured on the first item; 0 while there is none. */
    private int itemHeight() {
        if (mItemHeight == 0 && itemsCount() > 0) {
            View item = mAdapter.getItem(0, null, mItemsParent);
            if (item != null) {
                measureItem(item, 0);
                mItemHeight = Math.max(item.getMeasuredHeight(), 1);
                mItemWidth = item.getMeasuredWidth();
            }
        }
        return mItemHeight;
    }

    /** Measures an item as a vertical LinearLayout would; width 0 means no width is given. */
    private void measureItem(View item, int width) {
        ViewGroup.LayoutParams params = item.getLayoutParams();
        int paramWidth = params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.width;
        int paramHeight = params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height;
        int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, paramWidth);
        int heightSpec = mItemHeight > 0 ? MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY)
                : ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, paramHeight);
        item.measure(widthSpec, heightSpec);
    }

    /**
     * Moves the items by {@code dy} pixels, stepping the current item each time the next one
     * passes the middle. Returns false when an end stopped the move.
     */
    private boolean scrollItems(float dy) {
        int count = itemsCount();
        int height = itemHeight();
        if (count == 0 || height == 0) {
            return false;
        }
        int item = Math.max(0, Math.min(mCurrentItem, count - 1));
        mScroll += dy;
        while (mScroll > height / 2f && item > 0) {
            item--;
            mScroll -= height;
        }
        while (mScroll < -height / 2f && item < count - 1) {
            item++;
            mScroll += height;
        }
        boolean free = true;
        if (Math.abs(mScroll) > height / 2f) {
            mScroll = Math.signum(mScroll) * height / 2f;
            free = false;
        }
        changeCurrentItem(item);
        invalidate();
        return free;
    }

    /** Scrolls the items back to their rest position around the current item. */
    private void settle() {
        removeCallbacks(mScrollStep);
        mScroller.forceFinished(true);
        int distance = Math.round(-mScroll);
        if (distance == 0) {
            mScroll = 0;
            mSettling = false;
            invalidate();
            return;
        }
        mSettling = true;
        mLastScrollerY = 0;
        mScroller.startScroll(0, 0, 0, distance, SETTLE_DURATION);
        postOnAnimation(mScrollStep);
    }

    private void fling(int velocity) {
        removeCallbacks(mScrollStep);
        mSettling = false;
        mLastScrollerY = 0;
        mScroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
        postOnAnimation(mScrollStep);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(mScrollStep);
                mScroller.forceFinished(true);
                if (mSettling) {
                    mSettling = false;
                    mScroll = 0;
                }
                mDragging = false;
                mLastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mLastTouchY;
                if (!mDragging && Math.abs(dy) > mTouchSlop) {
                    mDragging = true;
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging) {
                    scrollItems(dy);
                    mLastTouchY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (mDragging && event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(velocity) > mMinFlingVelocity) {
                    fling((int) velocity);
                } else {
                    settle();
                }
                mDragging = false;
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = itemHeight();
        int width = Math.max(mItemWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        int wheelHeight = Math.max(height * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(),
                getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(wheelHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemsCount();
        int height = itemHeight();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float middle = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        if (count == 0 || height == 0 || width <= 0) {
            return;
        }
        int reach = (int) Math.ceil(middle / height) + 1;
        if (mItemViews.length != 2 * reach + 1) {
            mItemViews = new View[2 * reach + 1];
        }
        for (int slot = 0; slot < mItemViews.length; slot++) {
            int index = mCurrentItem - reach + slot;
            if (index < 0 || index >= count) {
                continue;
            }
            View item = mAdapter.getItem(index, mItemViews[slot], mItemsParent);
            mItemViews[slot] = item;
            if (item == null) {
                continue;
            }
            measureItem(item, width);
            item.layout(0, 0, width, height);
            canvas.save();
            canvas.translate(getPaddingLeft(), middle - height / 2f + (index - mCurrentItem) * height + mScroll);
            item.draw(canvas);
            canvas.restore();
        }
        int bandTop = (int) (middle - height / 2f);
        if (mTopShadow != null) {
            mTopShadow.setBounds(0, 0, getWidth(), bandTop);
            mTopShadow.draw(canvas);
            mBottomShadow.setBounds(0, bandTop + height, getWidth(), getHeight());
            mBottomShadow.draw(canvas);
        }
        if (mForeground != null) {
            mForeground.setBounds(0, bandTop, getWidth(), bandTop + height);
            mForeground.draw(canvas);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mScrollStep);
        super.onDetachedFromWindow();
    }
}
