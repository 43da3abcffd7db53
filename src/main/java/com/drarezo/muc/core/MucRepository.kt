/*
 * Persists login state in a preference store: the last account, uid, employee id, login info, user
 * detail, IDM info and two passwords, each under a fixed string key. Objects are written as Gson
 * JSON and parsed back on read, and the manual password passes through MdCipher. migrateToKvStore
 * copies an older SQLite table into the same store once, then deletes the database file.
 * storeLoginInfo writes only when both uid and empId are non-empty. Otherwise it reports the
 * problem to the MucSdk context if that context is an ExceptionReporter.
 */
package com.drarezo.muc.core

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.google.gson.Gson
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.muc.api.model.IdmInfo
import com.drarezo.muc.api.model.LoginInfo
import com.drarezo.muc.api.model.UserDetail
import com.drarezo.util.AlgorithmUtils
import com.drarezo.util.McPreferences
import app.eventbus.ExceptionReporter

object MucRepository {
    /**
     * Name of the older SQLite file that migrateToKvStore reads and then deletes.
     */
    const val DATABASE_NAME = "muc.db"
    const val LAST_USER_DETAIL = "last_user_detail"
    const val LAST_ACCOUNT = "last_account"
    const val LAST_EMP_ID = "last_emp_id"
    const val LAST_PW = "last_pw"
    const val LAST_AUTO_PW = "last_auto_pw"
    const val LAST_UID = "last_uid"
    const val LAST_LOGIN_INFO = "last_login_info"
    const val LAST_IDM = "last_idm"

    private val mucPreference: McPreferences by lazy {
        McPreferences.newInstance("muc_store", 2)
    }

    private val gson by lazy {
        Gson()
    }

    @JvmStatic
    fun clearLoginInfo() {
        MLog.i("clearLoginInfo")
        // Removes the session data and both passwords but keeps the account, uid, employee id and
        // IDM entries, so the last account can still be offered after logout.
        removeInfo(LAST_LOGIN_INFO, LAST_USER_DETAIL, LAST_PW, LAST_AUTO_PW)
    }

    @JvmStatic
    fun lastAccount(): String? {
        return queryForValue(LAST_ACCOUNT)
    }

    @JvmStatic
    fun lastEmpId(): String? {
        return queryForValue(LAST_EMP_ID)
    }

    @JvmStatic
    fun lastIdmInfo(): IdmInfo? {
        // When nothing is stored, queryForValue gives null and Gson.fromJson returns null for a
        // null string, so the result is null.
        return gson.fromJson(queryForValue(LAST_IDM), IdmInfo::class.java)
    }

    @JvmStatic
    fun lastLoginInfo(): LoginInfo? {
        return gson.fromJson(queryForValue(LAST_LOGIN_INFO), LoginInfo::class.java)
    }

    @JvmStatic
    fun lastPassword(): String? {
        // LAST_PW holds the value that storePassword encrypted, so this method reverses that step.
        return AlgorithmUtils.MdCipher.decryptString(queryForValue(LAST_PW))
    }

    @JvmStatic
    fun lastUid(): String? {
        return queryForValue(LAST_UID)
    }

    @JvmStatic
    fun lastAutoPassword(): String? {
        return queryForValue(LAST_AUTO_PW)
    }

    /**
     * Copies the key/value rows of the legacy SQLite store into the preference store,
     * then deletes the old database file.
     */
    @JvmStatic
    fun migrateToKvStore(context: Context) {
        val databaseFile = context.getDatabasePath(DATABASE_NAME)
        if (!databaseFile.exists()) {
            return
        }
        try {
            // use closes the database and, below, the cursor even on the early return for an empty
            // table.
            SQLiteDatabase.openDatabase(databaseFile.path, null, SQLiteDatabase.CREATE_IF_NECESSARY).use { db ->
                val cursor = db.rawQuery("SELECT `key`, `value` FROM mucinfo WHERE `key` IS NOT NULL", null)
                cursor.use {
                    if (!it.moveToFirst()) {
                        // This return still runs the finally block, so an empty table also leads
                        // to the file being deleted.
                        return
                    }
                    do {
                        val key = it.getString(0)
                        val value = it.getString(1)
                        // Rows are copied as strings under their own keys, so a migrated key
                        // replaces any value already stored under it.
                        mucPreference.putString(key, value)
                    } while (it.moveToNext())
                }
            }
        } catch (throwable: Throwable) {
            MLog.e(throwable)
        } finally {
            // The file is deleted on every path that reaches the try, including after an
            // exception, so rows not yet copied at that point are not read again.
            databaseFile.delete()
        }
    }

    @JvmStatic
    fun queryForValue(key: String): String? {
        return mucPreference.getString(key, null)
    }

    @JvmStatic
    fun removeInfo(vararg key: String) {
        key.forEach {
            mucPreference.remove(it)
        }
    }

    @JvmStatic
    fun saveInfo(key: String, value: String?) {
        mucPreference.putString(key, value)
    }

    private fun storeAutoPassword(password: String) {
        MLog.i("storeAutoPassword")
        saveInfo(LAST_AUTO_PW, password)
    }

    @JvmStatic
    fun storeIdmInfo(idmInfo: String?) {
        saveInfo(LAST_IDM, idmInfo)
    }

    @JvmStatic
    fun storeLastAccount(username: String?) {
        saveInfo(LAST_ACCOUNT, username)
    }

    /**
     * True only when the info, its userInfo, the uid and the empId are all present and the two
     * strings are non-empty. For example, a uid of "42" with an empty empId gives false.
     */
    private fun isValidLoginInfo(loginInfo: LoginInfo?): Boolean {
        return loginInfo?.userInfo?.uid?.isNotEmpty() == true &&
                loginInfo.userInfo?.empId?.isNotEmpty() == true
    }

    @JvmStatic
    fun storeLoginInfo(loginInfo: LoginInfo?) {
        if (isValidLoginInfo(loginInfo)) {
            MLog.i("storeLoginInfo")
            saveInfo(LAST_UID, loginInfo?.userInfo?.uid)
            saveInfo(LAST_EMP_ID, loginInfo?.userInfo?.empId)
            saveInfo(LAST_LOGIN_INFO, gson.toJson(loginInfo))
            // The token password from the login response is saved as given; storePassword instead
            // encrypts the manual password with MdCipher.
            loginInfo?.tokenPwdInfo?.tokenPwd?.let {
                storeAutoPassword(it)
            }
        } else if (MucSdk.getInstance().context is ExceptionReporter) {
            (MucSdk.getInstance().context as ExceptionReporter).reportException(IllegalStateException("Invalid login info : hasUid=${!loginInfo?.userInfo?.uid.isNullOrEmpty()}, hasEmpId=${!loginInfo?.userInfo?.empId.isNullOrEmpty()}"))
        }
    }

    @JvmStatic
    fun storePassword(password: String?) {
        MLog.i("storePassword")
        saveInfo(LAST_PW, AlgorithmUtils.MdCipher.encryptString(password))
    }

    @JvmStatic
    fun storeUserInfo(userDetail: UserDetail?) {
        // Gson writes a null detail as the text "null", and userInfo() parses that text back to
        // null.
        saveInfo(LAST_USER_DETAIL, gson.toJson(userDetail))
    }

    @JvmStatic
    fun clearPW() {
        // Unlike clearLoginInfo, this keeps the stored login info and user detail.
        removeInfo(LAST_PW, LAST_AUTO_PW)
    }

    @JvmStatic
    fun userInfo(): UserDetail? {
        return gson.fromJson(queryForValue(LAST_USER_DETAIL), UserDetail::class.java)
    }
}
