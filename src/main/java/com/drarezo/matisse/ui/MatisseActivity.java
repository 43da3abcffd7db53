/*
 * Builds the picker UI in code, loads matching media off the main thread and keeps the selection
 * in one list that the grid, the action button, the listeners and every result Intent all read.
 * onCreate restores the selection or copies it from SelectionSpec, lays out a four-column
 * RecyclerView above a bar holding the original checkbox and action button, then starts an RxJava
 * query whose result replaces items on the main thread. Cell taps go through toggle, which applies
 * the limit and media-type rules, refreshes the button and notifies the spec's listener before the
 * adapter redraws. The camera cell sets captureFile and captureUri, which are saved across
 * recreation so that onActivityResult can still return the photo.
 */
package com.drarezo.matisse.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drarezo.matisse.Matisse;
import com.drarezo.ui.R;
import com.drarezo.matisse.MimeType;
import com.drarezo.matisse.internal.entity.Item;
import com.drarezo.matisse.internal.entity.SelectionSpec;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The media picker: a grid of the MediaStore images/videos of the chosen types, newest first, and
 * a button returning the selection (Items in state_selection, content Uris in
 * extra_result_selection, file paths in extra_result_selection_path). Back returns the selection
 * (as Items in extra_result_selection_path) with RESULT_CANCELED; a photo taken from the camera
 * cell returns at once with extra_result_capture.
 */
public class MatisseActivity extends AppCompatActivity {

    /**
     * Column count of the grid; onCreateViewHolder also divides the parent width by it to make
     * square cells.
     */
    private static final int SPAN_COUNT = 4;
    /**
     * Lets onActivityResult tell the camera's result apart from any other result.
     */
    private static final int REQUEST_CODE_CAPTURE = 24;
    /**
     * Bundle keys for the pending photo's path and Uri, which must survive recreation while the
     * camera app is in front.
     */
    private static final String STATE_CAPTURE_FILE = "state_capture_file";
    private static final String STATE_CAPTURE_URI = "state_capture_uri";

