/*
 * A result that carries a ServiceNoInfo list in content; content has no setter.
 */
package com.branoro.rest.ResultBean;

import com.branoro.model.ServiceNoInfo;

import java.util.List;

/**
 * The user's service numbers.
 */
public class ServiceNoResult extends BaseResult {

    private List<ServiceNoInfo> content;

    public List<ServiceNoInfo> getContent() {
        return content;
    }
}
