/*
 * Lists the three transfer backends plus UNKNOWN, each with its short name; parse maps those names
 * back to constants.
 */
package com.branoro.transfer

enum class TransferProtocol(var protocolName: String) {
    IMFileV4("file4"),
    IMFileV5("file5"),
    MideaOSS("oss"),
    UNKNOWN("unknown");

    companion object {
        @JvmStatic
        fun parse(name: String?): TransferProtocol {
            // Matching is exact, so null, "OSS" or "unknown" all give UNKNOWN.
            return when (name) {
                "oss" -> MideaOSS
                "file4" -> IMFileV4
                "file5" -> IMFileV5
                else -> UNKNOWN
            }
        }
    }
}
