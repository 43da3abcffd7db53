/*
 * Lets Dagger create and fill a RooyeeApplication. attach asks the linker for the four bindings,
 * and getDependencies reports them as members-injection needs. get and injectMembers then copy
 * each binding's value into the application's package-private fields. attach must run before
 * either injection call, because the four binding fields stay null until then.
 */
package com.lannonix.unicorn;

import com.lannonix.unicorn.storage.interfaces.RyConfiguration;
import com.lannonix.unicorn.xmpp.interfaces.RyChat;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class used by Dagger to inject the dependencies of RooyeeApplication
 */
public final class RooyeeApplication$$InjectAdapter extends Binding<RooyeeApplication> implements Provider<RooyeeApplication>, MembersInjector<RooyeeApplication> {
    private Binding<RyConfiguration> configuration;
    private Binding<RyConnection> connection;
    private Binding<RyJidProperty> jidProperty;
    private Binding<RyChat> chat;

    /**
     * Provision key is the class name and the members key adds the members/ prefix; false marks
     * the binding non-singleton, and RooyeeApplication is recorded as the requiring class.
     */
    public RooyeeApplication$$InjectAdapter() {
        super("com.lannonix.unicorn.RooyeeApplication", "members/com.lannonix.unicorn.RooyeeApplication", false, RooyeeApplication.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        // Each request is keyed by the interface's full name and resolved with this adapter's
        // class loader.
        configuration = (Binding<RyConfiguration>) linker.requestBinding("com.lannonix.unicorn.storage.interfaces.RyConfiguration", RooyeeApplication.class, getClass().getClassLoader());
        connection = (Binding<RyConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyConnection", RooyeeApplication.class, getClass().getClassLoader());
        jidProperty = (Binding<RyJidProperty>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyJidProperty", RooyeeApplication.class, getClass().getClassLoader());
        chat = (Binding<RyChat>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyChat", RooyeeApplication.class, getClass().getClassLoader());
    }

    /**
     * Used internally to collect dependencies for members-injection.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Only members-injection needs are reported; getBindings stays empty because get() uses
        // the no-argument constructor.
        injectMembersBindings.add(configuration);
        injectMembersBindings.add(connection);
        injectMembersBindings.add(jidProperty);
        injectMembersBindings.add(chat);
    }

    /**
     * Returns a fully-injected instance of the Unicorn application
     * class.
     */
    @Override
    public RooyeeApplication get() {
        // The instance is built with new, not by the Android framework, so onCreate and the other
        // lifecycle callbacks never run on it.
        RooyeeApplication result = new RooyeeApplication();
        injectMembers(result);
        return result;
    }

    /**
     * Populates the Unicorn application class's injected fields.
     */
    @Override
    public void injectMembers(RooyeeApplication app) {
        // These direct writes compile only because the fields are package-private in
        // RooyeeApplication and this class shares its package.
        app.configuration = configuration.get();
        app.connection = connection.get();
        app.jidProperty = jidProperty.get();
        app.chat = chat.get();
    }
}
