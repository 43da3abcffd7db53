package com.branoro.rest.result;

public class LoginResult {
}
