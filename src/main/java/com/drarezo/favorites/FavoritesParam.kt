package com.drarezo.favorites

/** A favorites query: page, page size, and optionally a keyword and the subtypes to show. */
class FavoritesParam private constructor(
    val pageNum: Int,
    val pageSize: Int,
    val keyword: String?,
    val subtypes: IntArray?
) {
    class Builder {
        private var pageNum = 1
        private var pageSize = 15
        private var keyword: String? = null
        private var subtypes: IntArray? = null

        fun pageNum(pageNum: Int) = apply { this.pageNum = pageNum }

        fun pageSize(pageSize: Int) = apply { this.pageSize = pageSize }

        fun keyword(keyword: String?) = apply { this.keyword = keyword }

        fun subtype(vararg subtype: Int) = apply { this.subtypes = subtype }

        fun build() = FavoritesParam(pageNum, pageSize, keyword, subtypes)
    }
}
