/*
 * Gives EventBus a prebuilt table of subscriber methods, so that registering a listed class need
 * not scan that class's methods by reflection. A static initializer fills one shared map through
 * putIndex, keyed by subscriber class, and getSubscriberInfo answers EventBus's lookups from that
 * map. Each entry names a method, the single event type it takes and its thread mode, and a few
 * entries also set a priority and a sticky flag. EventBus finds each named method on the class
 * when the class registers. The table is read only when an instance is passed to an EventBus
 * builder's addIndex, and a class missing from the map gets null.
 */
package app.eventbus;

import com.drarezo.app.MamModuleObserver;
import com.drarezo.app.activity.ModuleDetailActivity;
import com.drarezo.app.activity.V5AppCenterActivity;
import com.drarezo.app.activity.V5AppStoreActivity;
import com.drarezo.app.adapter.V5AppCenterAdapter;
import com.drarezo.app.card.WeexCard;
import com.drarezo.app.card.WeexCardView;
import com.drarezo.app.card.event.WeexCardPageAppearEvent;
import com.drarezo.app.card.event.WeexRefreshByUserEvent;
import com.drarezo.app.event.MainProgressWebViewEvent;
import com.drarezo.app.event.TagCardEvent;
import com.drarezo.app.fragment.AppFragmentCustom;
import com.drarezo.app.fragment.AppStoreFragment;
import com.drarezo.app.fragment.WebViewFragment;
import com.drarezo.app.fragment.WorkplaceFragmentCustom;
import com.drarezo.app.fragment.WorkplaceFragmentV2;
import com.drarezo.app.fragment.WorkplaceFragmentV3;
import com.drarezo.app.workplace.WorkplaceFragmentV5;
import com.drarezo.contacts.activity.V5VCardActivity;
import com.drarezo.contacts.choose.AppChooseFragment;
import com.drarezo.contacts.fragment.ContactsFragment;
import com.drarezo.contacts.fragment.OrganizationFragment;
import com.drarezo.favorites.Favorites;
import com.drarezo.main.HomeFragment;
import com.drarezo.main.MainHelper;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.main.event.HomeChangeTabEvent;
import com.drarezo.main.event.MucFailedEvent;
import com.drarezo.session.activity.GroupAppActivity;
import com.drarezo.session.activity.GroupAppSearchActivity;
import com.drarezo.session.activity.GroupAssistantActivity;
import com.drarezo.session.activity.GroupAssistantManagerActivity;
import com.drarezo.session.activity.GroupTypeActivity;
import com.drarezo.session.adapter.GroupAppAdapter;
import com.drarezo.session.bean.GroupAppBean;
import com.drarezo.session.bean.V5SessionBean;
import com.drarezo.session.events.DeletePersonAssistantEvent;
import com.drarezo.session.events.GroupAssistantFinishEvent;
import com.drarezo.session.events.GroupAssistantRefreshEvent;
import com.drarezo.session.events.SessionHasReadEvent;
import com.drarezo.session.activity.V5AidActivity;
import com.drarezo.session.session.V5SessionFragment;
import com.drarezo.session.setting.GroupSettingActivity;
import com.drarezo.session.widget.HomeEntranceView;
import com.drarezo.start.activity.LoginActivityBak;
import com.branoro.ConnectApplication;
import com.branoro.activity.McBaseActivity;
import com.branoro.activity.ModuleWebActivity;
import com.branoro.activity.SettingLockActivity;
import com.branoro.commonui.event.SessionUpdateReadEvent;
import com.branoro.commonui.event.WTokenEvent;
import com.branoro.event.MucServerListOkEvent;
import com.branoro.events.AidSessionRemoveEvent;
import com.branoro.events.AidlKickedEvent;
import com.branoro.events.AidlLoginFailedEvent;
import com.branoro.events.BottomBarEvent;
import com.branoro.events.ConnectionChangeEvent;
import com.branoro.events.ContactChangeEvent;
import com.branoro.events.HideSyncLoadingEvent;
import com.branoro.events.McLoginEvent;
import com.branoro.events.ModuleClickEvent;
import com.branoro.events.RecModeChangeEvent;
import com.branoro.events.RefreshModuleTaskCountEvent;
import com.branoro.events.RefreshThemeEventMc;
import com.branoro.events.RefreshWebEvent;
import com.branoro.events.ShowLoadingDialogEvent;
import com.branoro.events.UpdateTabUnreadEvent;
import com.branoro.map.sdk.event.DownloadInterruption;
import com.branoro.map.sdk.event.LoginEvent;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.event.RefreshModuleChangeEvent;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.event.UpdateAppEvent;
import com.branoro.map.sdk.event.UpdatingMapLocationEvent;
import com.branoro.receiver.ConnectionChangeReceiver;
import com.branoro.serviceno.event.ServiceDisableEvent;
import com.branoro.serviceno.event.ServiceFavEvent;
import com.branoro.serviceno.event.ServiceInSessionEvent;
import com.branoro.serviceno.event.ServiceRecModeChangeRequestEvent;
import com.branoro.serviceno.event.ServiceSavePushEvent;
import com.branoro.serviceno.event.ServiceSubscribeChangeEvent;
import com.branoro.web.WebService;
import com.branoro.web.events.WXPayEvent;
import com.branoro.web.plugin.MideaCommonPlugin;
import com.branoro.web.plugin.MideaFinancePlugin;
import com.branoro.web.plugin.MideaUserPlugin;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * EventBus index mapping each subscriber class to its subscriber methods.
 */
