package com.branoro.activity;

import org.androidannotations.annotations.EActivity;

/**
 * A screen of the older generation that its activity module lists for injection; nothing else in
 * the app names it, so it holds no more than that.
 */
@EActivity
public class ChatHistoryActivity extends MdBaseActivity {
}
