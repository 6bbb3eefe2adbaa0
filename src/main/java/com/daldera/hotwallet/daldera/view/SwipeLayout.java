/*
 * A row that lays its content view and menu side by side and slides both together. ViewDragHelper
 * drags either child, and onViewPositionChanged shifts the other by the same dx so they stay
 * joined. When the content reaches fully open or fully closed, isOpen flips and SwipeLayoutManager
 * is told. On release the row snaps open or shut around the halfway point, animated through
 * computeScroll. Both touch handlers first ask SwipeLayoutManager whether this row may swipe; if
 * not, the touch only closes the open row. The layout needs two children, and child 1 must be a
 * LinearLayout.
 */
package com.daldera.hotwallet.daldera.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 侧滑删除的条目: child 0 is the row's content, child 1 (a LinearLayout) the menu that lies to its
 * right. Swiping left reveals the menu; a tap on the content is reported to the
 * OnSwipeLayoutClickListener. SwipeLayoutManager keeps only one row open.
 */
public class SwipeLayout extends FrameLayout {

    public interface OnSwipeLayoutClickListener {
        void onClick();
    }

    private View contentView;
    private LinearLayout deleteView;
    private int contentWidth;
    private int deleteWidth;
    private int viewHeight;
    private boolean isOpen = false;
    private float downX;
    private float downY;
    /**
     * Movement under this distance on both axes makes an up count as a tap.
     */
    private final int touchSlop;
    private final ViewDragHelper viewDragHelper;
    private OnSwipeLayoutClickListener onSwipeLayoutClickListener;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // callback is a field initializer, so it is already set when this constructor body runs.
        viewDragHelper = ViewDragHelper.create(this, callback);
    }

    public void setOnSwipeLayoutClickListener(OnSwipeLayoutClickListener listener) {
        this.onSwipeLayoutClickListener = listener;
    }

    public LinearLayout getDeleteView() {
        return deleteView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(0);
        // Throws ClassCastException if child 1 is not a LinearLayout.
        deleteView = (LinearLayout) getChildAt(1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        contentWidth = contentView.getMeasuredWidth();
        deleteWidth = deleteView.getMeasuredWidth();
        viewHeight = contentView.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        contentWidth = contentView.getMeasuredWidth();
        deleteWidth = deleteView.getMeasuredWidth();
        viewHeight = contentView.getMeasuredHeight();
        // Example: content 1080 and menu 300. Open places the content at -300..780 and the menu at
        // 780..1080; closed places them at 0..1080 and 1080..1380.
        int offset = isOpen ? -deleteWidth : 0;
        contentView.layout(offset, 0, offset + contentWidth, viewHeight);
        deleteView.layout(offset + contentWidth, 0, offset + contentWidth + deleteWidth, viewHeight);
    }

    private final ViewDragHelper.Callback callback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Either child can be grabbed, so a drag that starts on the menu moves the row too.
            return child == contentView || child == deleteView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A positive range lets ViewDragHelper treat horizontal movement past the slop as a
            // drag, even over clickable children.
            return deleteWidth;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (child == contentView) {
                // The content's left edge stays within -deleteWidth..0. Example: with menu 300, a
                // left of -450 becomes -300.
                return Math.max(-deleteWidth, Math.min(0, left));
            }
            // The menu's left edge stays within contentWidth - deleteWidth..contentWidth, which
            // matches the content's range shifted by contentWidth.
            return Math.max(contentWidth - deleteWidth, Math.min(contentWidth, left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // The two views move together.
            if (changedView == contentView) {
                // Moving the partner by the same dx keeps the menu flush against the content's
                // right edge.
                deleteView.offsetLeftAndRight(dx);
            } else {
                contentView.offsetLeftAndRight(dx);
            }
            // isOpen changes only at the two ends; positions in between keep the previous value.
            // The manager is cleared only if it points at this row.
            if (contentView.getLeft() == 0 && isOpen) {
                isOpen = false;
                if (SwipeLayoutManager.getInstance().isOpenInstance(SwipeLayout.this)) {
                    SwipeLayoutManager.getInstance().setOpenInstance(null);
                }
            } else if (contentView.getLeft() == -deleteWidth && !isOpen) {
                isOpen = true;
                SwipeLayoutManager.getInstance().setOpenInstance(SwipeLayout.this);
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Example: menu 300 gives a threshold of -150. A left of -151 opens, and -150 closes.
            // This is decided from the content's position whichever child was dragged.
            if (contentView.getLeft() < -deleteWidth / 2) {
                openDeleteMenu();
            } else {
                closeDeleteMenu();
            }
        }
    };

    public void openDeleteMenu() {
        // smoothSlideViewTo only starts the slide; computeScroll moves it frame by frame.
        viewDragHelper.smoothSlideViewTo(contentView, -deleteWidth, contentView.getTop());
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void closeDeleteMenu() {
        viewDragHelper.smoothSlideViewTo(contentView, 0, contentView.getTop());
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void computeScroll() {
        // Each call advances the slide one step and requests another frame until it settles.
        if (viewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While another row is open, a touch here only closes that row.
        if (!SwipeLayoutManager.getInstance().isCouldSwipe(this)) {
            // Taking the whole gesture here sends it to onTouchEvent, which closes the open row
            // instead of letting children see it.
            return true;
        }
        return viewDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!SwipeLayoutManager.getInstance().isCouldSwipe(this)) {
            // The gesture is consumed without reaching the drag helper, so this row does not move.
            SwipeLayoutManager.getInstance().closeOpenInstance();
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A mainly horizontal move belongs to this row, not to the list's scrolling.
                if (Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY)) {
                    // The parent keeps this request until it resets its touch state at the end of
                    // the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap on an open row closes it instead of firing the click listener.
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                    if (isOpen) {
                        closeDeleteMenu();
                    } else if (onSwipeLayoutClickListener != null) {
                        onSwipeLayoutClickListener.onClick();
                    }
                }
                break;
        }
        // Every event also goes to the drag helper after this handling, and returning true keeps
        // the gesture coming here.
        viewDragHelper.processTouchEvent(event);
        return true;
    }
}
