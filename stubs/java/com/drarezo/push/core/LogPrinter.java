/* Stand-in for the unified push SDK (com.drarezo.push.core, not served): its log printer interface. */
package com.drarezo.push.core;

public interface LogPrinter {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void v(String tag, String msg, Throwable throwable);

    void d(String tag, String msg, Throwable throwable);

    void i(String tag, String msg, Throwable throwable);

    void w(String tag, String msg, Throwable throwable);

    void e(String tag, String msg, Throwable throwable);

    void w(String tag, Throwable throwable);
}
