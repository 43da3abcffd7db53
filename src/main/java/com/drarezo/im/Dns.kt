package com.drarezo.im

import androidx.annotation.Keep
import java.net.InetAddress
import java.net.UnknownHostException

/**
 * 自定义域名解析的服务。不实现它将使用系统默认的解析服务。
 */
@Keep
interface Dns {

    /** 返回在该给定主机名 [hostname] 所标识的主机的 IP 地址 */
    @Throws(UnknownHostException::class)
    fun lookup(hostname: String): List<InetAddress>
}
