/*
 * Settings hub that shows the current language and lock state and opens the lock, message, about,
 * debug and login screens. Language is tracked as an index, mLanguage, into the languages string
 * array: 0 for English and 1 otherwise. Picking a new entry in an ActionSheet saves the matching
 * Locale through LanguageBean and posts RefreshLanguageEvent on the injected EventBus. Which rows
 * are visible depends on the application's pack type.
 */
package com.branoro.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.bean.LanguageBean;
import com.branoro.bean.MdLogin;
import com.branoro.bean.SessionBean;
import com.branoro.bean.SettingBean;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.util.SystemUtil;
import com.branoro.mmp2.R;
import com.branoro.widget.ActionSheet;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EActivity(R.layout.activity_setting)
@OptionsMenu(R.menu.setting)
public class SettingActivity extends MdBaseActivity {
    @Inject
    RyConfiguration mRyConfiguration;
    @ViewById(R.id.setting_language_value)
    TextView mLanguageValueTV;
    @ViewById(R.id.setting_account_lock)
    TextView mLockTV;
    @ViewById(R.id.setting_debug_ll)
    View setting_debug_ll;
    @ViewById(R.id.setting_nes_msg_ll)
    LinearLayout setting_nes_msg_ll;
    @Bean
    SettingBean mSettingBean;
    @Bean
    LanguageBean languageBean;
    @Bean
    SessionBean mSessionBean;
    @Bean
    MdLogin mMdLogin;
    @Inject
    EventBus eventBus;
    @App
    RooyeeApplication mApplication;
    @StringArrayRes(R.array.languages) String[] mLanguages;
    /**
     * Index into mLanguages. The ActionSheet lists mLanguages in the same order, so a button index
     * maps straight to an entry.
     */
    int mLanguage;

    @AfterViews
    void afterViews() {
        getCustomActionBar().setTitle(getString(R.string.settings));

        Locale locale = SystemUtil.getCurrentLocale(SettingActivity.this);
        // Only the language code is compared, so any English locale such as en_GB gives 0, and any
        // other language, not only Chinese, gives 1.
        if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {    //为英语
            mLanguage = 0;
        } else {
            mLanguage = 1;
        }
        mLanguageValueTV.setText(mLanguages[mLanguage]);
        // MMP hides both the new-message row and the debug row; CONNECT and MAP show the
        // new-message row but still hide debug. Other types keep the layout's visibility.
        switch (mApplication.getPackType()) {
            case MMP:
                setting_nes_msg_ll.setVisibility(View.GONE);
                setting_debug_ll.setVisibility(View.GONE);
                break;
            case CONNECT:
            case MAP:
                setting_nes_msg_ll.setVisibility(View.VISIBLE);
                setting_debug_ll.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume so the label reflects changes made on the lock screens opened
        // from here.
        if (mSettingBean.isLockPatternEnable()) {
            mLockTV.setText(R.string.setting_open_lock);
        } else {
            mLockTV.setText(R.string.setting_close_lock);
        }
    }

    @Click(R.id.setting_account_lock_ll)
    void clickAccount() {
        // With a pattern already set, this opens lock settings; without one, it goes straight to
        // creating a pattern with FLAG_ACTIVITY_CLEAR_TOP.
        if (mSettingBean.isLockPatternSet()) {
            startActivity(RooyeeIntentBuilder.buildSettingLock());
        } else {
            startActivity(new Intent(RooyeeIntentBuilder.buildSetLock()).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

    @Click(R.id.setting_message_ll)
    void clickMessage() {
        startActivity(RooyeeIntentBuilder.buildSettingMessage());
    }

    @Click(R.id.setting_about_ll)
    void clickAbout() {
        startActivity(RooyeeIntentBuilder.buildSettingAbout());
    }

    @Click(R.id.setting_language_ll)
    void clickLanguage() {
        ActionSheet.ActionSheetListener listener = new ActionSheet.ActionSheetListener() {
            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int which) {
                // Picking the entry already in use does nothing. Only indexes 0 and 1 save a
                // Locale; any other index still changes the label and posts the event without
                // saving.
                if (mLanguage != which) {
                    mLanguage = which;
                    switch (mLanguage) {
                        case 0:
                            languageBean.saveSettingLanguage(Locale.ENGLISH);
                            break;
                        case 1:
                            languageBean.saveSettingLanguage(Locale.CHINESE);
                            break;
                    }
                    mLanguageValueTV.setText(mLanguages[which]);
                    // Posted only after the save, so the refresh event follows the stored change.
                    eventBus.post(new MdEvent.RefreshLanguageEvent());
                }
            }

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            }
        };
        // The cancel button and a tap outside both close the sheet without a choice, and onDismiss
        // does nothing.
        ActionSheet as = ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle(R.string.cancel).setOtherButtonTitles(mLanguages).setCancelableOnTouchOutside(true).setListener(listener).build();
        as.show();
    }

    @Click(R.id.setting_abstract_logout_ll)
    void clicklogout() {
        // Logs out first, then opens the login screen with both arguments null. It calls finish so
        // Back does not return to settings.
        mMdLogin.doLogout();
        startActivity(RooyeeIntentBuilder.buildLogin(null, null));
        finish();
    }

    @Click(R.id.setting_debug_ll)
    void clickDebug() {
        startActivity(RooyeeIntentBuilder.buildDebug());
    }

}
