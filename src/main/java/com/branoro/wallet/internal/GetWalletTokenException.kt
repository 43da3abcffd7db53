/*
 * Unchecked exception; the two-argument form builds the message as "[code]message", so a null part
 * appears as the text "null".
 */
package com.branoro.wallet.internal

// 定义自定义异常
class GetWalletTokenException : RuntimeException {
    constructor(message: String?) : super(message)

    constructor(code: String?, message: String?) : this("[" + code + "]" + message)
}
