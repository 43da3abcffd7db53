/*
 * Dagger binding that creates and fills OrganizationAdapter instances. The linker must call attach
 * first, which resolves bindings for the vCard manager, the jid property and the MdBaseAdapter
 * members; getDependencies reports all three as members-injection dependencies. get builds a new
 * adapter and passes it to injectMembers, which sets both fields and then lets the supertype
 * binding inject the parent's members.
 */
package com.branoro.adapter;

import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyVCardManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class OrganizationAdapter$$InjectAdapter extends Binding<OrganizationAdapter> implements Provider<OrganizationAdapter>, MembersInjector<OrganizationAdapter> {
  private Binding<RyVCardManager> vCardManager;
  private Binding<RyJidProperty> property;
  private Binding<MdBaseAdapter> supertype;

  public OrganizationAdapter$$InjectAdapter() {
    // Provide and members keys for the adapter; the false flag marks it as not a singleton, so
    // each get returns a new instance.
    super("com.branoro.adapter.OrganizationAdapter", "members/com.branoro.adapter.OrganizationAdapter", false, OrganizationAdapter.class);
  }

  @Override public void attach(Linker linker) {
    vCardManager = (Binding<RyVCardManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyVCardManager", OrganizationAdapter.class, getClass().getClassLoader());
    property = (Binding<RyJidProperty>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyJidProperty", OrganizationAdapter.class, getClass().getClassLoader());
    // Requested by its members key, so only the parent's injectable fields are filled and no
    // separate parent instance is made.
    supertype = (Binding<MdBaseAdapter>) linker.requestBinding("members/com.branoro.adapter.MdBaseAdapter", OrganizationAdapter.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(vCardManager);
    injectMembersBindings.add(property);
    injectMembersBindings.add(supertype);
  }

  @Override public OrganizationAdapter get() {
    OrganizationAdapter result = new OrganizationAdapter();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(OrganizationAdapter object) {
    object.vCardManager = vCardManager.get();
    object.property = property.get();
    supertype.injectMembers(object);
  }

}
