package com.branoro.bean;

public class LoginBean {
}
