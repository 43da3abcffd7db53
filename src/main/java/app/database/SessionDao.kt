/*
 * Room queries that read every Session row, or the row whose sid matches the argument.
 */
package app.database

import androidx.room.Dao
import androidx.room.Query
import com.drarezo.im.api.model.IMSession as Session

@Dao
interface SessionDao {
    @Query("SELECT * FROM Session")
    fun queryAll(): List<Session>

    @Query("SELECT * FROM Session WHERE sid = :sid")
    fun findBySid(sid: String): Session
}
