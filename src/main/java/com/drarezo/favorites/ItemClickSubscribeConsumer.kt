/*
 * Shows the fragment's default loading state when the item-to-message stream is subscribed.
 */
package com.drarezo.favorites

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class ItemClickSubscribeConsumer(private val owner: ItemClickListener) :
    Consumer<Disposable> {

    override fun accept(disposable: Disposable) {
        owner.fragment.showLoading()
    }

}
