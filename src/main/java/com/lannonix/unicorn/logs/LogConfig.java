package com.lannonix.unicorn.logs;

import java.util.HashSet;

/**
 * What RyLog writes: a bit mask of levels (1 verbose, 2 debug, 4 info, 8 warn, 16 error) and the
 * classes and packages whose lines are dropped.
 */
public interface LogConfig {

    byte getLogLevel();

    HashSet<Class<?>> getClassesToMute();

    HashSet<String> getPackagesToMute();
}
