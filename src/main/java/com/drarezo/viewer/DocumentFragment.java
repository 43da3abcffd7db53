package com.drarezo.viewer;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import lib.common.viewer.DocumentLoadListener;

/** A fragment showing one document file; it reports to its DocumentLoadListener. */
public abstract class DocumentFragment extends Fragment {

    protected DocumentLoadListener documentLoadListener;

    public void setDocumentLoadListener(DocumentLoadListener listener) {
        documentLoadListener = listener;
        if (listener != null && getView() != null) {
            listener.onDocumentViewCreated(getView());
        }
    }

    /** Opens the file at path (password for protected documents, may be null; type: its type or extension). */
    public abstract void open(String path, String password, String type);

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (documentLoadListener != null) {
            documentLoadListener.onDocumentViewCreated(view);
        }
    }
}
