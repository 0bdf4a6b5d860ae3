/*
 * Lays out three children in a column, head above content and foot below, all shifted by one
 * offset, so at rest only the content shows. dispatchTouchEvent turns vertical drags at the
 * content's scroll limits into that offset and moves through INIT, RELEASE_TO_REFRESH or
 * RELEASE_TO_LOAD while dragging. On release it either pins the head or foot in REFRESHING or
 * LOADING and calls the listener, or springs back. The caller then reports through refreshFinish
 * or loadmoreFinish, which set DONE, and hideLater returns to INIT 800 ms later; showState keeps
 * the head and foot texts in step with the state.
 */
package com.talsalia.ilfx.UI.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Wraps a list: pulling down at its top past the head's height and releasing calls
 * OnRefreshListener.onRefresh; pulling up at its bottom (if setCanPullUp(true)) calls onLoadMore.
 * The head stays shown until refreshFinish / loadmoreFinish reports the result
 * (SUCCEED, FAIL or NODATA).
 *
 * Children: head, content and foot.
 */
public class PullToRefreshLayout extends ViewGroup {

    /**
     * Result codes for the finish methods; they form a set separate from the private states below,
     * even where the numbers match.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;
    public static final int NODATA = 6;

    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    /** Finger travel divided by this gives the pull distance. */
    private static final float RATIO = 2f;

    private int state = INIT;
    private OnRefreshListener mListener;

    private View headView;
    private View contentView;
    private View footView;
    private TextView headText;
    private TextView footText;

    /**
     * Pull offsets in px: pullDownY is zero or positive, pullUpY zero or negative, and the move
     * handling keeps at most one of them non-zero.
     */
    private float pullDownY = 0;
    private float pullUpY = 0;
    /**
     * Release thresholds; they start at 60dp and are replaced by the head's or foot's measured
     * height once laid out.
     */
    private float refreshDist;
    private float loadmoreDist;
    private float lastY;
    /**
     * pulling marks that this gesture has moved the layout; cancelSent limits the children to a
     * single ACTION_CANCEL per gesture.
     */
    private boolean pulling;
    private boolean cancelSent;

    private boolean canPullUp = true;

