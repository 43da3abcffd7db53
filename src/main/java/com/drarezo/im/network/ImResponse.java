/*
 * Wraps one decoded server reply, which may be null, and works out its response code once in the
 * constructor. The getters read straight from the wrapped message and return null, or -1 for the
 * sequence, when there is none.
 */
package com.drarezo.im.network;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.drarezo.im.JsonMsg;
import com.drarezo.im.api.type.ImResponseCode;

import javax.annotation.Nullable;

public class ImResponse {
    /**
     * Stays IM_1003 only when jsonMsg is null.
     */
    public ImResponseCode responseCode=ImResponseCode.IM_1003;
    @Nullable
    public final JsonMsg jsonMsg;
    public ImResponse(@Nullable JsonMsg jsonMsg){
        this.jsonMsg=jsonMsg;
        if (jsonMsg != null) {
            // A message with no err counts as IM_1000; otherwise its err code and text become the
            // response code.
            this.responseCode=jsonMsg.getErr() == null ?ImResponseCode.IM_1000 : new ImResponseCode(jsonMsg.getErr().getCode(),jsonMsg.getErr().getMsg());
        }
    }

    @Nullable
    public  String getCid(){
        if (jsonMsg==null) {
            return null;
        }
        return jsonMsg.getCid();
    }

    @Nullable
    public  JsonObject getData(){
        if (jsonMsg==null) {
            return null;
        }
        // Gson's getAsJsonObject throws if data holds a value that is not a JSON object.
        return jsonMsg.getData()!=null ? jsonMsg.getData().getAsJsonObject() : null;
    }



    public String getErrorCode(){
        return responseCode.getCode();
    }

    public String getErrorMsg() {
        return responseCode.getMsg();
    }

    public  String getRawDataObj() {
        // A new Gson is made on each call, and a null jsonMsg serializes to "null".
        return new Gson().toJson(jsonMsg);
    }
    @Nullable
    public  String getSid(){
        if (jsonMsg==null) {
            return null;
        }
        return jsonMsg.getSid();
    }

    public  int getSq(){
        if (jsonMsg==null) {
            return -1;
        }
        return jsonMsg.getSq();
    }


    @Nullable
    public  String getTraceId(){
        if (jsonMsg==null) {
            return null;
        }
        return jsonMsg.getTraceId();
    }

    @Nullable
    public  String getTracePath(){
        if (jsonMsg==null) {
            return null;
        }
        return jsonMsg.getTracePath();
    }

    /**
     * 服务器返回的请求最终结果
     */
    public boolean isSuccess() {
        return responseCode.isSuccess();
    }


     @Nullable
     public <T> T getTypeData(final Class<T> cls) {
       return  jsonMsg==null?null:jsonMsg.getTypeData(cls);
     }
}
