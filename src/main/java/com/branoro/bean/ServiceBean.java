package com.branoro.bean;

public class ServiceBean {
}
