package com.branoro.bean;

public class SystemBean {
}
