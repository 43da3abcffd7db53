/*
 * Rebuilds the app's database from a corrupted copy using WCDB's RepairKit. recover closes the
 * shared helper, creates a fresh "-recover" database, then salvages rows first from the copy
 * already moved into the "corrupted" folder and then from the live file. Each source is read with
 * its "-mbak" master-info backup when one loads. On success it saves new master info, swaps the
 * temporary files over the originals and deletes the corrupted copy's sidecar files.
 */
package app.database

import android.content.Context
import android.database.Cursor
import android.util.Log
import androidx.annotation.WorkerThread
import app.im.connection.DbConfigUtil
import app.im.managers.ImLogger
import com.tencent.wcdb.database.SQLiteDatabase
import com.tencent.wcdb.database.SQLiteException
import com.tencent.wcdb.repair.RepairKit
import com.tencent.wcdb.support.CancellationSignal
import java.io.File

object DbRepairer {
	private const val TAG = "ImRepairKit"

	/**
	 * 判断数据库文件夹中是否存在损坏Backup文件
	 *
	 * @param context Context对象
	 * @return 如果存在备份文件，则返回true
	 */
	@JvmStatic
	fun hasCorruptedBackup(context: Context): Boolean {
		val dbFile = context.getDatabasePath(DbConfigUtil.getDbFileName())
		// The moved copy sits in a "corrupted" subfolder beside the database under the same file
		// name, and its backup adds "-mbak".
		val dbCorruptedFile = File(File(dbFile.parentFile, "corrupted"), dbFile.name)
		val bakFile = File(dbCorruptedFile.path + "-mbak")
		return dbCorruptedFile.exists() && bakFile.exists()
	}

	/**
	 * 执行数据恢复
	 *
	 * @param cancellationSignal 取消操作时传入的信号
	 * @return 如果恢复成功为true，否则为false
	 */
	@JvmStatic
	@WorkerThread
	fun recover(context: Context, cancellationSignal: CancellationSignal): Boolean {
		// Closes the shared helper first, so its own connection is not using the files this method
		// deletes and renames.
		ImSqliteOpenHelper.getInstance().close()
		val dbFile = context.getDatabasePath(DbConfigUtil.getDbFileName())
		val bakFile = File(dbFile.path + "-mbak")
		val dbCorruptedFile = File(File(dbFile.parentFile, "corrupted"), dbFile.name)
		val bakCorruptedFile = File(dbCorruptedFile.path + "-mbak")
		// The temporary database and backup are built beside the real ones, which stay untouched
		// until the final swap.
		val tmpFile = File(dbFile.parentFile, dbFile.name + "-recover")
		val tmpBakFile = File(dbFile.parentFile, bakFile.name + "-recover")

		val dbPassword = DbConfigUtil.getDbPassword().toByteArray()
		// An empty password becomes null, and repairInto then passes RepairKit no cipher spec.
		val pass = if (dbPassword.isEmpty()) null else dbPassword

		// 如果有已经存在的临时文件，删除之
		if (tmpFile.exists()) tmpFile.delete()
		// Leftovers from an interrupted run are removed so openOrCreateDatabase starts from an
		// empty file.
		if (tmpBakFile.exists()) tmpBakFile.delete()
		// 创建临时数据库
		if (cancellationSignal.isCanceled) return false
		try {
			SQLiteDatabase.openOrCreateDatabase(
				tmpFile, pass, ImSqliteOpenHelper.cipherSpec,
				null, SidecarFileCleaner()
			).use { db ->
				if (!cancellationSignal.isCanceled) {
					// 从之前转移到 corrupted 目录的损坏库中恢复数据
					repairInto(dbCorruptedFile, bakCorruptedFile, db, pass, cancellationSignal)
				}
				// Both sources write into the same temporary database.
				if (!cancellationSignal.isCanceled) {
					// 从损坏库中恢复数据
					repairInto(dbFile, bakFile, db, pass, cancellationSignal)
				}
				// Because use is inline, this returns from recover itself, and use still closes
				// db.
				if (cancellationSignal.isCanceled) return false
				// 设置版本号
				db.setVersion(34)
				// 重建备份信息
				RepairKit.MasterInfo.save(db, tmpBakFile.path, pass)
				// 替换正式库
				if (!dbFile.delete() || (bakFile.exists() && !bakFile.delete()) || !tmpFile.renameTo(dbFile) || !tmpBakFile.renameTo(bakFile)) {
					throw SQLiteException("Cannot rename database.")
				}
				// 最后执行清理，删除掉损坏库中的辅助文件
				for (s in SidecarFileCleaner.SUFFIXES) {
					// This is reached only after a successful swap.
					SidecarFileCleaner.delete(dbCorruptedFile.path + s)
				}
			}
			// Cancelling skips the repair steps and returns false before the temp database is
			// swapped in.
			return true
		} catch (e: Throwable) {
			// Thrown errors, including those from repairInto and the rename check, are logged and
			// end in false.
			ImLogger.getInstance().e(e)
		}
		return false
	}

	private fun repairInto(
		dbFile: File,
		bakFile: File,
		db: SQLiteDatabase,
		pass: ByteArray?,
		cancellationSignal: CancellationSignal
	) {
		// A missing or unreadable backup leaves bakInfo null, so repair goes on without master
		// info.
		val bakInfo: RepairKit.MasterInfo? = if (bakFile.exists()) {
			try {
				RepairKit.MasterInfo.load(bakFile.path, pass, null)
			} catch (e: SQLiteException) {
				null
			}
		} else null
		// 使用备份信息初始化一个kit对象
		// 将损坏数据库中的数据恢复到临时数据库中
		var kit: RepairKit? = null
		try {
			kit = RepairKit(dbFile.path, pass, if (pass == null) null else ImSqliteOpenHelper.cipherSpec, bakInfo)
			// Registering kit as the cancel listener lets a cancel stop output while it runs.
			cancellationSignal.setOnCancelListener(kit)
			kit.setCallback(ProgressLogger)
			val result = kit.output(db, 0)
			// 0 和 1 之外的返回值视为修复失败
			if (result != 0 && result != 1) {
				throw SQLiteException("Repair returns failure.")
			}
		} finally {
			// release runs even when output throws; kit stays null if the constructor threw.
			kit?.release()
		}
	}

	/**
	 * Logs each table RepairKit reports and returns 0 on every call.
	 */
	private object ProgressLogger : RepairKit.Callback {
		override fun onProgress(table: String, root: Int, c: Cursor): Int {
			Log.d(TAG,
				String.format("table: %s, root: %d, count: %d", table, root, c.columnCount))
			return 0
		}
	}
}
