package com.branoro.activity;

import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyVCardManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A tool to inject dependencies into constructor parameters, and injects members into fields
 *
 * @generated
 */
public final class MyQrCodeActivity$$InjectAdapter extends Binding<MyQrCodeActivity> implements Provider<MyQrCodeActivity>, MembersInjector<MyQrCodeActivity> {
    private Binding<RyVCardManager> manager;
    private Binding<RyConnection> connection;
    private Binding<MdBaseActivity> supertype;

    public MyQrCodeActivity$$InjectAdapter() {
        super("com.branoro.activity.MyQrCodeActivity", "members/com.branoro.activity.MyQrCodeActivity", false, MyQrCodeActivity.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // Binding transitive dependencies so they can be gotten in getDependencies()
        manager = (Binding<RyVCardManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyVCardManager", MyQrCodeActivity.class, getClass().getClassLoader());
        connection = (Binding<RyConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyConnection", MyQrCodeActivity.class, getClass().getClassLoader());
        supertype = (Binding<MdBaseActivity>) linker.requestBinding("members/com.branoro.activity.MdBaseActivity", MyQrCodeActivity.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally to get dependencies.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(manager);
        injectMembersBindings.add(connection);
        injectMembersBindings.add(supertype);
    }

    /**
     * Used internally to create instances.  Injectable dependencies are required to be bound.
     * Application code should always use Dagger to create entry point instances.
     */
    @Override
    public MyQrCodeActivity get() {
        MyQrCodeActivity result = new MyQrCodeActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(MyQrCodeActivity object) {
        object.manager = manager.get();
        object.connection = connection.get();
        supertype.injectMembers(object);
    }

}
