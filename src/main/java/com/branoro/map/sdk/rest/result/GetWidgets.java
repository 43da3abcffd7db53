/*
 * Server result carrying a list of CategoryInfo entries, read through getCategories.
 */
package com.branoro.map.sdk.rest.result;

import com.branoro.map.sdk.model.CategoryInfo;

import java.util.List;

public class GetWidgets {
    public List<CategoryInfo> categories;

    public List<CategoryInfo> getCategories() {
        return categories;
    }
}
