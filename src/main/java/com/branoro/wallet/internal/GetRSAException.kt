package com.branoro.wallet.internal

// 定义自定义异常
class GetRSAException(message: String?) : RuntimeException(message)
