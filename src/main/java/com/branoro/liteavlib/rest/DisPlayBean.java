/*
 * Pairs a resolution name with a selection flag that starts false and changes only through
 * setSelect or a direct field write.
 */
package com.branoro.liteavlib.rest;

public class DisPlayBean {
    public String resolutionNames;
    public boolean isSelect=false;

    public String getResolutionNames() {
        return resolutionNames;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setResolutionNames(String resolutionNames) {
        this.resolutionNames = resolutionNames;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
