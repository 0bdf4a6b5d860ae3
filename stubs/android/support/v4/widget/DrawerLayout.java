// Stand-in for the support library's android.support.v4.widget.DrawerLayout (absent from support-v4 r7),
// written from this project's callers. A FrameLayout whose children with a horizontal layout_gravity
// (left/right/start/end) are drawers: hidden, and never opened (no open/close, no edge swipe), so the
// DrawerListener is never called. The first child is the content.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public static final int LOCK_MODE_LOCKED_CLOSED = 1;

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawerView(child)) {
            child.setVisibility(View.GONE);
        }
    }

    /** No drawer opens or closes, so the listener is never called. */
    public void setDrawerListener(DrawerListener listener) {
    }

    /** Colour laid over the content while a drawer is open; no drawer opens, so nothing is painted with it. */
    public void setScrimColor(int color) {
    }

    /** The drawers stay closed whatever the lock mode. */
    public void setDrawerLockMode(int lockMode, int edgeGravity) {
    }

    /** Absolute horizontal gravity of a child: Gravity.LEFT, Gravity.RIGHT or 0. */
    private int drawerGravity(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (!(lp instanceof FrameLayout.LayoutParams)) {
            return 0;
        }
        int gravity = ((FrameLayout.LayoutParams) lp).gravity;
        if (gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
            return 0;
        }
        int abs = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
        return abs & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private boolean isDrawerView(View child) {
        int g = drawerGravity(child);
        return g == Gravity.LEFT || g == Gravity.RIGHT;
    }
}
