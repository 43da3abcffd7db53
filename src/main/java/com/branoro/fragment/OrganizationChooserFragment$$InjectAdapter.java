/*
 * Dagger binding that builds OrganizationChooserFragment instances and fills their injected
 * fields. attach must run first: it resolves the binding for RyOrganization and the members
 * binding for MdBaseChooserFragment, and get and injectMembers use those two. get calls the
 * no-argument constructor and then injectMembers. injectMembers sets the fragment's own field and
 * then passes the object to the supertype binding.
 */
package com.branoro.fragment;

import com.lannonix.unicorn.xmpp.interfaces.RyOrganization;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class OrganizationChooserFragment$$InjectAdapter extends Binding<OrganizationChooserFragment> implements Provider<OrganizationChooserFragment>, MembersInjector<OrganizationChooserFragment> {
  private Binding<RyOrganization> organization;
  private Binding<MdBaseChooserFragment> supertype;

  public OrganizationChooserFragment$$InjectAdapter() {
    // Arguments are the provide key, the members key, a false singleton flag so each get builds a
    // new fragment, and the class the binding is for.
    super("com.branoro.fragment.OrganizationChooserFragment", "members/com.branoro.fragment.OrganizationChooserFragment", false, OrganizationChooserFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    organization = (Binding<RyOrganization>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyOrganization", OrganizationChooserFragment.class, getClass().getClassLoader());
    // Requests only the supertype's members binding, so fields declared in MdBaseChooserFragment
    // are injected into this same object.
    supertype = (Binding<MdBaseChooserFragment>) linker.requestBinding("members/com.branoro.fragment.MdBaseChooserFragment", OrganizationChooserFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both dependencies are members-only, and getBindings stays empty because construction needs
    // no injected arguments.
    injectMembersBindings.add(organization);
    injectMembersBindings.add(supertype);
  }

  @Override
  public OrganizationChooserFragment get() {
    OrganizationChooserFragment result = new OrganizationChooserFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(OrganizationChooserFragment object) {
    object.organization = organization.get();
    // The own field is set before the superclass fields are injected.
    supertype.injectMembers(object);
  }

}
