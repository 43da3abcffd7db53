/*
 * The two directions a transfer can take.
 */
package com.branoro.transfer

enum class TransferMethod {
    UPLOAD,
    DOWNLOAD
}
