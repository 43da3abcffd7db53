/*
 * Stores recalled message ids with their timestamps in an ORMLite table keyed by mid.
 */
package app.database

import app.database.contract.RecallStore
import com.j256.ormlite.dao.Dao
import com.drarezo.im.api.model.RecallMsg
import java.sql.SQLException

class MsgRecallDao(private val dao: Dao<RecallMsg, String>) : RecallStore {

    @Throws(SQLException::class)
    override fun getLatestTimestamp(): Long {
        val recall = dao.queryBuilder().orderBy("timestamp", false).queryForFirst()
        // With no rows the result is 0 rather than null.
        return if (recall == null) 0 else recall.timestamp
    }

    @Throws(SQLException::class)
    override fun insertRecall(mid: String, timestamp: Long): Int {
        val count = dao.queryBuilder().where().eq("mid", mid).countOf()
        // A mid that is already stored returns 0 without writing; otherwise the row count from
        // create is returned.
        return if (count > 0) {
            0
        } else {
            val recallMsg = RecallMsg(mid, timestamp)
            dao.create(recallMsg)
        }
    }

    @Throws(SQLException::class)
    override fun isMsgRecall(mid: String): Boolean {
        return dao.queryForId(mid) != null
    }

}
