package com.branoro.bean;

public class SpeakBean {
}
