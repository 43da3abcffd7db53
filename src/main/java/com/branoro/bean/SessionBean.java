package com.branoro.bean;

public class SessionBean {
}
