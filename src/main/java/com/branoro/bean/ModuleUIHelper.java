/*
 * Decides what happens when a user taps, opens or updates a module, and builds the dialogs those
 * steps may show. The entry points (handleModuleClick, handleShortcutModule,
 * handleShortcutModuleClick, checkModule) first run filter. filter sends a few built-in
 * identifiers to native screens, and sends modType 3 and 2 modules to service chat or an external
 * app. Only a true result lets the caller go on to openModule, which starts the web container
 * through WebHelper, calls the foreign app, or asks ModuleBean to download the module. Which of
 * these it does depends on BuildConfigHelper.fH5QuickEnter and on whether ModuleBean already holds
 * the module. The nested dialog fragments keep their ModuleInfo and flags in the argument Bundle,
 * and their buttons call back into these static methods; the class itself keeps no state.
 */
package com.branoro.bean;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.drarezo.app.activity.ModuleDetailActivity;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.log.MLog;
import com.drarezo.mop.api.MopSdk;
import com.drarezo.mop.api.model.H5ActionMsg;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.util.AlgorithmUtils;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.FileUtils;
import com.drarezo.util.ToastUtils;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.type.UserAgentType;
import com.branoro.commonui.util.WebHelper;
import com.branoro.commonui.widget.ProgressButton2;
import com.branoro.events.ModuleClickEvent;
import com.branoro.fragment.McDialogFragment;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.database.dao.ModuleHistoryDao;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.mmp2.R;
import com.branoro.serviceno.ServiceChatActivity;
import com.branoro.utils.AESUtil;
import com.branoro.utils.MailUtil;
import com.branoro.web.WebAidlManger;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * ClassName:ModuleUIHelper
 */
public class ModuleUIHelper {

    /**
     * filter(Context, String) compares identifiers against these constants; MODULE_SCHEDULE,
     * MODULE_MAIL and MODULE_NEWS are the ones it checks before opening a native screen instead of
     * the web container.
     */
    public static final String MODULE_SCHEDULE = "com.branoro.mission.schedule";
    public static final String MODULE_MIP4_SCHEDULE = "com.branoro.mip4.schedule";
    public static final String MODULE_MAIL = "com.branoro.mission.mail";
    public static final String MODULE_NEW_TO_DO = "com.branoro.NewToDo";
    public static final String MODULE_NEWS = "com.branoro.mideaNews";
    /**
     * openModule puts its autoAdd argument on the web intent under this extra key.
     */
    public static final String EXTRA_AUTO_ADD = "autoAdd";

    /**
     * 是否测试包名
     */
    public static boolean isTestPackage(String packagename) {
        // Exact match against two fixed package names; because neither constant is null, a null
        // argument returns false.
        return TextUtils.equals(packagename, "com.tcl.cloud.client") || TextUtils.equals(packagename, "com.branoro.mission.test");
    }


    public static final boolean DEBUG = false;

    /**
     * Scans every installed ACTION_MAIN/CATEGORY_LAUNCHER activity and takes the first one whose
     * package equals the module's Android package. If nothing matches, it returns a VIEW intent on
     * the module's download URL instead, so the user is sent to get the app rather than to a
     * missing launcher.
     */
    public static Intent getModuleIntent(@NonNull Context context, @NonNull ModuleInfo info) {
        PackageManager packageManager = context.getPackageManager();
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // These flags stay on the returned intent when a launcher activity is found, so the
        // foreign app starts in its own task the way a home-screen launch would.
        resolveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        String className = null;
        List<ResolveInfo> apps = packageManager.queryIntentActivities(resolveIntent, 0);
        for (int i = 0; i < apps.size(); i++) {
            ResolveInfo ri = apps.get(i);
            if (ri.activityInfo.packageName.equals(info.getAndroidPackage())) {
                className = ri.activityInfo.name;
                break;
            }
        }
        // className is still null here when no installed launcher activity belongs to the package.
        if (TextUtils.isEmpty(className)) {
            Uri uri = Uri.parse(info.getAppDownloadUrl());
            return new Intent(Intent.ACTION_VIEW, uri);
        } else {
            // Setting the component makes the intent explicit, so exactly the matched launcher
            // activity opens and no chooser is shown.
            resolveIntent.setComponent(new ComponentName(info.getAndroidPackage(),
                    className));
            return resolveIntent;
        }
    }

