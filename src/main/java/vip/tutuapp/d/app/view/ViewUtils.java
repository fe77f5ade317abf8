/*
 * Static checks of whether a view is hidden on screen. Both public checks first require the view's
 * global visible rectangle to match its full measured size. They then walk up through each
 * ancestor ViewGroup and look at siblings that come later in child order than the current view.
 * isViewCovered needs a sibling's rectangle to fully contain the view's, while isViewHint needs
 * only an overlap.
 */
package vip.tutuapp.d.app.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    public static boolean isViewCovered(View view) {
        Rect currentViewRect = new Rect();
        boolean partVisible = view.getGlobalVisibleRect(currentViewRect);
        boolean totalHeightVisible = (currentViewRect.bottom - currentViewRect.top) >= view.getMeasuredHeight();
        boolean totalWidthVisible = (currentViewRect.right - currentViewRect.left) >= view.getMeasuredWidth();
        boolean totalViewVisible = partVisible && totalHeightVisible && totalWidthVisible;
        // Clipping by a parent, by the screen edge or by being detached already counts as covered.
        if (!totalViewVisible) return true;
        // walk up the hierarchy, checking siblings drawn above each ancestor
        ViewGroup currentParent;
        // Stops at the first parent that is not a ViewGroup, which is the top of the view tree.
        for (View currentView = view; currentView.getParent() instanceof ViewGroup; currentView = currentParent) {
            currentParent = (ViewGroup) currentView.getParent();
            if (currentParent.getVisibility() != View.VISIBLE) return true;
            // Only children after this index are checked, since with default drawing order they
            // are drawn on top.
            int start = indexOfViewInParent(currentView, currentParent);
            for (int i = start + 1; i < currentParent.getChildCount(); i++) {
                Rect viewRect = new Rect();
                view.getGlobalVisibleRect(viewRect);
                View otherView = currentParent.getChildAt(i);
                Rect otherViewRect = new Rect();
                if (otherView.getVisibility() == View.VISIBLE) {
                    otherView.getGlobalVisibleRect(otherViewRect);
                    // Covered only when the sibling's visible rectangle fully contains this
                    // view's, so a partial overlap does not count.
                    if (otherViewRect.contains(viewRect)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isViewHint(View view) {
        Rect currentViewRect = new Rect();
        boolean partVisible = view.getGlobalVisibleRect(currentViewRect);
        boolean totalHeightVisible = (currentViewRect.bottom - currentViewRect.top) >= view.getMeasuredHeight();
        boolean totalWidthVisible = (currentViewRect.right - currentViewRect.left) >= view.getMeasuredWidth();
        boolean totalViewVisible = partVisible && totalHeightVisible && totalWidthVisible;
        if (!totalViewVisible) return true;
        // walk up the hierarchy, checking siblings drawn above each ancestor
        ViewGroup currentParent;
        for (View currentView = view; currentView.getParent() instanceof ViewGroup; currentView = currentParent) {
            currentParent = (ViewGroup) currentView.getParent();
            if (currentParent.getVisibility() != View.VISIBLE) return true;
            int start = indexOfViewInParent(currentView, currentParent);
            for (int i = start + 1; i < currentParent.getChildCount(); i++) {
                Rect viewRect = new Rect();
                view.getGlobalVisibleRect(viewRect);
                View otherView = currentParent.getChildAt(i);
                Rect otherViewRect = new Rect();
                if (otherView.getVisibility() == View.VISIBLE) {
                    otherView.getGlobalVisibleRect(otherViewRect);
                    // Any overlap at all, even a single edge strip, counts as hidden here.
                    if (Rect.intersects(viewRect, otherViewRect)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static int indexOfViewInParent(View view, ViewGroup parent) {
        int index;
        for (index = 0; index < parent.getChildCount(); index++) {
            if (parent.getChildAt(index) == view)
                break;
        }
        // Returns getChildCount() when the view is not found, so the callers' sibling loop then
        // does nothing.
        return index;
    }
}
