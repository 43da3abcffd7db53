package com.branoro.rest.request;

public class BaseRequest {
}
