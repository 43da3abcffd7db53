/*
 * Dagger binding that builds a ChatSettingActivity and fills its injected fields. The Linker must
 * call attach first; it looks up one binding per field by its key, plus the members binding of
 * MdBaseActivity. getDependencies then reports those bindings so the graph can check them. get and
 * injectMembers read only those stored bindings, so calling either before attach fails on null
 * fields. Injection sets the seven fields of this class first and then hands the same object to
 * the superclass binding.
 */
package com.branoro.activity;

import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyGroupChatManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;
import com.lannonix.unicorn.xmpp.interfaces.RySessionManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

public final class ChatSettingActivity$$InjectAdapter extends Binding<ChatSettingActivity> implements Provider<ChatSettingActivity>, MembersInjector<ChatSettingActivity> {
  private Binding<RyDiscussionManager> discussionManager;
  private Binding<RyGroupChatManager> groupChatManager;
  private Binding<RyJidProperty> property;
  private Binding<RyConnection> connection;
  private Binding<RyMessageManager> messageManager;
  private Binding<RySessionManager> sessionManager;
  private Binding<EventBus> eventBus;
  /**
   * Members-only binding of MdBaseActivity, used to fill the fields the superclass declares.
   */
  private Binding<MdBaseActivity> supertype;

  public ChatSettingActivity$$InjectAdapter() {
    // Provide key is the class name, members key adds the "members/" prefix, false marks the
    // binding as not a singleton, and the class is recorded as the requirer.
    super("com.branoro.activity.ChatSettingActivity", "members/com.branoro.activity.ChatSettingActivity", false, ChatSettingActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    discussionManager = (Binding<RyDiscussionManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager", ChatSettingActivity.class, getClass().getClassLoader());
    groupChatManager = (Binding<RyGroupChatManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyGroupChatManager", ChatSettingActivity.class, getClass().getClassLoader());
    property = (Binding<RyJidProperty>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyJidProperty", ChatSettingActivity.class, getClass().getClassLoader());
    connection = (Binding<RyConnection>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyConnection", ChatSettingActivity.class, getClass().getClassLoader());
    messageManager = (Binding<RyMessageManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RyMessageManager", ChatSettingActivity.class, getClass().getClassLoader());
    sessionManager = (Binding<RySessionManager>) linker.requestBinding("com.lannonix.unicorn.xmpp.interfaces.RySessionManager", ChatSettingActivity.class, getClass().getClassLoader());
    eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", ChatSettingActivity.class, getClass().getClassLoader());
    // The "members/" key asks for field injection only; the two flags let MdBaseActivity have no
    // injectable members of its own and mark the request as library-level.
    supertype = (Binding<MdBaseActivity>) linker.requestBinding("members/com.branoro.activity.MdBaseActivity", ChatSettingActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into the members set and none into getBindings, because get uses the
    // no-argument constructor.
    injectMembersBindings.add(discussionManager);
    injectMembersBindings.add(groupChatManager);
    injectMembersBindings.add(property);
    injectMembersBindings.add(connection);
    injectMembersBindings.add(messageManager);
    injectMembersBindings.add(sessionManager);
    injectMembersBindings.add(eventBus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ChatSettingActivity get() {
    // A plain constructor call followed by field injection, so each get returns a new, fully
    // injected instance.
    ChatSettingActivity result = new ChatSettingActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ChatSettingActivity object) {
    object.discussionManager = discussionManager.get();
    object.groupChatManager = groupChatManager.get();
    object.property = property.get();
    object.connection = connection.get();
    object.messageManager = messageManager.get();
    object.sessionManager = sessionManager.get();
    object.eventBus = eventBus.get();
    // Superclass members are injected last, after this class's own fields.
    supertype.injectMembers(object);
  }
}
