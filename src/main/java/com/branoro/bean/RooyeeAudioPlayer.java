package com.branoro.bean;

public class RooyeeAudioPlayer {
}
