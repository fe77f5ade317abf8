/*
 * Watches a RecyclerView's children as they attach to and detach from the window, resolving each
 * attached child's adapter position and passing it to an overridable hook.
 */
package vip.tutuapp.d.app.ui.main.listener;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class OnVideoChildAttachStateChangeListener implements RecyclerView.OnChildAttachStateChangeListener {
    /**
     * Positions are resolved against this list, so it should be the one this listener is
     * registered on.
     */
    private RecyclerView recyclerView;

    public OnVideoChildAttachStateChangeListener(RecyclerView recyclerView){
        this.recyclerView = recyclerView;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        int position = recyclerView.getChildAdapterPosition(view);

        // May receive RecyclerView.NO_POSITION (-1) when the child's adapter position is unknown,
        // such as during pending adapter updates.
        getChild(position);

        ((LinearLayoutManager)recyclerView.getLayoutManager()).getItemViewType(view);
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        int position = recyclerView.getChildAdapterPosition(view);
    }

    // Hook for subclasses, called with the adapter position of each attached child.
    public void getChild(int position){}
}
