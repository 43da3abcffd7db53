package com.branoro.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The title of a category (contacts, groups, records...) in the search results.
 */
public class OrgSearchCategoryHeaderView extends AppCompatTextView {

    public OrgSearchCategoryHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
