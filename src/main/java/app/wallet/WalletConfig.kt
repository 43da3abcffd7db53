package app.wallet

/**
 * All fields are var, so equals and hashCode change after reassignment.
 */
data class WalletConfig(var walletUrl: String, var walletWss: String, var walletPartner: String)
