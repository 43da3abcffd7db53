package com.branoro.luckymoney.model

/** A greeting offered for red packets, by category. */
class GreetInfo {
    var category: String? = null
    var content: String? = null
}
