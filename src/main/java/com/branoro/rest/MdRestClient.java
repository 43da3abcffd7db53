package com.branoro.rest;

import com.branoro.rest.RequestBean.UpdatePwdRequest;
import com.branoro.rest.ResultBean.BaseResult;
import com.branoro.rest.ResultBean.VersionResult;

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

    @Get("/version/update?uid={uid}&platform={platform}&sessionKey={sessionKey}&appKey={appKey}")
    @Accept(MediaType.APPLICATION_JSON)
    VersionResult getVersionUpdate(String uid, String platform, String sessionKey, String appKey);

    @Post("/user/updatePwd?sessionKey={sessionKey}")
    @Accept(MediaType.APPLICATION_JSON)
    BaseResult updatePwd(UpdatePwdRequest request, String sessionKey);
}
