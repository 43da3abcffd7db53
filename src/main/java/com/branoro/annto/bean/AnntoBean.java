/*
 * Wraps the REST client behind one app-wide instance and keeps the signed-in user's session data.
 * Most methods pass their arguments straight to the client, and saveOnWay first turns its numbers
 * into strings for the request. setUserInfo turns the login map into a User, and the driver result
 * is stored only when a caller sets it. The order-queue methods post events on the event bus
 * rather than keeping a queue here. initRestClient sets the base URL and read timeout, so REST
 * calls should come after it.
 */
package com.branoro.annto.bean;

import android.text.TextUtils;

import com.branoro.annto.rest.AnntoRestClient;
import com.branoro.annto.rest.request.SaveOnWayRequest;
import com.branoro.annto.rest.result.CarrierInfoResult;
import com.branoro.annto.rest.result.CarrierOrderNumResult;
import com.branoro.annto.rest.result.CarrierProfitResult;
import com.branoro.annto.rest.result.CarrierVateResult;
import com.branoro.annto.rest.result.DriverProfitResult;
import com.branoro.annto.rest.result.DriverResult;
import com.branoro.annto.rest.result.OrderInfoResult;
import com.branoro.annto.rest.result.SaveOnWayResult;
import com.branoro.annto.tools.AnntoEvent;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.BaseBean;
import com.branoro.bean.GaodeMapBean;
import com.branoro.bean.PluginBean;
import com.branoro.common.config.URL;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;
import org.json.JSONObject;
import org.springframework.http.client.SimpleClientHttpRequestFactory;

/**
 * 承运商Bean
 */

@EBean(scope = EBean.Scope.Singleton)
public class AnntoBean extends BaseBean {

    /**
     * Shared client; only initRestClient sets its root URL and request factory.
     */
    @RestService
    AnntoRestClient mMdRestClient;

    @Bean
    GaodeMapBean mGaodeMapBean;
    @Bean
    PluginBean mPluginBean;
    @Bean
    ApplicationBean mApplicationBean;

    @Inject
    RyConfiguration configuration;

    /**
     * Built only by setUserInfo and null until then, which getAnntoUserName allows for.
     */
    private User mUser;
    private JSONObject mUserJSONObject;
    /**
     * Holds whatever a caller last set; getDriverJson returns its result without storing it here.
     */
    private DriverResult mDriverResult;

    @AfterInject
    @Override
    protected void afterInject() {
        super.afterInject();
    }

    /**
     * Each call installs a new request factory, so the latest call's settings apply.
     */
    public void initRestClient(){
        mMdRestClient.setRootUrl(URL.BASE_ANNTO);
        SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
        // 60000 ms is a 60-second read timeout; the connect timeout keeps the factory default.
        requestFactory.setReadTimeout(60000);
        mMdRestClient.getRestTemplate().setRequestFactory(requestFactory);

    }


    /**
     * 承运商相关接口======================================
     **/
    public String noticeServiceOnlineStatus(String driver_id, String Online_Status) {
        return mMdRestClient.noticeServiceOnlineStatus(driver_id, Online_Status);
    }

    /**
     * 保存位置信息
     */
    public SaveOnWayResult saveOnWay(String sp_assign_id, double longitude, double latitude, float speed, String location_name, String driverName) {
        // Numbers are sent as text via String.valueOf, so a longitude of 120.5 becomes "120.5";
        // the device is always sent as "android".
        SaveOnWayRequest saveOnWayRequest = new SaveOnWayRequest();
        saveOnWayRequest.setSp_assign_id(sp_assign_id);
        saveOnWayRequest.setLongitude(String.valueOf(longitude));
        saveOnWayRequest.setLatitude(String.valueOf(latitude));
        saveOnWayRequest.setSpeed(String.valueOf(speed));
        saveOnWayRequest.setLocation_name(location_name);
        saveOnWayRequest.setDriverName(driverName);
        saveOnWayRequest.setLocation_device("android");
        return mMdRestClient.saveOnWay(saveOnWayRequest);
    }

    public DriverResult getDriverJson(String driver_mobile) {
        return mMdRestClient.getDriverJson(driver_mobile);
    }

    public List<OrderInfoResult> getOrderInfoJson(String driver_id, String status) {
        // Only driver and status vary; the two middle arguments are always "0" and "1".
        return mMdRestClient.getOrderInfoJson(driver_id, "0", "1", status);
    }

    public DriverProfitResult getDriverProfitResult(String driver_id) {
        return mMdRestClient.getDriverProfit(driver_id);
    }

    public CarrierInfoResult getCarrierInfoResult(String company_id) {
        return mMdRestClient.getCompanyById(company_id);
    }

    public CarrierProfitResult getCarrierProfitResult(String company_id) {
        return mMdRestClient.getProfitByCompanyId(company_id);
    }

    public CarrierOrderNumResult getCarrierOrderNumResult(String company_id) {
        return mMdRestClient.getCarrierOrderNum(company_id);
    }

    public CarrierVateResult getCarrierVateResult(String driver_id, String type, String lastMonthYear) {
        return mMdRestClient.getCarrierVateResult(driver_id, type, lastMonthYear);
    }

    /**
     * @param assignId 订单id
     */
    public void addOrderQueue(String assignId, double sec) {
        // No queue is kept here; the event carries the id and seconds to whoever subscribes.
        eventBus.post(new AnntoEvent.AddOrderQueueEvent(assignId, sec));
    }

    public void removeOrderQueue(String assignId) {
        eventBus.post(new AnntoEvent.RemoveOrderQueue(assignId));
    }

    public User getUser() {
        return mUser;
    }

    public String getAnntoUserName() {
        // Returns null instead of throwing when no user has been set yet.
        return mUser != null ? mUser.getUsername() : null;
    }

    public void setDriverResult(DriverResult driverResult) {
        mDriverResult = driverResult;
    }

    public DriverResult getDriverResult() {
        return mDriverResult;
    }

    public void setUserInfo(Map<String, String> userMap) {
        // The same map also goes to the plugin bean, so both hold the same login fields.
        mUserJSONObject = new JSONObject(userMap);
        mPluginBean.setUserMap(userMap);
        if(mUserJSONObject!=null){
            // Each call replaces the user outright; optString gives "" for a missing key, which
            // isCarrier and isValidStatus treat as false.
            mUser = new User();
            mUser.setStatus(mUserJSONObject.optString("status"));
            mUser.setUsername(mUserJSONObject.optString("username"));
            mUser.setRole(mUserJSONObject.optString("role"));
            mUser.setCompanyId(mUserJSONObject.optString("companyId"));
        }
    }

    /**
     * 登录返回的用户信息：role 为 "2" 表示承运商，status 为 "1" 表示启用
     */
    public class User{
        private String status;
        private String username;
        private String role;
        private String companyId;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        /**
         * Exact text match: "02" or " 2" does not count.
         */
        public boolean isCarrier(){
            return !TextUtils.isEmpty(role)&&role.equals("2");
        }

        /**
         * Exact text match, so " 1" or "01" does not count.
         */
        public boolean isValidStatus(){
            return !TextUtils.isEmpty(status)&&status.equals("1");
        }

        public String getCompanyId() {
            return companyId;
        }

        public void setCompanyId(String companyId) {
            this.companyId = companyId;
        }
    }

}
