package com.branoro.events;

/**
 * Posted when the theme changes, so the main screen is rebuilt.
 */
public class RefreshThemeEventMc {
}
