package com.branoro.map.fragment;

import com.branoro.bean.ApplicationBean;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding} that injects the dependencies of MeFragment.
 * It can be used to satisfy JIT bindings.
 */
public final class MeFragment$$InjectAdapter extends Binding<MeFragment>
    implements Provider<MeFragment>, MembersInjector<MeFragment> {
  private Binding<ApplicationBean> applicationBean;
  private Binding<MdBaseFragment> supertype;

  public MeFragment$$InjectAdapter() {
    // The provide key and the "members/" key must match the class name exactly, or linking fails.
    // The false flag marks the binding as not a singleton.
    super("com.branoro.map.fragment.MeFragment", "members/com.branoro.map.fragment.MeFragment", false, MeFragment.class);
  }

  /**
   * Initializes the univeral L1 data structures used by this bindings.
   *
   * @param linker
   */
  @Override
  public void attach(Linker linker) {
    applicationBean = (Binding<ApplicationBean>) linker.requestBinding("com.branoro.bean.ApplicationBean", MeFragment.class, getClass().getClassLoader());
    // Requested as a library binding that need not have injections, so a supertype with no @Inject
    // fields still links.
    supertype = (Binding<MdBaseFragment>) linker.requestBinding("members/com.branoro.map.fragment.MdBaseFragment", MeFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Append the L2 data structures used by this bindings to the given sets.
   *
   * @param getBindings
   * @param injectMembersBindings
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are members-injection dependencies; get() needs none because the constructor takes no
    // arguments.
    injectMembersBindings.add(applicationBean);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects the dependencies of {@code object}.
   *
   * @param object
   */
  @Override
  public void injectMembers(MeFragment object) {
    // The subclass field is set first, then the supertype's members are injected.
    object.applicationBean = applicationBean.get();
    supertype.injectMembers(object);
  }

  /**
   * Set-injects an instance and returns it.
   *
   * @return
   */
  @Override
  public MeFragment get() {
    // Builds the plain class through its no-arg constructor.
    MeFragment result = new MeFragment();
    injectMembers(result);
    return result;
  }
}
