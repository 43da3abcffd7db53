package com.branoro.bean;

public class NotificationCenter {
}
