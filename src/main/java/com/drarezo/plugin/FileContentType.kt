package com.drarezo.plugin

/** Kind of a cloud file, by the type code H5 pages send. */
enum class FileContentType(val code: Int) {
    OTHER(0), DOCUMENT(1), IMAGE(2), VIDEO(3), AUDIO(4);

    companion object {
        fun valueOf(code: Int) = values().firstOrNull { it.code == code } ?: OTHER
    }
}
