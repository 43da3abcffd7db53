/*
 * Caches the views of a file picker row that adds a more image to the icon, name, description and
 * check box. It looks up the same ids as FilePickerItemHolder plus one more, so its layout must
 * define file_picker_item_more.
 */
package g.v.q.picker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.widget.McCheckBox;
import com.branoro.filepicker.R;

public class FilePickerMoreHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView name;
    public TextView desc;
    public McCheckBox checkBox;
    public ImageView more;

    public FilePickerMoreHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.file_picker_item_icon);
        name = (TextView) itemView.findViewById(R.id.file_picker_item_name);
        desc = (TextView) itemView.findViewById(R.id.file_picker_item_desc);
        checkBox = (McCheckBox) itemView.findViewById(R.id.file_picker_item_check);
        more = (ImageView) itemView.findViewById(R.id.file_picker_item_more);
    }
}
