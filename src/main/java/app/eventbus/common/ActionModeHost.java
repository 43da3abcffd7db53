package app.eventbus.common;

import android.view.View;

import androidx.annotation.NonNull;

/** A screen that can put an action bar (layout) over its toolbar for a selection mode. */
public interface ActionModeHost {

    View startActionMode(int layoutId);

    void exitActionMode();

    /** Whether the click on an item of the action bar was handled. */
    boolean onActionModeItemClick(@NonNull View v);
}
