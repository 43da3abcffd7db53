package com.branoro.activity;

import com.lannonix.unicorn.xmpp.interfaces.RyOrganization;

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
public final class OrganizationActivity$$InjectAdapter extends Binding<OrganizationActivity> implements Provider<OrganizationActivity>, MembersInjector<OrganizationActivity> {
    private Binding<RyOrganization> organization;
    private Binding<MdBaseActivity> supertype;

    public OrganizationActivity$$InjectAdapter() {
        super("com.branoro.activity.OrganizationActivity", "members/com.branoro.activity.OrganizationActivity", false, OrganizationActivity.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // Binding transitive dependencies so they can be gotten in getDependencies()
        organization = (Binding<RyOrganization>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyOrganization", OrganizationActivity.class, getClass().getClassLoader());
        supertype = (Binding<MdBaseActivity>) linker.requestBinding("members/com.branoro.activity.MdBaseActivity", OrganizationActivity.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally to get dependencies.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(organization);
        injectMembersBindings.add(supertype);
    }

    /**
     * Used internally to create instances.  Injectable dependencies are required to be bound.
     * Application code should always use Dagger to create entry point instances.
     */
    @Override
    public OrganizationActivity get() {
        OrganizationActivity result = new OrganizationActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(OrganizationActivity object) {
        object.organization = organization.get();
        supertype.injectMembers(object);
    }

}
