/*
 * Caches the image, check box and mask views of a file picker row by their ids, so binding needs
 * no further lookups.
 */
package g.v.q.picker;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.widget.McCheckBox;
import com.branoro.filepicker.R;

public class FilePickerMaskHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public McCheckBox checkBox;
    public View mask;

    public FilePickerMaskHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.file_picker_item_iv);
        checkBox = (McCheckBox) itemView.findViewById(R.id.file_picker_item_check);
        mask = itemView.findViewById(R.id.file_picker_item_mask);
    }
}
