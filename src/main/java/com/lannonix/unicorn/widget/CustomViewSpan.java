package com.lannonix.unicorn.widget;

public class CustomViewSpan {
}
