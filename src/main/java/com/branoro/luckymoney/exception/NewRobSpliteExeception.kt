package com.branoro.luckymoney.exception

/** Opening a red packet failed on the new pay path. */
class NewRobSpliteExeception(message: String?, cause: Throwable?) : Exception(message, cause)