    /**
     * Shared configuration singleton; this activity only reads its fields.
     */
    private final SelectionSpec spec = SelectionSpec.getInstance();
    /**
     * Media rows from the last query, newest-modified first; the adapter indexes into it after
     * subtracting the camera cell offset.
     */
    private final List<Item> items = new ArrayList<>();
    /**
     * Current selection in tap order; that order gives the badge numbers when spec.countable is
     * set and the order of the result lists.
     */
    private ArrayList<Item> selected;
    private Button actionButton;
    private CheckBox originalCheckBox;
    /**
     * Set by capture just before the camera launches and read in onActivityResult; null until a
     * capture starts.
     */
    private File captureFile;
    private Uri captureUri;
    /**
     * The media query subscription, disposed in onDestroy so that a late result never touches a
     * finished activity.
     */
    private Disposable loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(spec.orientation);
        // On recreation the saved list wins; on first start a copy of spec.selected is used, so
        // toggling never changes the spec's own list.
        selected = savedInstanceState != null ? savedInstanceState.getParcelableArrayList(Matisse.STATE_SELECTION) : new ArrayList<>(spec.selected);
        // The file path is only saved while a capture is pending, so its absence means there is
        // nothing to restore.
        if (savedInstanceState != null && savedInstanceState.getString(STATE_CAPTURE_FILE) != null) {
            captureFile = new File(savedInstanceState.getString(STATE_CAPTURE_FILE));
            captureUri = savedInstanceState.getParcelable(STATE_CAPTURE_URI);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        GridAdapter adapter = new GridAdapter();
        grid.setAdapter(adapter);
        // Height 0 with weight 1 lets the grid take whatever space the bottom bar leaves.
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        originalCheckBox = new CheckBox(this);
        originalCheckBox.setText(R.string.original_photo);
        originalCheckBox.setChecked(spec.originalChecked);
        originalCheckBox.setVisibility(spec.originalEnable ? View.VISIBLE : View.GONE);
        // Only forwards the new state; the box's value is read again when a result is built.
        originalCheckBox.setOnCheckedChangeListener((button, isChecked) -> {
            if (spec.onCheckedListener != null) {
                spec.onCheckedListener.onCheck(isChecked);
            }
        });
        bar.addView(originalCheckBox);
        actionButton = new Button(this);
        // Builds the OK result: for each selected Item its content Uri and its path go to the same
        // index of two parallel lists, so two picks give [u1,u2] and [p1,p2]; the Items themselves
        // and the checkbox state are added as well.
        actionButton.setOnClickListener(v -> {
            Intent result = new Intent();
            ArrayList<Uri> uris = new ArrayList<>();
            ArrayList<String> paths = new ArrayList<>();
            for (Item item : selected) {
                uris.add(item.getContentUri());
                paths.add(item.path);
            }
            result.putParcelableArrayListExtra(Matisse.STATE_SELECTION, selected);
            result.putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, uris);
            result.putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths);
            result.putExtra(Matisse.EXTRA_RESULT_ORIGINAL_ENABLE, originalCheckBox.isChecked());
            setResult(RESULT_OK, result);
            finish();
        });
        bar.addView(actionButton);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // Must run after actionButton exists; sets the first label and disables the button when
        // nothing is preselected.
        updateActionButton();

        // queryMedia runs on the IO scheduler and the list is swapped into items on the main
        // thread, where the adapter reads it. Errors are only printed, which leaves the grid
        // showing just the camera cell when capture is on.
        loading = Observable.fromCallable(this::queryMedia)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    items.clear();
                    items.addAll(list);
                    adapter.notifyDataSetChanged();
                }, Throwable::printStackTrace);
    }

    /**
     * Builds a parameterised WHERE clause with one placeholder per MIME type; for two types it is
     * "size>0 AND mime_type IN (?,?)" with the two type strings as arguments, so empty files are
     * skipped. Rows come from the external Files table, newest-modified first, and each becomes an
     * Item.
     */
    private List<Item> queryMedia() {
        List<Item> list = new ArrayList<>();
        StringBuilder selection = new StringBuilder(MediaStore.MediaColumns.SIZE + ">0 AND " + MediaStore.MediaColumns.MIME_TYPE + " IN (");
        List<String> args = new ArrayList<>();
        for (MimeType type : spec.mimeTypeSet) {
            // Only the first placeholder goes without a leading comma.
            selection.append(args.isEmpty() ? "?" : ",?");
            args.add(type.toString());
        }
        selection.append(")");
        // try-with-resources closes the cursor; a null cursor skips the loop and yields an empty
        // list.
        try (Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
                selection.toString(), args.toArray(new String[0]), MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                list.add(Item.valueOf(cursor));
            }
        }
        return list;
    }

    /**
     * The label is spec.actionText or the platform OK string; with a selection the count over the
     * maximum is appended, so two picks of nine read "OK(2/9)".
     */
    private void updateActionButton() {
        String text = spec.actionText != null ? spec.actionText : getString(android.R.string.ok);
        actionButton.setText(selected.isEmpty() ? text : text + "(" + selected.size() + "/" + spec.maxSelectable + ")");
        // The button is enabled only when at least one item is selected.
        actionButton.setEnabled(!selected.isEmpty());
    }

    /**
     * Removal is checked first, so deselecting works even when the selection is full. A full
     * selection shows a toast such as "9/9" and changes nothing; a mixed image/video pick under
     * spec.mediaTypeExclusive is dropped silently. The button and the listener are updated only
     * when the list actually changed, and the listener receives a copy of the list.
     */
    private void toggle(Item item) {
        if (selected.contains(item)) {
            selected.remove(item);
        } else if (selected.size() >= spec.maxSelectable) {
            Toast.makeText(this, selected.size() + "/" + spec.maxSelectable, Toast.LENGTH_SHORT).show();
            return;
        } else if (spec.mediaTypeExclusive && !selected.isEmpty() && selected.get(0).isVideo() != item.isVideo()) {
            return;
        } else {
            selected.add(item);
        }
        updateActionButton();
        if (spec.onSelectedListener != null) {
            spec.onSelectedListener.onSelected(new ArrayList<>(selected));
        }
    }

    /**
     * Uses the public Pictures directory when captureStrategy.isPublic is set and the app-specific
     * one otherwise; nothing happens when no strategy is set or storage is unavailable. A
     * timestamp-named JPEG is wrapped in a FileProvider Uri under the strategy's authority, and
     * the camera app is granted read and write access to it.
     */
    private void capture() {
        File dir = spec.captureStrategy != null && spec.captureStrategy.isPublic
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || spec.captureStrategy == null) {
            return;
        }
        // Creates the directory so the camera app can write into it; the return value is ignored.
        dir.mkdirs();
        captureFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        captureUri = FileProvider.getUriForFile(this, spec.captureStrategy.authority, captureFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // When no app handles the capture intent, nothing launches, but captureFile and captureUri
        // stay set.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CODE_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful camera return with a pending file ends the picker; it returns just the
        // photo, not the grid selection, flagged by EXTRA_RESULT_CAPTURE.
        if (requestCode == REQUEST_CODE_CAPTURE && resultCode == RESULT_OK && captureFile != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            uris.add(captureUri);
            ArrayList<String> paths = new ArrayList<>();
            paths.add(captureFile.getAbsolutePath());
            Intent result = new Intent();
            result.putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, uris);
            result.putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths);
            result.putExtra(Matisse.EXTRA_RESULT_CAPTURE, true);
            result.putExtra(Matisse.EXTRA_RESULT_ORIGINAL_ENABLE, originalCheckBox.isChecked());
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /**
     * setResult comes before super because the default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        result.putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, selected);
        result.putExtra(Matisse.EXTRA_RESULT_ORIGINAL_ENABLE, originalCheckBox.isChecked());
        setResult(RESULT_CANCELED, result);
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Always saved, so onCreate can read the selection back from the bundle after recreation.
        outState.putParcelableArrayList(Matisse.STATE_SELECTION, selected);
        if (captureFile != null) {
            outState.putString(STATE_CAPTURE_FILE, captureFile.getAbsolutePath());
            outState.putParcelable(STATE_CAPTURE_URI, captureUri);
        }
    }

    @Override
    protected void onDestroy() {
        // Safe to call without a null check because onCreate always assigns loading.
        loading.dispose();
        super.onDestroy();
    }

    /**
     * Shows an optional camera cell at position 0 followed by one cell per item.
     */
    private class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * 1 when spec.capture adds the camera cell, else 0; with capture on, position 3 shows
         * items.get(2).
         */
        private int offset() {
            return spec.capture ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return items.size() + offset();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Square cells use the width divided by SPAN_COUNT as their height; before layout the
            // width is 0, so the cell falls back to wrap_content.
            int size = parent.getWidth() / SPAN_COUNT;
            FrameLayout cell = new FrameLayout(parent.getContext());
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size > 0 ? size : ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView check = new TextView(parent.getContext());
            check.setTextColor(Color.WHITE);
            check.setBackgroundColor(0xFF2496FF);
            check.setGravity(Gravity.CENTER);
            cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
            // Anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Child 0 is the image and child 1 the badge, in the order onCreateViewHolder added
            // them.
            FrameLayout cell = (FrameLayout) holder.itemView;
            ImageView image = (ImageView) cell.getChildAt(0);
            TextView check = (TextView) cell.getChildAt(1);
            // Both branches set the scale type, badge visibility and click listener, because
            // holders are recycled between the camera cell and media cells.
            if (position < offset()) {
                image.setScaleType(ImageView.ScaleType.CENTER);
                image.setImageResource(android.R.drawable.ic_menu_camera);
                check.setVisibility(View.GONE);
                cell.setOnClickListener(v -> capture());
                return;
            }
            Item item = items.get(position - offset());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Scales the cell height by spec.thumbnailScale, so 270 px at 0.5 gives 135; a result
            // of zero or less, as from a wrap_content height, falls back to 200.
            int thumbnail = (int) (cell.getLayoutParams().height * spec.thumbnailScale);
            Glide.with(image).load(item.getContentUri()).override(thumbnail > 0 ? thumbnail : 200).centerCrop().into(image);
            int index = selected.indexOf(item);
            check.setVisibility(index < 0 ? View.GONE : View.VISIBLE);
            // The badge shows the 1-based selection order when countable, so index 0 shows "1";
            // otherwise it shows a check mark.
            check.setText(spec.countable ? String.valueOf(index + 1) : "\u2713");
            // Redraws every cell because removing one item renumbers the badges of the items after
            // it.
            cell.setOnClickListener(v -> {
                toggle(item);
                notifyDataSetChanged();
            });
        }
    }
}
