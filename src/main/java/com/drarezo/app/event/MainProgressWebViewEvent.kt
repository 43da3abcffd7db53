package com.drarezo.app.event

/**
 * The main page finished loading.
 */
class MainProgressWebViewEvent
