package app.view.list.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** A snapshot image of a module; the item view is the image. */
public class SnapshotHolder extends RecyclerView.ViewHolder {
    public final ImageView imageView;

    public SnapshotHolder(@NonNull View itemView) {
        super(itemView);
        imageView = (ImageView) itemView;
    }
}
