/*
 * Uses TabHost only for its tab strip and change events: every tab's TabHost content is an empty
 * view, while the tab's fragment is added, attached or detached in the container passed to setup.
 * setup must run before addTab, because addTab needs the context and the fragment manager.
 * Fragment work happens only while the host is attached to a window. On attach, fragments restored
 * by the manager are found again and all but the current tab's are detached. doTabChanged is the
 * one place that moves between tabs, using mLastTab as the tab now shown.
 */
package com.talsalia.ilfx.UI.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

/**
 * A TabHost whose tabs are support Fragments, each created from its class the first time its tab
 * is shown and attached/detached in the container given to setup() as the tab changes
 * (support-v4 r7 has no FragmentTabHost of its own).
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
    /**
     * Kept in addTab order; doTabChanged scans without stopping, so with a duplicate tag the later
     * tab wins.
     */
    private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private TabHost.OnTabChangeListener mOnTabChangeListener;
    /**
     * The tab whose fragment is attached now; null until the first switch.
     */
    private TabInfo mLastTab;
    /**
     * True from onAttachedToWindow to onDetachedFromWindow; before that, tab changes are only
     * recorded by TabHost and applied on attach.
     */
    private boolean mAttached;

    static final class TabInfo {
        private final String tag;
        private final Class<?> clss;
        private final Bundle args;
        /**
         * Null until the tab is first shown or its restored fragment is found; after that it is
         * reused on every switch.
         */
        private Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    /** The TabHost content of every tab: an empty view; the fragment lives in the real container. */
    static class DummyTabFactory implements TabHost.TabContentFactory {
        private final Context mContext;

        public DummyTabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The super call makes TabHost report changes to this class; the public override below
        // only stores an outside listener, which is called after the fragment switch.
        super.setOnTabChangedListener(this);
    }

    /** Adds the TabWidget and tab content TabHost needs when the layout does not have them. */
    private void ensureHierarchy(Context context) {
        // Built only when the layout lacks android.R.id.tabs: the widget is GONE and the content
        // frame is 0x0, so only the container from setup shows anything.
        if (findViewById(android.R.id.tabs) == null) {
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.VERTICAL);
            addView(ll, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            TabWidget tw = new TabWidget(context);
            tw.setId(android.R.id.tabs);
            tw.setOrientation(TabWidget.HORIZONTAL);
            tw.setVisibility(View.GONE);
            ll.addView(tw, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 0));
            FrameLayout fl = new FrameLayout(context);
            fl.setId(android.R.id.tabcontent);
            ll.addView(fl, new LinearLayout.LayoutParams(0, 0, 0));
        }
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        ensureHierarchy(context);
        // TabHost.setup needs the tabs and tabcontent views, which is why ensureHierarchy runs
        // first.
        super.setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        // A view without an id does not save its state, so the current tab would not survive a
        // restore.
        if (getId() == View.NO_ID) {
            setId(android.R.id.tabhost);
        }
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        mOnTabChangeListener = l;
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        // Any content the caller set on the spec is replaced.
        tabSpec.setContent(new DummyTabFactory(mContext));
        String tag = tabSpec.getTag();
        TabInfo info = new TabInfo(tag, clss, args);

        // Before attach, onAttachedToWindow does this for all tabs at once.
        if (mAttached) {
            // A fragment left from a saved state must not stay attached unless it is the current tab.
            info.fragment = mFragmentManager.findFragmentByTag(tag);
            if (info.fragment != null && !info.fragment.isDetached()) {
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                ft.detach(info.fragment);
                ft.commit();
            }
        }

        mTabs.add(info);
        // Adding the first tab makes TabHost select it and fire onTabChanged, so the TabInfo must
        // already be in mTabs for doTabChanged to find its tag.
        addTab(tabSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a restore, this is the tab selection TabHost saved.
        String currentTab = getCurrentTabTag();

        // Pick up fragments restored by the FragmentManager; detach all but the current one.
        FragmentTransaction ft = null;
        for (int i = 0; i < mTabs.size(); i++) {
            TabInfo tab = mTabs.get(i);
            tab.fragment = mFragmentManager.findFragmentByTag(tab.tag);
            if (tab.fragment != null && !tab.fragment.isDetached()) {
                if (tab.tag.equals(currentTab)) {
                    mLastTab = tab;
                } else {
                    if (ft == null) {
                        ft = mFragmentManager.beginTransaction();
                    }
                    ft.detach(tab.fragment);
                }
            }
        }

        mAttached = true;
        // Uses the same transaction as the detaches, so the restore and the switch commit
        // together; if the current tab is already mLastTab, nothing is added.
        ft = doTabChanged(currentTab, ft);
        if (ft != null) {
            ft.commit();
            // Runs the commit now rather than on a later pass of the main loop, so the fragments
            // are in place at once.
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Later tab changes skip the fragment work until the host is attached again.
        mAttached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        if (mAttached) {
            // When not attached, only the outside listener is told; onAttachedToWindow shows the
            // current tab later.
            FragmentTransaction ft = doTabChanged(tabId, null);
            if (ft != null) {
                ft.commit();
            }
        }
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
    }

    private FragmentTransaction doTabChanged(String tabId, FragmentTransaction ft) {
        TabInfo newTab = null;
        for (int i = 0; i < mTabs.size(); i++) {
            TabInfo tab = mTabs.get(i);
            if (tab.tag.equals(tabId)) {
                newTab = tab;
            }
        }
        if (newTab == null) {
            // Every tab must come through the three-argument addTab; a tab added any other way has
            // no TabInfo and fails here.
            throw new IllegalStateException("No tab known for tag " + tabId);
        }
        // Reselecting the current tab returns the transaction passed in unchanged, which may be
        // null.
        if (mLastTab != newTab) {
            if (ft == null) {
                ft = mFragmentManager.beginTransaction();
            }
            if (mLastTab != null && mLastTab.fragment != null) {
                // Detach keeps the fragment in the manager with its state so it can be reattached;
                // only its view is destroyed.
                ft.detach(mLastTab.fragment);
            }
            if (newTab.fragment == null) {
                // Created by class name with the tab's args and added under the tab tag, so
                // findFragmentByTag finds it again after a restore.
                newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
                ft.add(mContainerId, newTab.fragment, newTab.tag);
            } else {
                ft.attach(newTab.fragment);
            }
            mLastTab = newTab;
        }
        return ft;
    }
}
