/*
 * Assigns mdLogin before the base onCreate runs injection, and provides a builder for intents that
 * start this subclass.
 */
package com.lannonix.unicorn.service;

import android.content.Context;

import com.branoro.bean.MdLogin_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class RooyeeXMPPService_
    extends RooyeeXMPPService
{

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    private void init_() {
        // Set here because this field is not filled by the Dagger injection in the base onCreate.
        mdLogin = MdLogin_.getInstance_(this);
    }

    public static RooyeeXMPPService_.IntentBuilder_ intent(Context context) {
        // The builder targets RooyeeXMPPService_, so the subclass is the service that gets
        // started.
        return new RooyeeXMPPService_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<RooyeeXMPPService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, RooyeeXMPPService_.class);
        }
    }
}
