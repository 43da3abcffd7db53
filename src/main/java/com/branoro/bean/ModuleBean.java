package com.branoro.bean;

public class ModuleBean {
}
