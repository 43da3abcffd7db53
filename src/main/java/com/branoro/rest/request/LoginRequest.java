package com.branoro.rest.request;

public class LoginRequest {
}
