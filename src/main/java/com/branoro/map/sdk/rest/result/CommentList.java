/*
 * Comments sit in list, and the count the server reports sits in total.
 */
package com.branoro.map.sdk.rest.result;

import com.drarezo.mam.model.Comment;

import java.util.List;

public class CommentList {
    public int total;
    public List<Comment> list;

    public List<Comment> getList() {
        return list;
    }
}
