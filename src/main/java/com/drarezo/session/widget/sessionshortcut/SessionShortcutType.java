/*
 * Lists session shortcut entries, each pairing a string resource id for its label with a drawable
 * resource id for its icon. The values are fixed at construction and read either through the
 * public final fields or through the matching getters, which return the same values.
 */
package com.drarezo.session.widget.sessionshortcut;

import com.branoro.mmp2.R;

/**
 * values() returns the constants in declaration order.
 */
public enum SessionShortcutType {

    GROUP_CHAT(R.string.session_shortcut_new_groupchat, R.drawable.p_session_shortcut_group),
    PRIVATE_GROUP(R.string.session_shortcut_new_private_group, R.drawable.p_session_shortcut_private),

    SCAN(R.string.session_shortcut_new_scan, R.drawable.p_session_shortcut_scan),
    VIDEO_AUDIO(R.string.session_shortcut_new_video_audio, R.drawable.mc_ic_session_shortcut_new_video_audio),

    FILE_TRAN(R.string.session_shortcut_new_file_tran, R.drawable.p_session_shortcut_file_transfer),
    SEARCH_GROUP(R.string.session_shortcut_new_search_group, R.drawable.p_session_shortcut_search),
    DEPARTMENT_GROUP(R.string.session_shortcut_new_department_group, R.drawable.p_session_shortcut_department),

    ZOOM_VIDEO(R.string.session_session_shortcut_new_zoom, R.drawable.p_session_shortcut_new_create_umeet),
    JOIN_ZOOM_VIDEO(R.string.session_session_shortcut_add_zoom, R.drawable.p_session_shortcut_new_join_umeet),
    SHORTCUT_REMOVE_SORT(R.string.p_start_remove_and_sort, R.drawable.p_start_shortcut_remove_sort),
    SHORTCUT_ADD_TO_DESKTOP(R.string.p_start_add_to_desktop, R.drawable.p_start_shortcut_add_desktop),
    SHORTCUT_MODULE_DETAIL(R.string.p_start_module_detail, R.drawable.p_start_shortcut_module_detail),
    SHORTCUT_REPORT(R.string.mc_shortcut_report, R.drawable.mc_ic_shortcut_report)
    ;

    /**
     * This is the resource id of the label string, not the text itself, so it must be resolved
     * through a Context before display.
     */
    public final int text;
    /**
     * This is a drawable resource id and is not resolved here either.
     */
    public final int icon;

    SessionShortcutType(int text, int icon) {
        this.text = text;
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }

    public int getText() {
        return text;
    }
}
