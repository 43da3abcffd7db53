package com.branoro.bean;

import org.androidannotations.annotations.EBean;

/**
 * The sign-in of the chat app, signing in to the XMPP server.
 */
@EBean(scope = EBean.Scope.Singleton)
public class MdLogin extends LoginBean {
}
