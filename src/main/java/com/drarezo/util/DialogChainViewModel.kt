/*
 * Keeps one DialogChain per ViewModel store, emptying its queue when the store is cleared.
 */
package com.drarezo.util

import androidx.lifecycle.ViewModel

class DialogChainViewModel : ViewModel() {
    val dialogChain: DialogChain by lazy { DialogChain() }

    override fun onCleared() {
        dialogChain.clear()
    }
}
