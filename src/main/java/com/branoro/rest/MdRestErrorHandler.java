package com.branoro.rest;

import android.content.Context;

import com.branoro.common.log.FxLog;
import com.branoro.rest.ResultBean.BaseResult;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;

/**
 * Logs failed REST calls (the call then returns null) and tells results that succeeded apart.
 */
@EBean(scope = EBean.Scope.Singleton)
public class MdRestErrorHandler implements RestErrorHandler {

    @RootContext
    Context context;

    @Override
    public void onRestClientExceptionThrown(NestedRuntimeException e) {
        FxLog.e(e.getMessage());
    }

    /** True for a result that came back and reports success. */
    public boolean checkResult(BaseResult result) {
        if (result == null) {
            return false;
        }
        if (!result.isResult()) {
            FxLog.e("request failed: " + result.getErorrCode() + " " + result.getMessage());
        }
        return result.isResult();
    }
}
