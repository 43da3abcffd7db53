package com.lannonix.unicorn;

import com.branoro.bean.ApplicationBean_;
import com.branoro.bean.HttpBean_;
import com.branoro.bean.MdLogin_;
import com.branoro.bean.NotificationCenter_;
import com.branoro.database.UserDao_;
import com.branoro.mmp2.R;

public final class RooyeeApplication_
        extends RooyeeApplication {
    /**
     * Null until onCreate runs; getInstance returns it as is.
     */
    private static RooyeeApplication INSTANCE_;

    public static RooyeeApplication getInstance() {
        return INSTANCE_;
    }

    /**
     * Useful for unit testing, this will allow one to create a mockable subclass of this
     * EApplication and pass to this statically at instance init time.
     *
     * @param application
     */
    public static void setForTesting(RooyeeApplication application) {
        INSTANCE_ = application;
    }

    @Override
    public void onCreate() {
        // Set first so init_ and the parent onCreate can already reach getInstance.
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
        // Filled before init, which uses httpBean and iflytek_app_id.
        iflytek_app_id = getResources().getString(R.string.iflytek_app_id);
        notificationCenter = NotificationCenter_.getInstance_(this);
        userDao = UserDao_.getInstance_(this);
        applicationBean = ApplicationBean_.getInstance_(this);
        mdLogin = MdLogin_.getInstance_(this);
        httpBean = HttpBean_.getInstance_(this);
        // afterInject performs Dagger injection before init, and both run before super.onCreate.
        afterInject();
        init();
    }
}
