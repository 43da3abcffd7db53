/*
 * Shows each transfer as one text line, inflating a platform single-line row only when no recycled
 * row is passed in.
 */
package com.branoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

/**
 * The file transfers of a chat, one per row.
 */
@EBean
public class FileTransferAdapter extends MdBaseAdapter<String> {

    @SystemService
    LayoutInflater inflater;

    @RootContext
    Context context;

    @AfterInject
    void afterInject() {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A reused row keeps its inflated layout.
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        // Set on every bind so recycled rows show the current transfer.
        text.setText(getItem(position));
        return convertView;
    }
}
