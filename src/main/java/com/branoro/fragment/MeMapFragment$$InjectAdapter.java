/*
 * Dagger binding that builds MeMapFragment instances and fills their injected fields. attach must
 * run first: it resolves the ApplicationBean binding and the parent's members binding through the
 * Linker, and get and injectMembers read both fields. injectMembers sets this class's field, then
 * passes the same object to the parent's binding.
 */
package com.branoro.fragment;

import com.branoro.bean.ApplicationBean;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MeMapFragment$$InjectAdapter extends Binding<MeMapFragment> implements Provider<MeMapFragment>, MembersInjector<MeMapFragment> {
  private Binding<ApplicationBean> applicationBean;
  private Binding<MdBaseFragment> supertype;

  public MeMapFragment$$InjectAdapter() {
    super("com.branoro.fragment.MeMapFragment", "members/com.branoro.fragment.MeMapFragment",
        false, MeMapFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    applicationBean = (Binding<ApplicationBean>) linker.requestBinding(
        "com.branoro.bean.ApplicationBean", MeMapFragment.class,
        getClass().getClassLoader());
    // The members/ key asks only for field injection of MdBaseFragment, never for constructing
    // one.
    supertype = (Binding<MdBaseFragment>) linker.requestBinding(
        "members/com.branoro.fragment.MdBaseFragment", MeMapFragment.class,
        getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(applicationBean);
    injectMembersBindings.add(supertype);
  }

  @Override
  public MeMapFragment get() {
    MeMapFragment result = new MeMapFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MeMapFragment object) {
    object.applicationBean = applicationBean.get();
    supertype.injectMembers(object);
  }

}
