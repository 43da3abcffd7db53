/*
 * Deletes favorites when a dialog button is pressed: delFavorite runs on the io scheduler, loading
 * shows on subscribe, the fragment lifecycle bounds the stream, and DeleteObserver gets the result
 * on the main thread.
 */
package com.drarezo.favorites

import android.content.DialogInterface
import com.drarezo.http.result.Result
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class DeleteClickListener(
    val fragment: FavoritesListFragment,
    private val array: Array<String>,
    val favList: Array<out Favorite>
) :
    DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        Favorites.getInstance(fragment.context!!)
            .delFavorite(*array)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(DeleteSubscribeConsumer(this))
            .compose(fragment.bindToLifecycle<Result<Any>>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DeleteObserver(this, fragment.requireContext()))
    }
}
