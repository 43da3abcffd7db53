package com.branoro.activity;

import com.branoro.bean.ApplicationBean;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A per-type factory and optional member injector for <code>com.branoro.activity.MyInfoMapActivity</code> (and subclasses).
 */
public final class MyInfoMapActivity$$InjectAdapter extends Binding<MyInfoMapActivity> implements Provider<MyInfoMapActivity>, MembersInjector<MyInfoMapActivity> {
  private Binding<ApplicationBean> applicationBean;
  private Binding<MdBaseActivity> supertype;

  public MyInfoMapActivity$$InjectAdapter() {
    // The provider key is the class name and the members key adds "members/". With NOT_SINGLETON,
    // each get() builds a new activity.
    super("com.branoro.activity.MyInfoMapActivity", "members/com.branoro.activity.MyInfoMapActivity", NOT_SINGLETON, MyInfoMapActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  public void attach(Linker linker) {
    applicationBean = (Binding<ApplicationBean>) linker.requestBinding("com.branoro.bean.ApplicationBean", MyInfoMapActivity.class, getClass().getClassLoader());
    // Requested by its members key, so the fields MdBaseActivity declares are injected too.
    supertype = (Binding<MdBaseActivity>) linker.requestBinding("members/com.branoro.activity.MdBaseActivity", MyInfoMapActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to collect dependencies.
   * Developers should not use this method.
   */
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are members-injection dependencies. getBindings stays empty because construction takes
    // no arguments.
    injectMembersBindings.add(applicationBean);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns an instance of <code>com.branoro.activity.MyInfoMapActivity</code> with its {@code Inject}-annotated
   * members injected as specified by {@link dagger.ObjectGraph#inject}.
   *
   * <p>This method is invoked by the JSR-330 {@code javax.inject.Provider} interface; the
   * provider of {@link dagger.ObjectGraph#get}.
   */
  @Override
  public MyInfoMapActivity get() {
    MyInfoMapActivity result = new MyInfoMapActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects the {@code Inject}-annotated members in {@code injectMembers}.
   */
  @Override
  public void injectMembers(MyInfoMapActivity object) {
    // The field is assigned directly, so it must stay non-private. Superclass fields are filled
    // afterwards.
    object.applicationBean = applicationBean.get();
    supertype.injectMembers(object);
  }
}
