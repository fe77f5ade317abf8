/*
 * One selected image in the post editor, kept as a list item with its file path, position, hash
 * and upload status. onBind draws the item from these fields.
 */
package vip.tutuapp.d.app.uibean;

import com.welvelor.android.utils.BitmapUtils;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import vip.tutuapp.d.R;

/**
 * @Description 发帖 已选图片 bean
 */

public class PostThreadImageBean implements IMulTypeHelper {
    private String filePath;
    private int imagePosition;
    private String md5;
    // 0 ->uploading
    private int postStatus;

    public void setFilePath(String path) {
        filePath = path;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setImagePosition(int position) {
        imagePosition = position;
    }

    public int getImagePosition() {
        return imagePosition;
    }

    public void setMd5(String value) {
        md5 = value;
    }

    public String getMd5() {
        return md5;
    }

    public void setPostStatus(int value) {
        postStatus = value;
    }

    public int getPostStatus() {
        return postStatus;
    }

    @Override
    public void onBind(ViewHolder holder) {
        // The progress indicator shows only while postStatus is 0, which is also the default, so a
        // new bean shows progress until its status is set.
        holder.setVisible(R.id.tutu_forum_post_thread_item_image_progress, getPostStatus() == 0);
        // The delete button carries this bean as its tag, so the click handler can tell which
        // image to remove.
        holder.getView(R.id.tutu_forum_post_thread_item_image_delete).setTag(this);
        holder.setViewClick(R.id.tutu_forum_post_thread_item_image_delete);
        // The thumbnail is decoded from the file on every bind, scaled to a square of the hot-app
        // icon size.
        int size = (int) holder.getConvertView().getResources().getDimension(R.dimen.tutu_forum_hot_app_icon_size);
        holder.setImageBitmap(R.id.tutu_forum_post_thread_item_image, BitmapUtils.getImageThumbnail(filePath, size, size));
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_forum_post_thread_image_item_layout;
    }
}
