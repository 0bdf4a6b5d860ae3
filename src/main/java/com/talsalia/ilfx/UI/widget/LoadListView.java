/*
 * Builds a footer holding a small spinner and text, attaches it to the list for good, and listens
 * to its own scrolling. onScroll records how far down the visible rows reach, and
 * onScrollStateChanged uses that when scrolling stops to decide whether to start a load. isLoading
 * is the lock shared with loadComplete: it is set when a load starts and cleared only by
 * loadComplete, so the owner must call loadComplete after every onLoad or no further load starts.
 */
package com.talsalia.ilfx.UI.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView that asks for the next page: when it comes to rest scrolled to its last row it shows a
 * "loading" footer and calls ILoadListener.onLoad() once; loadComplete() hides the footer and
 * allows the next load.
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {

    private View footer;
    private View footerContent;
    private int totalItemCount;
    private int lastVisibleItem;
    private boolean isLoading;
    private ILoadListener iLoadListener;

    public interface ILoadListener {
        void onLoad();
    }

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(pad, pad, pad, pad);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        content.addView(progressBar);
        TextView textView = new TextView(context);
        textView.setText("正在加载...");
        textView.setPadding(pad, 0, 0, 0);
        content.addView(textView);
        // Only the inner row is hidden; the footer wrapper then has no height, so the list shows
        // no gap while idle.
        content.setVisibility(View.GONE);

        LinearLayout footerLayout = new LinearLayout(context);
        footerLayout.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        footerLayout.setGravity(Gravity.CENTER);
        footerLayout.addView(content);
        footer = footerLayout;
        footerContent = content;
        // Added as a non-selectable footer, so it counts in totalItemCount and is the last row the
        // end-of-list check sees.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // One past the last visible index: with first 10, 5 visible and 15 in total, this is 15
        // and equals totalItemCount.
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only when scrolling has stopped at the bottom, with a non-zero count, no load
        // pending and a listener set.
        if (totalItemCount > 0 && totalItemCount == lastVisibleItem
                && scrollState == SCROLL_STATE_IDLE && !isLoading && iLoadListener != null) {
            isLoading = true;
            footerContent.setVisibility(View.VISIBLE);
            iLoadListener.onLoad();
        }
    }

    /** Called when the page has arrived (or failed): hides the footer and allows the next load. */
    public void loadComplete() {
        isLoading = false;
        footerContent.setVisibility(View.GONE);
    }

    public void setInterface(ILoadListener iLoadListener) {
        this.iLoadListener = iLoadListener;
    }
}
