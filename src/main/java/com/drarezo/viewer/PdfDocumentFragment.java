/*
 * Fills a RecyclerView with one bitmap per PDF page, drawn when the page is bound, and reports
 * loading, errors and page changes to the listener inherited from DocumentFragment. open needs the
 * view from onCreateView, because it sets the adapter on recyclerView. The renderer that open
 * creates is read by both the adapter and the scroll listener, and it is closed with the view.
 */
package com.drarezo.viewer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;

/** Shows a PDF file page under page, each page drawn by the platform's PdfRenderer as it scrolls in. */
public class PdfDocumentFragment extends DocumentFragment {

    private RecyclerView recyclerView;
    private PdfRenderer renderer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // Page numbers are reported 1-based; -1 (no visible item) is skipped.
                int first = ((LinearLayoutManager) view.getLayoutManager()).findFirstVisibleItemPosition();
                if (renderer != null && first >= 0 && documentLoadListener != null) {
                    documentLoadListener.onPageChange(first + 1, renderer.getPageCount());
                }
            }
        });
        return recyclerView;
    }

    @Override
    public void open(String path, String password, String type) {
        File file = new File(path);
        ParcelFileDescriptor descriptor = null;
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (SecurityException e) {
            // The descriptor is closed here only on failure; on success it stays open behind the
            // renderer.
            closeQuietly(descriptor);
            if (documentLoadListener != null) {
                documentLoadListener.onWrongPassword();
            }
            return;
        } catch (Exception e) {
            closeQuietly(descriptor);
            if (documentLoadListener != null) {
                documentLoadListener.onError(file, password, e);
            }
            return;
        }
        recyclerView.setAdapter(new PageAdapter());
        if (documentLoadListener != null) {
            documentLoadListener.onDocumentLoaded(renderer.getPageCount());
            documentLoadListener.onPageChange(1, renderer.getPageCount());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the renderer makes the adapter count 0 pages and stops the scroll listener's
        // reports.
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
    }

    private static void closeQuietly(ParcelFileDescriptor descriptor) {
        if (descriptor == null) {
            return;
        }
        try {
            descriptor.close();
        } catch (IOException ignored) {
        }
    }

    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return renderer == null ? 0 : renderer.getPageCount();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView page = new ImageView(parent.getContext());
            page.setAdjustViewBounds(true);
            page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            PdfRenderer.Page page = renderer.openPage(position);
            int width = Math.max(recyclerView.getWidth(), 1);
            // The height keeps the page's aspect at the list's width. For example, a width of 1080
            // and a 612×792 page give 1080*792/612 = 1397 after integer division. Math.max(..., 1)
            // keeps both sides at least 1 before layout or for a zero-width page.
            Bitmap bitmap = Bitmap.createBitmap(width, Math.max(width * page.getHeight() / Math.max(page.getWidth(), 1), 1), Bitmap.Config.ARGB_8888);
            // Pages are drawn onto white so areas the PDF leaves transparent don't show through.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            // PdfRenderer allows one open page at a time, so this page is closed before the next
            // bind opens another.
            page.close();
            ((ImageView) holder.itemView).setImageBitmap(bitmap);
        }
    }
}
