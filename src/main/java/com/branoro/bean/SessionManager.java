package com.branoro.bean;

public class SessionManager {
}
