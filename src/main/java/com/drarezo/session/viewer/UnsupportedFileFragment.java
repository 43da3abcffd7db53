/*
 * Shows a file that no viewer handles, built from the arguments newInstance stores: a title, a
 * type that picks both the icon and the MIME type, and whether the open-elsewhere button is
 * visible. The host later calls open with the file path, which is only stored. Tapping the button
 * then builds a view intent for that path through FileProvider7 and shows a chooser. A tap that
 * comes before open does nothing.
 */
package com.drarezo.session.viewer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.util.FileProvider7;
import com.drarezo.viewer.DocumentFragment;
import com.branoro.mmp2.R;
import com.branoro.utils.FileUtil;

import app.ui.binding.UnsupportedFileBinding;

import java.io.File;

/**
 * Shown for a file no viewer handles: its name and type icon and, when enabled, a button that
 * hands the file (once opened) to another app.
 */
public class UnsupportedFileFragment extends DocumentFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_TYPE = "type";
    private static final String ARG_ENABLE_FOREIGN = "enableForeign";

    private String path;

    /**
     * The values go into the arguments Bundle rather than fields, so they survive when the system
     * recreates the fragment.
     */
    public static UnsupportedFileFragment newInstance(String title, String type, boolean enableForeign) {
        UnsupportedFileFragment fragment = new UnsupportedFileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_TYPE, type);
        args.putBoolean(ARG_ENABLE_FOREIGN, enableForeign);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        UnsupportedFileBinding binding = UnsupportedFileBinding.inflate(inflater, container, false);
        Bundle args = requireArguments();
        binding.name.setText(args.getString(ARG_TITLE));
        binding.icon.setImageResource(FileUtil.getFileIcon(args.getString(ARG_TYPE)));
        binding.button.setText(R.string.p_session_open_in_other_app);
        // GONE rather than INVISIBLE, so a hidden button takes up no space in the layout.
        binding.button.setVisibility(args.getBoolean(ARG_ENABLE_FOREIGN) ? View.VISIBLE : View.GONE);
        binding.button.setOnClickListener(v -> openInOtherApp());
        return binding.getRoot();
    }

    @Override
    public void open(String path, String password, String type) {
        // Only the path is kept. The password and type given here are not used; the type from
        // newInstance is used instead.
        this.path = path;
    }

    private void openInOtherApp() {
        if (path == null) {
            return;
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(requireArguments().getString(ARG_TYPE));
        // The content Uri comes from FileProvider7, and the read grant lets the receiving app read
        // that Uri.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider7.getUriForFile(requireContext(), new File(path)), mimeType == null ? "*/*" : mimeType)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A chooser with a null title shows the system's default chooser on every tap, instead of
        // going straight to a remembered app.
        startActivity(Intent.createChooser(intent, null));
    }
}
