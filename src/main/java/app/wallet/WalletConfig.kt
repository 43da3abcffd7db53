/*
 * Holds the mutable url, wssUrl and partner strings, with data-class equality and copy.
 */
package app.wallet

data class WalletConfig(var url: String, var wssUrl: String, var partner: String)
