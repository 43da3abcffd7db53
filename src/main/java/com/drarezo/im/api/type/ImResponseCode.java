/*
 * Pairs a result code string with a readable message; shared instances cover common client
 * failures, and callers can build others from a string or an int code.
 */
package com.drarezo.im.api.type;

import com.drarezo.im.api.utils.ImTextUtils;

public class ImResponseCode {
    //成功
    public static ImResponseCode IM_1000 = new ImResponseCode("0", "成功");
    public static ImResponseCode IM_1001 = new ImResponseCode("1001", "连接服务器失败");
    public static ImResponseCode IM_1002 = new ImResponseCode("1002", "请求超时");
    public static ImResponseCode IM_1003 = new ImResponseCode("1003", "请求失败");
    public static ImResponseCode IM_1004 = new ImResponseCode("1004", "请求中断");
    public static ImResponseCode IM_1011 = new ImResponseCode("1011", "被其他终端踢出");
    public static ImResponseCode IM_1012 = new ImResponseCode("1012", "密码已修改，请重新登录");
    public static ImResponseCode IM_UNKNOWN = new ImResponseCode("-1", "未知错误");

    public final String code;
    public final String msg;

    public ImResponseCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public ImResponseCode(int code, String msg) {
        this.code = String.valueOf(code);
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Success is judged by string equality with IM_1000's code, which is "0" rather than "1000".
     * new ImResponseCode(0, ...) therefore also counts, since the int constructor stores "0".
     */
    public boolean isSuccess() {
        return ImTextUtils.equals(code, IM_1000.code);
    }
}