    private Handler mHandler = new Handler();

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        refreshDist = dp(60);
        loadmoreDist = dp(60);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are taken by position, and onMeasure and onLayout use all three.
        headView = getChildAt(0);
        contentView = getChildAt(1);
        footView = getChildAt(2);
        headText = findTextView(headView);
        footText = findTextView(footView);
        showState();
    }

    /**
     * Depth-first search that returns the first TextView found, or null; the status text of the
     * head or foot is written there.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView tv = findTextView(group.getChildAt(i));
                if (tv != null) {
                    return tv;
                }
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content is measured first, and its size, fitted to the parent's spec, becomes this
        // layout's size; head and foot then get the same exact width.
        measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
        int w = resolveSize(contentView.getMeasuredWidth(), widthMeasureSpec);
        int h = resolveSize(contentView.getMeasuredHeight(), heightMeasureSpec);
        int exactWidth = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        contentView.measure(exactWidth, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        for (View v : new View[]{headView, footView}) {
            // a fixed layout height is kept; anything else wraps the indicator's content
            LayoutParams lp = v.getLayoutParams();
            int heightSpec = lp != null && lp.height >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            v.measure(exactWidth, heightSpec);
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // Only one of the two offsets is non-zero, so their sum is the shift: positive moves
        // everything down, negative moves it up.
        int offset = (int) (pullDownY + pullUpY);
        if (headView.getMeasuredHeight() > 0) {
            refreshDist = headView.getMeasuredHeight();
        }
        // The head ends at the content's top edge: with pullDownY 40 and a 60 px head it spans -20
        // to 40, partly visible.
        headView.layout(0, offset - headView.getMeasuredHeight(), width, offset);
        contentView.layout(0, offset, width, offset + height);
        if (footView.getMeasuredHeight() > 0) {
            loadmoreDist = footView.getMeasuredHeight();
        }
        footView.layout(0, offset + height, width, offset + height + footView.getMeasuredHeight());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulling = false;
                cancelSent = false;
                // The down is passed to the children, but true is returned so that this layout
                // keeps receiving the rest of the gesture.
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // Pulls are tracked only while no refresh or load is running and no result is on
                // show.
                if (state == INIT || state == RELEASE_TO_REFRESH || state == RELEASE_TO_LOAD) {
                    // A pull down goes on while any offset remains, or starts when the finger
                    // moves down with the content already at its top.
                    if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && !canTargetScroll(-1))) {
                        // Half the finger travel is applied, so 120 px of movement gives 60 px of
                        // offset; moving back can shrink it to zero but not below.
                        pullDownY = Math.max(0, pullDownY + dy / RATIO);
                        pullUpY = 0;
                        pulling = true;
                        state = pullDownY >= refreshDist ? RELEASE_TO_REFRESH : INIT;
                    } else if (pullUpY < 0 || (dy < 0 && canPullUp && !canTargetScroll(1))) {
                        pullUpY = Math.min(0, pullUpY + dy / RATIO);
                        pullDownY = 0;
                        pulling = true;
                        state = -pullUpY >= loadmoreDist ? RELEASE_TO_LOAD : INIT;
                    }
                }
                // Stays true until up or cancel, so the rest of the gesture is kept from the
                // children even after the offset returns to zero.
                if (pulling) {
                    showState();
                    requestLayout();
                    // Sent once per gesture so a list or button inside drops its pressed state and
                    // its own scrolling; later moves are consumed here.
                    if (!cancelSent) {
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        cancelSent = true;
                    }
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // Past the threshold, the head is pinned at exactly its own height while the
                    // listener works.
                    if (state == RELEASE_TO_REFRESH) {
                        state = REFRESHING;
                        pullDownY = refreshDist;
                        showState();
                        requestLayout();
                        if (mListener != null) {
                            mListener.onRefresh(this);
                        }
                    } else if (state == RELEASE_TO_LOAD) {
                        state = LOADING;
                        pullUpY = -loadmoreDist;
                        showState();
                        requestLayout();
                        if (mListener != null) {
                            mListener.onLoadMore(this);
                        }
                    } else if (state == INIT) {
                        pullDownY = 0;
                        pullUpY = 0;
                        requestLayout();
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Whether the list inside can still scroll (-1 up, 1 down). */
    private boolean canTargetScroll(int direction) {
        // Asks the first visible list or scroll view inside the content; if there is none, the
        // content view itself answers.
        View target = findScrollable(contentView);
        if (target == null) {
            target = contentView;
        }
        return target.canScrollVertically(direction);
    }

    private static View findScrollable(View view) {
        // INVISIBLE and GONE views are skipped, so a hidden list does not decide the scroll check.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof AbsListView || view instanceof ScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Ends a refresh: shows the result for a moment, then hides the head.
     *
     * @param refreshResult SUCCEED or FAIL
     */
    public void refreshFinish(int refreshResult) {
        // Ignored unless a refresh is running, so a late or repeated call does nothing.
        if (state != REFRESHING) {
            return;
        }
        // DONE blocks new pulls until hideLater resets the state.
        state = DONE;
        if (headText != null) {
            // Any result other than SUCCEED, NODATA included, shows the failure text.
            headText.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        }
        hideLater();
    }

    /**
     * Ends a load: shows the result for a moment, then hides the foot.
     *
     * @param refreshResult SUCCEED, FAIL or NODATA
     */
    public void loadmoreFinish(int refreshResult) {
        // Ignored unless a load is running; FAIL and any unknown code show the failure text.
        if (state != LOADING) {
            return;
        }
        state = DONE;
        if (footText != null) {
            if (refreshResult == SUCCEED) {
                footText.setText("加载成功");
            } else if (refreshResult == NODATA) {
                footText.setText("没有更多数据了");
            } else {
                footText.setText("加载失败");
            }
        }
        hideLater();
    }

    private void hideLater() {
        // Runs after 800 ms on the thread that created this view, clearing both offsets so the
        // next layout puts head and foot off-screen again.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullDownY = 0;
                pullUpY = 0;
                state = INIT;
                showState();
                requestLayout();
            }
        }, 800);
    }

    /**
     * States with no case here, such as DONE, leave the text unchanged, which keeps the result
     * text up until hideLater.
     */
    private void showState() {
        if (headText != null) {
            switch (state) {
                case INIT:
                    headText.setText("下拉刷新");
                    break;
                case RELEASE_TO_REFRESH:
                    headText.setText("释放立即刷新");
                    break;
                case REFRESHING:
                    headText.setText("正在刷新...");
                    break;
            }
        }
        if (footText != null) {
            switch (state) {
                case INIT:
                    footText.setText("上拉加载更多");
                    break;
                case RELEASE_TO_LOAD:
                    footText.setText("释放立即加载");
                    break;
                case LOADING:
                    footText.setText("正在加载...");
                    break;
            }
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
