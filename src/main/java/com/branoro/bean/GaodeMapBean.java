package com.branoro.bean;

public class GaodeMapBean {
}
