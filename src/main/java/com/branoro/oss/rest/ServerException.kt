/*
 * The message joins the code, its OssErrorCode description and the server's msg.
 */
package com.branoro.oss.rest

class ServerException(
    baseResult: BaseResult<*>
) : java.lang.Exception(
    "server error [${baseResult.code}(${OssErrorCode.getMsg(baseResult.code)}) ${baseResult.msg}]"
)
