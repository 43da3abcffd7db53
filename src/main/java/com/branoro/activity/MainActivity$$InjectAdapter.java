package com.branoro.activity;

import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class that provides direct unit testable JSR-330 injection. With this it is possible to create unit tests that inject
 * your properties without loading the Android Framework
 */
public final class MainActivity$$InjectAdapter extends Binding<MainActivity> implements Provider<MainActivity>, MembersInjector<MainActivity> {

    private Binding<MdBaseActivity> supertype;
    private Binding<com.lannonix.unicorn.xmpp.interfaces.RyJidProperty> property;
    private Binding<com.lannonix.unicorn.storage.interfaces.RyConfiguration> configuration;
    private Binding<de.greenrobot.event.EventBus> eventBus;

    private Binding<com.lannonix.unicorn.xmpp.interfaces.RyConnection> connection;

    private Binding<RyDiscussionManager> discussionManager;

    private Binding<RyFeatureManager> featureManager;

    /**
     * Constructor calling super with attributes required for this Binding
     */
    public MainActivity$$InjectAdapter() {
        super("com.branoro.activity.MainActivity", "members/com.branoro.activity.MainActivity", false, MainActivity.class);
    }

    /**
     * Attach Binding to ClassLoader, this is used to resolve the other @Inject bindings
     * 
     * @param linker
     *            is used to get the normal binding to resolve the dependencies
     */
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        connection = (Binding<com.lannonix.unicorn.xmpp.interfaces.RyConnection>) linker.requestBinding(
            "com.lannonix.unicorn.xmpp.interfaces.RyConnection", 
            MainActivity.class, 
            getClass().getClassLoader());
        discussionManager = (Binding<RyDiscussionManager>) linker.requestBinding(
            "com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager",
            MainActivity.class,
            getClass().getClassLoader());
        featureManager = (Binding<RyFeatureManager>) linker.requestBinding(
            "com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager",
            MainActivity.class,
            getClass().getClassLoader());
        property = (Binding<com.lannonix.unicorn.xmpp.interfaces.RyJidProperty>) linker.requestBinding(
            "com.lannonix.unicorn.xmpp.interfaces.RyJidProperty", 
            MainActivity.class,
            getClass().getClassLoader());
        configuration = (Binding<com.lannonix.unicorn.storage.interfaces.RyConfiguration>) linker.requestBinding(
            "com.lannonix.unicorn.storage.interfaces.RyConfiguration", 
            MainActivity.class, 
            getClass().getClassLoader());
        eventBus = (Binding<de.greenrobot.event.EventBus>) linker.requestBinding(
            "de.greenrobot.event.EventBus", 
            MainActivity.class, 
            getClass().getClassLoader());
        supertype = (Binding<MdBaseActivity>) linker.requestBinding(
            "members/com.branoro.activity.MdBaseActivity", 
            MainActivity.class,
            getClass().getClassLoader(), 
            false, 
            true);
    }

    /**
     * Collects the bindings this Binding depends on
     * 
     * @param getBindings
     *            List of Provider bindings
     * @param injectMembersBindings
     *            List of injectable bindings
     */
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(connection);
        injectMembersBindings.add(discussionManager);
        injectMembersBindings.add(featureManager);
        injectMembersBindings.add(property);
        injectMembersBindings.add(configuration);
        injectMembersBindings.add(eventBus);
        injectMembersBindings.add(supertype);
    }

    /**
     * Create a new instance of MainActivity and inject all of it's @Injected & Annotated members.
     */
    @Override
    public MainActivity get() {
        MainActivity result = new MainActivity();
        injectMembers(result);
        return result;
    }

    /**
     * Annotations are lost at compiletime so we use the Injection Adapters to trickle the dependencies down to the object
     * 
     * @param object
     *            is the object we are injecting the dependencies in
     */
    @Override
    public void injectMembers(MainActivity object) {
        object.connection = connection.get();
        object.discussionManager = discussionManager.get();
        object.featureManager = featureManager.get();
        object.property = property.get();
        object.configuration = configuration.get();
        object.eventBus = eventBus.get();

        supertype.injectMembers(object);
    }
}
