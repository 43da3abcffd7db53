/*
 * Data holder for the paging and time-range parameters of a comment query: a chat room id, page
 * and size, min and max time as strings, and an order flag.
 */
package com.branoro.liteavlib.rest;

public class CommentsRequest {
    public String chatRoomId;
    /**
     * Both ints default to 0 and no range is checked here, so any value that is set is kept as
     * given.
     */
    public int page;
    public int size;
    public String maxTime;
    public String minTime;
    public boolean chatLogOrder;

    public String getChatRoomId() {
        return chatRoomId;
    }

    public String getMaxTime() {
        return maxTime;
    }

    public String getMinTime() {
        return minTime;
    }

    public int getPage() {
        return page;
    }

    public int getSize() {
        return size;
    }

    public boolean isChatLogOrder() {
        return chatLogOrder;
    }

    public void setChatLogOrder(boolean chatLogOrder) {
        this.chatLogOrder = chatLogOrder;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public void setMaxTime(String maxTime) {
        this.maxTime = maxTime;
    }

    public void setMinTime(String minTime) {
        this.minTime = minTime;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
