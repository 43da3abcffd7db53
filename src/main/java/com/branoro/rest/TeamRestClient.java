package com.branoro.rest;

/**
 * The team service's Retrofit interface, built by TeamBean on the host it is given.
 */
public interface TeamRestClient {
}
