package com.branoro.rest.result;

public class ServiceResult {
}
