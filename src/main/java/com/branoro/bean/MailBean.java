package com.branoro.bean;

public class MailBean {
}
