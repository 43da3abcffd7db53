package com.branoro.bean;

public class DiscussionBean {
}
