/*
 * Binds gallery folder entries to list rows, each showing a thumbnail, the folder name, a
 * formatted image count and a check mark for the selected entry. Its context, inflater, count
 * format string and ApplicationBean are set by the generated subclass before getView runs. An
 * optional map from image id to thumbnail path replaces an item's own data path whenever it holds
 * a non-empty entry. The chosen path is then handed to the ApplicationBean image loader as a local
 * file URI.
 */
package com.branoro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.bean.ApplicationBean;
import com.branoro.mmp2.R;
import com.branoro.model.GalleryTypeInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.res.StringRes;

@EBean
public class GalleryTypeAdapter extends MdBaseAdapter<GalleryTypeInfo> {

    @RootContext
    Context context;

    @SystemService
    LayoutInflater inflater;

    @StringRes(R.string.gallery_count)
    String gallery_count;

    @Bean
    ApplicationBean applicationBean;

    /**
     * Image id to thumbnail path; while null, every row loads its item's own data path.
     */
    private HashMap<Integer, String> thumbnailsMap;

    public void setThumbnailsMap(HashMap<Integer, String> thumbnailsMap) {
        this.thumbnailsMap = thumbnailsMap;
    }

    /**
     * Compared by reference in getView, so only this exact object is shown checked, not an equal
     * copy.
     */
    private GalleryTypeInfo selectItem;

    public void setSelectItem(GalleryTypeInfo gallaryTypeInfo) {
        this.selectItem = gallaryTypeInfo;
    }

    @AfterInject
    void afterInject() {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new view is inflated only when none is offered, and its child
        // lookups are cached in a ViewHolder stored as the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_chat_gallery_type_item, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.check = (CheckBox) convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GalleryTypeInfo item = this.getItem(position);
        // A null item leaves a recycled row showing whatever it was last bound to.
        if (item != null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageOnLoading(R.drawable.chat_image_downloading);
            builder.showImageForEmptyUri(R.drawable.chat_image_download_failed);
            builder.showImageOnFail(R.drawable.chat_image_download_failed);
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            // IN_SAMPLE_INT lets the loader subsample by a whole factor while decoding, and
            // RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, which keeps
            // cached thumbnails small.
            builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
            builder.bitmapConfig(Bitmap.Config.RGB_565);
            String data = item.getData();
            // Example: image id 7 with map {7: "/thumbs/7.jpg"} loads the thumbnail; a missing or
            // empty entry for 7 keeps getData().
            if (this.thumbnailsMap != null && !TextUtils.isEmpty(this.thumbnailsMap.get(item.getImageId())))
                data = this.thumbnailsMap.get(item.getImageId());
            applicationBean.getImageLoader().displayImage("file://" + data, holder.icon, builder.build());
            holder.name.setText(item.getBucketDisplayName());
            // gallery_count is a format string, and the item count fills its placeholder.
            holder.count.setText(String.format(gallery_count, item.getCount()));
            // Set on every bind so a recycled row never keeps another item's check.
            holder.check.setChecked(selectItem != null && selectItem == item);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView count;
        CheckBox check;
    }
}
