package com.branoro.bean;

public class LanguageBean {
}
