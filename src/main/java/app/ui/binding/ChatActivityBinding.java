/*
 * Collects the views of the chat screen layout into one object: the app bar and toolbar, the
 * message list container, a set of frame panels and the bottom area. bind finds each view by ID in
 * a fixed order and throws a NullPointerException naming the first one that is absent. Two
 * entries, the bottom bar and the more-message bar, are included layouts. Their views are handed
 * to their own binding classes, so this binding exposes those nested bindings rather than raw
 * views. Both inflate overloads create the layout and end in bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.drarezo.widget.kpswitch.widget.KPSwitchPanelFrameLayout;
import com.branoro.mmp2.R;

/**
 * 描述：聊天界面
 */
public final class ChatActivityBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout root;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final View bottomFunctionLine;

  /**
   * Wraps the view found under chat_bottom_bar; the field name and the ID differ, so a search for
   * one will not find the other.
   */
  @NonNull
  public final ChatBottomBarBinding chatBottom;

  @NonNull
  public final FrameLayout chatGalleryPanel;

  @NonNull
  public final FrameLayout chatListLayout;

  @NonNull
  public final FrameLayout chatOptionsPanel;

  /**
   * Found under the ID chat_panel_root, not under a name matching the field.
   */
  @NonNull
  public final KPSwitchPanelFrameLayout panelRoot;

  @NonNull
  public final FrameLayout chatStickerPanel;

  @NonNull
  public final FrameLayout chatVoicePanel;

  @NonNull
  public final RecyclerView groupAppList;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View viewDivider;

  @NonNull
  public final MessageMoreBarBinding viewMessageMore;

  public ChatActivityBinding(@NonNull CoordinatorLayout root, @NonNull AppBarLayout appbar,
      @NonNull View bottomFunctionLine, @NonNull ChatBottomBarBinding chatBottom,
      @NonNull FrameLayout chatGalleryPanel, @NonNull FrameLayout chatListLayout,
      @NonNull FrameLayout chatOptionsPanel, @NonNull KPSwitchPanelFrameLayout panelRoot,
      @NonNull FrameLayout chatStickerPanel, @NonNull FrameLayout chatVoicePanel,
      @NonNull RecyclerView groupAppList, @NonNull Toolbar toolbar, @NonNull View viewDivider,
      @NonNull MessageMoreBarBinding viewMessageMore) {
    this.root = root;
    this.appbar = appbar;
    this.bottomFunctionLine = bottomFunctionLine;
    this.chatBottom = chatBottom;
    this.chatGalleryPanel = chatGalleryPanel;
    this.chatListLayout = chatListLayout;
    this.chatOptionsPanel = chatOptionsPanel;
    this.panelRoot = panelRoot;
    this.chatStickerPanel = chatStickerPanel;
    this.chatVoicePanel = chatVoicePanel;
    this.groupAppList = groupAppList;
    this.toolbar = toolbar;
    this.viewDivider = viewDivider;
    this.viewMessageMore = viewMessageMore;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static ChatActivityBinding bind(@NonNull View rootView) {
    // Tracks the ID currently being looked up; after a break it holds the one that failed, and the
    // message below is built from it.
    int id;
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = (AppBarLayout) rootView.findViewById(id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.bottom_function_line;
      View bottomFunctionLine = rootView.findViewById(id);
      if (bottomFunctionLine == null) {
        break missingId;
      }

      id = R.id.chat_bottom_bar;
      View chatBottom = rootView.findViewById(id);
      if (chatBottom == null) {
        break missingId;
      }
      // The nested bind runs as soon as its view is found, so its own lookups happen before the
      // checks for the gallery, list and other panels below.
      ChatBottomBarBinding binding_chatBottom = ChatBottomBarBinding.bind(chatBottom);

      id = R.id.chat_gallery_panel;
      FrameLayout chatGalleryPanel = (FrameLayout) rootView.findViewById(id);
      if (chatGalleryPanel == null) {
        break missingId;
      }

      id = R.id.chat_list_layout;
      FrameLayout chatListLayout = (FrameLayout) rootView.findViewById(id);
      if (chatListLayout == null) {
        break missingId;
      }

      id = R.id.chat_options_panel;
      FrameLayout chatOptionsPanel = (FrameLayout) rootView.findViewById(id);
      if (chatOptionsPanel == null) {
        break missingId;
      }

      id = R.id.chat_panel_root;
      KPSwitchPanelFrameLayout panelRoot = (KPSwitchPanelFrameLayout) rootView.findViewById(id);
      if (panelRoot == null) {
        break missingId;
      }

      id = R.id.chat_sticker_panel;
      FrameLayout chatStickerPanel = (FrameLayout) rootView.findViewById(id);
      if (chatStickerPanel == null) {
        break missingId;
      }

      id = R.id.chat_voice_panel;
      FrameLayout chatVoicePanel = (FrameLayout) rootView.findViewById(id);
      if (chatVoicePanel == null) {
        break missingId;
      }

      id = R.id.group_app_list;
      RecyclerView groupAppList = (RecyclerView) rootView.findViewById(id);
      if (groupAppList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = rootView.findViewById(id);
      if (viewDivider == null) {
        break missingId;
      }

      id = R.id.view_message_more;
      View viewMessageMore = rootView.findViewById(id);
      if (viewMessageMore == null) {
        break missingId;
      }
      // Same pattern as the bottom bar: this method checks that the view exists, then the nested
      // binding resolves the views inside it.
      MessageMoreBarBinding binding_viewMessageMore = MessageMoreBarBinding.bind(viewMessageMore);

      return new ChatActivityBinding((CoordinatorLayout) rootView, appbar, bottomFunctionLine,
          binding_chatBottom, chatGalleryPanel, chatListLayout,
          chatOptionsPanel, panelRoot, chatStickerPanel, chatVoicePanel,
          groupAppList, toolbar, viewDivider, binding_viewMessageMore);
    }
    // getResourceName turns the numeric ID into a name of the form package:id/entry. For example,
    // if chat_voice_panel was absent, the message ends in id/chat_voice_panel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ChatActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent, so the root gets no layout parameters from a
    // container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so a non-null parent only supplies layout parameters. The
    // view is added below only when attachToParent is true, and that case requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.p_session_activity_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
