/*
 * Holds one workplace grid cell and caches its four child views, so an adapter can fill them on
 * each bind without searching again.
 */
package app.view.list.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.mmp2.R;

/** A workplace module cell: icon, name, task count badge and delete mark. */
public class WorkplaceAppHolder extends RecyclerView.ViewHolder {
    public final ImageView iconView;
    public final TextView nameView;
    public final TextView countView;
    public final ImageView deleteView;

    /**
     * Each lookup gives null, unchecked, if the item layout lacks that id.
     */
    public WorkplaceAppHolder(@NonNull View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.icon_iv);
        nameView = itemView.findViewById(R.id.name_tv);
        countView = itemView.findViewById(R.id.num_tv);
        deleteView = itemView.findViewById(R.id.del_iv);
    }
}
