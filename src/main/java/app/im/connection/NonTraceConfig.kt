/*
 * Sets the 30-second countdown window for no-trace messages.
 */
package app.im.connection

/**
 * 无痕消息配置
 */
object NonTraceConfig {
    const val TIME_WINDOW_MS = 30 * 1000L // 时间窗口（毫秒）
}
