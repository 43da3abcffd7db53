package com.drarezo.matisse.listener;

/** Told when the picker's "original" box changes. */
public interface OnCheckedListener {
    void onCheck(boolean isChecked);
}
