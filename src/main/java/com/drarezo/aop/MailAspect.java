package com.drarezo.aop;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fsck.k9.mail.Address;
import com.fsck.k9.mail.ServerSettings;
import com.fsck.k9.mail.store.RemoteStore;
import com.google.gson.Gson;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.mail.Account;
import com.drarezo.mail.Config;
import com.drarezo.mail.MailAuthException;
import com.drarezo.mail.MailSDK;
import com.drarezo.mail.activity.MessageViewActivity;
import com.drarezo.mail.controller.MessagingListener;
import com.drarezo.mail.mailstore.DatabasePreviewType;
import com.drarezo.mail.provider.EmailProvider;
import com.drarezo.mam.MamSdk;
import com.drarezo.me.activity.SettingActivity;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.notification.V5NotificationHelper;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.McPreferences;
import com.drarezo.util.ToastUtils;
import com.branoro.ConnectApplication;
import com.branoro.map.sdk.rest.result.MailAccountInfo;
import com.branoro.map.sdk.rest.result.MailConfig;
import com.branoro.mmp2.R;
import com.branoro.utils.AppUtil;
import com.branoro.utils.MailUtil;

import app.eventbus.rx.transformer.ResultTransformer;
import app.core.mail.helper.FolderIdHelper;
import app.core.mail.constants.MailConstants;
import app.eventbus.ui.LifecycleHost;
import app.core.mail.AccountManager;
import app.core.mail.message.MessageReference;
import app.core.mail.message.compose.ComposeHelper;
import app.core.mail.controller.MessagingController;
import app.sdk.mail.model.OpenMailInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * The aspect keeps its own static instance. If the static initialiser throws, the Throwable is
 * kept in initError and getInstance reports it through NoAspectBoundException.
 */
@Aspect
public class MailAspect {
    public static MailAspect sInstance;
    static{
        try {
            createInstance();
        }catch (Throwable t){
            initError = t;
        }
    }
    public MailAspect(){}
    public static Throwable initError;

    public static MailConfig mCurrentMailConfig;
    public static List<MailConfig> mMailConfigs;
    public static MailConfig getCurrentMailConfig() {
        return mCurrentMailConfig;
    }
    public static MailConfig setCurrentMailConfig(MailConfig mailConfig) {
        mCurrentMailConfig = mailConfig;
        return mCurrentMailConfig;
    }
    public static List getMailConfigs() {
        return mMailConfigs;
    }
    public static List setMailConfigs(List mMailConfigs) {
        MailAspect.mMailConfigs = mMailConfigs;
        return MailAspect.mMailConfigs;
    }
    public static final String ACCOUNT_VALIDATE_ACTIVITY_SUFFIX = ".AccountValidateActivity";
    public static final String ADD_MAIL_ACTIVITY_SUFFIX = ".AddMailActivity";
    public final String devPackageName= "com.example.clientappDev";
    public final String packageName = "com.example.clientapp";

    public Account.SortType mSortType = Account.SortType.SORT_DATE;

    /**
     * Only the first 19 columns of MESSAGE_PROJECTION are queried. The fixed cursor indices below
     * (1, 3–6, 8, 9, 12, 14, 15, 17, 18) rely on that column order and must stay below 19.
     */
    public static final String[] PROJECTION = Arrays.copyOf(MailConstants.MESSAGE_PROJECTION, 19);

    public static String[] getProjection() {
        return PROJECTION;
    }

    public static void createInstance(){
        sInstance  = new MailAspect();
    }
    public static MailAspect getInstance(){
        if(sInstance==null){
            throw new NoAspectBoundException(MailAspect.class.getName(), initError);
        }
        return sInstance;
    }

    private String buildSortOrder() {
        String sortColumn;
        switch (mSortType) {
            case SORT_ARRIVAL:
                sortColumn = "internal_date";
                break;
            case SORT_ATTACHMENT:
                // These comparisons evaluate to 0 or 1, so they sort as numbers.
                sortColumn = "(attachment_count < 1)";
                break;
            case SORT_FLAGGED:
                sortColumn = "(flagged != 1)";
                break;
            case SORT_SENDER:
                sortColumn = "sender_list";
                break;
            case SORT_SUBJECT:
                sortColumn = "subject COLLATE NOCASE";
                break;
            case SORT_UNREAD:
                sortColumn = "read";
                break;
            case SORT_DATE:
            default:
                sortColumn = "date";
        }

        // Date and arrival sorts need no tie-break on date. The other sorts fall back to date and
        // then id. For example, SORT_SUBJECT gives "subject COLLATE NOCASE DESC, date DESC, id
        // DESC", and SORT_DATE gives "date DESC, id DESC".
        String sortDirection = (mSortType == Account.SortType.SORT_DATE || mSortType == Account.SortType.SORT_ARRIVAL) ? " DESC" : " DESC";
        String secondarySort;
        if (mSortType == Account.SortType.SORT_DATE || mSortType == Account.SortType.SORT_ARRIVAL) {
            secondarySort = "";
        } else {
            secondarySort = "date DESC, ";
        }

        return sortColumn + sortDirection + ", " + secondarySort + "id DESC";
    }

