/*
 * Declares the HTTP endpoints the IM client calls: roaming message history, department and
 * category groups, group types, app access, to-do items, group shared files and group avatar
 * upload. Retrofit turns each abstract method into one request, building its path, query string,
 * form fields, JSON body or multipart parts from the annotations and arguments, and converts the
 * reply into the declared ImResult type. Methods returning Observable send their request when
 * subscribed, while those returning Call send it on execute or enqueue. Some endpoints, such as
 * messages/queryRoamingMessages, are offered in both styles. Beyond one constant, the interface
 * holds no state.
 */
package com.drarezo.im.rest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.drarezo.im.api.model.CategoryTeams;
import com.drarezo.im.api.model.GroupTypeDetail;
import com.drarezo.im.api.model.GroupTypeInfo;
import com.drarezo.im.api.model.ImBizMessage;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.model.TeamShareFile;
import com.drarezo.im.api.model.UserCfgNetwork;
import com.drarezo.im.core.request.AddTeamShareFileReq;
import com.drarezo.im.core.request.RemoveTeamShareFileReq;
import com.drarezo.im.model.DepartmentGroup;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ImRestClient {
  /**
   * 获取所有漫游消息
   * @param sId
   * @param beginTimestamp
   * @param max
   */
  @Deprecated
  @GET("messages/queryRoamingMessagesWithUidV2?from=a")
  Observable<ImResult<ImBizMessage>> queryRoamingMessagesWithUid(@Query("sId") String sId,
                                                                 @Query("beginId") String beginId,
                                                                 @Query("endId") String endId,
                                                                 @Query("beginTimestamp") long beginTimestamp,
                                                                 @Query("type") int type,
                                                                 @Query("sort") String sort,
                                                                 @Query("pageSize") int pageSize,
                                                                 @Query("pageNum") int pageNum,
                                                                 @Query("max") int max,
                                                                 @Query("subType") int[] subType,
                                                                 @Query("sApp") String sAppkey);

  /**
   * 获取聊天记录，时间戳升序
   * @param sId
   * @param beginTimestamp
   * @param max
   * @param subType
   * @return
   */
  @GET("messages/queryRoamingMessagesWithUidV2?type=1&sort=asc&from=a")
  @Deprecated
  Observable<ImResult<List<ImBizMessage>>> queryRoamingChatMessages(@Query("sId") String sId,
                                                                    @Query("beginTimestamp") long beginTimestamp,
                                                                    @Query("max") int max,
                                                                    @Query("subType") String subType,
                                                                    @Query("sApp") String sAppkey);

  /**
   * 获取聊天记录，开始消息id,升序
   * @param sId
   * @param beginId
   * @param max
   * @param subType
   * @return
   */
  @GET("messages/queryRoamingMessagesWithUidV2?type=1&sort=asc&from=a")
  @Deprecated
  Observable<ImResult<List<ImBizMessage>>> queryRoamingChatMessages(@Query("sId") String sId,
                                                                    @Query("beginId") String beginId,
                                                                    @Query("max") int max,
                                                                    @Query("subType") String subType,
                                                                    @Query("sApp") String sAppkey);

  /**
   * 拉取历史漫游消息
   * @param params
   * 参考:
   * {
   "sessionId": "<sessionId>",
   "sessionType": 1,
   "sAppKey": "110",
   "beginId": "1111",
   "endTimestamp": 0,
   "maxCount": 30,
   "subTypes": [10147]
   }
   *
   * @return
   */
  @POST("messages/queryRoamingMessages")
  Observable<ImResult<List<ImBizMessage>>> queryRoamingChatMessages(@Body Map<String, Object> params);

  /**
   * 校验M云perf域名是否可用
   * @return
   */
  @POST("security/checkCfgNetwork")
  Observable<ImResult<UserCfgNetwork>> checkCfgNetwork();

  /**
   * 根据部门 ID 自动创建自动群
   * @param appKey
   * @param deptIds
   * @param name
   * @param businessType
   */
  @FormUrlEncoded
  @POST("group/createByDepart")
  Observable<ImResult<TeamInfo>> createByDepart(@Field("appKey") String appKey, @Field("depts") String[] deptIds,@Field("name")String name,@Field("business_type") Integer businessType);

  /**
   * 根据部门创建部门自动群
   * @param deptIds
   * @return
   */
  @FormUrlEncoded
  @POST("group/createDeptGroup")
  Observable<ImResult<TeamInfo>> createDeptGroup(@Field("deptId")String deptIds);

  /**
   * 查询 UID下的所有部门群
   * @return
   */
  @POST("group/deptGroupList")
  Observable<ImResult<List<DepartmentGroup>>> getDeptGroupList();

  /**
   * 查询群类型相关信息
   * @return
   */
  @GET("groupType/get")
  Observable<ImResult<List<GroupTypeInfo>>> getTypeInfo(@Query("haveDeptGroup")Boolean haveDeptGroup, @Query("locale")String locale);

  /**
   * 查询群分类和分类下的群
   * @return
   */
  @GET("group/category/list")
  Observable<ImResult<CategoryTeams>> getCategoryGroupList();

  /***
   * 添加群分类
   * @param name
   * @return
   */
  @GET("group/category/add")
  Observable<ImResult> addCategory(@Query("teamId")String name);


  /***
   * 删除群分类
   * @param name
   * @return
   */
  @GET("group/category/delete")
  Observable<ImResult> deleteCategory(@Query("teamId")String name);



  /**
   * Asks the server whether a group type with this id exists. The answer comes back as a Boolean
   * inside ImResult rather than as an HTTP status.
   */
  @GET("groupType/groupTypeIsExist")
  Observable<ImResult<Boolean>> groupTypeExist(@Query("id")String id);


  /**
   * 根据类型查询群信息
   * @param locale
   * @param params
   * @return
   */
  @POST("groupType/getTypeInfoForApp")
  Observable<ImResult<List<GroupTypeDetail>>> getTypeInfoForApp(@Query("locale")String locale, @Body GroupTypeDetail.Request params);


  /**
   * These cache directives travel as request headers. They allow a caching layer to answer with a
   * stored response up to 3600 seconds, one hour, old, and to accept one that is stale by up to
   * another hour. The payload is left as a raw JsonElement, so callers must read its structure
   * themselves.
   */
  @Headers("Cache-Control: public, max-age=3600 ,max-stale=3600")
  @POST("access/getUserAppAccess")
  Observable<ImResult<JsonElement>> getAppAccess();


  /**
   * 新增待办事项
   * @param params
   * @return
   */
  @Headers("Content-Type: application/json;charset=UTF-8")
  @POST("pending/msg/rel/save")
  Call<ImResult<String>> addTodo(@Body Map<String, Object> params);


  /**
   * 删除待办事项
   * @param params
   * @return
   */
  @Headers("Content-Type: application/json;charset=UTF-8")
  @POST("pending/msg/rel/remove")
  Call<ImResult<String>> deleteTodo(@Body Map<String, Object> params);


  /**
   * 获取共享文件列表
   * @param teamId
   * @param filename
   * @param pageNo
   * @param pageSize
   * @return
   */
  @GET("group/file/search")
  Call<ImResult<JsonObject>> getGroupShareFile(@Query("team_id")String teamId, @Query("filename")String filename, @Query("pageno")int pageNo, @Query("pagesize")int pageSize);

  /**
   * 删除共享文件
   * @param params
   * @return
   */
  @POST("group/file/delete")
  Call<ImResult> deleteGroupShareFile(@Body RemoveTeamShareFileReq params);

  /**
   * 保存共享群文件
   * @param params
   * @return
   */
  @POST("group/file/saveFileInfo")
  Call<ImResult<TeamShareFile>> saveGroupShareFile(@Body AddTeamShareFileReq params);

  /**
   * 获取加我的待办事项
   * @return
   */
  @GET("pending/msg/rel/myList")
  Observable<ImResult<List<ImBizMessage>>> getTodoList();


  /**
   * 拉取历史漫游消息
   * @param params
   * 参考:
   * {
   "sessionId": "<sessionId>",
   "sessionType": 1,
   "sAppKey": "110",
   "beginId": "1111",
   "endTimestamp": 0,
   "maxCount": 30,
   "subTypes": [10147]
   }
   *
   * @return
   */
  @POST("messages/queryRoamingMessages")
  Call<ImResult<List<ImBizMessage>>> callQueryRoamingChatMessages(@Body Map<String, Object> params);


  /**
   * This is the Call twin of the timestamp-based queryRoamingChatMessages and uses the same fixed
   * type=1 and ascending sort. A Call can be executed only once, so retrying needs clone().
   */
  @GET("messages/queryRoamingMessagesWithUidV2?type=1&sort=asc&from=a")
  @Deprecated
  Call<ImResult<List<ImBizMessage>>> getRoamingChatMessages(@Query("sId") String sId,
                                                            @Query("beginTimestamp") long beginTimestamp,
                                                            @Query("max") int max,
                                                            @Query("subType") String subType,
                                                            @Query("sApp") String sAppkey);

  /**
   * This is the Call twin of the beginId-based queryRoamingChatMessages. It pages forward from
   * beginId in ascending order, returning at most max messages filtered by subType.
   */
  @GET("messages/queryRoamingMessagesWithUidV2?type=1&sort=asc&from=a")
  @Deprecated
  Call<ImResult<List<ImBizMessage>>> getRoamingChatMessagesByBeginId(@Query("sId") String sId,
                                                                     @Query("beginId") String beginId,
                                                                     @Query("max") int max,
                                                                     @Query("subType") String subType,
                                                                     @Query("sApp") String sAppkey);

  /**
   * Unlike the other roaming GETs, this one fixes sort=desc and takes endId instead of beginId.
   * The messages it returns are therefore ordered descending, relative to endId rather than
   * forward from a start point.
   */
  @GET("messages/queryRoamingMessagesWithUidV2?type=1&sort=desc&from=a")
  @Deprecated
  Call<ImResult<List<ImBizMessage>>> getRoamingChatMessagesByEndId(@Query("sId") String sId,
                                                                     @Query("endId") String endId,
                                                                     @Query("max") int max,
                                                                     @Query("subType") String subType,
                                                                     @Query("sApp") String sAppkey);


  /**
   * The team id goes out as a named multipart field built from a RequestBody. The file part has no
   * name in its annotation, because a MultipartBody.Part already carries its own form name and
   * filename.
   */
  @Multipart
  @POST("group/portrait/updateFile")
  Observable<ImResult<String>> uploadGroupHead(@Part("teamId") RequestBody teamId, @Part MultipartBody.Part file);




  /**
   * As an interface field, this constant is implicitly public static final and can be read as
   * ImRestClient.PREFIX without an instance.
   */
  String PREFIX = "roaming";

}
