/*
 * Callback interface with one method, showTips, that takes a single boolean flag.
 */
package app.aop;

public interface TipsListener {
    void showTips(boolean show);
}
