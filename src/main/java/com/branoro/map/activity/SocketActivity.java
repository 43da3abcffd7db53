package com.branoro.map.activity;

/**
 * The screen WifiapActivity's next button opens once an access point is joined. The first commit
 * holds nothing but that reference, so it shows no content of its own.
 */
public class SocketActivity extends MdBaseActivity {
}