public class EventBusSubscriberIndex implements SubscriberInfoIndex {
    /**
     * Static, so every instance of this index shares it. Keys are exact Class objects, so a
     * subclass of a listed class does not match its parent's key. The static block below fills it
     * once, and any later putIndex call changes what every instance returns.
     */
    public static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // A HashMap keeps one value per key. If two putIndex calls named the same subscriber
        // class, the later entry would replace the earlier one; their method lists would not be
        // merged.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Both methods are named onEvent, so EventBus tells the overloads apart by their single
        // parameter type, the event class paired with the name here. The true argument is the
        // superclass-check flag, and every entry in this table passes it. An entry that gives only
        // a thread mode gets priority 0 and is not sticky.
        putIndex(new SimpleSubscriberInfo(V5AppCenterActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MdEvent.RefreshModuleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", V5AppCenterAdapter.FavEditEvent.class, ThreadMode.MAIN),
        }));

        // These event types are classes nested inside Companion objects. The subscriber's method
        // must declare exactly that nested type as its parameter, or EventBus cannot resolve the
        // named method and registering this class fails.
        putIndex(new SimpleSubscriberInfo(GroupAppActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GroupAppBean.Companion.RefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GroupAppAdapter.Companion.ItemAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GroupAppAdapter.Companion.ItemRemoveEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GroupAppAdapter.Companion.EditModeClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GroupAppAdapter.Companion.SearchClickEvent.class, ThreadMode.MAIN),
        }));

        // The adapter itself subscribes, and EditModeEvent is listed for it alone. The activity
        // above receives the adapter's other events, including the separate EditModeClickEvent.
        putIndex(new SimpleSubscriberInfo(GroupAppAdapter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GroupAppAdapter.Companion.EditModeEvent.class, ThreadMode.MAIN),
        }));

        // MAIN delivers on the Android main thread. If the event is posted on the main thread, the
        // method is called directly; otherwise the call is queued to the main thread, so these
        // handlers may update views.
        putIndex(new SimpleSubscriberInfo(WorkplaceFragmentV5.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MdEvent.RefreshModuleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleProgressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleTaskCountEvent.class, ThreadMode.MAIN),
        }));

        // The refresh and finish events for the group assistant are also listed for the group
        // settings activity and the assistant manager activity. One post therefore reaches every
        // registered instance of all three classes.
        putIndex(new SimpleSubscriberInfo(GroupAssistantActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GroupAssistantRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GroupAssistantFinishEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AppChooseFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MdEvent.RefreshModuleEvent.class, ThreadMode.MAIN),
        }));

        // This uses the two-argument constructor, so the thread mode stays at POSTING. The method
        // runs on whatever thread posted ServiceFavEvent, with priority 0 and no sticky replay.
        putIndex(new SimpleSubscriberInfo(Favorites.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ServiceFavEvent.class),
        }));

        // LoginEvent is also listed for a user plugin and for WebService. All three are MAIN with
        // equal priority, so they run in the order they registered.
        putIndex(new SimpleSubscriberInfo(LoginActivityBak.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", LoginEvent.class, ThreadMode.MAIN),
        }));

        // RefreshWebEvent and AidlKickedEvent appear here and in WebService. Both hold identical
        // entries for the module change, progress, fail and map-location events.
        putIndex(new SimpleSubscriberInfo(ModuleWebActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshModuleChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleProgressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleFailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", UpdatingMapLocationEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshWebEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", AidlKickedEvent.class, ThreadMode.MAIN),
        }));

        // BACKGROUND means that an event posted from the main thread is handed to EventBus's
        // single background thread and delivered there in turn. An event posted from any other
        // thread is delivered on that same thread. Neither handler here runs on the main thread.
        putIndex(new SimpleSubscriberInfo(V5SessionFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", SessionUpdateReadEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", RecModeChangeEvent.class, ThreadMode.BACKGROUND),
        }));

        // The five-argument form adds a priority and a sticky flag. Priority 6 puts this method
        // ahead of priority-0 MAIN subscribers of GestureTrainEvent. Sticky means that at
        // registration it at once receives the last GestureTrainEvent sent with postSticky, if
        // there is one.
        putIndex(new SimpleSubscriberInfo(SettingLockActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MdEvent.GestureTrainEvent.class, ThreadMode.MAIN, 6, true),
        }));

        // MainActivity lists McLoginEvent with the same priority 6 and sticky flag. EventBus
        // places a new subscriber after existing ones of equal priority. So if this helper
        // registers first and MainActivity second, the helper is called first for each post.
        putIndex(new SimpleSubscriberInfo(MainHelper.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", McLoginEvent.class, ThreadMode.MAIN, 6, true),
        }));

        // HideSyncLoadingEvent reaches this fragment's onEvent. The organization fragment handles
        // the same event through a method with a different name.
        putIndex(new SimpleSubscriberInfo(ContactsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ContactChangeEvent.AddContactEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ContactChangeEvent.RemoveContactEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", HideSyncLoadingEvent.class, ThreadMode.MAIN),
        }));

        // The key is the nested WToken class, not its outer plugin class. WTokenEvent is therefore
        // delivered only to registered instances of that nested class.
        putIndex(new SimpleSubscriberInfo(MideaFinancePlugin.WToken.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", WTokenEvent.class, ThreadMode.MAIN),
        }));

        // LoginEvent and AidlLoginFailedEvent are both handled here on the main thread. WebService
        // also lists both of them.
        putIndex(new SimpleSubscriberInfo(MideaUserPlugin.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", AidlLoginFailedEvent.class, ThreadMode.MAIN),
        }));

        // These are the same three module refresh events that the module web activity, the module
        // detail activity and WebService receive, each delivered on the main thread.
        putIndex(new SimpleSubscriberInfo(WebViewFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshModuleChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleProgressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleFailEvent.class, ThreadMode.MAIN),
        }));

        // This card class takes module progress plus two card-specific events, the user refresh
        // and the page-appear event, all on the main thread.
        putIndex(new SimpleSubscriberInfo(WeexCard.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshModuleProgressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", WeexRefreshByUserEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", WeexCardPageAppearEvent.class, ThreadMode.MAIN),
        }));

        // DownloadInterruption is also listed for the app store fragment and MainActivity. One
        // interruption post reaches every registered instance of the three classes.
        putIndex(new SimpleSubscriberInfo(ModuleDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshModuleChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleFailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleProgressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", DownloadInterruption.class, ThreadMode.MAIN),
        }));

        // ConnectionChangeEvent is also listed for the connection receiver's nested Observer. Both
        // are delivered on the main thread.
        putIndex(new SimpleSubscriberInfo(WorkplaceFragmentCustom.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MdEvent.RefreshModuleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ConnectionChangeEvent.class, ThreadMode.MAIN),
        }));

        // Six of these seven events are BACKGROUND and only SessionHasReadEvent is MAIN. Because
        // each event type is dispatched on its own, their order in this array does not set any
        // delivery order between them.
        putIndex(new SimpleSubscriberInfo(V5SessionBean.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ServiceSavePushEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", ServiceDisableEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", ServiceSubscribeChangeEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", ServiceRecModeChangeRequestEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", ServiceInSessionEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", SessionHasReadEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", DeletePersonAssistantEvent.class, ThreadMode.BACKGROUND),
        }));

        // Priority 0 is spelled out only so that sticky can be set. A MucServerListOkEvent sent
        // with postSticky before this class registers is still delivered at registration,
        // following the BACKGROUND rule relative to the registering thread.
        putIndex(new SimpleSubscriberInfo(ConnectApplication.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MucServerListOkEvent.class, ThreadMode.BACKGROUND, 0, true),
        }));

        // MdEvent.ModuleDeleteEvent is listed only for this fragment. No other class in the table
        // receives module deletions.
        putIndex(new SimpleSubscriberInfo(AppStoreFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshModuleFailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleProgressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", DownloadInterruption.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MdEvent.ModuleDeleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MdEvent.RefreshModuleEvent.class, ThreadMode.MAIN),
        }));

        // Two of these entries are sticky: McLoginEvent at priority 6 and MucFailedEvent at
        // priority 0. Sticky replay covers only events sent with postSticky, and EventBus keeps
        // just the latest such event of each type.
        putIndex(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshThemeEventMc.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", DownloadInterruption.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MdEvent.RefreshLanguageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", UpdateAppEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", McLoginEvent.class, ThreadMode.MAIN, 6, true),
            new SubscriberMethodInfo("onEvent", MucFailedEvent.class, ThreadMode.MAIN, 0, true),
        }));

        // RefreshModuleTaskCountEvent also goes to WorkplaceFragmentV5 and AppFragmentCustom, each
        // on the main thread.
        putIndex(new SimpleSubscriberInfo(HomeEntranceView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshModuleTaskCountEvent.class, ThreadMode.MAIN),
        }));

        // RecModeChangeEvent is MAIN here but BACKGROUND for V5SessionFragment. If both are
        // registered, one post made on the main thread runs this handler on the main thread and
        // the other on the background thread.
        putIndex(new SimpleSubscriberInfo(GroupSettingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RecModeChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GroupAssistantRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GroupAssistantFinishEvent.class, ThreadMode.MAIN),
        }));

        // The key is the receiver's nested Observer class. Only instances of that nested type that
        // register receive ConnectionChangeEvent through this entry.
        putIndex(new SimpleSubscriberInfo(ConnectionChangeReceiver.Observer.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ConnectionChangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(WorkplaceFragmentV2.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MdEvent.RefreshModuleEvent.class, ThreadMode.MAIN),
        }));

        // TagCardEvent appears only here. Its other three events are module events shared with the
        // workplace fragments.
        putIndex(new SimpleSubscriberInfo(AppFragmentCustom.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshModuleProgressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleTaskCountEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MdEvent.RefreshModuleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TagCardEvent.class, ThreadMode.MAIN),
        }));

        // UpdateTabUnreadEvent is BACKGROUND, and the other four events here are MAIN. Only the
        // unread update can run off the main thread.
        putIndex(new SimpleSubscriberInfo(HomeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", UpdateTabUnreadEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", BottomBarEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", HomeChangeTabEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ModuleClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MdEvent.RefreshModuleEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(GroupAssistantManagerActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GroupAssistantRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GroupAssistantFinishEvent.class, ThreadMode.MAIN),
        }));

        // This is keyed by the base activity class itself. A subclass that registers is looked up
        // under its own class first and reaches this entry only when EventBus walks up to this
        // superclass.
        putIndex(new SimpleSubscriberInfo(McBaseActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ShowLoadingDialogEvent.class, ThreadMode.MAIN),
        }));

        // This is the longest list, at nine events. WXPayEvent is listed only here, and the rest
        // are shared with the module web activity and the user plugin.
        putIndex(new SimpleSubscriberInfo(WebService.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshModuleChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleProgressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleFailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", UpdatingMapLocationEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", AidlKickedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshWebEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", AidlLoginFailedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", WXPayEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(V5AppStoreActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MdEvent.RefreshModuleEvent.class, ThreadMode.MAIN),
        }));

        // SearchAddEvent is listed only for the search activity. The group app activity instead
        // takes the adapter's SearchClickEvent.
        putIndex(new SimpleSubscriberInfo(GroupAppSearchActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GroupAppAdapter.Companion.SearchAddEvent.class, ThreadMode.MAIN),
        }));

        // MainProgressWebViewEvent is BACKGROUND, so it never runs on the main thread. The two
        // module events here are MAIN.
        putIndex(new SimpleSubscriberInfo(MideaCommonPlugin.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshModuleProgressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleFailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MainProgressWebViewEvent.class, ThreadMode.BACKGROUND),
        }));

        // As with the favorites entry, no thread mode is given, so progress events reach this
        // observer on the posting thread.
        putIndex(new SimpleSubscriberInfo(MamModuleObserver.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshModuleProgressEvent.class),
        }));

        // This is the only entry whose method name is not onEvent. If onEventSyncFinish is renamed
        // in the fragment and this string is left as it is, registering the fragment fails.
        putIndex(new SimpleSubscriberInfo(OrganizationFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventSyncFinish", HideSyncLoadingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ContactChangeEvent.AddContactEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ContactChangeEvent.RemoveContactEvent.class, ThreadMode.MAIN),
        }));

        // ContactChangeEvent.ChangeEvent is listed only here. The contacts and organization
        // fragments take the add and remove variants instead.
        putIndex(new SimpleSubscriberInfo(V5VCardActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ContactChangeEvent.ChangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(V5AidActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", AidSessionRemoveEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(WorkplaceFragmentV3.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MdEvent.RefreshModuleEvent.class, ThreadMode.MAIN),
        }));

        // RefreshEvent is shared with the group app activity, and RefreshLanguageEvent with
        // MainActivity. KeyboardEvent is listed for this bean alone.
        putIndex(new SimpleSubscriberInfo(GroupAppBean.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GroupAppBean.Companion.RefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MdEvent.RefreshLanguageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GroupAppBean.Companion.KeyboardEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(WeexCardView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshModuleProgressEvent.class, ThreadMode.MAIN),
        }));

        // The activity subscribes to its own nested RefreshEvent. That type is a different class
        // from GroupAppBean's RefreshEvent, so a post of one never reaches the handlers of the
        // other.
        putIndex(new SimpleSubscriberInfo(GroupTypeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GroupTypeActivity.Companion.RefreshEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Public and static, so code outside the initializer can also call it, and whatever it adds is
     * visible to every instance. The info argument must be non-null, because its subscriber class
     * is read at once.
     */
    public static void putIndex(SubscriberInfo info) {
        // The key comes from the info object itself, so an entry can never be filed under a class
        // other than the one it describes. Adding an existing key replaces the old entry.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this for each class it inspects while collecting a registering subscriber's
     * methods.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // This is an exact-class lookup. No subclass or interface matching is done here; that is
        // left to EventBus's own walk up the class hierarchy.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            // A null result tells EventBus that this index holds no entry for the class.
            return null;
        }
    }
}
