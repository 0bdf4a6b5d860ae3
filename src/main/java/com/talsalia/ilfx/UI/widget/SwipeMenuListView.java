/*
 * Replaces the caller's adapter with SwipeMenuAdapter, which wraps each row view in a
 * SwipeMenuLayout holding that row and its menu. dispatchTouchEvent watches every gesture: a
 * mostly horizontal drag on a row whose menu has width takes the gesture from the ListView and
 * moves that row's offset, and release snaps the row fully open or closed. mOpenLayout is the one
 * open row, closed or forgotten when another row is touched, when it is recycled, when the adapter
 * is replaced and when a menu item is tapped. Taps on menu buttons reach onMenuItemClick with the
 * position the adapter last gave that row.
 */
package com.talsalia.ilfx.UI.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * ListView whose rows can be swiped left to reveal a menu made by the SwipeMenuCreator. A tap on
 * a menu item reports (row position, menu, item index) to OnMenuItemClickListener and closes the
 * row. Only one row is open at a time.
 */
public class SwipeMenuListView extends ListView {

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    /**
     * Horizontal movement must pass this scaled slop, and exceed the vertical movement, before a
     * swipe starts.
     */
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    /**
     * Row offset at touch-down, so dragging a row that is already open continues from its open
     * position.
     */
    private int mStartOffset;
    /**
     * Row under the finger at touch-down, or null when that row has no menu width or is not a
     * wrapped row.
     */
    private SwipeMenuLayout mTouchLayout;
    /**
     * The row left open after the last release, or null.
     */
    private SwipeMenuLayout mOpenLayout;

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Rows of the old adapter are dropped, so the open reference is cleared without closing
        // it.
        mOpenLayout = null;
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                mTouchLayout = null;
                // pointToPosition gives an adapter position, and subtracting the first visible
                // position gives the child index: position 7 with 5 first visible is child 2.
                // Header or footer views are not SwipeMenuLayout, so the check below skips them.
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                View child = position == INVALID_POSITION ? null
                        : getChildAt(position - getFirstVisiblePosition());
                if (child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).getMenuWidth() > 0) {
                    mTouchLayout = (SwipeMenuLayout) child;
                    mStartOffset = mTouchLayout.getOffset();
                }
                // Any other open row closes on touch-down, and the down still goes on to the
                // ListView, so the tap itself works as usual.
                if (mOpenLayout != null && mOpenLayout != mTouchLayout) {
                    mOpenLayout.setOffset(0);
                    mOpenLayout = null;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // With a slop of 16, dx -30 and dy 10 starts a swipe, while dx -30 and dy 40 stays
                // a list scroll.
                if (!mSwiping && mTouchLayout != null && Math.abs(dx) > mTouchSlop
                        && Math.abs(dx) > Math.abs(dy)) {
                    mSwiping = true;
                    // The ListView gets a cancel so it drops its pending click, long press and
                    // scroll tracking for this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    // Dragging left makes dx negative and the offset grow: start 0 and dx -80 give
                    // 80, clamped by setOffset to the menu width. Moves are consumed, so the list
                    // does not scroll.
                    mTouchLayout.setOffset((int) (mStartOffset - dx));
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // Snaps at half the menu: with a 200 px menu, 120 opens fully to 200 and 90
                    // closes to 0.
                    if (mTouchLayout.getOffset() > mTouchLayout.getMenuWidth() / 2) {
                        mTouchLayout.setOffset(mTouchLayout.getMenuWidth());
                        mOpenLayout = mTouchLayout;
                    } else {
                        mTouchLayout.setOffset(0);
                        if (mOpenLayout == mTouchLayout) {
                            mOpenLayout = null;
                        }
                    }
                    // The release is consumed too, so it is not taken as a click on the row.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Closes the row before notifying the listener; the position is the one set by the latest
     * getView for this row.
     */
    private void onMenuItemClick(SwipeMenuLayout layout, int index) {
        layout.setOffset(0);
        if (mOpenLayout == layout) {
            mOpenLayout = null;
        }
        if (mOnMenuItemClickListener != null) {
            mOnMenuItemClickListener.onMenuItemClick(layout.getPosition(), layout.getMenu(), index);
        }
    }

    /**
     * Used only for the fallback row height.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Wraps each row of the caller's adapter in a SwipeMenuLayout. Observers are registered on
     * the caller's adapter, so its notifyDataSetChanged refreshes this list.
     */
    private class SwipeMenuAdapter extends BaseAdapter {

        private ListAdapter mAdapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            // Passed through so the ListView hands back a recycled wrapper only for rows of the
            // same type, and the inner view given back to the caller's adapter matches that type.
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            View content;
            // A recycled wrapper keeps its existing menu; it is closed first because it now shows
            // a different position.
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                if (layout == mOpenLayout) {
                    mOpenLayout = null;
                }
                layout.setOffset(0);
                // The caller's adapter gets its own earlier row view as convertView, not the
                // wrapper.
                content = mAdapter.getView(position, layout.getContentView(), layout);
                layout.setContentView(content);
            } else {
                content = mAdapter.getView(position, null, parent);
                // Each new wrapper gets a new menu; the creator is not given the position.
                SwipeMenu menu = new SwipeMenu(getContext());
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                layout = new SwipeMenuLayout(getContext(), content, menu);
            }
            // Set on every call, since recycled wrappers move between positions; menu clicks
            // report this value.
            layout.setPosition(position);
            return layout;
        }
    }

    /**
     * One row: the caller's row view, with the menu laid out to its right; the offset moves both
     * left by up to the menu's width.
     */
    private class SwipeMenuLayout extends ViewGroup {

        private View mContentView;
        private LinearLayout mMenuView;
        private SwipeMenu mMenu;
        private int mPosition;
        private int mOffset;

        SwipeMenuLayout(Context context, View contentView, SwipeMenu menu) {
            super(context);
            mMenu = menu;
            setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            mMenuView = new LinearLayout(context);
            mMenuView.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            // Buttons are added in menu order, and each keeps its index for the click report.
            for (int i = 0; i < items.size(); i++) {
                mMenuView.addView(createItemView(context, items.get(i), i));
            }
            addView(mMenuView);
            // Inserted at index 0, so the content is the first child and the menu the second.
            setContentView(contentView);
        }

        private View createItemView(Context context, SwipeMenuItem item, final int index) {
            LinearLayout itemView = new LinearLayout(context);
            itemView.setOrientation(LinearLayout.VERTICAL);
            itemView.setGravity(Gravity.CENTER);
            // Fixed px width from the item and the full row height, matching the exact size the
            // menu view is measured at.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(),
                    LinearLayout.LayoutParams.MATCH_PARENT));
            if (item.getBackground() != null) {
                itemView.setBackgroundDrawable(item.getBackground());
            }
            if (item.getIcon() != null) {
                ImageView iv = new ImageView(context);
                iv.setImageDrawable(item.getIcon());
                itemView.addView(iv);
            }
            // A title view is made only for a non-empty title; the icon, if any, sits above it.
            if (item.getTitle() != null && item.getTitle().length() > 0) {
                TextView tv = new TextView(context);
                tv.setText(item.getTitle());
                tv.setGravity(Gravity.CENTER);
                if (item.getTitleSize() > 0) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                tv.setTextColor(item.getTitleColor());
                itemView.addView(tv);
            }
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuItemClick(SwipeMenuLayout.this, index);
                }
            });
            return itemView;
        }

        View getContentView() {
            return mContentView;
        }

        void setContentView(View contentView) {
            if (contentView == mContentView) {
                return;
            }
            if (mContentView != null) {
                removeView(mContentView);
            }
            mContentView = contentView;
            // A view can have only one parent, so it is detached from any previous one before
            // being added.
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            addView(contentView, 0);
        }

        SwipeMenu getMenu() {
            return mMenu;
        }

        int getPosition() {
            return mPosition;
        }

        void setPosition(int position) {
            mPosition = position;
        }

        /**
         * Summed on each call, so it is 0 with no items, which keeps rows without a menu from
         * swiping.
         */
        int getMenuWidth() {
            int width = 0;
            for (SwipeMenuItem item : mMenu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        int getOffset() {
            return mOffset;
        }

        void setOffset(int offset) {
            // Clamped to 0..menu width: with a 200 px menu, 250 becomes 200 and -30 becomes 0.
            // Layout is requested only on a real change.
            int clamped = Math.max(0, Math.min(offset, getMenuWidth()));
            if (clamped != mOffset) {
                mOffset = clamped;
                requestLayout();
                invalidate();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            // The content gets exactly the row's width unless the list measures without a width
            // limit.
            int contentWidthSpec = widthMode == MeasureSpec.UNSPECIFIED ? widthMeasureSpec
                    : MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int height = 0;
            if (mContentView != null) {
                LayoutParams lp = mContentView.getLayoutParams();
                // A fixed positive height is kept; anything else, match_parent included, measures
                // the content at its natural height.
                int childHeightSpec = lp != null && lp.height > 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                mContentView.measure(contentWidthSpec, childHeightSpec);
                height = mContentView.getMeasuredHeight();
                if (widthMode == MeasureSpec.UNSPECIFIED) {
                    width = mContentView.getMeasuredWidth();
                }
            }
            // A content height of zero falls back to 48dp so the menu still has room.
            if (height == 0) {
                height = dp(48);
            }
            mMenuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            if (mContentView != null) {
                // The content moves left by the offset and the menu follows right behind it: width
                // 1080, offset 200 and a 200 px menu give content -200..880 and menu 880..1080.
                mContentView.layout(-mOffset, 0, width - mOffset, height);
            }
            mMenuView.layout(width - mOffset, 0, width - mOffset + getMenuWidth(), height);
        }
    }
}
