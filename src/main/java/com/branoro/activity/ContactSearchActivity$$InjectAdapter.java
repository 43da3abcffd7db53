package com.branoro.activity;

import com.lannonix.unicorn.xmpp.interfaces.RyContactManager;
import com.lannonix.unicorn.xmpp.interfaces.RyDictionary;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding for ContactSearchActivity. It fills dictionary, property and contactManager, then
 * MdBaseActivity's fields.
 */
public final class ContactSearchActivity$$InjectAdapter extends Binding<ContactSearchActivity> implements Provider<ContactSearchActivity>, MembersInjector<ContactSearchActivity> {
  private Binding<RyDictionary> dictionary;
  private Binding<RyJidProperty> property;
  private Binding<RyContactManager> contactManager;
  private Binding<MdBaseActivity> supertype;

  public ContactSearchActivity$$InjectAdapter() {
    super("com.branoro.activity.ContactSearchActivity", "members/com.branoro.activity.ContactSearchActivity", false, ContactSearchActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    dictionary = (Binding<RyDictionary>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyDictionary", ContactSearchActivity.class, getClass().getClassLoader());
    property = (Binding<RyJidProperty>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyJidProperty", ContactSearchActivity.class, getClass().getClassLoader());
    contactManager = (Binding<RyContactManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyContactManager", ContactSearchActivity.class, getClass().getClassLoader());
    // The "members/" key asks for MdBaseActivity's field injection, so base-class @Inject fields
    // are set on this object.
    supertype = (Binding<MdBaseActivity>) linker.requestBinding("members/com.branoro.activity.MdBaseActivity", ContactSearchActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only field bindings are listed. The no-arg constructor needs nothing in getBindings.
    injectMembersBindings.add(dictionary);
    injectMembersBindings.add(property);
    injectMembersBindings.add(contactManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ContactSearchActivity get() {
    ContactSearchActivity result = new ContactSearchActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ContactSearchActivity object) {
    // The subclass fields are set before supertype injects the base-class fields.
    object.dictionary = dictionary.get();
    object.property = property.get();
    object.contactManager = contactManager.get();
    supertype.injectMembers(object);
  }
}
