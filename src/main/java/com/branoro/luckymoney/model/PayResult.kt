package com.branoro.luckymoney.model

/** Where the H5 wallet pays a red packet: the page and the form it is posted. */
class PayResult {
    var url: String = ""
    var param: String = ""
}
