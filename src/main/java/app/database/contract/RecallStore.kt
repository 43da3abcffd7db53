/*
 * Contract for recall records: the newest recall timestamp, adding a recall for a message id, and
 * checking a message id; every method may throw SQLException.
 */
package app.database.contract

import java.sql.SQLException

interface RecallStore {
    /**
     * 查询最后一条被撤回的消息的时间戳
     */
    @Throws(SQLException::class)
    fun getLatestTimestamp(): Long

    /**
     * 插入一条撤回消息
     * @throws SQLException
     */
    @Throws(SQLException::class)
    fun insertRecall(mid: String, timestamp: Long): Int

    /**
     * 消息是否已被撤回
     */
    @Throws(SQLException::class)
    fun isMsgRecall(mid: String): Boolean
}
