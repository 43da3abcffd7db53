/*
 * Wraps a ModuleInfo as a selectable app entry with a display name, an identity key and an avatar
 * source, and tags it with the APP group type. Equality and hashing use only uniqueKey(), so two
 * entries match whenever their identifiers match.
 */
package com.drarezo.contacts.choose.item;

import androidx.annotation.NonNull;

import com.branoro.map.sdk.model.ModuleInfo;

public class AppSelectedItem implements SelectedItem {
    public ModuleInfo moduleInfo;

    public AppSelectedItem(ModuleInfo moduleInfo) {
        this.moduleInfo = moduleInfo;
    }

    @Override
    public String name() {
        return moduleInfo.getName();
    }

    @NonNull
    @Override
    public String uniqueKey() {
        return moduleInfo.getIdentifier();
    }

    @Override
    public Object avatarKey() {
        return moduleInfo;
    }

    @Override
    public int getGroupType() {
        return SelectedGroupType.APP;
    }

    @Override
    public boolean equals(Object obj) {
        // Only uniqueKey() is compared, so this entry equals any SelectedItem with the same key,
        // even one of another subclass.
        if (obj instanceof SelectedItem) {
            return this.uniqueKey().equals(((SelectedItem) obj).uniqueKey());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return uniqueKey().hashCode();
    }

    public ModuleInfo getModuleInfo() {
        return moduleInfo;
    }

    public void setModuleInfo(ModuleInfo moduleInfo) {
        this.moduleInfo = moduleInfo;
    }

    /**
     * Builds an entry whose ModuleInfo holds only the identifier, which is enough for uniqueKey()
     * and so for equals and hashCode lookups against full entries.
     */
    public static AppSelectedItem compact(String identifier) {
        ModuleInfo moduleInfo = new ModuleInfo();
        moduleInfo.setIdentifier(identifier);
        return new AppSelectedItem(moduleInfo);
    }
}