    /**
     * Nothing is launched until the user presses OK. The intent is built and started only inside
     * the listener. Any exception on that path, including ActivityNotFoundException when no app
     * can handle the download URL, ends in a toast instead of a crash.
     */
    public static void callForeignApp(@NonNull FragmentActivity activity, @NonNull ModuleInfo info) {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            try {
                Intent intent = getModuleIntent(activity, info);
                // 测试包名 加上美克账号传递给外部应用
                if (isTestPackage(info.getAndroidPackage())) {
                    JSONObject json = new JSONObject();
                    json.put("user", MucSdk.uid());
                    json.put("pwd", AlgorithmUtils.MdCipher.decryptString(MucSdk.getInstance().lastPassword()));
                    if (!TextUtils.isEmpty(json.toString())) {
                        intent.putExtra("drarezoData", AESUtil.encryptString(json.toString()));
                    }
                }
                activity.startActivity(intent);
            } catch (Exception e) {
                ToastUtils.showShort(activity, R.string.mc_no_install_associate_app);
            }
        };

        new AlertDialog.Builder(activity)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.p_app_download_foreign_app)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }


    /**
     * Runs before a module is shown. It returns false and shows a non-cancelable dialog when the
     * module is deprecated. Unless fH5QuickEnter is on, it does the same when the module is not
     * hidden and needAddFavorite is true. Otherwise the result comes from filter. With finish set,
     * every false result closes the host activity: through the dialog's buttons in the first two
     * cases, and right away in the third.
     */
    public static boolean checkModule(@NonNull FragmentActivity activity, @NonNull ModuleInfo info, boolean finish) {
        if (info.isDeprecated()) {
            NoPermissionDialog dialog = NoPermissionDialog.newInstance(finish);
            dialog.setCancelable(false);
            dialog.show(activity.getSupportFragmentManager());
            return false;
        }

        if (!info.isHidden() &&
                needAddFavorite(info)
                && !BuildConfigHelper.fH5QuickEnter()) {
            RedirectTipDialog dialog = RedirectTipDialog.newInstance(info, finish);
            dialog.setCancelable(false);
            dialog.show(activity.getSupportFragmentManager());
            return false;
        }
        boolean result = filter(activity, info);
        if (!result && finish) {
            activity.finish();
        }
        return result;
    }

    // true  表示需要继续操作
    public static boolean filter(@NonNull FragmentActivity activity, @NonNull ModuleInfo info) {
        if (!filter(activity, info.getIdentifier())) {
            return false;
        }

        if (info.getModType() == 3) {
            openServiceNo(activity, info);
            return false;
        }
        if (info.getModType() == 2) {
            openModule(activity, info);// 表示调用外部模块
            return false;
        }
        return true;
    }

    /**
     * @return true 未添加到桌面 false 已添加到桌面
     */
    public static boolean needAddFavorite(ModuleInfo info) {
        boolean required = !info.isFavorite();
        if (required) {
            return true;
        }
        try {
            required = !WebAidlManger.getInterface().getIModule().isExits(info);
        } catch (Exception e) {
            MLog.e(e);
        }
        return required;
    }


    /**
     * Expects foreignUrl to be a JSON object. For example, {"type":"ServiceNO","number":"12"}
     * opens service chat with sid 12. Any other type does nothing. Malformed JSON, or a missing or
     * non-numeric number, throws inside the try and is only logged.
     */
    public static void openServiceNo(FragmentActivity activity, ModuleInfo info) {
        try {
            String foreignUrl = info.getForeignUrl();
            JSONObject json = new JSONObject(foreignUrl);
            String type = json.optString("type");
            switch (type) {
                case "ServiceNO":
                    openServiceChat(activity, Integer.parseInt(json.optString("number")));
                    break;
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Plain tap path, with shortcut false so a module that filter handles is not added to
     * favorites.
     */
    public static void handleModuleClick(@NonNull FragmentActivity activity, @NonNull ModuleInfo info) {
        handleModuleClick(activity, info, false);
    }


    /**
     * Search results follow exactly the same path as a normal tap.
     */
    public static void handleSearchAppResultClick(@NonNull FragmentActivity activity, @NonNull ModuleInfo info) {
        handleModuleClick(activity, info, false);
    }

    /**
     * 原应用下载网页点击
     */
    public static void handleShortcutModule(@NonNull FragmentActivity activity, @NonNull ModuleInfo info) {
        if (directUpdate(activity)) {
            if (filter(activity, info)) {
                openModule(activity, info, true);
            }
            activity.finish();
        } else {
            if (!ModuleBean.getInstance(activity).isExits(info) || info.isUpdatable()) {
                showUpdateDialog(activity, info);
            } else {
                openModule(activity, info, true);
                activity.finish();
            }
        }
    }

    /**
     * 第三方应用处理
     */
    public static void handleShortcutModuleClick(@NonNull FragmentActivity activity, @NonNull ModuleInfo info) {

        // With fH5QuickEnter on, modules that pass filter go on to handleModuleClick. Otherwise a
        // module missing from ModuleBean or flagged isUpgrade opens its detail page. An installed
        // one that passes filter is launched by modType: 0 or 1 in the web container, 2 through
        // callForeignApp, and any other value shows a toast.
        if (BuildConfigHelper.fH5QuickEnter()) {
            if (filter(activity, info)) {
                handleModuleClick(activity, info);
            }
        } else {
            if (!ModuleBean.getInstance(activity).isExits(info) || info.isUpgrade()) {
                ModuleDetailActivity.start(activity, info);
            } else {
                if (filter(activity, info)) {
                    if (info.getModType() == 0 || info.getModType() == 1) {
                        WebHelper.intent(activity)
                                .identifier(info.getIdentifier())
                                .from(0)
                                .userAgent(UserAgentType.AppStore)
                                .start();
                    } else if (info.getModType() == 2) {
                        callForeignApp(activity, info); //  调用外部模块
                    } else {
                        ToastUtils.showShort(activity, R.string.unknown_module);
                    }
                }
            }
        }
    }

    /**
     * Starts ServiceChatActivity with the service number passed under the "sid" extra.
     */
    public static void openServiceChat(FragmentActivity activity, Integer sid) {
        Intent intent = new Intent(activity, ServiceChatActivity.class);
        intent.putExtra("sid", sid);
        activity.startActivity(intent);
    }

    /**
     * On an io thread, looks the module up by identifier, increments its history count, posts
     * ModuleClickEvent, and then sends an H5 "login" report for it. No observeOn is set, so the
     * report also runs on that io thread. Errors reaching the subscriber are only logged.
     */
    public static void monitor(Context context, String identifier) {
        Observable
                .fromCallable(() -> {
                    try {
                        ModuleInfo moduleInfo = ModuleDao.getInstance(context).queryForIdentifier(identifier);
                        Integer count = ModuleHistoryDao.getInstance(context).increaseCount(moduleInfo);
                        EventBus.getDefault().post(new ModuleClickEvent(moduleInfo));
                        return new Pair<>(moduleInfo, count);
                    } catch (Exception e) {
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(pairs -> {
                    // isNewUser depends on the returned count: 1 gives true, 2 or more gives
                    // false.
                    MopSdk.getInstance()
                            .onH5Report(new H5ActionMsg.Builder("login")
                                    .withIdentifier(pairs.first.getIdentifier())
                                    .isNewUser(pairs.second <= 1)
                                    .withWidgetName(pairs.first.getName())
                                    .withWidgetVersion(pairs.first.getVersion()));
                }, throwable -> {
                    MLog.e("monitor error:" + throwable.getMessage());
                });
    }

    /**
     * Callers branch on this value: true means download or update directly, false means show a
     * dialog first.
     */
    @McAspect
    public static boolean directUpdate(Context context) {
        return true; // true 不弹框 直接更新模块
    }

    /**
     * 更新进度条
     */
    public static void updateProgressButton(ModuleInfo info, ProgressButton2 button) {
        if (info.getState() == 6) {
            button.setProgress(0);
            button.setCurrentText(R.string.waiting);
        } else if (info.getState() == 5) {
            button.setCurrentText(R.string.downloading);
            // The tag holds the download percentage; the cast unboxes it to int.
            button.setProgress(info.getTag() != null ? (int) info.getTag() : 0);
        } else if (info.getState() == 2) {
            // A fixed 99 keeps the bar just short of full while the install label is shown.
            button.setProgress(99);
            button.setCurrentText(R.string.install_app);
        } else {
            if (!info.isFavorite()) {
                button.setState(0);
                button.setCurrentText(R.string.add_app);
            } else {
                if (needUpdate(button.getContext(), info)) {
                    button.setState(0);
                    button.setCurrentText(R.string.to_update);
                } else {
                    if (info.getState() == 3) {
                        // 标品模块 移动门户模块不用判断是否下载
                        if (ModuleBean.getInstance(button.getContext()).isExits(info) ||
                                info.getWidgetType() == 1) {
                            button.setState(3);
                            button.setCurrentText(R.string.open_app);
                        } else {

                            button.setState(0);
                            button.setCurrentText(R.string.download);
                        }
                    } else {
                        if (info.getWidgetType() == 1) {
                            button.setState(3);
                            button.setCurrentText(R.string.open_app);
                        } else {
                            button.setState(0);
                            button.setCurrentText(R.string.download);
                        }
                    }
                }
            }
        }
    }

    /**
     * 点击模块按钮 打开模块
     */
    public static void handleModuleClick(@NonNull FragmentActivity activity, @NonNull ModuleInfo info, boolean shortcut) {
        // A module that is already busy gets only a toast, so a repeated tap starts nothing new.
        if (info.isBusy()) {
            ToastUtils.showShort(activity, R.string.app_installing);
            return;
        }
        if (filter(activity, info)) {
            // With fH5QuickEnter on, openModule gets update true so the web container can check
            // versions itself. With it off, a missing module is downloaded, an updatable one gets
            // the update dialog, and an installed current one opens.
            if (BuildConfigHelper.fH5QuickEnter()) {
                if (directUpdate(activity)) {
                    openModule(activity, info, true, shortcut);
                } else {
                    if (!ModuleBean.getInstance(activity).isExits(info) || info.isUpdatable()) {
                        showUpdateDialog(activity, info);
                    } else {
                        openModule(activity, info, true, shortcut);
                    }
                }
            } else {
                if (!ModuleBean.getInstance(activity).isExits(info)) {
                    ModuleBean.getInstance(activity).update(info); // 升级
                } else {
                    if (info.isUpdatable()) {
                        directUpdate(activity);
                        showUpdateDialog(activity, info);
                    } else {
                        openModule(activity, info, shortcut);
                    }
                }
            }
        } else {
            // When filter has already handled the module and the tap came from a shortcut, the
            // module is also added to favorites.
            if (shortcut) {
                ModuleBean.getInstance(activity).addFavorite(Collections.singletonList(info), false);
            }
        }
    }

    /**
     * 打开模块
     */
    public static void openModule(@NonNull FragmentActivity activity, @NonNull ModuleInfo info) {
        // Opens with the update check off and autoAdd off.
        openModule(activity, info, false, false);
    }

    public static void openModule(@NonNull FragmentActivity activity, @NonNull ModuleInfo info, boolean update) {
        openModule(activity, info, update, false);
    }

    /**
     * Takes one of two paths. With fH5QuickEnter on and modType 0 or 1, the web intent is built
     * with get() rather than start(), so the autoAdd extra can be added before launch. Otherwise
     * an installed module opens by modType, and a missing one is passed to ModuleBean.update, or
     * DownloadTipDialog is shown first when directUpdate is false. update and autoAdd are used
     * only on the first path.
     */
    public static void openModule(@NonNull FragmentActivity activity, @NonNull ModuleInfo info, boolean update, boolean autoAdd) {
        if (BuildConfigHelper.fH5QuickEnter()
                && (info.getModType() == 0 || info.getModType() == 1)) {
            Intent intent = WebHelper.intent(activity)
                    .identifier(info.getIdentifier())
                    .from(0)
                    .userAgent(UserAgentType.AppStore)
                    .updateCheck(update)
                    .get();
            intent.putExtra(EXTRA_AUTO_ADD, autoAdd);
            new WebHelper.Builder(activity, intent).start();
        } else {
            if (ModuleBean.getInstance(activity).isExits(info)) {
                if (info.getModType() == 0 || info.getModType() == 1) {
                    WebHelper.intent(activity)
                            .identifier(info.getIdentifier())
                            .from(0)
                            .userAgent(UserAgentType.AppStore)
                            .start();
                } else if (info.getModType() == 2) {
                    callForeignApp(activity, info); //  调用外部模块
                } else {
                    ToastUtils.showShort(activity, R.string.unknown_module);
                }
            } else {
                if (!directUpdate(activity)) {
                    DownloadTipDialog.newInstance(info).show(activity.getSupportFragmentManager());
                } else {
                    ModuleBean.getInstance(activity).update(info);
                }
            }
        }
    }

    /**
     * Each clause calls its open method only when the identifier matches, because &&
     * short-circuits, so at most one native screen starts. It returns false, and records the open
     * through monitor, only when that start succeeded. Example: MODULE_MAIL while canLogin is
     * false shows a toast, openMail returns false, and filter returns true.
     */
    public static boolean filter(@NonNull Context context, @NonNull String identifier) {
        boolean result = false;

        boolean monitorTaskMgr =
                (TextUtils.equals(identifier, MODULE_SCHEDULE) && openSchedule(context))
                        || (TextUtils.equals(identifier, MODULE_MAIL) && openMail(context))
                        || (TextUtils.equals(identifier, MODULE_NEWS) && openNews(context));

        if (monitorTaskMgr) {
            result = false;
            // The application context lets the background lookup run without holding the calling
            // activity.
            monitor(context.getApplicationContext(), identifier);
        } else {
            result = true;
        }
        return result;
    }


    /**
     * True for states 0, 4 or 1, or when ModuleBean does not hold the module. The state checks
     * come first, so isExits is queried only for other states.
     */
    public static boolean needDownload(@NonNull Context context, @NonNull ModuleInfo info) {
        return info.getState() == 0 ||
                info.getState() == 4 ||
                info.getState() == 1 ||
                !ModuleBean.getInstance(context).isExits(info);
    }

    /**
     * @return true  需要更新
     */
    public static boolean needUpdate(@NonNull Context context, @NonNull ModuleInfo info) {
        // Example: state 3, held by ModuleBean and isUpdatable true gives true. State 0 makes
        // needDownload true, so the result is false.
        return !needDownload(context, info) &&
                info.isUpdatable() &&
                info.getState() == 3;
    }

    /**
     * Mail opens only when MucSdk.canLogin is true. Otherwise it shows a toast and returns false,
     * and filter then treats the mail identifier like any other module.
     */
    public static boolean openMail(@NonNull Context context) {
        if (MucSdk.canLogin()) {
            MailUtil.openMail(context);
            return true;
        } else {
            ToastUtils.showShort(context, R.string.mc_get_user_info_error);
            return false;
        }
    }

    /**
     * 打开美信
     */
    public static void openMideaChat(@NonNull Context context) {
        // Opens a fixed module identifier straight in the web container with the AppStore user
        // agent, without running filter or any install check.
        WebHelper.intent(context)
                .identifier("com.branoro.msd.mideaChat")
                .from(0)
                .userAgent(UserAgentType.AppStore)
                .start();
    }

    /**
     * Targets an activity by class name inside this app's own package. If that activity is absent,
     * startActivity throws and the catch shows a toast and returns false. NEW_TASK is added for
     * non-Activity contexts because Android requires it when starting an activity from outside an
     * activity.
     */
    public static boolean openNews(@NonNull Context context) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(), "com.branoro.news.activity.NewsMainActivity"));
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            ToastUtils.showShort(context, R.string.module_not_exist);
            return false;
        }
    }

    /**
     * Uses an implicit intent whose action is built from URL.APP_PACKAGE_NAME. If nothing resolves
     * it, the same toast is shown and false is returned, so filter falls through.
     */
    public static boolean openSchedule(@NonNull Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction(URL.APP_PACKAGE_NAME + ".ScheduleActivity");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            ToastUtils.showShort(context, R.string.module_not_exist);
            return false;
        }
    }

    public static void showAppStoreTipsDialog(@NonNull FragmentActivity activity) {
        new AppstoreTipDialog().show(activity.getSupportFragmentManager());
    }

    @Deprecated
    public static void showDeleteConfirmDialog(@NonNull FragmentActivity activity,ModuleInfo moduleInfo) {
        DeleteConfirmDialog.newInstance(moduleInfo).show(activity.getSupportFragmentManager());
    }


    public static void showUpdateDialog(@NonNull FragmentActivity activity, @NonNull ModuleInfo moduleInfo) {
        // Shows ModuleUpdateDialog for the given module through the activity's fragment manager.
        ModuleUpdateDialog.newInstance(moduleInfo).show(activity.getSupportFragmentManager());
    }

    /**
     * The finish flag is kept in the fragment arguments, so it is still there if the dialog is
     * recreated. OK closes the host activity only when the flag is set.
     */
    public static class NoPermissionDialog extends McDialogFragment {
        public final static String EXTRA_FINISH = "finish";

        public static NoPermissionDialog newInstance(boolean finish) {
            NoPermissionDialog dialog = new NoPermissionDialog();
            Bundle args = new Bundle();
            args.putBoolean(EXTRA_FINISH, finish);
            dialog.setArguments(args);
            return dialog;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            boolean finish = requireArguments().getBoolean(EXTRA_FINISH);
            return new AlertDialog.Builder(requireContext())
                    .setMessage(R.string.module_is_ban)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        if (finish) {
                            requireActivity().finish();
                        }
                    })
                    .create();
        }
    }

    /**
     * Both buttons dismiss the dialog and, when finish is set, close the host activity. The
     * positive button first opens the module's detail page so the user can add it there.
     */
    public static class RedirectTipDialog extends McDialogFragment {
        public final static String EXTRA_FINISH = "finish";
        public final static String EXTRA_MODULE = "module";

        public static RedirectTipDialog newInstance(@NonNull ModuleInfo moduleInfo, boolean finish) {
            RedirectTipDialog dialog = new RedirectTipDialog();
            Bundle args = new Bundle();
            args.putParcelable(EXTRA_MODULE, moduleInfo);
            args.putBoolean(EXTRA_FINISH, finish);
            dialog.setArguments(args);
            return dialog;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            ModuleInfo info = requireArguments().getParcelable(EXTRA_MODULE);
            boolean finish = requireArguments().getBoolean(EXTRA_FINISH);
            return new AlertDialog.Builder(requireContext())
                    .setMessage(R.string.module_add_tips)
                    .setPositiveButton(R.string.module_goto_add, (dialog, which) -> {
                        ModuleDetailActivity.start(requireContext(), info);
                        dialog.dismiss();
                        if (finish) {
                            requireActivity().finish();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                        dialog.dismiss();
                        if (finish) {
                            requireActivity().finish();
                        }
                    })
                    .create();
        }
    }

    /**
     * Inflates a custom layout whose ok button only dismisses the dialog.
     */
    public static class AppstoreTipDialog extends McDialogFragment {

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            View customView = LayoutInflater
                    .from(requireContext())
                    .inflate(R.layout.view_app_tips_dialog, null);
            Button okBtn = customView.findViewById(R.id.ok_btn);
            okBtn.setOnClickListener(v -> dismiss());
            return new AlertDialog.Builder(requireContext(), R.style.AppUpdateDialog)
                    .setView(customView)
                    .create();
        }
    }

    /**
     * Shown by openModule when the module is missing and directUpdate is false. Download hands the
     * module to ModuleBean.update; cancel just closes the dialog.
     */
    public static class DownloadTipDialog extends McDialogFragment {
        public final static String EXTRA_MODULE = "module";

        public static DownloadTipDialog newInstance(@NonNull ModuleInfo moduleInfo) {
            DownloadTipDialog dialog = new DownloadTipDialog();
            Bundle args = new Bundle();
            args.putParcelable(EXTRA_MODULE, moduleInfo);
            dialog.setArguments(args);
            return dialog;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            ModuleInfo info = requireArguments().getParcelable(EXTRA_MODULE);
            return new AlertDialog.Builder(requireContext())
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.module_not_exits_tips)
                    .setPositiveButton(R.string.download, (dialog, which) -> ModuleBean.getInstance(requireContext()).update(info))
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
    }


    /**
     * Delete removes the module from favorites through ModuleBean; cancel only closes the dialog.
     */
    public static class DeleteConfirmDialog extends McDialogFragment {
        public final static String EXTRA_MODULE = "module";

        public static DeleteConfirmDialog newInstance(@NonNull ModuleInfo moduleInfo) {
            DeleteConfirmDialog dialog = new DeleteConfirmDialog();
            Bundle args = new Bundle();
            args.putParcelable(EXTRA_MODULE, moduleInfo);
            dialog.setArguments(args);
            return dialog;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            ModuleInfo info = requireArguments().getParcelable(EXTRA_MODULE);
            return new AlertDialog.Builder(requireContext())
                    .setMessage(R.string.delete_app_confirm_tips)
                    .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ModuleBean.getInstance(requireContext()).removeFavorite(info);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create();
        }
    }

    /**
     * Fills the title, version, size and release notes from the ModuleInfo in its arguments. OK
     * opens the module with the update check when fH5QuickEnter is on, and otherwise starts
     * ModuleBean.update. The second button becomes "enter" and opens the current version only when
     * ModuleBean holds the module and it is not flagged isUpgrade; otherwise it just dismisses.
     */
    public static class ModuleUpdateDialog extends McDialogFragment {
        public final static String EXTRA_MODULE = "module";

        public static ModuleUpdateDialog newInstance(@NonNull ModuleInfo moduleInfo) {
            ModuleUpdateDialog dialog = new ModuleUpdateDialog();
            Bundle args = new Bundle();
            args.putParcelable(EXTRA_MODULE, moduleInfo);
            dialog.setArguments(args);
            return dialog;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            ModuleInfo info = requireArguments().getParcelable(EXTRA_MODULE);
            View customView = LayoutInflater
                    .from(requireContext())
                    .inflate(R.layout.view_app_update_dialog, null);
            Button okBtn = customView.findViewById(R.id.ok_btn);
            Button cancelBtn = customView.findViewById(R.id.cancel_btn);
            View closeBtn = customView.findViewById(R.id.close_btn);
            TextView appSize = customView.findViewById(R.id.app_size);
            TextView title = customView.findViewById(R.id.title);
            TextView content = customView.findViewById(R.id.content);
            TextView version = customView.findViewById(R.id.version);

            Dialog dialog = new AlertDialog.Builder(requireContext(), R.style.AppUpdateDialog)
                    .setView(customView)
                    .create();
            title.setText(requireContext().getString(R.string.app_update_title_format, info.getName()));
            version.setText(requireContext().getString(R.string.app_new_version_format, info.getVersion()));
            // The size is multiplied by 1024 before formatting as bytes. Example: 2048 becomes
            // 2,097,152 bytes. The L suffix makes the product a long.
            appSize.setText(requireContext().getString(R.string.app_size_format,
                    FileUtils.byte2FitMemorySize(info.getSize() * 1024L)));
            content.setText(info.getReleaseNote());
            // Lets long release notes scroll inside the TextView.
            content.setMovementMethod(ScrollingMovementMethod.getInstance());

            okBtn.setOnClickListener(v -> {
                if (BuildConfigHelper.fH5QuickEnter()) {
                    openModule(requireActivity(), info, true);
                } else {
                    ModuleBean.getInstance(requireContext()).update(info); // 升级
                }
                dismiss();
            });
            closeBtn.setOnClickListener(v -> dismiss());
            if (ModuleBean.getInstance(requireContext()).isExits(info) && !info.isUpgrade()) {
                cancelBtn.setText(R.string.app_update_dialog_enter);
                cancelBtn.setOnClickListener(v -> {
                    openModule(requireActivity(), info);
                    dismiss();
                });
            } else {
                cancelBtn.setText(R.string.app_update_dialog_cancel);
                cancelBtn.setOnClickListener(v -> dismiss());
            }
            return dialog;
        }
    }
}
