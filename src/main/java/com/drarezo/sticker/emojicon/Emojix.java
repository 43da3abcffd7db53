/*
 * Hooks emoji handling into Android views and layout inflation. wrapView attaches an
 * EmojixTextWatcher to ordinary TextViews. For a ViewGroup it attaches a layout-change listener
 * that calls wrapView again on each direct child after every layout, so children added later are
 * covered too. View tags record what was attached, so each view is hooked at most once. wrap
 * returns a ContextWrapper whose layout inflater service is an EmojixLayoutInflater, built on
 * first request and then reused.
 */
package com.drarezo.sticker.emojicon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarezo.sticker.R;

import app.core.sticker.emojix.EmojixLayoutInflater;
import app.core.sticker.emojix.EmojixTextWatcher;

import java.io.Serializable;

public class Emojix implements Serializable {



    /**
     * Nested groups are reached through their own listeners: a group's listener wraps its direct
     * children, which gives any child group its own listener, and that listener fires on the
     * child's own layout pass. Null input returns at once.
     */
    public static void wrapView(View view){
        if (view ==null) {
            return;
        }

        // EmojiconTextView and EmojiconEditText are TextView subclasses that are left without a
        // watcher.
        if (view instanceof android.widget.TextView&&!(view instanceof com.drarezo.sticker.emojicon.EmojiconTextView)&&!(view instanceof com.drarezo.sticker.emojicon.EmojiconEditText)
        ) {
            android.widget.TextView textView = (android.widget.TextView) view;
            // wrapView runs again on the same children at every layout pass, so this tag check is
            // what keeps watchers from piling up on one TextView.
            if (textView.getTag(com.drarezo.sticker.R.id.tag_emojix_watcher)==null) {
                android.text.TextWatcher textWatcher = new EmojixTextWatcher(textView);
                textView.addTextChangedListener(textWatcher);
                view.setTag(com.drarezo.sticker.R.id.tag_emojix_watcher,textWatcher);
            }
        } else if (view instanceof android.view.ViewGroup&&view.getTag(com.drarezo.sticker.R.id.tag_layout_listener)==null) {
            View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The cast holds because this listener is only registered on views that passed
                    // the ViewGroup check.
                    ViewGroup viewGroup = (ViewGroup) v;
                    int childCount = viewGroup.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View child=viewGroup.getChildAt(i);
                        wrapView(child);
                    }
                }
            };
            view.addOnLayoutChangeListener(layoutChangeListener);
            view.setTag(R.id.tag_layout_listener, layoutChangeListener);
        }
    }

    public static android.content.ContextWrapper wrap(Context context) {
        return new ContextWrapper(context);
    }

    public static class ContextWrapper extends android.content.ContextWrapper {
        public EmojixLayoutInflater inflater;

        public ContextWrapper(Context base) {
            super(base);
        }

        @Override
        public Object getSystemService(String name) {
            if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
                // The inflater is created once per wrapper and cached. It uses the base context's
                // inflater, because LayoutInflater.from(this) would call back into this method.
                if (inflater == null) {
                    inflater = new EmojixLayoutInflater(LayoutInflater.from(getBaseContext()), this);
                }
                return inflater;
            }
            // Every other service name passes through unchanged.
            return super.getSystemService(name);
        }
    }
}
