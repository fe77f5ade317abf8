/*
 * Behaves like LinearSnapHelper, but records each time a snap distance is computed whether the
 * target view is already aligned horizontally, and exposes that through isSnapFinish.
 */
package vip.tutuapp.d.app.ui.layout;

import android.view.View;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class GallerySnapHelper extends LinearSnapHelper {

    private boolean snapFinish;

    public boolean isSnapFinish() {
        return snapFinish;
    }


    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {

        int[] snapDistances = super.calculateDistanceToFinalSnap(layoutManager, targetView);

        if (snapDistances != null) {
            // Only the x distance is checked; a null result from the superclass counts as
            // finished.
            snapFinish = snapDistances[0] == 0;
        } else {
            snapFinish = true;
        }

        return snapDistances;
    }
}
