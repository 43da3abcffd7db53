package com.branoro.plugin;

public class MideaCommonPlugin {
}
