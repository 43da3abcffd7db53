package com.branoro.activity;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses contacts for a plugin: the organization chooser page adds and removes jids here, and
 * reads the chosen and the originally given ones.
 */
@EActivity
public class PluginChooseActivity extends MdBaseActivity {

    @Extra
    ArrayList<String> jids;

    private final List<String> jidList = new ArrayList<String>();

    public void addJid(String jid) {
        if (!jidList.contains(jid)) {
            jidList.add(jid);
        }
    }

    public void removeJid(String jid) {
        jidList.remove(jid);
    }

    public List<String> getJidList() {
        return jidList;
    }

    public List<String> getOriginalJids() {
        if (jids == null) {
            jids = new ArrayList<String>();
        }
        return jids;
    }

    /** The organization page shows its check boxes: this screen is always choosing. */
    public boolean getIsChoonse() {
        return true;
    }

    /** The chosen jids are shown by no list on this screen itself, so there is nothing to redraw. */
    public void refreshSelected() {
    }
}
