/*
 * Opens the web module pages from native code. actionToH5 looks up the module's database row by a
 * fixed identifier and packs the action name, plus driver and order ids for some actions, into a
 * map handed to the plugin bean. It then starts the module's web page on the UI thread. Each way
 * in sets mGoneInH5, which other code reads and clears through the getter and setter. If the
 * lookup fails or finds nothing, a toast is shown instead.
 */
package com.branoro.annto.bean;

import android.content.Intent;

import com.branoro.annto.rest.result.DriverResult;
import com.branoro.annto.rest.result.OrderInfoResult;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.BaseBean;
import com.branoro.bean.PluginBean;
import com.branoro.common.log.FxLog;
import com.branoro.database.ModuleDao;
import com.branoro.helper.IntentBuilder;
import com.branoro.map.R;
import com.branoro.model.ModuleInfo;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean(scope = EBean.Scope.Singleton)
public class AnntoH5Bean extends BaseBean {

    private static final String LOGISTICSCENTER = "com.branoro.mip.logisticscenter";

//页面关闭类型
    public enum  Action {
        /**
         * value() is the text sent as the "action" extra, such as "userInfo" for UI.
         */
        UI("userInfo"),//获取用户信息成功
        PW("password"),
        DE("detail"),//查看详情
        CB("closeBox"),//关梯口
        OB("openBox"),//开梯口
        OU("orderUpdate");//订单更新

        private String value;

        private Action(String value) {
            this.value = value;
        }
        public String value(){
            return value;

        }

    }

    @Bean
    ModuleDao mModuleDao;
    @Bean
    PluginBean mPluginBean;
    @Bean
    ApplicationBean applicationBean;

    /*标记是否进入H5承运商页面，是为true，否则false */
    private boolean mGoneInH5;

    @AfterInject
    @Override
    protected void afterInject() {
        super.afterInject();
    }

    public void actionToH5(Action action, DriverResult driverResult, OrderInfoResult orderInfoResult) {
        ModuleInfo module = null;
        try {
            // On SQLException module stays null, so the finally block shows the toast.
            module = mModuleDao.queryForIdentifier(LOGISTICSCENTER);
        } catch (SQLException e) {
            e.printStackTrace();
            FxLog.e(e.getMessage());

        } finally {
            if (null != module) {

                Map<String, String> extraMap = new HashMap<>();
                extraMap.put("action", action.value());
                // Only DE, OB, CB and OU add ids; UI and PW send the action alone. A null result
                // gives an empty string, so a missing driver sends driver_id "".
                switch (action) {
                    case DE:
                    case OB:
                    case CB:
                    case OU:
                        extraMap.put("driver_id", driverResult!=null?driverResult.getDriver_id(): "");
                        extraMap.put("sp_assign_id", orderInfoResult!=null?orderInfoResult.getSp_assign_id():"");
                        break;
                }
                // The extras are stored before the page is started, so they are in place when it
                // opens.
                mPluginBean.createExtra(extraMap);
                goToModuleWeb(module.getIdentifier());
                // Set once the start is queued, before the activity actually opens, because
                // goToModuleWeb runs later on the UI thread.
                mGoneInH5 = true;
            } else {
                applicationBean.showToast(R.string.tips_module_list_fail);
            }
        }
    }

    @UiThread
    void goToModuleWeb(String identifier) {
        Intent intent = IntentBuilder.buildModuleWeb("main", identifier);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Skips the database lookup and sets no extras; the identifier is used as given.
     */
    public void noActionToH5(String identifier) {
        goToModuleWeb(identifier);
        mGoneInH5 = true;
    }

    public void goLogisticsCenter(){
        // Uses the fixed identifier directly, with no lookup and no toast on failure.
        goToModuleWeb(LOGISTICSCENTER);
        mGoneInH5 = true;
    }


    public boolean isGoneInH5() {
        return mGoneInH5;
    }

    public void setGoneInH5(boolean goneInH5) {
        mGoneInH5 = goneInH5;
    }
}
