/*
 * Caches the icon, name, description and check box views of a file picker item row, so an adapter
 * can bind them without repeated lookups.
 */
package g.v.q.picker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.widget.McCheckBox;
import com.branoro.filepicker.R;

public class FilePickerItemHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView name;
    public TextView desc;
    public McCheckBox checkBox;

    public FilePickerItemHolder(View itemView) {
        // findViewById returns null for an id absent from the inflated layout, in which case that
        // field stays null.
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.file_picker_item_icon);
        name = (TextView) itemView.findViewById(R.id.file_picker_item_name);
        desc = (TextView) itemView.findViewById(R.id.file_picker_item_desc);
        checkBox = (McCheckBox) itemView.findViewById(R.id.file_picker_item_check);
    }
}
