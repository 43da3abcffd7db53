/*
 * start packs the item id, the original flag, the current selection and the media type into the
 * intent, and onCreate reads them back. onCreate looks the item up in MediaStore and builds the
 * layout in code: the image sits above a bar with the original box, the pick box and send. The
 * pick box edits the local selection, and send is enabled only while that selection is non-empty.
 * Send and back both return the selection and the original flag, under different keys and result
 * codes.
 */
package com.drarezo.session.chat;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.drarezo.matisse.Matisse;
import com.drarezo.matisse.internal.entity.Item;
import com.branoro.mmp2.R;

import java.util.ArrayList;

/**
 * Preview of one picture or video of the chat's photo strip, where it can be picked. Send returns
 * RESULT_OK with the selection (state_selection) and the original flag; back returns
 * RESULT_CANCELED with the selection as Items in extra_result_selection_path.
 */
public class GalleryPreviewActivity extends AppCompatActivity {
    private static final String EXTRA_ITEM_ID = "itemId";
    private static final String EXTRA_ORIGINAL = "original";
    private static final String EXTRA_SELECTED = "selected";
    private static final String EXTRA_MEDIA_TYPE = "mediaType";

    /**
     * Starts as the caller's selection. The pick box adds or removes the shown item.
     */
    private ArrayList<Item> selected;
    private CheckBox originalCheckBox;

    /** mediaType "onlyImage" lets only pictures be picked, "all" videos too. */
    public static void start(Fragment fragment, int requestCode, long itemId, boolean original, ArrayList<Item> selected, String mediaType) {
        Intent intent = new Intent(fragment.requireContext(), GalleryPreviewActivity.class);
        intent.putExtra(EXTRA_ITEM_ID, itemId);
        intent.putExtra(EXTRA_ORIGINAL, original);
        intent.putParcelableArrayListExtra(EXTRA_SELECTED, selected);
        intent.putExtra(EXTRA_MEDIA_TYPE, mediaType);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selected = getIntent().getParcelableArrayListExtra(EXTRA_SELECTED);
        if (selected == null) {
            selected = new ArrayList<>();
        }
        // With no id extra, the query runs for -1.
        Item item = queryItem(getIntent().getLongExtra(EXTRA_ITEM_ID, -1));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A height of 0 with weight 1 gives the image all the height the bar leaves.
        root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        originalCheckBox = new CheckBox(this);
        originalCheckBox.setText(R.string.original_photo);
        originalCheckBox.setChecked(getIntent().getBooleanExtra(EXTRA_ORIGINAL, false));
        bar.addView(originalCheckBox);
        CheckBox pick = new CheckBox(this);
        bar.addView(pick);
        Button send = new Button(this);
        send.setText(R.string.send);
        send.setOnClickListener(v -> {
            Intent result = new Intent();
            result.putParcelableArrayListExtra(Matisse.STATE_SELECTION, selected);
            result.putExtra(Matisse.EXTRA_RESULT_ORIGINAL_ENABLE, originalCheckBox.isChecked());
            setResult(Activity.RESULT_OK, result);
            finish();
        });
        bar.addView(send);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        if (item != null) {
            Glide.with(this).load(item.getContentUri()).into(image);
            // The item can be picked when it is a picture, or when mediaType is anything other
            // than "onlyImage", including null.
            pick.setEnabled(item.isImage() || !"onlyImage".equals(getIntent().getStringExtra(EXTRA_MEDIA_TYPE)));
            pick.setChecked(selected.contains(item));
            pick.setOnCheckedChangeListener((button, checked) -> {
                // Removing first keeps the item in the list at most once, even when it is checked
                // again.
                selected.remove(item);
                if (checked) {
                    selected.add(item);
                }
                // Send follows the list, so unchecking the last item disables it.
                send.setEnabled(!selected.isEmpty());
            });
        }
        // Also runs when no item was found, in which case send depends only on the selection
        // passed in.
        send.setEnabled(!selected.isEmpty());
    }

    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        // A back press still hands the caller the current picks and the original flag, under
        // RESULT_CANCELED and the selection-path key.
        result.putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, selected);
        result.putExtra(Matisse.EXTRA_RESULT_ORIGINAL_ENABLE, originalCheckBox.isChecked());
        setResult(Activity.RESULT_CANCELED, result);
        super.onBackPressed();
    }

    private Item queryItem(long id) {
        try (Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
                MediaStore.MediaColumns._ID + "=?", new String[]{String.valueOf(id)}, null)) {
            // A null cursor or no matching row gives a null item, and only the first row is read.
            // try-with-resources closes the cursor.
            return cursor != null && cursor.moveToFirst() ? Item.valueOf(cursor) : null;
        }
    }
}
