package com.drarezo.sticker.model;

import java.util.List;

/** The ids of custom stickers to move to the top or to remove. */
public class TopCustomRequest {
    public final List<String> ids;

    public TopCustomRequest(List<String> ids) {
        this.ids = ids;
    }
}
