package com.branoro.activity;

import com.lannonix.unicorn.xmpp.interfaces.RyContactManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding that provides and injects {@code RosterActivity} instances.
 */
public final class RosterActivity$$InjectAdapter extends Binding<RosterActivity>implements Provider<RosterActivity>,
		MembersInjector<RosterActivity> {
	// The superclass binding for members to be injected by this binding.
	private Binding<MdBaseActivity> supertype;

	// Field bindings for members to be injected by this binding.
	private Binding<RyJidProperty> property;
	private Binding<RyContactManager> contactManager;

	/**
	 * Registered under both the provide key and the "members/" key. false marks the binding as not
	 * a singleton.
	 */
	public RosterActivity$$InjectAdapter() {
		super("com.branoro.activity.RosterActivity", "members/com.branoro.activity.RosterActivity", false,
				RosterActivity.class);
	}

	/**
	 * Fill this binding with the field bindings from our injected fields and the bindings from our
	 * supertype.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker) {
		property = (Binding<RyJidProperty>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyJidProperty",
				RosterActivity.class, getClass().getClassLoader());
		contactManager = (Binding<RyContactManager>) linker.requestBinding(
				"com.lannonix.unicorn.xmpp.interfaces.RyContactManager", RosterActivity.class, getClass()
						.getClassLoader());
		// The superclass is linked by its members key, so MdBaseActivity fields are injected
		// through this binding.
		supertype = (Binding<MdBaseActivity>) linker.requestBinding("members/com.branoro.activity.MdBaseActivity",
				RosterActivity.class, getClass().getClassLoader(), false, true);
	}

	/**
	 * Register the bindings for the injected fields and the supertype as members-injection dependencies.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// All three are members-injection dependencies. Nothing goes to getBindings because the
		// constructor takes no arguments.
		injectMembersBindings.add(property);
		injectMembersBindings.add(contactManager);
		injectMembersBindings.add(supertype);
	}

	/**
	 * Creates a new {@code RosterActivity} and injects its fields.
	 */
	@Override
	public RosterActivity get() {
		// Built with the no-arg constructor, then injected field by field.
		RosterActivity result = new RosterActivity();
		injectMembers(result);
		return result;
	}

	/**
	 * Injects the fields of the given {@code RosterActivity} and then delegates injection to its supertype.
	 */
	@Override
	public void injectMembers(RosterActivity object) {
		object.property = property.get();
		object.contactManager = contactManager.get();
		// This class's fields are set first, then the superclass's fields.
		supertype.injectMembers(object);
	}
}
