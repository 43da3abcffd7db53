package com.branoro.map.sdk.model;

/**
 * A header row in lists of modules: the category name and a hint.
 */
public class ModuleHeader extends ModuleInfo {
    public String category;
    public String tips;

    public ModuleHeader(String category) {
        this.category = category;
    }

    public ModuleHeader(String category, String tips) {
        this.category = category;
        this.tips = tips;
    }

    public String getCategory() {
        return category;
    }

    public String getTips() {
        return tips;
    }
}
