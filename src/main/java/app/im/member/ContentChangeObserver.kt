/*
 * Routes both content-provider and ORMLite DAO change callbacks into one no-argument onChange for
 * subclasses to override.
 */
package app.im.member

import android.database.ContentObserver
import android.os.Handler

import com.j256.ormlite.dao.Dao

open class ContentChangeObserver(handler: Handler) : ContentObserver(handler), Dao.DaoObserver {

    override fun onChange(selfChange: Boolean) {
        onChange()
    }

    override fun onChange() {

    }
}
