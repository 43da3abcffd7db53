/*
 * Lets the user pick files through the system's content chooser and returns them as local path
 * strings. onCreate launches an ACTION_GET_CONTENT request for any openable type with multi-select
 * allowed. onActivityResult turns each returned Uri into a path with UriPathUtils, keeps only the
 * ones that resolve, and finishes with the result.
 */
package com.branoro.filepicker.activity;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.eventbus.media.picker.util.UriPathUtils;

/**
 * Lets the user pick one or more local files and returns their paths in the "data" string list
 * (RESULT_OK), or RESULT_CANCELED when nothing was picked.
 */
public class FilePickerActivity extends AppCompatActivity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity already has a chooser pending, so launching again would open a
        // second one.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            // Multi-select answers come as ClipData; three items with one unresolvable Uri give
            // two paths and RESULT_OK.
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                addPath(paths, clip.getItemAt(i).getUri());
            }
            // A single pick may arrive only in getData, with no ClipData.
            if (clip == null) {
                addPath(paths, data.getData());
            }
        }
        // Even a cancel returns the "data" extra, then as an empty list.
        setResult(paths.isEmpty() ? RESULT_CANCELED : RESULT_OK, new Intent().putStringArrayListExtra("data", paths));
        finish();
    }

    private void addPath(ArrayList<String> paths, Uri uri) {
        String path = UriPathUtils.getPath(this, uri);
        if (path != null) {
            paths.add(path);
        }
    }
}