    private String getPreviewText(Cursor cursor) {
        String text = null;
        // Column 14 holds the preview type and column 15 the preview text. An unknown type throws
        // AssertionError, which is an Error; getMailList's catch of Exception does not stop it,
        // but its finally still closes the cursor.
        DatabasePreviewType previewType = DatabasePreviewType.fromDatabaseValue(cursor.getString(14));

        switch (previewType) {
            case ENCRYPTED:
                text = ConnectApplication.getInstance().getString(R.string.preview_encrypted);
                break;
            case TEXT:
                text = cursor.getString(15);
                break;
            case NONE:
                text = "";
                break;
            default:
                throw new AssertionError("Unknown preview type: " + previewType);
        }
        return text;
    }

    public static boolean isBound() {
        return sInstance!=null;
    }

    @After("execution(* com.drarezo.me.activity.SettingActivity.clearFileCache(..))")
    public void onClearFileCache(JoinPoint joinPoint){
        // This runs after clearFileCache returns; the target must be a SettingActivity.
        SettingActivity settingActivity = (SettingActivity) joinPoint.getTarget();
        MailSDK.clearCache(settingActivity);
    }
    @After("execution(*  com.branoro.utils.MailUtil.clear(..))")
    public void onMailUtilClear(JoinPoint joinPoint){
        // The cached config is dropped so that the next config() call fetches it from the server
        // again.
        mCurrentMailConfig = null;
        MailSDK.clearCache(ConnectApplication.getInstance());
        MailSDK.reset();

    }
    @After("execution(*  com.branoro.utils.MailUtil.init(..))")
    public void onMailUtilInit(JoinPoint joinPoint){
        // MailUtil.init must receive a Context as its first argument.
        final Context context = (Context)joinPoint.getArgs()[0];
        MailSDK.init(context, new Config() {
            @Override
            public Observable<String> getMultiConfigJson() {
                // The list is fetched once and then served from mMailConfigs. A failed result is
                // filtered out, so the stream completes without a value after a toast.
                if(getMailConfigs()==null || getMailConfigs().isEmpty()) {
                    return MamSdk.sysClient().getMultiEmailConfig()
                            .subscribeOn(AppUtil.appPool())
                            .compose(new ResultTransformer<List<MailConfig>>())
                            .observeOn(AndroidSchedulers.mainThread())
                            .filter(new Predicate<Result<List<MailConfig>>>() {
                                @Override
                                public boolean test(Result<List<MailConfig>> listResult) throws Exception {
                                    if(listResult!=null&&listResult.isSuccess()){
                                        return true;
                                    }
                                    ToastUtils.showShort(context, R.string.mc_get_mail_config_failed);
                                    return false;
                                }
                            }).map(new Function<Result<List<MailConfig>>, String>() {
                        @Override
                        public String apply(Result<List<MailConfig>> listResult) throws Exception {
                            setMailConfigs(listResult.getData());
                            return new Gson().toJson(getMailConfigs());
                        }
                    });
                }else{
                    return Observable.just(new Gson().toJson(getMailConfigs()));
                }
            }

            @Override
            public Observable<String> config() {
                // The current config is cached after the first success. On failure the toast is
                // shown and the exception ends the stream with onError.
                if(getCurrentMailConfig()==null) {
                    return MamSdk.sysClient().getEmailConfig()
                            .subscribeOn(AppUtil.appPool())
                            .compose(new ResultTransformer<MailConfig>())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(new Function<Result<MailConfig>, String>() {
                                @Override
                                public String apply(Result<MailConfig> data) throws Exception {
                                    if (data != null && data.isSuccess()) {
                                        setCurrentMailConfig(data.getData());
                                        return getCurrentMailConfig().toString();
                                    }
                                    String message = context.getString(R.string.mc_get_mail_config_failed);
                                    ToastUtils.showShort(context, message);
                                    throw new IllegalArgumentException(message);
                                }
                            });
                }else{
                    return Observable.just(getCurrentMailConfig().toString());
                }
            }

            @Override
            public void reportException(Throwable e) {
                ToastUtils.showShort(context, R.string.mc_get_mail_config_failed);
            }

            @Override
            public String getPassword() {
                return MucSdk.getInstance().lastPassword();
            }

            @Override
            public String createNotificationChannelId() {
                String notificationChannelId = V5NotificationHelper.Companion.getOtherChannelId(context);
                // Notification channels only exist from Android O on; on older versions only the
                // channel id is returned.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String notifyChannelName = V5NotificationHelper.Companion.getOtherChannelName(context);
                    V5NotificationHelper.Companion.getInstance(context).createNotificationChannel(notificationChannelId, notifyChannelName);
                }
                return notificationChannelId;
            }

            @Override
            public String getUsername() {
                return MucSdk.curUserInfo().getEmail();
            }

            @Override
            public Observable<Result<String>> deleteConfig(String id) {
                MLog.i("邮箱账户信息删除:"+id);
                return MamSdk.sysClient().delEmailConfig(id)
                        .subscribeOn(AppUtil.appPool())
                        .compose(new ResultTransformer<String>())
                        .observeOn(AndroidSchedulers.mainThread());
            }

            @Override
            public boolean isMailCountEnabled() {
                return BuildConfigHelper.fMailCount();
            }

            @Override
            public String getEmail() {
                //这里对正式和开发环境的包返回null
                if(context.getPackageName().equals(devPackageName)||context.getPackageName().equals(packageName)) {
                    return null;
                }
                return MucSdk.curUserInfo().getEmail();
            }

            @Override
            public Observable<Result<String>> addConfig(Account account) {
                ServerSettings incomingSettings = RemoteStore.decodeStoreUri(account.getStoreUri());
                MailAccountInfo info = new MailAccountInfo();
                info.setEmailAddr(incomingSettings.username);
                info.setEmailPass(incomingSettings.password);
                info.setEmailServer(incomingSettings.host);
                info.setServerPort(incomingSettings.port);
                // The SSL flag is sent as 1 whatever the incoming settings hold. The password is
                // sent along with the address, server and port.
                info.setUseSSL(1);
                MLog.i("邮箱账户信息添加到服务器:"+incomingSettings.username);
                return MamSdk.sysClient().addEmailConfig(info)
                        .subscribeOn(AppUtil.appPool())
                        .compose(new ResultTransformer<String>())
                        .observeOn(AndroidSchedulers.mainThread());
            }

             @Override
             public void onSetupComplete() {

             }

            @Override
            public String getEmpId() {
                try{
                    return MucSdk.empId();
                }catch (Exception e){
                   // Any failure to read the employee id yields "" instead of an exception.
                   return "";
                }
            }
        });
    }
    @Around("execution(* com.branoro.utils.MailUtil.openMail(..))")
    public void aroundOpenMail(ProceedingJoinPoint joinPoint){
        Context context = (Context)joinPoint.getArgs()[0];
        MailSDK.openMail(context);
    }
    @Around("execution(* com.branoro.utils.MailUtil.showMailUnreadCount(..))")
    public void aroundShowMailUnreadCount(ProceedingJoinPoint joinPoint){
        // The first argument must be a LifecycleHost and the second a Consumer<Integer>. The
        // count is read on the io scheduler and delivered on the main thread.
        final  LifecycleHost lifecycleContext = (LifecycleHost)joinPoint.getArgs()[0];
        Consumer listener = (Consumer<Integer>)joinPoint.getArgs()[1];
        Observable.just(true)
                .subscribeOn(Schedulers.io())
                .map(new Function<Boolean, Integer>() {
                    @Override
                    public Integer apply(Boolean aBoolean) throws Exception {
                        return MailSDK.getUnreadCount(lifecycleContext.getContext());
                    }
                })
                .compose(lifecycleContext.<Integer>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener);
    }
    @Around("execution(* com.branoro.utils.MailUtil.sync(..))")
    public void aroundSync(ProceedingJoinPoint joinPoint){
        // Syncing needs a default account; without one this throws instead of proceeding.
        final Account account = AccountManager.getInstance(ConnectApplication.getInstance()).getDefaultAccount();
        if(account==null){
            throw new RuntimeException("mail has not login!");
        }
        final MailUtil.MailSyncListener listener = (MailUtil.MailSyncListener)joinPoint.getArgs()[0];
        final MessagingListener messagingListener = new MessagingListener() {
            @Override
            public void onSynchronizeFailed(Account account1, String folder, String message) {
                // Only events for the inbox folder reach the caller's listener; other folders are
                // passed to super only.
                if (listener != null && TextUtils.equals(account.getInboxFolderName(), folder)) {
                    listener.onFail();
                }
                super.onSynchronizeFailed(account1, folder, message);
            }

            @Override
            public void onSynchronizeFinished(Account account1, String folder, int totalMessagesInMailbox, int numNewMessages) {
                if (listener != null && TextUtils.equals(account.getInboxFolderName(), folder)) {
                    listener.onSuccess();
                }
                super.onSynchronizeFinished(account1, folder, totalMessagesInMailbox, numNewMessages);
            }
        };
        MessagingController.getInstance(ConnectApplication.getInstance()).synchronizeMailbox(account, account.getInboxFolderName(), messagingListener,null);
    }
    @org.aspectj.lang.annotation.Around("execution(* com.branoro.utils.MailUtil.getMailClassName(..))")
    public String aroundGetMailClassName(ProceedingJoinPoint joinPoint){
        // Only the class-name suffix is returned; which one depends on whether mail count is
        // enabled in the config.
        if(MailSDK.getConfig().isMailCountEnabled()) {
            return ADD_MAIL_ACTIVITY_SUFFIX;
        }else {
            return ACCOUNT_VALIDATE_ACTIVITY_SUFFIX;
        }
    }
    @Around("execution(*  com.branoro.utils.MailUtil.getMailList(..))")
    public JSONArray aroundGetMailList(ProceedingJoinPoint joinPoint){
        // The first argument is the row limit appended to the sort order. For example, 20 with
        // SORT_DATE gives "date DESC, id DESC LIMIT 20".
        Integer count = (Integer)joinPoint.getArgs()[0];
        Account account = AccountManager.getInstance(ConnectApplication.getInstance()).getDefaultAccount();
        if(account==null){
            throw new MailAuthException("mail has not login!");
        }
        String accountUuid = account.getUuid();
        Uri uri = Uri.withAppendedPath(EmailProvider.CONTENT_URI, "account/" + accountUuid + "/messages");
        String[] projection = getProjection();
        StringBuilder query = new StringBuilder();
        List<String> queryArgs = new ArrayList<String>();
        query.append("folder_id = ?");
        // Only messages in the default account's inbox are listed.
        queryArgs.add(Long.toString(FolderIdHelper.getFolderId(account, account.getInboxFolderName())));
        String selection = query.toString();
        String[] selectionArgs = queryArgs.toArray(new String[queryArgs.size()]);

        String sortOrder = buildSortOrder();
        sortOrder += " LIMIT "+ count;

        MLog.i("selection:"+ selection+" selectionArgs:"+ selectionArgs);
        Cursor cursor = ConnectApplication.getInstance().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        // A null cursor yields an empty array rather than an exception.
        if (cursor == null) {
            return new JSONArray();
        }
        JSONArray jsonArray = new JSONArray();
        try{
            while (cursor.moveToNext()) {
                String fromList = cursor.getString(5);
                String recipientList = cursor.getString(6);
                Address[] senders = Address.unpack(fromList);
                Address[] to = Address.unpack(recipientList);
                CharSequence sender;
                String senderEmail;
                // The first sender is used. Its personal name comes first; otherwise its address,
                // unless that is empty or the literal "null". Failing both, the no-sender string
                // fills both the name and the email.
                if((senders.length!=0)&& (!TextUtils.isEmpty(senders[0].getPersonal())||(!TextUtils.isEmpty(senders[0].getAddress())&&!TextUtils.equals(senders[0].getAddress(), "null")))){
                    if(!TextUtils.isEmpty(senders[0].getPersonal())){
                        sender = senders[0].getPersonal();
                        senderEmail = senders[0].getAddress();
                    }else {
                        sender = senders[0].getAddress();
                        senderEmail = senders[0].getAddress();
                    }
                }else{
                    sender = ConnectApplication.getInstance().getResources().getString(R.string.general_no_sender);
                    senderEmail = ConnectApplication.getInstance().getResources().getString(R.string.general_no_sender);
                }
                Long date = cursor.getLong(4);
                String subject = cursor.getString(3);
                if(TextUtils.isEmpty(subject)){
                    subject = ConnectApplication.getInstance().getString(R.string.general_no_subject);
                }
                boolean read =cursor.getInt(8) == 1;
                int attachmentCount = cursor.getInt(9);
                boolean flagged = cursor.getInt(12) == 1;
                String uid = cursor.getString(1);
                String senderStr = sender.toString();
                // The title and body are cut to at most 30 characters; a 45-character subject
                // keeps its first 30.
                String titleStr =  subject.substring(0,Math.min(30, subject.length()));
                String bodyStr = getPreviewText(cursor);
                bodyStr = bodyStr.substring(0, Math.min(30, bodyStr.length()));
                JSONObject jo = new JSONObject();
                jo.put("id",uid);
                String messageAccountUuid =  cursor.getString(17);
                String messageFolderName = cursor.getString(18);
                jo.put("accountUuid", messageAccountUuid);
                jo.put("folderName", messageFolderName);
                jo.put("sender",senderStr);
                jo.put("senderEmail",senderEmail);
                jo.put("title",titleStr);
                jo.put("body",bodyStr);
                jo.put("read",read);
                jo.put("date",date);
                jsonArray.add(jo);
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            try{
                cursor.close();
            }catch(Exception e){

            }
        }
        return jsonArray;
    }

    @org.aspectj.lang.annotation.Around("execution(*  com.branoro.utils.MailUtil.getUnreadCount(..))")
    public Integer aroundGetUnreadCount(ProceedingJoinPoint joinPoint){
        Account account = AccountManager.getInstance(ConnectApplication.getInstance()).getDefaultAccount();
        if(account==null){
            throw new MailAuthException("mail has not login!");
        }
        return MailSDK.getUnreadCount(ConnectApplication.getInstance());
    }

    @After("execution(*  com.branoro.ConnectApplication.mucSuccessAspect(..))")
    public void afterMucSuccess(JoinPoint joinPoint) {
        // The upload flag is kept per employee; for example, empId "123" gives the key
        // "123_uploadMailConfig".
        final String key = MucSdk.empId()+"_uploadMailConfig";
        boolean hasUpload = McPreferences.Companion.getDefault().getBoolean(key, false);
        MLog.i("是否同步过邮箱账户信息到服务器:"+hasUpload);
        if(!hasUpload ) {
            try {
                List<Account> accounts = AccountManager.getInstance(ConnectApplication.getInstance()).getAccounts();
                if(accounts==null||accounts.isEmpty()){
                    // With no local accounts there is nothing to upload, so the flag is set at
                    // once.
                    McPreferences.Companion.getDefault().putBoolean(key, true);
                    return;
                }
                Observable.fromIterable(accounts)
                        .subscribeOn(Schedulers.io())
                        .flatMap(new Function<Account, ObservableSource<Result<String>>>() {
                            @Override
                            public ObservableSource<Result<String>> apply(Account account) throws Exception {
                                return MailSDK.getConfig().addConfig(account);
                            }
                        }).all(new Predicate<Result<String>>() {
                            @Override
                            public boolean test(Result<String> stringResult) throws Exception {
                                return stringResult != null && stringResult.isSuccess();
                            }
                        }).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean allUploaded) throws Exception {
                        // The flag is set only when every account's upload succeeds. An error or
                        // a failed result leaves the flag false, so the upload runs again the
                        // next time this advice fires.
                        if (allUploaded) {
                            McPreferences.Companion.getDefault().putBoolean(key, true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
            }catch (Exception e){
                MLog.e(e);
            }
        }
    }
    @Around("execution(*  com.branoro.utils.MailUtil.detail(..))")
    public void aroundDetail(ProceedingJoinPoint joinPoint){
        Account account = AccountManager.getInstance(ConnectApplication.getInstance()).getDefaultAccount();
        if(account==null){
            throw new MailAuthException("mail has not login!");
        }
        String accountUuid = account.getUuid();
        Context context = (Context) joinPoint.getArgs()[0];
        MailSDK.openMail(context);

        // The arguments are read by position: 0 is the Context, 1 is the mail id and 3 is the
        // folder name.
        String mailId = (String) joinPoint.getArgs()[1];
        String folderName = (String) joinPoint.getArgs()[3];
        final MessageReference messageReference = new MessageReference(accountUuid, folderName, mailId, null);
        // Drafts open in the composer for editing; every other folder opens the message viewer.
        if (TextUtils.equals(folderName,account.getDraftsFolderName()) || TextUtils.equals(messageReference.getFolderName(),account.getDraftsFolderName())) {
            ComposeHelper.editDraft(context, messageReference);
        } else {
            MessageViewActivity.start(context, messageReference, 0);
        }
    }

    @After("execution(*  com.branoro.utils.MailUtil.openMailFromSN(..))")
    public void afterOpenMailFromSN(JoinPoint joinPoint){
        // This runs after MailUtil.openMailFromSN returns. The second argument must be an
        // OpenMailInfo.
        Context context = (Context) joinPoint.getArgs()[0];
        OpenMailInfo openMailInfo = (OpenMailInfo)joinPoint.getArgs()[1];
        MailSDK.openMailFromSn(context, openMailInfo.getAccount(),openMailInfo.getFolder(),openMailInfo.getMessageId());
    }
}
