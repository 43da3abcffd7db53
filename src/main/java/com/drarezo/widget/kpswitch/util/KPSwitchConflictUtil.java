/*
 * Switches the area below an input field between the soft keyboard and a panel of sub-panels.
 * attach gives each trigger a click handler that opens the panel, swaps to another sub-panel or
 * returns to the keyboard. showSubPanel leaves exactly one of the sub-panels passed to attach
 * visible. showPanel and hidePanelAndKeyboard drop the keyboard and focus before setting the
 * panel's visibility. The static multi-window flag is read by KeyboardUtil.attach, which leaves
 * the panel height alone while it is set.
 */
package com.drarezo.widget.kpswitch.util;

import android.view.View;

/**
 * Switches the area below a chat's input field between the soft keyboard and a panel holding
 * sub-panels (stickers, voice, gallery...), one per trigger button.
 */
public final class KPSwitchConflictUtil {

    /**
     * Process-wide and static. It stays false until onMultiWindowModeChanged sets it.
     */
    private static boolean inMultiWindowMode;

    private KPSwitchConflictUtil() {
    }

    public interface SwitchClickListener {
        /** switchToPanel: true when the click opened the panel, false when it went back to the keyboard. */
        void onClickSwitch(View v, boolean switchToPanel);
    }

    /**
     * The extra listener exists because attach replaces the trigger's own click listener.
     * Behaviour the caller wanted on that trigger is run from inside attach's handler instead.
     */
    public static class SubPanelAndTrigger {
        final View subPanelView;
        final View triggerView;
        final View.OnClickListener onClickListener;

        public SubPanelAndTrigger(View subPanelView, View triggerView, View.OnClickListener onClickListener) {
            this.subPanelView = subPanelView;
            this.triggerView = triggerView;
            this.onClickListener = onClickListener;
        }
    }

    /**
     * A trigger opens the panel with its sub-panel; a trigger whose sub-panel is already shown goes
     * back to the keyboard on focusView. The trigger's own listener runs after the switch.
     */
    public static void attach(View panelLayout, View focusView, SwitchClickListener switchClickListener, SubPanelAndTrigger... subPanelAndTriggers) {
        // setOnClickListener replaces any listener the trigger already had.
        for (SubPanelAndTrigger subPanelAndTrigger : subPanelAndTriggers) {
            subPanelAndTrigger.triggerView.setOnClickListener(v -> {
                // It stays null when the click only swaps sub-panels inside an open panel, so
                // switchClickListener is told only about keyboard/panel crossings.
                Boolean switchToPanel = null;
                if (panelLayout.getVisibility() == View.VISIBLE) {
                    // Clicking the trigger of the sub-panel already shown acts as a toggle back to
                    // the keyboard.
                    if (subPanelAndTrigger.subPanelView.getVisibility() == View.VISIBLE) {
                        showKeyboard(panelLayout, focusView);
                        switchToPanel = false;
                    } else {
                        showSubPanel(subPanelAndTrigger.subPanelView, subPanelAndTriggers);
                    }
                } else {
                    // The panel is made visible before the sub-panel is chosen, and showPanel
                    // hides the keyboard first.
                    showPanel(panelLayout);
                    switchToPanel = true;
                    showSubPanel(subPanelAndTrigger.subPanelView, subPanelAndTriggers);
                }
                if (switchClickListener != null && switchToPanel != null) {
                    switchClickListener.onClickSwitch(v, switchToPanel);
                }
                // Runs in every one of the three cases, after the switch and after
                // switchClickListener.
                if (subPanelAndTrigger.onClickListener != null) {
                    subPanelAndTrigger.onClickListener.onClick(v);
                }
            });
        }
    }

    /**
     * Views are compared by identity, so every other sub-panel from the same attach call becomes
     * GONE even if several share a trigger.
     */
    private static void showSubPanel(View subPanel, SubPanelAndTrigger[] subPanelAndTriggers) {
        for (SubPanelAndTrigger subPanelAndTrigger : subPanelAndTriggers) {
            if (subPanelAndTrigger.subPanelView != subPanel) {
                subPanelAndTrigger.subPanelView.setVisibility(View.GONE);
            }
        }
        subPanel.setVisibility(View.VISIBLE);
    }

    public static void showPanel(View panelLayout) {
        // Uses whatever view in the window holds focus, not a given field, to hide the keyboard,
        // then clears that focus.
        View focus = panelLayout.getRootView().findFocus();
        if (focus != null) {
            KeyboardUtil.hideKeyboard(focus);
            focus.clearFocus();
        }
        panelLayout.setVisibility(View.VISIBLE);
    }

    public static void showKeyboard(View panelLayout, View focusView) {
        // The keyboard is requested before the panel goes GONE.
        KeyboardUtil.showKeyboard(focusView);
        panelLayout.setVisibility(View.GONE);
    }

    public static void hidePanelAndKeyboard(View panelLayout) {
        // Same focus handling as showPanel, but the panel is hidden instead of shown.
        View focus = panelLayout.getRootView().findFocus();
        if (focus != null) {
            KeyboardUtil.hideKeyboard(focus);
            focus.clearFocus();
        }
        panelLayout.setVisibility(View.GONE);
    }

    public static void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        inMultiWindowMode = isInMultiWindowMode;
    }

    static boolean isInMultiWindowMode() {
        return inMultiWindowMode;
    }
}
