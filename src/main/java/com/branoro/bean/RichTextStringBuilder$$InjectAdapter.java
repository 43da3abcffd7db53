/*
 * Builds and injects RichTextStringBuilder objects for a Dagger object graph. The linker first
 * calls attach, which looks up one binding for each of the seven @Inject fields and a members-only
 * binding for BaseBean. getDependencies then reports all eight bindings as members-injection
 * dependencies. After linking, get constructs an instance with the no-argument constructor and
 * hands it to injectMembers. injectMembers fills each field from its binding and lets the BaseBean
 * binding inject the inherited members.
 */
package com.branoro.bean;

import com.branoro.model.SmileyAddPackage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannonix.unicorn.helper.RooyeeImageDownloader;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;
import com.lannonix.unicorn.xmpp.interfaces.RyChat;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyFileSessionManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Serves both as a Provider that builds a fresh instance and as a MembersInjector that fills an
 * instance created elsewhere.
 */
public final class RichTextStringBuilder$$InjectAdapter extends Binding<RichTextStringBuilder> implements Provider<RichTextStringBuilder>, MembersInjector<RichTextStringBuilder> {
  /**
   * Holds one binding per injected field of RichTextStringBuilder. Each one stays null until
   * attach has run, so get and injectMembers only work after linking.
   */
  private Binding<RyFileSessionManager> fileSessionManager;
  private Binding<ImageLoader> imageLoader;
  private Binding<SmileyAddPackage> smileyAddPackage;
  private Binding<RooyeeImageDownloader> rooyeeImageDownloader;
  private Binding<RyConfiguration> configuration;
  private Binding<RyChat> chat;
  private Binding<RyConnection> connection;
  /**
   * Injects the members RichTextStringBuilder inherits from BaseBean.
   */
  private Binding<BaseBean> supertype;

  public RichTextStringBuilder$$InjectAdapter() {
    // Registers under the class name as the provision key and under the "members/" name as the
    // injection key. The false flag means the binding is not a singleton, so each get call builds
    // a new instance.
    super("com.branoro.bean.RichTextStringBuilder", "members/com.branoro.bean.RichTextStringBuilder", false, RichTextStringBuilder.class);
  }

  @Override
  public void attach(Linker linker) {
    fileSessionManager = (Binding<RyFileSessionManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyFileSessionManager", RichTextStringBuilder.class, getClass().getClassLoader());
    imageLoader = (Binding<ImageLoader>) linker.requestBinding("com.nostra13.universalimageloader.core.ImageLoader", RichTextStringBuilder.class, getClass().getClassLoader());
    smileyAddPackage = (Binding<SmileyAddPackage>) linker.requestBinding("com.branoro.model.SmileyAddPackage", RichTextStringBuilder.class, getClass().getClassLoader());
    rooyeeImageDownloader = (Binding<RooyeeImageDownloader>) linker.requestBinding("com.lannonix.unicorn.helper.RooyeeImageDownloader", RichTextStringBuilder.class, getClass().getClassLoader());
    configuration = (Binding<RyConfiguration>) linker.requestBinding("com.lannonix.unicorn.storage.interfaces.RyConfiguration", RichTextStringBuilder.class, getClass().getClassLoader());
    chat = (Binding<RyChat>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyChat", RichTextStringBuilder.class, getClass().getClassLoader());
    connection = (Binding<RyConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyConnection", RichTextStringBuilder.class, getClass().getClassLoader());
    // The two trailing flags let the BaseBean members binding resolve even when BaseBean
    // contributes no injections of its own.
    supertype = (Binding<BaseBean>) linker.requestBinding("members/com.branoro.bean.BaseBean", RichTextStringBuilder.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(fileSessionManager);
    injectMembersBindings.add(imageLoader);
    injectMembersBindings.add(smileyAddPackage);
    injectMembersBindings.add(rooyeeImageDownloader);
    injectMembersBindings.add(configuration);
    injectMembersBindings.add(chat);
    injectMembersBindings.add(connection);
    injectMembersBindings.add(supertype);
  }

  @Override
  public RichTextStringBuilder get() {
    // Uses the no-argument constructor, then injects, so callers never receive an object with
    // unset fields.
    RichTextStringBuilder result = new RichTextStringBuilder();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(RichTextStringBuilder object) {
    object.fileSessionManager = fileSessionManager.get();
    object.imageLoader = imageLoader.get();
    object.smileyAddPackage = smileyAddPackage.get();
    object.rooyeeImageDownloader = rooyeeImageDownloader.get();
    object.configuration = configuration.get();
    object.chat = chat.get();
    object.connection = connection.get();
    // Inherited members are injected after the subclass's own fields.
    supertype.injectMembers(object);
  }
}
