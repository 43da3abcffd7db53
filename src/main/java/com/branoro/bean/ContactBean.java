/*
 * Hands organization users and phone numbers to the system contacts app through insert and
 * insert-or-edit intents. It also keeps one process-wide instance that owns the contact relation
 * DAO and a lazily built REST client. addContacts only builds the intent inside an Observable, and
 * the caller subscribes and starts it; save and saveExist start their intents directly.
 * getInstance must run before the instance methods are used. destroy drops both the DAO and the
 * shared instance, so the next getInstance builds a fresh one.
 */
package com.branoro.bean;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drarezo.http.core.OkHttpClientFactory;
import com.drarezo.log.MLog;
import com.drarezo.util.ConvertUtils;
import com.branoro.database.dao.ContactUserMapDao;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.map.sdk.rest.interceptor.MapRestInterceptor;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.McUidInterceptor;
import com.branoro.rest.RxImRestClient;

import com.drarezo.util.BuildConfigHelper;
import app.eventbus.network.service.ServiceBuilder;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ContactBean {
    @SuppressLint("StaticFieldLeak")
    public static volatile ContactBean instance;
    @SuppressLint("StaticFieldLeak")
    public ContactUserMapDao contactUserMapDao;
    /**
     * Built on the first getRxRestClient call and reused after that.
     */
    public RxImRestClient restClient = null;
    public final RxImRestClient fallbackRestClient = null;


    public ContactBean(Context context) {
        contactUserMapDao = OrgDaoFactory.getContactUserMapDao(context);

    }

    /**
     * Each text extra is added only when the user's field is non-empty. The phone extra is gated
     * on the user's own mobile field but carries the mobile argument, so the number stored can
     * differ from the user's. The Observable emits this one intent after doOnNext has tried to
     * attach the photo.
     */
    public static Observable<Intent> addContacts(final Context context, final OrganizationUser organizationUser, final String mobile) {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setDataAndType(Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"), "vnd.android.cursor.dir/person");
        if (!TextUtils.isEmpty(organizationUser.getCn()))
            intent.putExtra(ContactsContract.Intents.Insert.NAME, organizationUser.getCn());//添加名字
        if (!TextUtils.isEmpty(organizationUser.getMail()))
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, organizationUser.getMail());//添加邮箱号
        if (!TextUtils.isEmpty(organizationUser.getMobile()))
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, mobile);//添加手机号
        if (!TextUtils.isEmpty(organizationUser.getDepartmentname()))
            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, organizationUser.getDepartmentname());//添加公司
        return Observable.just(intent)
                .doOnNext(new Consumer<Intent>() {
                    @Override
                    public void accept(Intent i) throws Exception {
                        // 添加头像
                        if (!TextUtils.isEmpty(organizationUser.getPhoto()))
                            try {
                                // Blocks the subscribing thread for up to 5 seconds while the
                                // photo loads at 500x500. A timeout or load error goes to the
                                // catch, which logs it and lets the intent continue without photo
                                // data.
                                Bitmap bitmap = Glide.with(context).asBitmap().load(organizationUser.getPhoto()).submit(500, 500).get(5, TimeUnit.SECONDS);

                                ArrayList<ContentValues> arrayList = new ArrayList<ContentValues>();
                                ContentValues values = new ContentValues();

                                // The photo goes in as JPEG bytes in a single data row tagged with
                                // the photo MIME type, and the insert screen reads it from the
                                // DATA extra list.
                                byte[] bytes = ConvertUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG);
                                values.put(ContactsContract.CommonDataKinds.Photo.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                                values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, bytes);
                                arrayList.add(values);

                                i.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, arrayList);
                            } catch (Exception e) {
                                MLog.e(e);
                            }
                    }
                });
    }

    /**
     * Passes the application context, so the singleton does not hold on to an activity.
     */
    public static ContactBean getInstance(Context context) {
        if (instance == null) {
            synchronized (ContactBean.class) {
                if (instance == null) {
                    instance = new ContactBean(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    /**
     * 添加电话到手机联系人
     */
    public static void save(Context context, String mobile) {
        try {
            // Opens the system insert screen with only the number, typed as a work phone. Any
            // failure to start it, such as no app handling the intent, is logged and swallowed.
            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.setDataAndType(Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"), "vnd.android.cursor.dir/person");
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, mobile);//添加手机号
            intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
            context.startActivity(intent);
        } catch (Exception e) {
            MLog.e("contact save error:" + e.getMessage());
        }
    }

    /**
     * 将电话号码添加到已有的通讯录联系人中
     */

    public static void saveExist(Context context, String mobile) {
        try {
            // Each setType call replaces the previous type, so the intent goes out with the raw
            // contact item type only. Insert-or-edit lets the user pick an existing contact to
            // receive the work number.
            Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
            intent.setType("vnd.android.cursor.item/person");
            intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
            intent.setType(ContactsContract.RawContacts.CONTENT_ITEM_TYPE);
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, mobile);//添加手机号
            intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
            context.startActivity(intent);
        } catch (Exception e) {
            MLog.e("contact save exist error:" + e.getMessage());
        }
    }

    public void delete() {
        try {
            // SQL failures are logged and not rethrown, so callers cannot tell whether any rows
            // were removed.
            contactUserMapDao.delete();
        } catch (SQLException e) {
            MLog.e(e);
        }
    }

    public void destroy() {
        // isFriend, removeContact and delete use the DAO, so they must not be called on this
        // instance after this; getInstance then builds a new one.
        contactUserMapDao = null;
        instance = null;
    }

    public RxImRestClient getRxRestClient() {

        // Built lazily without a lock, so two threads entering at once can each build a client,
        // and the last assignment wins.
        if (restClient == null) {
            OkHttpClient.Builder builder = OkHttpClientFactory
                    .createClientBuilder()
                    .readTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .addNetworkInterceptor(new MapRestInterceptor())
                    .addNetworkInterceptor(new McUidInterceptor());


            Gson gson = new GsonBuilder()
                    .create();


            String assetsUrl = BuildConfigHelper.immApi();
            // Appends the separator when it is missing, so endpoint paths resolve under the base
            // path; for example, "host/api" becomes "host/api/".
            if (!assetsUrl.endsWith(File.separator))
                assetsUrl = assetsUrl + File.separator;
            restClient = new ServiceBuilder.Builder().client(builder).gson(gson).baseUrl(assetsUrl).create(RxImRestClient.class);

        }
        return restClient;
    }

    /**
     * 判断userId发起，toUserId接收的关系是否存在
     */
    public boolean isFriend(String userId, String toUserId) {
        // The relation is directed, so isFriend(a, b) and isFriend(b, a) can give different
        // results.
        return contactUserMapDao.isExist(userId, toUserId);
    }


    public void removeContact(String userId, String friendId) {
        try {
            // A SQLException is printed and swallowed, and the caller gets no signal.
            contactUserMapDao.delete(userId, friendId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
