/*
 * Builds one text row per category in list order; a tap reports that row's index to the listener
 * and then closes the popup.
 */
package com.drarezo.app.pop;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * Drops down the category names under the tabs; picking one hands on its tab index.
 */
public class CategorySelectPop extends BasePopupWindow {

    public interface OnSelectPopClickListener {
        void onSelect(int position);
    }

    public CategorySelectPop(Context context, List<CategoryBean> categories, OnSelectPopClickListener listener) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < categories.size(); i++) {
            // A copy is made on each pass, since the lambda needs an effectively final index.
            final int index = i;
            TextView item = new TextView(context);
            item.setText(categories.get(i).getName());
            // Sets the row's selected state so that state-dependent drawables and colours apply.
            item.setSelected(categories.get(i).isSelect());
            // Padding is in raw pixels, not density-scaled.
            item.setPadding(32, 24, 32, 24);
            item.setOnClickListener(v -> {
                listener.onSelect(index);
                dismiss();
            });
            layout.addView(item);
        }
        setContentView(layout);
    }
}
