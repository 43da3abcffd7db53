/*
 * Retrofit endpoints of the red-packet service. They cover the greeting list and chat-screen
 * queries of packets, by received id or by jid, along with their group statistics. They also cover
 * creating, splitting and re-sending packets, saving a message, reporting payment, and the newer
 * rob, pay, pay-result and split calls under the redpack paths. Every call except getGreetList is
 * form-encoded, so each map entry goes out as one form field; getGreetList posts with no body.
 * Responses come back as Observables of RedPacketResult, typed with the payload or left raw where
 * only the status is read. Paths are relative and resolve against the base URL of whichever
 * Retrofit instance creates this interface.
 */
package com.branoro.luckymoney.rest;

import com.branoro.luckymoney.model.GreetInfo;
import com.branoro.luckymoney.model.PayResult;
import com.branoro.luckymoney.model.RedEnvelopeByJidInfo;
import com.branoro.luckymoney.model.RedEnvelopeByReceivedIdInfo;
import com.branoro.luckymoney.model.RedEnvelopeInfo;
import com.branoro.luckymoney.model.RedPacketResult;
import com.branoro.luckymoney.model.SendAgainInfo;
import com.branoro.luckymoney.model.SplitInfo;
import com.branoro.luckymoney.model.SplitRedEnvelopeInfo;
import com.branoro.luckymoney.model.StatisticalByReceivedIdInfo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * A request is only sent when its Observable is subscribed, and each new subscription or retry
 * sends the POST again. This matters most for the create, pay and rob calls.
 */
public interface LMRxRestClient {

    /**
     * 获取默认的祝福语列表
     *
     * @return 祝福语列表
     */
    @POST("api/greeting/listGreeting")
    Observable<RedPacketResult<List<GreetInfo>>> getGreetList();

    /**
     * 获取聊天界面红包，其实就是获取WXRedEnvelope或者WXTransferBean，单聊获取服务器拼装好的实体对象，群聊只用获取一个jid集合即可
     *
     * @param params 聊天界面参数
     * @return 聊天界面红包
     */
    @FormUrlEncoded
    @POST("api/queryredenvelope/getRedEnvelope")
    Observable<RedPacketResult<RedEnvelopeInfo>> getRedEnvelope(@FieldMap Map<String, String> params);

    /**
     * 获取WXRedEnvelope
     *
     * @param params 跟getRedEnvelope接口一样
     * @return
     */
    @FormUrlEncoded
    @POST("api/queryredenvelope/getRedEnvelopeByReceivedId")
    Observable<RedPacketResult<RedEnvelopeByReceivedIdInfo>> getRedEnvelopeByReceivedId(@FieldMap Map<String, String> params);

    /**
     * 获取RedEnvelopeStatisticalInfo,群聊拼红包，统计一个群里面参与不同红包的人
     *
     * @param params 跟getRedEnvelope接口一样
     * @return
     */
    @FormUrlEncoded
    @POST("api/queryredenvelope/getRedEnvelopeStatisticalByReceivedId")
    Observable<RedPacketResult<StatisticalByReceivedIdInfo>> getRedEnvelopeStatisticalByReceivedId(@FieldMap Map<String, String> params);

    /**
     * Uses the same form-field map as the other chat queries, but looks packets up by jid instead
     * of received id. Retrofit rejects a null key or value in a FieldMap when it builds the
     * request, so callers must leave out absent parameters rather than put null.
     */
    @FormUrlEncoded
    @POST("api/queryredenvelope/getRedEnvelopeByJid")
    Observable<RedPacketResult<RedEnvelopeByJidInfo>> getRedEnvelopeByJid(@FieldMap Map<String, String> params);

    /**
     * Returns the same StatisticalByReceivedIdInfo payload as the received-id statistics call, so
     * one handler can read both; only the endpoint path and the lookup key differ.
     */
    @FormUrlEncoded
    @POST("api/queryredenvelope/getRedEnvelopeStatisticalByJid")
    Observable<RedPacketResult<StatisticalByReceivedIdInfo>> getRedEnvelopeStatisticalByJid(@FieldMap Map<String, String> params);

    /**
     * 创建红包
     *
     * @param params 左上角红包列表点击出创建红包界面传过来的参数
     * @return
     */
    @FormUrlEncoded
    @POST("api/redenvelope/packRedEnvelope")
    Observable<RedPacketResult<RedEnvelopeInfo>> packRedEnvelope(@FieldMap Map<String, String> params);


    /**
     * 直接抢红包，
     *
     * @param params 聊天界面传过来的红包参数
     * @return 抢到的红包
     */
    @Deprecated
    @FormUrlEncoded
    @POST("api/redenvelope/robRedEnvelope")
    Observable<RedPacketResult> robRedEnvelope(@FieldMap Map<String, String> params);

    /**
     * 拼红包，列表分发
     *
     * @param params 聊天界面传过来的红包参数
     * @return 红包列表
     */
    @FormUrlEncoded
    @POST("api/redenvelope/splitRedEnvelope")
    Observable<RedPacketResult<SplitRedEnvelopeInfo>> splitRedEnvelope(@FieldMap Map<String, String> params);

    /**
     * 拼红包，点开分发：拆分红包
     * 新协议，拼红包只用传redEnvelopeId和client，其他都不传
     *
     * @param params 红包参数
     * @return
     */
    @FormUrlEncoded
    @POST("api/redenvelope/sendRedEnvelope")
    Observable<RedPacketResult<SendAgainInfo>> sendRedEnvelope(@FieldMap Map<String, String> params);

    /**
     * 用户选完群放弃红包的时候修改状态
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("api/redenvelope/saveMessage")
    Observable<RedPacketResult> saveMessage(@FieldMap Map<String, String> params);

    /**
     * 支付成功后通知服务器
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("api/redenvelope/payResult")
    Observable<RedPacketResult> notifyPayResult(@FieldMap Map<String, String> params);

    /**
     * 抢红包
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("redpack/rob")
    Observable<RedPacketResult> redpackRob(@FieldMap Map<String,String> params);

    /**
     * 红包支付
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("redpack/pay")
    Observable<RedPacketResult<PayResult>> redpackPay(@FieldMap Map<String,String> params);

    /**
     * 通知红包服务器支付结果
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("redpack/payResult")
    Observable<RedPacketResult> redpackPayResult(@FieldMap Map<String,String> params);

    /**
     * 拆分红包/刷新
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("redpack/split")
    Observable<RedPacketResult<SplitInfo>> redpackSplit(@FieldMap Map<String,String> params);
}
