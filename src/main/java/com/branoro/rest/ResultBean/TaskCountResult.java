/*
 * Carries per-app badge counts as a list of maps from app id to count. setCountText looks up one
 * app's count and shows or hides a TextView badge. hasTaskCount adds up every count in every map
 * and reports whether the total is positive.
 */
package com.branoro.rest.ResultBean;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class TaskCountResult extends BaseResult {
    /**
     * Lookups scan the maps in list order; the first map holding the app id wins, and later
     * duplicates are ignored.
     */
    private ArrayList<Map<String, Integer>> content;
    /**
     * The badge count a module's task count URL answers: {data: {count}}.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String count;

        public String getCount() {
            return count;
        }
    }

    public ArrayList<Map<String, Integer>> getContent() {
        return content;
    }

    public void setContent(ArrayList<Map<String, Integer>> content) {
        this.content = content;
    }

    /**
     * An empty or null appId skips the lookup and hides the badge. A count of 150 shows "99+", 7
     * shows "7", and 0 or a negative count hides the view.
     */
    public void setCountText(TextView tv, String appId) {
        int count = 0;
        if (!TextUtils.isEmpty(appId)) {
            count = getCount(appId);
        }
        if (count > 0) {
            tv.setText(count > 99 ? "99+" : String.valueOf(count));
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    private int getCount(String appId) {
        int count = 0;
        // Any exception, such as a null map in the list or a null count unboxed into an int, is
        // printed and leaves count at 0.
        try {
            if (content != null) {
                Iterator iterator = content.iterator();
                while (iterator.hasNext()) {
                    Map<String, Integer> map = (Map<String, Integer>) iterator.next();
                    if (map.containsKey(appId)) {
                        count = map.get(appId);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public boolean hasTaskCount() {
        int count = 0;
        // [{a:2},{b:-2}] totals 0 and gives false. Null maps are skipped; a null value throws,
        // which ends the sum early, and the partial total decides.
        try {
            if (content != null) {
                Iterator iterator = content.iterator();
                while (iterator.hasNext()) {
                    Map<String, Integer> map = (Map<String, Integer>) iterator.next();
                    if (map != null) {
                        Iterator<Map.Entry<String, Integer>> entryIterator = map.entrySet().iterator();
                        while (entryIterator.hasNext()) {
                            Map.Entry<String, Integer> entry = entryIterator.next();
                            count += entry.getValue();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count > 0;
    }
}
