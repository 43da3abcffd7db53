package com.branoro.rest;

public class ServiceRestClient {
}
