package com.branoro.map.activity;

/**
 * Base of the MAP and logistics screens: the old generation's base activity
 * (com.branoro.activity.MdBaseActivity) under the package their files and Dagger adapters name.
 */
public class MdBaseActivity extends com.branoro.activity.MdBaseActivity {
}
