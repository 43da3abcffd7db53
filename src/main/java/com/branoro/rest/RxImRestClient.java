package com.branoro.rest;

/**
 * The IM REST service of the contact pages (built by ContactBean); the app makes no calls on it.
 */
public interface RxImRestClient {
}
