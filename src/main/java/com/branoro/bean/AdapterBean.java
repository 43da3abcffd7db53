package com.branoro.bean;

public class AdapterBean {
}
