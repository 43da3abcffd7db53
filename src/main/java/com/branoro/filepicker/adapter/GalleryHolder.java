/*
 * Holds the image, check box and mask views of one gallery list item. They are looked up by id
 * once, when the holder is created, so the adapter can reuse them on every bind without searching
 * the item view again.
 */
package com.branoro.filepicker.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.widget.McCheckBox;
import com.branoro.filepicker.R;

//view holder for a gallery item
public class GalleryHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public McCheckBox checkBox;
    public View maskView;

    public GalleryHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.file_picker_item_iv);
        checkBox = itemView.findViewById(R.id.file_picker_item_check);
        maskView = itemView.findViewById(R.id.file_picker_item_mask);
    }
}
