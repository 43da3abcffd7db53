package com.drarezo.start.bean;

import com.drarezo.muc.api.MucSdk;
import com.drarezo.muc.core.MucRepository;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Password store compatibility: before a method marked {@link AutoLoginAspect} decides between
 * login and auto-login, a login kept by the old database store is moved into the key-value store.
 */
@Aspect
public class PwCompat4Aspect {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface AutoLoginAspect {
    }

    @Before("execution(@com.drarezo.start.bean.PwCompat4Aspect.AutoLoginAspect * *(..))")
    public void migratePassword() {
        MucRepository.migrateToKvStore(MucSdk.getContext());
    }
}
