package com.branoro.bean;

public class EssBean {
}
