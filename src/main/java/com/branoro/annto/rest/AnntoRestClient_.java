/*
 * Turns each AnntoRestClient call into one HTTP exchange on a shared RestTemplate: the method
 * builds an Accept header for JSON, fills a map of URL variables from its arguments, joins rootUrl
 * in front of the path and reads the body into the result type. When a RestErrorHandler is set, a
 * failed exchange goes to it and the method returns null; without one the RestClientException
 * reaches the caller. rootUrl starts empty, so until setRootUrl is called each request URL is only
 * the relative path. The other setters store values in fields and maps that their getters read
 * back.
 */
package com.branoro.annto.rest;

import android.content.Context;

import com.branoro.annto.rest.request.SaveOnWayRequest;
import com.branoro.annto.rest.result.CarrierInfoResult;
import com.branoro.annto.rest.result.CarrierOrderNumResult;
import com.branoro.annto.rest.result.CarrierProfitResult;
import com.branoro.annto.rest.result.CarrierVateResult;
import com.branoro.annto.rest.result.DriverProfitResult;
import com.branoro.annto.rest.result.DriverResult;
import com.branoro.annto.rest.result.OrderInfoResult;
import com.branoro.annto.rest.result.SaveOnWayResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Implementation of {@link AnntoRestClient} in the shape AndroidAnnotations generates for a @Rest
 * interface: each method exchanges its request through the RestTemplate and returns the body.
 */
