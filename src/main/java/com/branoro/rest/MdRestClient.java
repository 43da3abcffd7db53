/*
 * AndroidAnnotations REST interface built on Spring's RestTemplate, with Gson converting JSON.
 * Each call blocks until the reply is converted into a result bean. GET calls fill the path's
 * {name} placeholders from their arguments. POST calls send the request object as the body and put
 * only sessionKey in the query. MdRestClient_ implements it, and the three extended interfaces add
 * error handling, root URL and RestTemplate access.
 */
package com.branoro.rest;

import com.branoro.rest.RequestBean.UpdatePwdRequest;
import com.branoro.rest.RequestBean.WidgetPostSettingRequest;
import com.branoro.rest.ResultBean.BaseResult;
import com.branoro.rest.ResultBean.ModuleResult;
import com.branoro.rest.ResultBean.ServiceNoResult;
import com.branoro.rest.ResultBean.VersionResult;
import com.branoro.rest.ResultBean.WidgetMuteResult;
import com.branoro.rest.request.LoginRequest;
import com.branoro.rest.result.LoginResult;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.MediaType;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.androidannotations.api.rest.RestClientRootUrl;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

/**
 * The older screens' REST service (root URL set at start-up to URL.BASE_WS).
 */
@Rest(converters = {GsonHttpMessageConverter.class})
public interface MdRestClient extends RestClientErrorHandling, RestClientRootUrl, RestClientSupport {

    // Placeholders are matched to parameters by name, so renaming a parameter needs the same
    // change in the path.
    @Get("/version/update?uid={uid}&platform={platform}&sessionKey={sessionKey}&appKey={appKey}")
    @Accept(MediaType.APPLICATION_JSON)
    VersionResult getVersionUpdate(String uid, String platform, String sessionKey, String appKey);

    // request becomes the body, and sessionKey is the only URL variable.
    @Post("/user/updatePwd?sessionKey={sessionKey}")
    @Accept(MediaType.APPLICATION_JSON)
    BaseResult updatePwd(UpdatePwdRequest request, String sessionKey);

    @Get("/serviceno/list?uid={uid}&sessionKey={sessionKey}&appKey={appKey}")
    @Accept(MediaType.APPLICATION_JSON)
    ServiceNoResult getServiceNoList(String uid, String sessionKey, String appKey);

    @Get("/serviceno/mute?uid={uid}&sessionKey={sessionKey}&appKey={appKey}")
    @Accept(MediaType.APPLICATION_JSON)
    WidgetMuteResult getWidgetMute(String uid, String sessionKey, String appKey);

    // Same path as getWidgetMute, but POST: reading and writing the mute setting differ only by
    // method.
    @Post("/serviceno/mute?sessionKey={sessionKey}")
    @Accept(MediaType.APPLICATION_JSON)
    BaseResult updateWidgetPostSetting(WidgetPostSettingRequest request, String sessionKey);

    /** The logistics app's sign-in. */
    @Post("/login/annto")
    @Accept(MediaType.APPLICATION_JSON)
    LoginResult getLoginAnnto(LoginRequest request);

    // Needs uid, sessionKey and appKey, like the service-number calls.
    @Get("/module/list?uid={uid}&sessionKey={sessionKey}&appKey={appKey}")
    @Accept(MediaType.APPLICATION_JSON)
    ModuleResult getModuleList(String uid, String sessionKey, String appKey);
}
