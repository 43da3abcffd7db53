package com.branoro.widget;

/**
 * 必须实现的接口,
 */
public interface DragGridBaseAdapter {
    /**
     * 重新排列数据
     *
     * @param oldPosition
     * @param newPosition
     */
    public void reorderItems(int oldPosition, int newPosition);

    /**
     * 设置某个item隐藏
     *
     * @param hidePosition
     */
    public void setHideItem(int hidePosition);

    /**
     * Takes an item position, as setHideItem and reorderItems do.
     */
    public void removeItem(int position);

}
