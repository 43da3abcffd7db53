/*
 * Retrofit description of the organisation service's endpoints; each call returns an RxJava
 * Observable of a Result wrapper, which OrganizationCoreImpl unwraps and stores locally. GET calls
 * carry their arguments as query parameters, and the contact-changing calls post form-encoded
 * fields. contactsType is passed through on the department and search calls, and fields carries
 * the string OrganizationCoreImpl builds with OrgRequestHeaderBuilder.
 */
package com.branoro.core;

import com.drarezo.http.result.Result;
import com.branoro.model.ContactGroup;
import com.branoro.model.EmpExtInfo;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationUser;
import com.branoro.model.PagerUserData;
import com.branoro.model.VCardExtInfo;
import com.google.gson.JsonElement;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The organisation service: departments, users, card details and starred contacts.
 */
public interface OrgClient {

    /**
     * The departments under a department; no deptId gives the top departments.
     */
    @GET("dept/children")
    Observable<Result<List<OrganizationDepart>>> getChildrenDepartments(@Query("deptId") String deptId, @Query("contactsType") int contactsType);

    /**
     * The departments from the top down to the department, both included.
     */
    @GET("dept/path")
    Observable<Result<List<OrganizationDepart>>> getDepartmentPath(@Query("deptId") String deptId, @Query("contactsType") int contactsType);

    /**
     * One page of a department's users. OrganizationCoreImpl starts pageNum at 1 and passes either
     * PAGE_SIZE for paged loading or ALL to get every user in one page.
     */
    @GET("dept/users")
    Observable<Result<PagerUserData>> getDepartmentUsers(@Query("deptId") String deptId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize,
                                                         @Query("fields") String fields, @Query("contactsType") int contactsType);

    /**
     * limit and offset page through the departments that match the keyword.
     */
    @GET("dept/search")
    Observable<Result<List<OrganizationDepart>>> searchDept(@Query("keyword") String keyword, @Query("limit") long limit, @Query("offset") long offset,
                                                            @Query("contactsType") int contactsType);

    /**
     * Searches users by keyword; afterUid is sent together with limit and offset when paging
     * through the results.
     */
    @GET("user/search")
    Observable<Result<List<OrganizationUser>>> searchUser(@Query("keyword") String keyword, @Query("afterUid") String afterUid, @Query("limit") long limit,
                                                          @Query("offset") long offset, @Query("fields") String fields, @Query("contactsType") int contactsType);

    /**
     * A single user by uid; OrganizationCoreImpl may send a null deptId, and it saves whatever
     * user comes back.
     */
    @GET("user/get")
    Observable<Result<OrganizationUser>> getUser(@Query("uid") String uid, @Query("userAppKey") String appKey, @Query("deptId") String deptId, @Query("fields") String fields);

    /**
     * Looks up a user by employee id instead of uid, with the same app key, department and fields
     * arguments as getUser.
     */
    @GET("user/getByEmpId")
    Observable<Result<OrganizationUser>> getUserByEmpId(@Query("userEmpId") String empId, @Query("userAppKey") String appKey, @Query("deptId") String deptId,
                                                        @Query("fields") String fields);

    /**
     * The users, uids and their app keys comma separated.
     */
    @GET("user/list")
    Observable<Result<List<OrganizationUser>>> getUsers(@Query("uid") String uids, @Query("userAppKey") String appKeys, @Query("fields") String fields);

    /**
     * Which parts of the organisation the signed-in user may see.
     */
    @GET("user/access")
    Observable<Result<JsonElement>> getUserAccessList();

    /**
     * Extended info of one user, chosen by app key and uid.
     */
    @GET("user/ext")
    Observable<Result<EmpExtInfo>> getPersonalExtInfoObservable(@Query("userAppKey") String appKey, @Query("uid") String uid);

    /**
     * The card fields the signed-in user may see of the employee.
     */
    @GET("user/detailAccess")
    Observable<Result<VCardExtInfo>> checkUserDetailAccess(@Query("locale") String locale, @Query("userEmpId") String empId);

    /**
     * Takes no arguments; each returned group carries its contact user maps, which
     * OrganizationCoreImpl then resolves to users.
     */
    @GET("contacts/groups")
    Observable<Result<List<ContactGroup>>> getListContactsGroupByEmpId();

    /**
     * Form-encoded POST; appKey and uid name the owner, contactUid and contactAppKey the contact,
     * and groupId the group it goes into.
     */
    @FormUrlEncoded
    @POST("contacts/add")
    Observable<Result<Void>> addContact(@Field("appKey") String appKey, @Field("uid") String uid, @Field("contactUid") String contactUid,
                                        @Field("contactAppKey") String contactAppKey, @Field("groupId") String groupId);

    /**
     * Same owner and contact fields as addContact, without a group.
     */
    @FormUrlEncoded
    @POST("contacts/remove")
    Observable<Result<Void>> removeContact(@Field("appKey") String appKey, @Field("uid") String uid, @Field("contactUid") String contactUid,
                                           @Field("contactAppKey") String contactAppKey);

    /**
     * Removes a whole contact group by its id.
     */
    @FormUrlEncoded
    @POST("contacts/group/remove")
    Observable<Result<Void>> removeGroup(@Field("appKey") String appKey, @Field("groupId") String groupId);
}
