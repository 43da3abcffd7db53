/*
 * Builds signed parameter strings that open wallet H5 pages for login, E-Card top-up and
 * red-packet payment. Each flow fills a key-sorted TreeMap, joins its non-empty entries into a
 * key=value string, MD5-hashes that string, and sends the hex digest to walletWssClient, whose
 * returned value becomes the "sign" entry. The E-Card, red-packet and login flows first send a
 * signed token request through walletUrlClient, then reuse its token, sequence number and token
 * time in a second signed map. The E-Card and red-packet flows also reuse the session id. Keys
 * must be in the map before the sign source is built, because "sign" covers only the entries that
 * exist at that moment.
 */
package com.branoro.wallet.internal

import android.app.Application
import android.text.TextUtils
import app.eventbus.network.service.ServiceBuilder
import app.wallet.model.RsaResult
import com.drarezo.http.core.OkHttpClientFactory
import com.drarezo.log.MLog
import com.drarezo.util.DeviceUtils
import com.drarezo.util.NetworkUtils
import com.branoro.wallet.WalletSdk
import java.net.URLEncoder
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TreeMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * The suspend entry points switch to dispatcher, which is Dispatchers.Default unless a caller
 * injects another one.
 */
internal class WalletRepository(
    val application: Application,
    val dispatcher: CoroutineDispatcher = Dispatchers.Default,
) {

    /**
     * Both lazy clients share this builder, so they share its 30-second read timeout and the
     * network interceptor that adds a JSON Content-Type header to every request.
     */
    private val httpBuilder: OkHttpClient.Builder by lazy {
        OkHttpClientFactory.createClientBuilder()
            .readTimeout(30, TimeUnit.SECONDS)
            .addNetworkInterceptor { chain: Interceptor.Chain ->
                val requestBase = chain.request()
                val request = requestBase.newBuilder()
                    .addHeader("Content-Type", "application/json")
                    .build()
                chain.proceed(request)
            }
    }

    /**
     * Used only by requestRsa. Its base URL is read from WalletSdk.config when the client is first
     * used, so the config must already be set at that point.
     */
    private val walletWssClient: WalletClient by lazy {
        ServiceBuilder.Builder()
            .client(httpBuilder)
            .baseUrl(WalletSdk.config.wssUrl)
            .create(WalletClient::class.java)
    }

    /**
     * Serves the token requests; its base URL is also read lazily from WalletSdk.config.url.
     */
    private val walletUrlClient: WalletClient by lazy {
        ServiceBuilder.Builder()
            .client(httpBuilder)
            .baseUrl(WalletSdk.config.url)
            .create(WalletClient::class.java)
    }

    /**
     * 构建完整的请求参数
     */
    private fun buildFullParams(service: String): TreeMap<String, String?> {
        // TreeMap orders keys by String comparison, so the sign source does not depend on
        // insertion order, e.g. "partner" sorts before "personId".
        val _params = TreeMap<String, String?>()
        _params["service"] = service
        _params["version"] = "2.0.0.0"
        // The sequence number, token time and session id are fresh on each call; the token flows
        // overwrite them with the values from their token request.
        _params["req_seq_number"] = generateRequestSeq()
        _params["partner"] = WalletSdk.config.partner
        _params["charset"] = "UTF-8"
        _params["sign_type"] = "MD5_RSA_TW"
        _params["login_name"] = WalletSdk.getUserId()
        _params["token_time"] = generateTokenTime()
        _params["ip"] = NetworkUtils.getLocalIpAddress()
        _params["session_id"] = generateSessionId()
        _params["mac"] = DeviceUtils.getMacAddress(application)
        _params["imei"] = DeviceUtils.getAndroidID(application)
        return _params
    }

    /**
     * 构建 GET 请求 URL 参数, sign字段加密处理
     */
    private suspend fun buildGetUrlParams(
        params: TreeMap<String, String?>,
        isSign: Boolean
    ): String {
        // The sign source is computed before "sign" exists, so the signature is appended at the
        // end. Values in the source stay unencoded; only the sign value is URL-encoded.
        val signSource = buildSignSource(params)
        val md5 = md5Hex(signSource)
        MLog.d(TAG, String.format("md5:%s", md5))
        if (!isSign) {
            return "$signSource&sign=${URLEncoder.encode(md5, "UTF-8")}"
        }
        // md5Hex returns null when hashing fails, in which case the !! throws a
        // NullPointerException.
        val rsp = requestRsa(md5!!)
        if (rsp == null || rsp.msgValue.isNullOrEmpty()) {
            throw GetRSAException("Get RSA error: rsp is null or rsp.msg is null")
        }
        // Also writes the signature into the caller's map.
        params["sign"] = rsp.msgValue
        return "$signSource&sign=${URLEncoder.encode(rsp.msgValue, "UTF-8")}"
    }

    suspend fun fetchTokenAndLogin(): H5WalletInfo {
        return withContext(dispatcher) {
            // Both requests in this flow share one sequence number and token time. buildBaseParams
            // adds neither of them, and this flow sends no session_id.
            val reqSeq = generateRequestSeq()
            val tokenTime = generateTokenTime()
            // 请求token
            val params = buildBaseParams("wallet_auth_token")
            params["req_seq_number"] = reqSeq
            params["token_time"] = tokenTime
            // 签名
            val signSource = buildSignSource(params)
            val md5 = md5Hex(signSource)

            val rsp = requestRsa(md5!!)

            if (rsp == null || rsp.msgValue.isNullOrEmpty()) {
                throw GetRSAException("Get RSA error: rsp is null or rsp.msg is null")
            }
            params["sign"] = rsp.msgValue

            // A null response or an empty token is turned into GetWalletTokenException; the second
            // case carries the server's resultCode and resultMsg.
            val authTokenRsp = walletUrlClient.getToken(params)
            if (authTokenRsp == null) {
                throw GetWalletTokenException("Get wallet token error: rsp is null")
            }
            if (authTokenRsp.token.isNullOrEmpty()) {
                throw GetWalletTokenException(authTokenRsp.resultCode, authTokenRsp.resultMsg)
            }

            // This second map is signed by buildGetUrlParams, not here.
            val authReqParams = buildBaseParams("wallet_auth_req")
            authReqParams["req_seq_number"] = reqSeq
            authReqParams["token_time"] = tokenTime
            authReqParams["token"] = authTokenRsp.token
            authReqParams["language"] = "ZH"

            H5WalletInfo().apply {
                this.method = "post"
                // This local params shadows the outer map. It holds the raw sign source followed
                // by "&sign=" and the encoded signature.
                val params = buildGetUrlParams(authReqParams, true)
                this.url = "${WalletSdk.config.url}/auth/req.htm"
                this.params = params
            }
        }
    }

    /**
     * 充值 E-Card
     * @param employeeNumber 员工号
     * @param amount 金额
     */
    suspend fun payForECard(employeeNumber: String, amount: Long): H5WalletInfo {
        return withContext(dispatcher) {
            // The checks run inside withContext, so the exceptions reach the caller from the
            // suspended call.
            if (TextUtils.isEmpty(employeeNumber)) {
                throw IllegalArgumentException("employeeNumber is null or empty")
            }
            if (amount <= 0L) {
                throw IllegalArgumentException("amount invalid")
            }

            // The returned map is the signed token-request map with "token" added. Only four of
            // its keys are copied below.
            val tokenList = generateWalletToken(
                "mxCard_auth_token",
                object : WalletSignGenerator {
                    override suspend fun generate(params: Map<String, String?>): String {
                        val authTokenRsp = walletUrlClient.getECardToken(params)
                        if (authTokenRsp == null) {
                            throw GetWalletTokenException("Get wallet ecard token error: rsp is null")
                        }
                        if (authTokenRsp.token.isNullOrEmpty()) {
                            throw GetWalletTokenException(authTokenRsp.resultCode, authTokenRsp.resultMsg)
                        }
                        return authTokenRsp.token!!
                    }
                }
            )
            // Copying req_seq_number, token_time and session_id makes the charge request match the
            // token request. The token request's own "sign" is not copied.
            val params = buildFullParams("wallet_h5_mxCard")
            params["token"] = tokenList["token"]
            params["req_seq_number"] = tokenList["req_seq_number"]
            params["token_time"] = tokenList["token_time"]
            params["session_id"] = tokenList["session_id"]
            params["personId"] = employeeNumber
            params["amount"] = amount.toString()
            // 签名
            val signSource = buildSignSource(params)
            val md5 = md5Hex(signSource)

            val rsp = requestRsa(md5!!)
            if (rsp == null || rsp.msgValue.isNullOrEmpty()) {
                throw GetRSAException("Get RSA error: rsp is null or rsp.msg is null")
            }
            params["sign"] = rsp.msgValue

            // Built after "sign" was added, so the signature sits in its sorted key position
            // inside the query rather than at the end; values are URL-encoded.
            val query = buildEncodedQuery(params)
            H5WalletInfo().apply {
                method = "post"
                url = "${WalletSdk.config.url}/mxCard/charge.htm"
                this.params = query
            }
        }
    }

    /**
     * Follows the same two-step token-then-sign path as payForECard, using the red-packet token
     * endpoint and page.
     */
    suspend fun payForRedPacket(
        packId: String,
        type: String,
        subject: String?,
        message: String?,
        amount: String,
        timeoutSec: Long,
    ): H5WalletInfo {
        return withContext(dispatcher) {
            val tokenList = generateWalletToken(
                "redPacket_auth_token",
                object : WalletSignGenerator {
                    override suspend fun generate(params: Map<String, String?>): String {
                        val authTokenRsp = walletUrlClient.getRedPacketToken(params)
                        if (authTokenRsp == null) {
                            throw GetWalletTokenException("Get wallet red-packet token error: rsp is null")
                        }
                        if (authTokenRsp.token.isNullOrEmpty()) {
                            throw GetWalletTokenException(authTokenRsp.resultCode,
                                authTokenRsp.resultMsg)
                        }
                        return authTokenRsp.token!!
                    }
                }
            )

            val params = buildFullParams("wallet_h5_redPacket")
            params["token"] = tokenList["token"]
            params["req_seq_number"] = tokenList["req_seq_number"]
            params["token_time"] = tokenList["token_time"]
            params["session_id"] = tokenList["session_id"]
            params["login_name"] = WalletSdk.getUserId()
            params["packId"] = packId
            // A null or empty subject becomes "empty subject", so this key always takes part in
            // the signature. A null or empty message is left out of both the sign source and the
            // query.
            params["subject"] = if (subject.isNullOrEmpty()) "empty subject" else subject
            params["type"] = type
            params["message"] = message
            params["amount"] = amount
            params["timeoutSec"] = timeoutSec.toString()
            // 签名
            val signSource = buildSignSource(params)
            val md5 = md5Hex(signSource)

            val rsp = requestRsa(md5!!)
            if (rsp == null || rsp.msgValue.isNullOrEmpty()) {
                throw GetRSAException("Get RSA error: rsp is null or rsp.msg is null")
            }
            params["sign"] = rsp.msgValue

            val query = buildEncodedQuery(params)
            H5WalletInfo().apply {
                method = "post"
                url = "${WalletSdk.config.url}/h5/redPacket/payPwd.htm"
                this.params = query
            }
        }
    }

    /**
     * Sends the hex digest and returns the service's result as is; every caller treats a null
     * result or an empty msgValue as GetRSAException.
     */
    private suspend fun requestRsa(md5: String): RsaResult? {
        return walletWssClient.getRSAString(md5)
    }

    /**
     * Lets each flow supply its own token endpoint, while generateWalletToken does the shared
     * parameter building and signing.
     */
    interface WalletSignGenerator {
        suspend fun generate(params: Map<String, String?>): String
    }

    /**
     * 创建 wallet token
     */
    private suspend fun generateWalletToken(
        service: String,
        tokenGenerator: WalletSignGenerator,
    ): Map<String, String?> {

        val params = buildFullParams(service)

        val signSource = buildSignSource(params)
        val md5 = md5Hex(signSource)
        val rsp = requestRsa(md5!!)

        if (rsp == null || rsp.msgValue.isNullOrEmpty()) {
            throw GetRSAException("Get RSA error: rsp is null or rsp.msg is null")
        }
        // 签名
        params["sign"] = rsp.msgValue
        // The generator receives the already signed map and must return a non-empty token or
        // throw.
        val token = tokenGenerator.generate(params)
        params["token"] = token
        return params
    }


    /**
     * 生成请求序列号
     */
    private fun generateRequestSeq(): String {
        // Returns the millisecond timestamp followed by 10 characters drawn from a 36-symbol
        // alphabet, e.g. 13 timestamp digits plus 10 gives 23 characters.
        val random = secureRandom
        val sb = StringBuilder()
        sb.append(System.currentTimeMillis())
        for (i in 0 until 10) {
            sb.append("abcdefghijklmnopqrstuvwxyz0123456789"[random.nextInt(36)])
        }
        return sb.toString()
    }

    /**
     * 生成会话 ID（32位16进制字符串）
     */
    private fun generateSessionId(): String {
        // 16 random bytes give 32 lowercase hex characters. The mask keeps negative bytes from
        // sign-extending, so -1 becomes "ff".
        val bytes = ByteArray(16)
        secureRandom.nextBytes(bytes)
        val sb = StringBuilder()
        for (b in bytes) {
            sb.append(String.format(Locale.ROOT, "%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }

    /**
     * 生成 Token 时间戳
     */
    private fun generateTokenTime(): String {
        // Returns 14 digits in the device's default time zone. A new formatter is created on each
        // call because SimpleDateFormat keeps mutable state.
        val sdf = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
        return sdf.format(Date())
    }

    /**
     * 将字符串进行 MD5 摘要并转换为16进制字符串
     */
    private fun md5Hex(content: String): String? {
        // Any exception leaves digest null; callers then fail on their !! operator.
        var digest: String? = null
        try {
            val md5: MessageDigest = MessageDigest.getInstance("MD5")
            val bytes: ByteArray = md5.digest(content.toByteArray(Charset.forName("UTF-8")))

            digest = StringBuilder().also {
                for (b in bytes) {
                    // Masking maps byte -1 to 255, which gives "ff". A single-digit result such as
                    // "a" is padded to "0a", so each byte yields two characters.
                    var sTemp = Integer.toHexString(255 and b.toInt())
                    if (sTemp.length == 1) {
                        sTemp = "0$sTemp"
                    }
                    it.append(sTemp.toLowerCase(Locale.getDefault()))
                }
            }.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return digest
    }

    /**
     * 构建签名源字符串 SignSource
     */
    private fun buildSignSource(params: MutableMap<String, String?>): String {
        // Walks the keys in the map's order and skips null or empty values. If every value is
        // empty, the builder stays empty and substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        val signSource = StringBuilder()
        for (key in params.keys) {
            val value = params[key]
            // 非空值才添加到签名源字符串中

            if (!TextUtils.isEmpty(value)) {
                signSource.append(key).append("=").append(value).append("&")
                params[key] = value
            }
        }
        // Drops the trailing "&" left by the last appended pair.
        return signSource.substring(0, signSource.length - 1)
    }

    /**
     * Same key order and empty-value rule as buildSignSource, with each value URL-encoded.
     */
    private fun buildEncodedQuery(params: Map<String, String?>): String {
        // For example, entries amount="5", message=null and subject="a b" give
        // "amount=5&subject=a+b", because URLEncoder turns a space into "+".
        val query = StringBuilder()
        for ((key, value) in params) {
            if (!value.isNullOrEmpty()) {
                if (query.isNotEmpty()) query.append("&")
                query.append(key).append("=").append(URLEncoder.encode(value, "UTF-8"))
            }
        }
        return query.toString()
    }

    /**
     * A subset of buildFullParams that leaves out req_seq_number, token_time and session_id; only
     * fetchTokenAndLogin uses it and adds the first two itself.
     */
    private fun buildBaseParams(service: String): TreeMap<String, String?> {
        val _params = TreeMap<String, String?>()
        _params["service"] = service
        _params["version"] = "2.0.0.0"
        _params["partner"] = WalletSdk.config.partner
        _params["charset"] = "UTF-8"
        _params["sign_type"] = "MD5_RSA_TW"
        _params["ip"] = NetworkUtils.getLocalIpAddress()
        _params["imei"] = DeviceUtils.getAndroidID(application)
        _params["mac"] = DeviceUtils.getMacAddress(application)
        _params["login_name"] = WalletSdk.getUserId()
        return _params
    }

    companion object {
        private const val TAG = "WalletRepository"
        /**
         * One SecureRandom is shared by all instances for sequence numbers and session ids.
         */
        private val secureRandom = SecureRandom()
    }
}
