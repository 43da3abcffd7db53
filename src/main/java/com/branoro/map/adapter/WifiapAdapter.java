/*
 * A ListView adapter over Wi-Fi scan results that shows each result in the platform two-line
 * layout. setData only swaps the list, so the caller must call notifyDataSetChanged for the view
 * to refresh.
 */
package com.branoro.map.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The access points of WifiapActivity: SSID over BSSID, one row each.
 */
public class WifiapAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ScanResult> data;

    public WifiapAdapter(Context context, List<ScanResult> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * Does not notify observers; call notifyDataSetChanged after this.
     */
    public void setData(List<ScanResult> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of throwing.
        return data == null ? 0 : data.size();
    }

    @Override
    public ScanResult getItem(int position) {
        // Only valid for position < getCount(). A ListView never asks past the count, so a null
        // list is not reached here.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the ListView supplies one and inflates only when it does
        // not.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ScanResult item = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.SSID);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.BSSID);
        return convertView;
    }
}
