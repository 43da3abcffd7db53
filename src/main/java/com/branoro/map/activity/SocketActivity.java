package com.branoro.map.activity;

/**
 * The screen WifiapActivity's next button opens once an access point is joined.
 * Nothing else refers to it, so it shows no content of its own.
 */
public class SocketActivity extends MdBaseActivity {
}
