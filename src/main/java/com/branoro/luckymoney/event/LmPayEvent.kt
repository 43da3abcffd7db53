package com.branoro.luckymoney.event

/** The wallet finished a red-packet payment. */
class LmPayEvent
