package com.branoro.plugin;

public class MideaUserPlugin {
}