public final class AnntoRestClient_
    implements AnntoRestClient
{

    /**
     * Name-to-value store for setCookie and getCookie; a name never set reads as null.
     */
    private HashMap<String, String> availableCookies = new HashMap<String, String>();
    /**
     * Joined in front of every request path with concat; for a root R, getDriverJson requests R
     * followed by /api/v1/driver/getdriverjson?tel={tel}.
     */
    private String rootUrl;
    /**
     * Sends every request; replacing it through setRestTemplate also replaces the converters set
     * up by the constructor.
     */
    private RestTemplate restTemplate;
    /**
     * Name-to-value store for setHeader and getHeader; a name never set reads as null.
     */
    private HashMap<String, String> availableHeaders = new HashMap<String, String>();
    /**
     * Holds whatever setAuthentication, setHttpBasicAuth or setBearerAuth set last; each call
     * overwrites the one before.
     */
    private HttpAuthentication authentication;
    /**
     * When non-null, request failures are handed to it and the calling method returns null instead
     * of throwing.
     */
    private RestErrorHandler restErrorHandler;

    public AnntoRestClient_(Context context) {
        rootUrl = "";
        restTemplate = new RestTemplate();
        // The default converters are removed so only the two added below take part; RestTemplate
        // picks the first converter in list order that can read or write the type.
        restTemplate.getMessageConverters().clear();
        // Placed first so String results, as in noticeServiceOnlineStatus, come back as the raw
        // body text rather than being parsed by Gson.
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
        // Reads JSON bodies into the result classes and writes SaveOnWayRequest as JSON, which the
        // String converter cannot write.
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
    }

    @Override
    public DriverResult getDriverJson(String tel) {
        HttpHeaders httpHeaders = new HttpHeaders();
        // Asks the server for JSON; every request method builds this same header afresh.
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        // Fills the {tel} placeholder; RestTemplate expands and URL-encodes each variable by name,
        // so the map key has to match the placeholder text exactly.
        urlVariables.put("tel", tel);
        try {
            return restTemplate.exchange(rootUrl.concat("/api/v1/driver/getdriverjson?tel={tel}"), HttpMethod.GET, requestEntity, DriverResult.class, urlVariables).getBody();
        } catch (RestClientException e) {
            // The handler decides what a failure means; the null returned here is what callers
            // receive, so they need to check for it whenever a handler is set.
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                // Without a handler the exception reaches the caller unchanged.
                throw e;
            }
        }
    }

    @Override
    public List<OrderInfoResult> getOrderInfoJson(String driver_id, String page, String pagesize, String action_status) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        // Four variables for the four placeholders of the query string; page and pagesize go out
        // as text exactly as given.
        urlVariables.put("driver_id", driver_id);
        urlVariables.put("page", page);
        urlVariables.put("pagesize", pagesize);
        urlVariables.put("action_status", action_status);
        try {
            // List<OrderInfoResult> has no class literal because of erasure, so the ArrayList
            // subclass List_OrderInfoResult is passed as the response type and the returned list
            // is an instance of it.
            return restTemplate.exchange(rootUrl.concat("/api/v1/driver/getorderinfojson?driver_id={driver_id}&page={page}&pagesize={pagesize}&action_status={action_status}"), HttpMethod.GET, requestEntity, List_OrderInfoResult.class, urlVariables).getBody();
        } catch (RestClientException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    @Override
    public SaveOnWayResult saveOnWay(SaveOnWayRequest request) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        // The request object becomes the body; with no content type set here, the Gson converter
        // writes it as JSON and sets the content type itself.
        HttpEntity<SaveOnWayRequest> requestEntity = new HttpEntity<SaveOnWayRequest>(request, httpHeaders);
        try {
            // A POST with no URL variables, so this exchange overload takes no map.
            return restTemplate.exchange(rootUrl.concat("/api/v1/driver/saveonway"), HttpMethod.POST, requestEntity, SaveOnWayResult.class).getBody();
        } catch (RestClientException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    @Override
    public CarrierInfoResult getCompanyById(String companyId) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        // companyId fills the {companyId} placeholder of the query string.
        urlVariables.put("companyId", companyId);
        try {
            return restTemplate.exchange(rootUrl.concat("/api/v1/carrier/getCompanyById?companyId={companyId}"), HttpMethod.GET, requestEntity, CarrierInfoResult.class, urlVariables).getBody();
        } catch (RestClientException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    @Override
    public CarrierOrderNumResult getCarrierOrderNum(String company_id) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        // This endpoint names its parameter company_id while getCompanyById uses companyId; the
        // map key follows the placeholder, not the method.
        urlVariables.put("company_id", company_id);
        try {
            return restTemplate.exchange(rootUrl.concat("/api/v1/carrier/getOrderNum?company_id={company_id}"), HttpMethod.GET, requestEntity, CarrierOrderNumResult.class, urlVariables).getBody();
        } catch (RestClientException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    @Override
    public CarrierVateResult getCompanyVate(String companyId, String type, String queryCurrMon) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("companyId", companyId);
        urlVariables.put("type", type);
        // Same endpoint, variables and result type as getCarrierVateResult, so the two methods
        // send identical requests for identical arguments.
        urlVariables.put("queryCurrMon", queryCurrMon);
        try {
            return restTemplate.exchange(rootUrl.concat("/api/v1/carrier/getCompanyVate?companyId={companyId}&type={type}&queryCurrMon={queryCurrMon}"), HttpMethod.GET, requestEntity, CarrierVateResult.class, urlVariables).getBody();
        } catch (RestClientException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    @Override
    public CarrierProfitResult getProfitByCompanyId(String companyId) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("companyId", companyId);
        try {
            return restTemplate.exchange(rootUrl.concat("/api/v1/carrier/getProfitByCompanyId?companyId={companyId}"), HttpMethod.GET, requestEntity, CarrierProfitResult.class, urlVariables).getBody();
        } catch (RestClientException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    @Override
    public DriverProfitResult getDriverProfit(String driverId) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        // This path lies under /api/v1/account rather than /carrier; driverId fills {driverId}.
        urlVariables.put("driverId", driverId);
        try {
            return restTemplate.exchange(rootUrl.concat("/api/v1/account/driverProfit?driverId={driverId}"), HttpMethod.GET, requestEntity, DriverProfitResult.class, urlVariables).getBody();
        } catch (RestClientException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    @Override
    public CarrierVateResult getCarrierVateResult(String companyId, String type, String queryCurrMon) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("companyId", companyId);
        urlVariables.put("type", type);
        urlVariables.put("queryCurrMon", queryCurrMon);
        try {
            // The same request getCompanyVate sends, with the same result type.
            return restTemplate.exchange(rootUrl.concat("/api/v1/carrier/getCompanyVate?companyId={companyId}&type={type}&queryCurrMon={queryCurrMon}"), HttpMethod.GET, requestEntity, CarrierVateResult.class, urlVariables).getBody();
        } catch (RestClientException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    @Override
    public String noticeServiceOnlineStatus(String username, String online) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("username", username);
        urlVariables.put("online", online);
        try {
            // type=android is fixed in the path and only username and online are variables; the
            // body is read as a String by StringHttpMessageConverter, even though the Accept
            // header still asks for JSON.
            return restTemplate.exchange(rootUrl.concat("/api/v1/account/online?username={username}&online={online}&type=android"), HttpMethod.GET, requestEntity, String.class, urlVariables).getBody();
        } catch (RestClientException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler arg0) {
        // Applies to requests made after this call; setting null brings back throwing on failure.
        this.restErrorHandler = arg0;
    }

    @Override
    public String getCookie(String name) {
        // A plain HashMap lookup, so a name never set gives null.
        return availableCookies.get(name);
    }

    @Override
    public void setCookie(String name, String value) {
        // Replaces any earlier value under the same name.
        availableCookies.put(name, value);
    }

    @Override
    public String getHeader(String name) {
        return availableHeaders.get(name);
    }

    @Override
    public void setHeader(String name, String value) {
        availableHeaders.put(name, value);
    }

    @Override
    public void setAuthentication(HttpAuthentication auth) {
        authentication = auth;
    }

    @Override
    public void setHttpBasicAuth(String user, String password) {
        // Builds a Basic credential from the two values, replacing any earlier authentication.
        authentication = new HttpBasicAuthentication(user, password);
    }

    @Override
    public void setBearerAuth(final String token) {
        // The anonymous class captures the token; getHeaderValue puts it after "Bearer ", so a
        // token abc gives "Bearer abc".
        authentication = new HttpAuthentication() {


            @Override
            public String getHeaderValue() {
                return ("Bearer "+ token);
            }

        }
        ;
    }

    @Override
    public String getRootUrl() {
        return rootUrl;
    }

    @Override
    public void setRootUrl(String rootUrl) {
        // Affects only requests started afterwards, since each method reads rootUrl when it builds
        // its URL.
        this.rootUrl = rootUrl;
    }

    @Override
    public RestTemplate getRestTemplate() {
        // The same object the methods use, so changes to its converters apply to every later
        // request.
        return restTemplate;
    }

    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        // The new template is used as given; the String and Gson converters from the constructor
        // are not copied onto it.
        this.restTemplate = restTemplate;
    }

}

/**
 * The response class generated for the List&lt;OrderInfoResult&gt; return type, so the JSON array
 * is read into OrderInfoResult items.
 */
class List_OrderInfoResult
    extends ArrayList<OrderInfoResult>
{

}
