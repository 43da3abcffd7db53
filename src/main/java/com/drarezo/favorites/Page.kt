package com.drarezo.favorites

/** One page of the user's favorites, numbered from 1. */
class Page {
    var list: MutableList<Favorite> = mutableListOf()
    var pageNum = 0
    var isFirstPage = false
    var hasNextPage = false
}
