/*
 * Shows the fragment's loading state, passing false, as soon as the delete stream is subscribed.
 */
package com.drarezo.favorites

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class DeleteSubscribeConsumer(private val owner: DeleteClickListener) :
    Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        owner.fragment.showLoading(false)
    }

}
