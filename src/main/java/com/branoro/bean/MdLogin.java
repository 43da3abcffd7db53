package com.branoro.bean;

public class MdLogin {
}
