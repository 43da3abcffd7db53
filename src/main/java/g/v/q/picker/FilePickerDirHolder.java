/*
 * Holds the name TextView of a file picker directory row, looked up once so binding does not
 * search the view tree again.
 */
package g.v.q.picker;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.filepicker.R;

public class FilePickerDirHolder extends RecyclerView.ViewHolder {
    public TextView name;

    public FilePickerDirHolder(View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.file_picker_dir_name);
    }
}
