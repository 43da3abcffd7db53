/*
 * Supplies OrganizationFragment instances to Dagger 1 and fills their injected fields. The linker
 * calls attach first to resolve the organization binding and the MdBaseFragment members binding.
 * get and injectMembers read those bindings, so they find null fields if called before attach. get
 * builds the fragment with its no-argument constructor and then injects it, so building and field
 * injection follow one path.
 */
package com.branoro.fragment;

import com.lannonix.unicorn.xmpp.interfaces.RyOrganization;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding} implementation which injects instances of OrganizationFragment.
 */
public final class OrganizationFragment$$InjectAdapter extends Binding<OrganizationFragment>
  implements Provider<OrganizationFragment>, MembersInjector<OrganizationFragment> {
  private Binding<RyOrganization> organization;
  private Binding<MdBaseFragment> supertype;

  public OrganizationFragment$$InjectAdapter() {
    // The false argument marks the binding as not a singleton, so every get call builds a new
    // fragment.
    super("com.branoro.fragment.OrganizationFragment", "members/com.branoro.fragment.OrganizationFragment", false, OrganizationFragment.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void attach(Linker linker) {
    organization = (Binding<RyOrganization>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyOrganization", OrganizationFragment.class, getClass().getClassLoader());
    supertype = (Binding<MdBaseFragment>) linker.requestBinding("members/com.branoro.fragment.MdBaseFragment", OrganizationFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings go only into the members set, because the fragment's constructor takes no
    // injected arguments.
    injectMembersBindings.add(organization);
    injectMembersBindings.add(supertype);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public OrganizationFragment get() {
    OrganizationFragment result = new OrganizationFragment();
    injectMembers(result);
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void injectMembers(OrganizationFragment object) {
    object.organization = organization.get();
    supertype.injectMembers(object);
  }

}
