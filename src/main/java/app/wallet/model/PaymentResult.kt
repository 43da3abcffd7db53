/*
 * Holds a payment response's numeric code, an optional message and an optional key/value detail.
 * The message and info properties only pass through to private backing fields.
 */
package app.wallet.model

class PaymentResult {
    var code = 0
    private var _message: String? = null
    private var _info: Detail? = null
    var message: String?
        get() = _message
        set(message) {
            _message = message
        }
    var info: Detail?
        get() = _info
        set(detail) {
            _info = detail
        }

    class Detail {
        var key: String? = null
        var value: String? = null
    }
}
