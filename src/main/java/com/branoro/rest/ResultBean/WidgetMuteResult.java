package com.branoro.rest.ResultBean;

import java.util.List;

/**
 * The identifiers of the service numbers the user muted.
 */
public class WidgetMuteResult extends BaseResult {

    private List<String> content;

    public List<String> getContent() {
        return content;
    }
}
