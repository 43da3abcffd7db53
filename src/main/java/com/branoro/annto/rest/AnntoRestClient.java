/*
 * Declares the HTTP endpoints for driver, carrier and account data, which AndroidAnnotations
 * implements on top of Spring's RestTemplate. Root URL, headers and error handling come from the
 * extended interfaces and must be set on the client before calls. Responses are mapped by Gson
 * into result classes, or returned as raw text when the return type is String. Each call blocks
 * until the response arrives, and Android throws NetworkOnMainThreadException for network use on
 * the main thread.
 */
package com.branoro.annto.rest;

import com.branoro.annto.rest.request.SaveOnWayRequest;
import com.branoro.annto.rest.result.CarrierInfoResult;
import com.branoro.annto.rest.result.CarrierOrderNumResult;
import com.branoro.annto.rest.result.CarrierProfitResult;
import com.branoro.annto.rest.result.CarrierVateResult;
import com.branoro.annto.rest.result.DriverProfitResult;
import com.branoro.annto.rest.result.DriverResult;
import com.branoro.annto.rest.result.OrderInfoResult;
import com.branoro.annto.rest.result.SaveOnWayResult;

import java.util.List;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.MediaType;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.androidannotations.api.rest.RestClientHeaders;
import org.androidannotations.api.rest.RestClientRootUrl;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

/**
 * The String converter handles String return types, and the Gson converter handles JSON objects,
 * lists and the POST body.
 */
@Rest(converters= {StringHttpMessageConverter.class, GsonHttpMessageConverter.class})
public interface AnntoRestClient extends RestClientErrorHandling, RestClientHeaders, RestClientRootUrl, RestClientSupport {

    // Each {name} placeholder is filled from the parameter with that exact name, so renaming a
    // parameter breaks the URL.
    @Get("/api/v1/driver/getdriverjson?tel={tel}")
    @Accept(MediaType.APPLICATION_JSON)
    DriverResult getDriverJson(String tel);

    // Paging values are sent as strings; the response must be a JSON array to map into the list.
    @Get("/api/v1/driver/getorderinfojson?driver_id={driver_id}&page={page}&pagesize={pagesize}&action_status={action_status}")
    @Accept(MediaType.APPLICATION_JSON)
    List<OrderInfoResult> getOrderInfoJson(String driver_id, String page, String pagesize, String action_status);

    // The request object is written as the JSON body by the Gson converter, since the String
    // converter cannot write this type.
    @Post("/api/v1/driver/saveonway")
    @Accept(MediaType.APPLICATION_JSON)
    SaveOnWayResult saveOnWay(SaveOnWayRequest request);

    // Carrier endpoints mix companyId and company_id, and each placeholder must match its own
    // parameter name.
    @Get("/api/v1/carrier/getCompanyById?companyId={companyId}")
    @Accept(MediaType.APPLICATION_JSON)
    CarrierInfoResult getCompanyById(String companyId);

    @Get("/api/v1/carrier/getOrderNum?company_id={company_id}")
    @Accept(MediaType.APPLICATION_JSON)
    CarrierOrderNumResult getCarrierOrderNum(String company_id);


    // Same path and parameters as getCarrierVateResult, so both return the same data.
    @Get("/api/v1/carrier/getCompanyVate?companyId={companyId}&type={type}&queryCurrMon={queryCurrMon}")
    @Accept(MediaType.APPLICATION_JSON)
    CarrierVateResult getCompanyVate(String companyId, String type, String queryCurrMon);

    @Get("/api/v1/carrier/getProfitByCompanyId?companyId={companyId}")
    @Accept(MediaType.APPLICATION_JSON)
    CarrierProfitResult getProfitByCompanyId(String companyId);


    // The driver id goes in the query string as driverId.
    @Get("/api/v1/account/driverProfit?driverId={driverId}")
    @Accept(MediaType.APPLICATION_JSON)
    DriverProfitResult getDriverProfit(String driverId);

    @Get("/api/v1/carrier/getCompanyVate?companyId={companyId}&type={type}&queryCurrMon={queryCurrMon}")
    @Accept(MediaType.APPLICATION_JSON)
    CarrierVateResult getCarrierVateResult(String companyId, String type, String queryCurrMon);

    // The type parameter is fixed to android. The raw response body is returned as a String
    // without JSON parsing.
    @Get("/api/v1/account/online?username={username}&online={online}&type=android")
    @Accept(MediaType.APPLICATION_JSON)
    String noticeServiceOnlineStatus(String username, String online);
}
