/*
 * Implements MdRestClient over a Spring RestTemplate. Each method fills a map of URL variables,
 * sets Accept to application/json, wraps any body in an HttpEntity and calls exchange on rootUrl
 * plus the path, returning the converted body. The three GETs on uid, sessionKey and appKey share
 * the private get helper; the other methods repeat these steps inline. A NestedRuntimeException
 * goes to restErrorHandler when one is set, and the method then returns null; otherwise the
 * exception is rethrown.
 */
package com.branoro.rest;

import android.content.Context;

import com.branoro.rest.RequestBean.UpdatePwdRequest;
import com.branoro.rest.RequestBean.WidgetPostSettingRequest;
import com.branoro.rest.ResultBean.BaseResult;
import com.branoro.rest.ResultBean.ModuleResult;
import com.branoro.rest.ResultBean.ServiceNoResult;
import com.branoro.rest.ResultBean.VersionResult;
import com.branoro.rest.ResultBean.WidgetMuteResult;
import com.branoro.rest.request.LoginRequest;
import com.branoro.rest.result.LoginResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class MdRestClient_
    implements MdRestClient
{

    /**
     * Starts empty, and every URL is rootUrl plus the path, so setRootUrl must run before the
     * first request.
     */
    private String rootUrl;
    private RestTemplate restTemplate;
    /**
     * Null until setRestErrorHandler is called; while null, request failures propagate to the
     * caller.
     */
    private RestErrorHandler restErrorHandler;

    public MdRestClient_(Context context) {
        rootUrl = "";
        restTemplate = new RestTemplate();
        // Replaces the default converters with a single Gson converter, so both request bodies and
        // replies pass through Gson.
        restTemplate.setMessageConverters(new ArrayList<HttpMessageConverter<?>>(Collections.<HttpMessageConverter<?>>singletonList(new GsonHttpMessageConverter())));
    }

    @Override
    public VersionResult getVersionUpdate(String uid, String platform, String sessionKey, String appKey) {
        // Keys must match the {name} placeholders in the path; RestTemplate expands them and
        // encodes each value.
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("uid", uid);
        urlVariables.put("platform", platform);
        urlVariables.put("sessionKey", sessionKey);
        urlVariables.put("appKey", appKey);
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        try {
            // exchange blocks until the reply is converted. getBody() is the VersionResult, or
            // null when the reply has no body.
            return restTemplate.exchange(rootUrl.concat("/version/update?uid={uid}&platform={platform}&sessionKey={sessionKey}&appKey={appKey}"), HttpMethod.GET, requestEntity, VersionResult.class, urlVariables).getBody();
        } catch (NestedRuntimeException e) {
            // Spring client failures, including HTTP error statuses and I/O errors, arrive as
            // RestClientException, a NestedRuntimeException subclass. Other runtime exceptions are
            // not caught here.
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                // After the handler runs, the caller gets null, so results must be null-checked
                // whenever a handler is set.
                return null;
            }
            throw e;
        }
    }

    @Override
    public BaseResult updatePwd(UpdatePwdRequest request, String sessionKey) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("sessionKey", sessionKey);
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HttpEntity<UpdatePwdRequest> requestEntity = new HttpEntity<UpdatePwdRequest>(request, httpHeaders);
        try {
            // POST with request as the body; only sessionKey is substituted into the query.
            return restTemplate.exchange(rootUrl.concat("/user/updatePwd?sessionKey={sessionKey}"), HttpMethod.POST, requestEntity, BaseResult.class, urlVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            }
            throw e;
        }
    }

    @Override
    public ServiceNoResult getServiceNoList(String uid, String sessionKey, String appKey) {
        // Delegates to get; the three GET callers differ only in path and result type.
        return get("/serviceno/list?uid={uid}&sessionKey={sessionKey}&appKey={appKey}", ServiceNoResult.class, uid, sessionKey, appKey);
    }

    @Override
    public WidgetMuteResult getWidgetMute(String uid, String sessionKey, String appKey) {
        return get("/serviceno/mute?uid={uid}&sessionKey={sessionKey}&appKey={appKey}", WidgetMuteResult.class, uid, sessionKey, appKey);
    }

    @Override
    public ModuleResult getModuleList(String uid, String sessionKey, String appKey) {
        return get("/module/list?uid={uid}&sessionKey={sessionKey}&appKey={appKey}", ModuleResult.class, uid, sessionKey, appKey);
    }

    /**
     * Shared body for the GETs whose only variables are uid, sessionKey and appKey, with type
     * choosing the result class. For example, getModuleList with uid "u1" requests rootUrl +
     * "/module/list?uid=u1&sessionKey=...&appKey=..." and returns a ModuleResult or null.
     */
    private <T> T get(String path, Class<T> type, String uid, String sessionKey, String appKey) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("uid", uid);
        urlVariables.put("sessionKey", sessionKey);
        urlVariables.put("appKey", appKey);
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        try {
            return restTemplate.exchange(rootUrl.concat(path), HttpMethod.GET, requestEntity, type, urlVariables).getBody();
        } catch (NestedRuntimeException e) {
            // Same error path as the inline methods: a handled failure gives null, and an
            // unhandled one is rethrown.
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            }
            throw e;
        }
    }

    @Override
    public BaseResult updateWidgetPostSetting(WidgetPostSettingRequest request, String sessionKey) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("sessionKey", sessionKey);
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HttpEntity<WidgetPostSettingRequest> requestEntity = new HttpEntity<WidgetPostSettingRequest>(request, httpHeaders);
        try {
            // Same path as the mute GET, but POST with the request object as the body.
            return restTemplate.exchange(rootUrl.concat("/serviceno/mute?sessionKey={sessionKey}"), HttpMethod.POST, requestEntity, BaseResult.class, urlVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            }
            throw e;
        }
    }

    @Override
    public LoginResult getLoginAnnto(LoginRequest request) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HttpEntity<LoginRequest> requestEntity = new HttpEntity<LoginRequest>(request, httpHeaders);
        try {
            // The path has no placeholders, so the exchange overload without a variable map is
            // used.
            return restTemplate.exchange(rootUrl.concat("/login/annto"), HttpMethod.POST, requestEntity, LoginResult.class).getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            }
            throw e;
        }
    }

    @Override
    public void setRootUrl(String rootUrl) {
        // Stored as given and read on every request, so a change applies from the next call.
        this.rootUrl = rootUrl;
    }

    @Override
    public String getRootUrl() {
        return rootUrl;
    }

    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        // A replacement template does not get the Gson-only converter list set in the constructor
        // unless it carries its own.
        this.restTemplate = restTemplate;
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler handler) {
        // Passing null brings back rethrowing of request failures.
        this.restErrorHandler = handler;
    }
}
