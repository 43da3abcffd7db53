package com.branoro.activity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannonix.unicorn.storage.interfaces.RyDirectory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class representing dependency mappings for {@code ChatImageSelectorActivity}.
 * The field members of this class are placed into the object graph.
 */
public final class ChatImageSelectorActivity$$InjectAdapter extends Binding<ChatImageSelectorActivity>
        implements Provider<ChatImageSelectorActivity>, MembersInjector<ChatImageSelectorActivity> {
    private Binding<ImageLoader> imageLoader;
    private Binding<RyDirectory> directory;
    private Binding<EventBus> eventBus;
    private Binding<MdBaseActivity> supertype;

    public ChatImageSelectorActivity$$InjectAdapter() {
        // false marks it as not a singleton, so get() creates a new activity on each call.
        super("com.branoro.activity.ChatImageSelectorActivity", "members/com.branoro.activity.ChatImageSelectorActivity", false,
                ChatImageSelectorActivity.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    public void attach(Linker linker) {
        // Bindings are looked up by fully qualified class name. The activity class is passed as
        // the requiring class for error reporting.
        imageLoader = (Binding<ImageLoader>) linker.requestBinding("com.nostra13.universalimageloader.core.ImageLoader", ChatImageSelectorActivity.class,
                getClass().getClassLoader());
        directory = (Binding<RyDirectory>) linker.requestBinding("com.lannonix.unicorn.storage.interfaces.RyDirectory", ChatImageSelectorActivity.class,
                getClass().getClassLoader());
        eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", ChatImageSelectorActivity.class,
                getClass().getClassLoader());
        // Requested by the "members/" key with mustHaveInjections false, so MdBaseActivity may
        // declare no injected fields of its own.
        supertype = (Binding<MdBaseActivity>) linker.requestBinding("members/com.branoro.activity.MdBaseActivity", ChatImageSelectorActivity.class,
                getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally obtain dependency information, such as for cyclical
     * graphs.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All four go into the members set because the activity is filled only through fields.
        // Nothing is needed to construct it.
        injectMembersBindings.add(imageLoader);
        injectMembersBindings.add(directory);
        injectMembersBindings.add(eventBus);
        injectMembersBindings.add(supertype);
    }

    /**
     * Returns the fully injected instance described by this binding.
     */
    @Override
    public ChatImageSelectorActivity get() {
        // Plain no-arg construction, followed by the same field injection that injectMembers
        // performs on an existing instance.
        ChatImageSelectorActivity result = new ChatImageSelectorActivity();
        injectMembers(result);
        return result;
    }

    /**
     * Injects the members of {@code object} and any applicable superclasses.
     */
    @Override
    public void injectMembers(ChatImageSelectorActivity object) {
        object.imageLoader = imageLoader.get();
        object.directory = directory.get();
        object.eventBus = eventBus.get();
        // Superclass injection runs last, after imageLoader, directory and eventBus are assigned.
        supertype.injectMembers(object);
    }

}
