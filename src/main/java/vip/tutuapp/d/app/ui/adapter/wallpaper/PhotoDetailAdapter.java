/*
 * Pages a list of IAdapterHelper items. Each item gives, through getItemType, the layout to
 * inflate for its page. An AdapterHolder for that view is stored as the view's tag, and onBind
 * passes it back to the same item to fill the page. addPhotoList appends items rather than
 * replacing them.
 */
package vip.tutuapp.d.app.ui.adapter.wallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tutu.banner.adapter.AdapterHolder;
import com.tutu.banner.adapter.IAdapterHelper;
import com.tutu.banner.adapter.StaticPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PhotoDetailAdapter<T extends IAdapterHelper> extends StaticPagerAdapter {

    private List<T> photoList = new ArrayList<>();

    public void addPhotoList(List<T> photoList) {
        this.photoList.addAll(photoList);
        notifyDataSetChanged();
    }

    /**
     * Returns null rather than throwing for an index outside 0..size-1.
     */
    public T getItem(int position) {
        if (position >= 0 && position < photoList.size()) {
            return photoList.get(position);
        }
        return null;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        // getItemType is used as a layout resource id, so each item's type must name a layout.
        View view = LayoutInflater.from(container.getContext()).inflate(photoList.get(position).getItemType(), container, false);
        AdapterHolder holder = AdapterHolder.createViewHolder(container.getContext(), view);
        view.setTag(holder);
        return view;
    }

    @Override
    public int getCount() {
        return photoList.size();
    }

    @Override
    public void onBind(View view, int position) {
        super.onBind(view, position);
        // Binding is skipped for any view whose tag is not an AdapterHolder.
        if (view.getTag() != null && view.getTag() instanceof AdapterHolder) {
            photoList.get(position).onBind((AdapterHolder) view.getTag());
        }
    }

}
