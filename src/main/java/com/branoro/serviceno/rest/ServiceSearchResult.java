/*
 * Holds one page of a name search over service accounts, with the same shape as ServicePage: page
 * number, total matches, whether more follow, and the accounts. getServiceForName returns it
 * wrapped in a Result.
 */
package com.branoro.serviceno.rest;

import com.branoro.serviceno.info.ServiceInfo;

import java.util.List;

/** One page of service accounts found by name. */
public class ServiceSearchResult {
    private int pageNo;
    private int total;
    private boolean hasNextPage;
    private List<ServiceInfo> list;

    public int getPageNo() {
        return pageNo;
    }

    public int getTotal() {
        return total;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public List<ServiceInfo> getList() {
        return list;
    }
}
