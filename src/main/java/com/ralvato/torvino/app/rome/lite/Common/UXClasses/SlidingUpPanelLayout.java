/*
 * Lays out a main view and a panel, drags the panel vertically through a ViewDragHelper, and keeps
 * its state and 0 to 1 offset matching the panel's top. Touches go to the drag helper unless, at
 * touch-down, the expanded panel's scrollable view reports a scroll position above 0. The callback
 * reports each move to listeners as DRAGGING and, once the helper is idle, maps the resting top
 * back to a state. setPanelState stores the state before the first layout and otherwise animates,
 * with mSettle stepping the settle each frame; onLayout places the panel from the state, or from
 * the offset while dragging.
 */
package com.ralvato.torvino.app.rome.lite.Common.UXClasses;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralvato.torvino.app.rome.lite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A panel that is dragged up over the main content. The first child is the main content, laid out
 * above the collapsed panel; the second child is the panel. Collapsed, slidingPanelHeight of the
 * panel shows at the bottom; expanded, the whole panel shows; anchored, slidingAnchorPoint (0 to 1)
 * of the way between the two. The slide offset is 0 collapsed and 1 expanded.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        ANCHORED,
        HIDDEN,
        DRAGGING
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    private final int mPanelHeight;
    /**
     * Fraction of the slide range for the anchored stop; the default 1 puts ANCHORED at the
     * expanded top.
     */
    private final float mAnchorPoint;
    /**
     * Looked up at each touch-down; View.NO_ID turns the child-scroll check off.
     */
    private final int mScrollableViewId;
    private final ViewDragHelper mDragHelper;
    private final List<PanelSlideListener> mPanelSlideListeners = new ArrayList<>();
    private final CanvasSaveProxyFactory mCanvasSaveProxyFactory = new CanvasSaveProxyFactory();
    private CanvasSaveProxy mCanvasSaveProxy;
    private ScrollableViewHelper mScrollableViewHelper = new ScrollableViewHelper();

    private View mPanel;
    private PanelState mPanelState = PanelState.COLLAPSED;
    private float mSlideOffset;
    /**
     * The current gesture scrolls the expanded panel's scrollable view instead of moving the panel.
     */
    private boolean mChildScrolls;

    /**
     * continueSettling(false) moves the panel one step and returns true while motion remains, so
     * the runnable reposts itself until the helper is idle.
     */
    private final Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            if (mDragHelper.continueSettling(false)) {
                ViewCompat.postOnAnimation(SlidingUpPanelLayout.this, this);
            }
        }
    };

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingUpPanelLayout);
        mPanelHeight = a.getDimensionPixelSize(R.styleable.SlidingUpPanelLayout_slidingPanelHeight, 0);
        mAnchorPoint = a.getFloat(R.styleable.SlidingUpPanelLayout_slidingAnchorPoint, 1f);
        mScrollableViewId = a.getResourceId(R.styleable.SlidingUpPanelLayout_slidingScrollableView, View.NO_ID);
        a.recycle();
        mDragHelper = ViewDragHelper.create(this, new DragHelperCallback());
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        mPanelSlideListeners.add(listener);
    }

    public ScrollableViewHelper getScrollableViewHelper() {
        return mScrollableViewHelper;
    }

    public void setScrollableViewHelper(ScrollableViewHelper helper) {
        mScrollableViewHelper = helper;
    }

    public PanelState getPanelState() {
        return mPanelState;
    }

    /**
     * Slides the panel to the state; before the first layout the state is taken at once.
     */
    public void setPanelState(PanelState state) {
        // DRAGGING comes only from the drag callback; null and the current state are ignored.
        if (state == null || state == PanelState.DRAGGING || state == mPanelState) {
            return;
        }
        // Nothing can animate before layout, so the state is stored and the requested layout puts
        // the panel at topFor(state).
        if (!ViewCompat.isLaidOut(this)) {
            setPanelStateInternal(state);
            requestLayout();
        } else if (mDragHelper.smoothSlideViewTo(mPanel, mPanel.getLeft(), topFor(state))) {
            ViewCompat.postOnAnimation(this, mSettle);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Index 1 is the panel; child 0, the main content, is read by index in measure and layout.
        mPanel = getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // E.g. height 1000 with a 120 px panel height gives the main content 880 px; max keeps the
        // size from going negative.
        getChildAt(0).measure(widthSpec, MeasureSpec.makeMeasureSpec(Math.max(0, height - mPanelHeight), MeasureSpec.EXACTLY));
        int panelHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        // The panel's layout height resolves against the full height, so match_parent fills it.
        mPanel.measure(widthSpec, getChildMeasureSpec(panelHeightSpec, 0, mPanel.getLayoutParams().height));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View main = getChildAt(0);
        main.layout(0, 0, main.getMeasuredWidth(), main.getMeasuredHeight());
        // Mid-drag the stored offset decides, so a relayout keeps the panel under the finger.
        int top = mPanelState == PanelState.DRAGGING ? topForOffset(mSlideOffset) : topFor(mPanelState);
        mPanel.layout(0, top, mPanel.getMeasuredWidth(), top + mPanel.getMeasuredHeight());
        mSlideOffset = offsetForTop(top);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View scrollableView = mScrollableViewId == View.NO_ID ? null : findViewById(mScrollableViewId);
            mChildScrolls = mPanelState == PanelState.EXPANDED && scrollableView != null
                    && isUnder(scrollableView, ev)
                    && mScrollableViewHelper.getScrollableViewScrollPosition(scrollableView, true) > 0;
        }
        if (mChildScrolls) {
            mDragHelper.cancel();
            return false;
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mChildScrolls) {
            return false;
        }
        mDragHelper.processTouchEvent(ev);
        // A release can start a settle in onViewReleased; posting mSettle runs it to the end.
        if (mDragHelper.getViewDragState() == ViewDragHelper.STATE_SETTLING) {
            ViewCompat.postOnAnimation(this, mSettle);
        }
        return true;
    }

    /**
     * The main content is clipped to the part above the panel.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (mCanvasSaveProxy == null || !mCanvasSaveProxy.isFor(canvas)) {
            mCanvasSaveProxy = mCanvasSaveProxyFactory.create(canvas);
        }
        int save = mCanvasSaveProxy.save();
        if (child != mPanel) {
            // Main content is cut at the panel's current top, which moves with each drag frame
            // through invalidate.
            canvas.clipRect(0, 0, getWidth(), mPanel.getTop());
        }
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(save);
        return result;
    }

    private int slideRange() {
        // E.g. a 900 px panel with 120 px showing collapsed travels 780 px.
        return mPanel.getMeasuredHeight() - mPanelHeight;
    }

    private int topForOffset(float offset) {
        // Offset 0 is the collapsed top; e.g. height 1000, panelHeight 120, range 780, offset 0.5
        // gives 880 - 390 = 490.
        return getMeasuredHeight() - mPanelHeight - (int) (offset * slideRange());
    }

    private float offsetForTop(int top) {
        int range = slideRange();
        // Inverse of topForOffset: top 490 gives (880 - 490) / 780 = 0.5; a range of 0 or less
        // gives 0 instead of dividing.
        return range > 0 ? (float) (getMeasuredHeight() - mPanelHeight - top) / range : 0f;
    }

    private int topFor(PanelState state) {
        switch (state) {
            case EXPANDED:
                return topForOffset(1f);
            case ANCHORED:
                return topForOffset(mAnchorPoint);
            case HIDDEN:
                // The top at the bottom edge, outside what the drag clamp allows, so drags never
                // reach it.
                return getMeasuredHeight();
            default:
                return topForOffset(0f);
        }
    }

    private boolean isUnder(View view, MotionEvent ev) {
        int[] viewLocation = new int[2];
        int[] location = new int[2];
        view.getLocationOnScreen(viewLocation);
        getLocationOnScreen(location);
        // Event coordinates are local to this layout; adding its screen position lets them be
        // compared with the view's screen location.
        int x = location[0] + (int) ev.getX();
        int y = location[1] + (int) ev.getY();
        return x >= viewLocation[0] && x < viewLocation[0] + view.getWidth()
                && y >= viewLocation[1] && y < viewLocation[1] + view.getHeight();
    }

    private void setPanelStateInternal(PanelState state) {
        // Listeners hear each change once, although every drag move asks for DRAGGING.
        if (state == mPanelState) {
            return;
        }
        PanelState previousState = mPanelState;
        mPanelState = state;
        for (PanelSlideListener listener : mPanelSlideListeners) {
            listener.onPanelStateChanged(mPanel, previousState, state);
        }
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mPanel;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return slideRange();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Drags stay between the expanded top, the smaller y, and the collapsed top.
            return Math.max(topFor(PanelState.EXPANDED), Math.min(top, topFor(PanelState.COLLAPSED)));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mSlideOffset = offsetForTop(top);
            setPanelStateInternal(PanelState.DRAGGING);
            for (PanelSlideListener listener : mPanelSlideListeners) {
                listener.onPanelSlide(mPanel, mSlideOffset);
            }
            invalidate();
        }

        /**
         * A fling goes on to the next stop (collapsed, anchor, expanded) in its direction; otherwise
         * the panel settles at the nearest stop.
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            float target;
            // Negative yvel is upward; with anchor 0.5, an upward fling from 0.3 stops at 0.5 and
            // from 0.7 goes to 1, and a downward one from 0.7 stops at 0.5 and from 0.3 goes to 0.
            if (yvel < 0) {
                target = mSlideOffset < mAnchorPoint ? mAnchorPoint : 1f;
            } else if (yvel > 0) {
                target = mSlideOffset > mAnchorPoint ? mAnchorPoint : 0f;
            } else if (mSlideOffset >= (1f + mAnchorPoint) / 2) {
                target = 1f;
            } else if (mSlideOffset >= mAnchorPoint / 2) {
                target = mAnchorPoint;
            } else {
                target = 0f;
            }
            mDragHelper.settleCapturedViewAt(releasedChild.getLeft(), topForOffset(target));
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state != ViewDragHelper.STATE_IDLE) {
                return;
            }
            int top = mPanel.getTop();
            // EXPANDED is tested first, so with the default anchor of 1, where both tops match,
            // the panel counts as expanded.
            if (top == topFor(PanelState.EXPANDED)) {
                setPanelStateInternal(PanelState.EXPANDED);
            } else if (top == topFor(PanelState.ANCHORED)) {
                setPanelStateInternal(PanelState.ANCHORED);
            } else if (top >= topFor(PanelState.HIDDEN)) {
                setPanelStateInternal(PanelState.HIDDEN);
            } else {
                setPanelStateInternal(PanelState.COLLAPSED);
            }
        }
    }
}
