package com.drarezo.imfile.api

/**
 * 请求处理重试相关配置
 */
interface RetryPolicy {

    /**
     * 可设置的最大重试次数
     * 注意：斟酌计算是否适合用浮点
     */
    val maxTryCount: Int

    /**
     * 无定长通道每次拉取数据长度
     */
    fun getPullDataBlockSize(fileSize: Long, retryCount: Int = 0): Long

    /**
     * 重试间隔
     */
    val retryDelay: Long

    /**
     *请求超时时间
     */
    val callTimeout: Long
}
