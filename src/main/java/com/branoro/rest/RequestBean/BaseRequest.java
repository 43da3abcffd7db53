/*
 * Request base whose toString renders the subclass's fields as JSON.
 */
package com.branoro.rest.RequestBean;

import com.google.gson.Gson;

public class BaseRequest {
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
