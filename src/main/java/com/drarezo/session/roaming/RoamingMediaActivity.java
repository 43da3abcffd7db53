/*
 * Shows image and/or video chat messages from the local message store in a four-column grid,
 * optionally limited to one conversation, and lets the user select items to forward, favourite or
 * save to the gallery. onCreate binds views, builds the adapter and its click listener, then
 * loadMessage queries and parses rows on an io thread and hands the items to the adapter on the
 * main thread. The options menu toggles the adapter's selectable mode, which drives the bottom
 * bar, its icons and the "n/9" title; exitActionMode and a successful forward both leave that
 * mode. mReenterState, filled when the image viewer returns, reshapes the shared-element mapping
 * once.
 */
package com.drarezo.session.roaming;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;
import androidx.core.app.SharedElementCallback;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.model.ElementRichText;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMRawColumn;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.im.model.IMElementFile;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.activity.ImageViewerActivity;
import com.drarezo.session.chat.ChatMessageHelper;
import com.drarezo.session.roaming.RoamingMediaListAdapter.Item;
import com.drarezo.util.SizeUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.McEmptyLayout;
import com.drarezo.widget.sticky.decoration.StickyRecyclerHeadersDecoration;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.ChatBean;
import com.branoro.bean.UserAppAccess;
import com.branoro.glide.McUri;
import com.branoro.mmp2.R;
import com.branoro.utils.GalleryUtil;
import com.branoro.widget.watermark.WaterContainer;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.chat.WaterMarkHelperKt;
import app.im.managers.MessageDao;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.drarezo.widget.dialog.McTipsDialog;

public class RoamingMediaActivity extends McBaseActivity {

  /**
   * The extra is a bit mask: TYPE_IMAGE | TYPE_VIDEO (3) asks for both kinds, and TYPE_IMAGE is
   * the default when it is absent.
   */
  public static final String EXTRA_MEDIA_TYPE = "mediaType";
  public static final int TYPE_IMAGE = 0x1;
  public static final int TYPE_VIDEO = 0x2;
  @BindView(R.id.list)
  public RecyclerView list;
  @BindView(R.id.bottom_bar)
  public View bottomBar;
  @BindView(R.id.forward_btn)
  public ImageButton forwardBtn;
  @BindView(R.id.fav_btn)
  public ImageButton favBtn;
  @BindView(R.id.download_btn)
  public ImageButton downloadBtn;
  public RoamingMediaListAdapter mAdapter;
  /**
   * Extras from the image viewer returning with RESULT_OK; read and then cleared by the
   * shared-element callback in onItemClick.
   */
  public Bundle mReenterState;
  /**
   * Conversation id from the "sid" extra; when empty, the query is not limited to a sid.
   */
  public String mSid;

  /**
   * The disabled state set comes first because ColorStateList takes the first matching set; the
   * empty set matches every other state and gets checkedColor.
   */
  private ColorStateList getColorList(@ColorInt int checkedColor) {
    int[][] states = new int[][]{
        new int[]{-android.R.attr.state_enabled},
        new int[]{}
    };
    int[] colors = new int[]{
        ContextCompat.getColor(getContext(), R.color.p_session_group_media_bottom_ic),
        checkedColor
    };
    return new ColorStateList(states, colors);
  }

  /**
   * Joins one clause per mask bit with "or"; mask 3 gives "subtype = 8 or subtype = 11 or subtype
   * = 20 ".
   */
  private String getSubTypeString() {
    int type = getIntent().getIntExtra(EXTRA_MEDIA_TYPE, TYPE_IMAGE);
    StringBuilder subType = new StringBuilder();
    if ((type & TYPE_IMAGE) == TYPE_IMAGE) {
     subType.append("subtype = 8 or subtype = 11 ");
    }
    if ((type & TYPE_VIDEO) == TYPE_VIDEO) {
      downloadBtn.setVisibility(View.GONE);
      // "or " is added only when the image clause is already present, so a video-only mask starts
      // directly with its clause.
      if (subType.length() > 0) {
        subType.append("or ");
      }
      subType.append("subtype = 20 ");
    }
    return subType.toString();
  }

  private void loadMessage() {
    // Built here on the main thread, because it also hides the download button.
    String subTypes = getSubTypeString();
    // The SQL is built inside fromCallable, so the query and parsing run on the io scheduler.
    Observable
        .fromCallable(() -> {
          StringBuilder builder = new StringBuilder(
              "select * from message where " +
                  "type = 1 and (" + subTypes + ") and msgDeliveryState <> 3 and msgIsDeleted = 0 and visible = 1");

          if (!TextUtils.isEmpty(mSid)) {
            // escape quotes so the sid stays a single SQL string literal
            builder.append(" and sid = ").append("'" + mSid.replace("'", "''") + "'");
          }
          // Newest messages come first, and the grid keeps that order.
          builder.append(" order by timestamp desc");
          List<IMRawColumn> columns = MessageDao.getInstance().query(builder.toString());
          // A null or empty query result becomes an empty list, so the adapter always receives a
          // list.
          if (columns != null && !columns.isEmpty()) {
            List<Item> result = new ArrayList<>(columns.size());
            Gson gson = IMMessage.getGson();
            for (IMRawColumn column : columns) {
              IMMessage message = MessageDao.getInstance().parse(column, new IMMessage());
              // Image and video messages give at most one item each from their file element; every
              // other matched message is read as a list of rich-text elements.
              if (message.getSubType() == MessageType.SubType.MESSAGE_CHAT_IMAGE.getValue() || message.getSubType() == MessageType.SubType.MESSAGE_CHAT_VIDEO.getValue()) {
                IMElementFile elementRichText = ImMessageFileHelper.elementFile(message);
                if (elementRichText != null) {
                  Item item = newItem(message, elementRichText.taskId, elementRichText.fileKey);
                  if (item != null)
                    result.add(item);
                }
              } else {
                message.serial();
                List<ElementRichText> elements = (List<ElementRichText>) message.getBodyElement();
                if (elements != null) {
                  // andSize is fixed before the loop, so each image is inserted at the same index;
                  // with 2 items already in the list, images A then B give [x, y, B, A].
                  for (int i = 0, imageIndex = 0, andSize = result.size(); i < elements.size(); ++i) {
                    ElementRichText richText = elements.get(i);
                    if (TextUtils.equals(richText.getType(), "image")) {
                      // Each image gets its own clone, so subtype, body and mid can differ per
                      // image; imageIndex counts only image elements, giving mids such as "m#0"
                      // and "m#1".
                      IMMessage iMessage = message.clone();
                      iMessage.setSubType(MessageType.SubType.MESSAGE_CHAT_IMAGE.getValue());
                      iMessage.setBody(gson.toJson(richText));
                      iMessage.setMid(iMessage.getMid() + "#" + imageIndex++);
                      Item item = newItem(iMessage, richText.getTaskId(), richText.getFileKey());
                      if (item != null)
                        result.add(andSize, item);
                    }
                  }
                }
              }
            }
            return result;
          }
          return new ArrayList<Item>();
        })
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(disposable -> showLoading())
        .compose(bindToLifecycle())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new McObserver<List<Item>>(getContext()) {
          @Override
          public void onFinal() {
            hideTipsDialog();
          }

          @Override
          public void onSuccess(List<Item> itemList) throws Exception {
            mAdapter.addAll(itemList);
          }

          @Override
          public void onFailed(Throwable throwable) {

          }

          @Override
          public void report(Context context, Throwable e) {
          }
        });
  }

  @Nullable
  private Item newItem(IMMessage message, String taskId, String fileKey) {
    Uri.Builder builder;
    String pic = "";
    if (!TextUtils.isEmpty(taskId)) {
      pic = taskId;
      builder = McUri.toImageTaskIdUri(message.getId(), taskId);
    } else if (!TextUtils.isEmpty(fileKey)) {
      pic = fileKey;
      builder = McUri.toImageFileKeyUri(message.getId(), fileKey);
    } else {
      return null;
    }
    builder.appendQueryParameter("thum", "1");
    return new Item(message, builder.toString(), pic, getString(R.string.p_session_recycler_image_transition_name, message.getMid(), pic));
  }

  /**
   * For each selected item, Glide downloads the file at item.path with a blocking get, which is
   * acceptable only because the chain runs on the io scheduler, and the file is then saved to the
   * gallery. A watermark with the current user's id and name is added when image watermarking is
   * enabled and login is allowed. The success tip and exitActionMode run once after all items. The
   * first error ends the stream, so later items are not saved.
   */
  @RequiresPermission(value = Manifest.permission.WRITE_EXTERNAL_STORAGE)
  @SuppressLint("MissingPermission")
  private void saveToLocal() {
    // 保存到本地
    Observable
        .fromIterable(mAdapter.getSelectedItems())
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(disposable -> showLoading())
        .map(item -> Glide.with(getContext())
            .download(Uri.parse(item.path))
            .submit()
            .get()
        )
        .map(file -> {

          if (UserAppAccess.hasImageWaterMark() && MucSdk.canLogin()) {
            return GalleryUtil
                .saveImageToGallery(
                    getContext(),
                    file.getAbsolutePath(),
                    WaterContainer
                        .getDefaultDrawable(
                            getContext(),
                            WaterMarkHelperKt.buildImageWaterMark(getContext(), MucSdk.uid(), MucSdk.curUserInfo().getName())));
          }
          return GalleryUtil
              .saveImageToGallery(getContext(), file.getAbsolutePath());

        })
        .compose(bindToLifecycle())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnComplete(() -> {
          exitActionMode();
          showTips(McTipsDialog.ICON_SUCCESS, getString(R.string.p_session_save_to_gallery_success));
        })
        .doOnError(throwable -> {
          MLog.e(throwable);
          showTips(McTipsDialog.ICON_FAIL, getString(R.string.p_session_save_to_gallery_failed));
        })
        .subscribe();
  }

  /**
   * true shows the highlighted icon set on all three buttons; the check-change listener passes
   * true only when at least one item is selected and image access is granted.
   */
  private void setBottomOptionIcon(boolean selected) {
    forwardBtn.setImageResource(selected ? R.drawable.p_session_roaming_transfer_icon_selected : R.drawable.p_session_roaming_transfer_icon);
    downloadBtn.setImageResource(selected ? R.drawable.p_session_roaming_download_icon_selected : R.drawable.p_session_roaming_download_icon);
    favBtn.setImageResource(selected ? R.drawable.p_session_roaming_favorite_icon_selected : R.drawable.p_session_roaming_favorite_icon);
  }

  /**
   * Icons are always reset to the unselected set. When hiding, the slide-out animation starts just
   * before the bar is set to GONE.
   */
  private void showBottomBar(boolean show) {
    setBottomOptionIcon(false);
    if (show) {
      bottomBar.setVisibility(View.VISIBLE);
      bottomBar.startAnimation(AnimationUtils.loadAnimation(getContext(), com.exmidea.R.anim.slide_in_from_bottom));
    } else {
      bottomBar.startAnimation(AnimationUtils.loadAnimation(getContext(), com.exmidea.R.anim.slide_out_bottom));
      bottomBar.setVisibility(View.GONE);
    }

    updateTitle();
  }

  private void updateTitle() {
    if (mAdapter.isSelectable()) {
      // While selecting, the title shows the selected count over 9, e.g. three picks show "3/9".
      setToolbarTitle(mAdapter.getSelectedCount() + "/9");
    } else {
      setToolbarTitle(getActionBarTitle());
    }
  }

  @Override
  public void exitActionMode() {
    super.exitActionMode();
    // Guarded because this may run before onCreate has created the adapter.
    if (mAdapter != null)
      mAdapter.setSelectable(false);
    supportInvalidateOptionsMenu();
    showBottomBar(false);
  }

  @Override
  public int getActionBarTitle() {
    int mediaType = getIntent().getIntExtra(EXTRA_MEDIA_TYPE, TYPE_IMAGE);
    int res;
    // The video bit wins, so mask 3 gets the video title.
    if ((mediaType & TYPE_VIDEO) == TYPE_VIDEO) {
      res = R.string.p_session_group_setting_video;
    } else {
      res = R.string.p_session_roaming_title_search_by_media;
    }
    return res;
  }

  @Override
  public void onActivityReenter(int resultCode, Intent data) {
    super.onActivityReenter(resultCode, data);
    // Extras are kept only for a successful return with data; onMapSharedElements uses them when
    // the return transition maps its elements.
    if (resultCode == RESULT_OK && data != null) {
      mReenterState = data.getExtras();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A completed forward leaves selection mode the same way as exitActionMode, but without
    // calling the base exitActionMode.
    if (requestCode == ChatMessageHelper.REQUEST_FORWARD && resultCode == Activity.RESULT_OK) {
      mAdapter.setSelectable(false);
      supportInvalidateOptionsMenu();
      showBottomBar(false);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mSid = getIntent().getStringExtra("sid");
    setContentView(R.layout.p_session_activity_roaming_media);
    // Must come before the adapter wiring and loadMessage, which use list and downloadBtn.
    ButterKnife.bind(this);

    mAdapter = new RoamingMediaListAdapter();
    mAdapter.setOnItemClickListener(new RoamingMediaListAdapter.OnItemClickListener() {
      @Override
      public void onItemCheckChange(RoamingMediaListAdapter.ItemViewHolder holder, Item item, boolean checked) {
        updateTitle();
        // Highlighted icons need both a selection and image access.
        boolean fav = mAdapter.getSelectedCount() > 0 && UserAppAccess.hasImageAccess();
        setBottomOptionIcon(fav);
      }

      @Override
      public void onItemClick(RoamingMediaListAdapter.ItemViewHolder holder, Item item) {
        // For videos, the playback state decides the action: expiry or permission problems show a
        // toast, a running download is paused, a missing file starts downloading, and an existing
        // file opens the player.
        if (item.message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_VIDEO) {
          ChatBean
              .getInstance()
              .getVideoState(item.message)
              .compose(bindToLifecycle())
              .subscribe(state -> {
                switch (state.getStateType()) {
                  case OUT_OF_DATE:
                    ToastUtils.showShort(getContext(), R.string.p_session_file_expire_tips);
                    break;
                  case FILE_NO_PERMISSION:
                    ToastUtils.showShort(getContext(), R.string.p_session_file_bucket_error_tips);
                    break;
                  case DOWNLOAD:
                    holder.video.pause();
                    break;
                  case NO_EXIST:
                    holder.video.download();
                    break;
                  case EXIST:
                    String name = getIntent().getStringExtra("name");
                    // The player is started through the action name made of this package plus
                    // ".player", carrying all of this activity's extras plus the path, the message
                    // and findInChat.
                    Intent intent = new Intent(getPackageName() + ".player");
                    intent.putExtras(RoamingMediaActivity.this.getIntent());
                    intent.putExtra("video_path", state.getVideoPath());
                    intent.putExtra("msg", (Serializable) item.message);
                    intent.putExtra("findInChat", true);
                    intent.putExtra("name", name);
                    startActivity(intent);
                    break;
                }
              });
        } else {
          // 预览界面
          ImageViewerActivity.previewImage(getActivity(), holder.image, mSid, item.path, new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
              if (mReenterState != null) {
                String startShareElementId = mReenterState.getString("start_share_element_id");
                String endShareElementId = mReenterState.getString("end_share_element_id");
                if (!TextUtils.equals(startShareElementId, endShareElementId)) {
                  View newSharedElement = list.findViewWithTag(endShareElementId);
                  if (newSharedElement != null) {
                    names.clear();
                    sharedElements.clear();
                    names.add(ViewCompat.getTransitionName(newSharedElement));
                    sharedElements.put(ViewCompat.getTransitionName(newSharedElement), newSharedElement);
                  }
                }
                mReenterState = null;
              }
            }
          });
        }
      }
    });
    list.setLayoutManager(new GridLayoutManager(getContext(), 4));
    // Sticky section headers come from the adapter's header ids, which Divider also reads to space
    // sections apart.
    list.addItemDecoration(new StickyRecyclerHeadersDecoration(mAdapter));
    list.addItemDecoration(new Divider());
    list.setAdapter(mAdapter);

    forwardBtn.setOnClickListener(v -> {
      String name = getIntent().getStringExtra("name");
      ChatMessageHelper.forwardMessage(getActivity(), mAdapter.getSelectedMessages(), name);
    });
    favBtn.setOnClickListener(v -> {
      // 收藏
      ChatMessageHelper.favMessages(getActivity(), mAdapter.getSelectedMessages());
    });
    // Saving first asks for WRITE_EXTERNAL_STORAGE at runtime; a denial does nothing and request
    // errors are only logged.
    downloadBtn.setOnClickListener(v -> {
      // 保存到本地
      new RxPermissions(getActivity())
          .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
          .subscribe(granted -> {
            if (granted) {
              saveToLocal();
            }
          }, MLog::e);
    });

    McEmptyLayout emptyLayout = McEmptyLayout.bindTarget(list).bindAdapter(mAdapter);
    emptyLayout.setStateAppearance(3, R.drawable.p_contacts_star_group_empty);
    // Redrawing the menu when the empty layout shows recomputes the select action's visibility,
    // which depends on the item count.
    emptyLayout.setOnShowListener((view, state) -> supportInvalidateOptionsMenu());
    // Called last so the views, adapter and mSid are ready before the query starts.
    loadMessage();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // A single action with the selectAll id; its title switches to cancel while selecting, and it
    // is hidden until the adapter has items.
    MenuItem actionSelect = menu.add(Menu.NONE, android.R.id.selectAll, Menu.NONE, R.string.p_session_roaming_action_select);
    actionSelect.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    actionSelect.setTitle(mAdapter != null && mAdapter.isSelectable() ? android.R.string.cancel : R.string.p_session_roaming_action_select);
    actionSelect.setVisible(mAdapter != null && mAdapter.getItemCount() > 0);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.selectAll) {
      // Toggling refreshes the menu title and shows or hides the bottom bar to match the new mode.
      mAdapter.setSelectable(!mAdapter.isSelectable());
      supportInvalidateOptionsMenu();
      showBottomBar(mAdapter.isSelectable());
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    if (getToolbar() != null) {
      final ViewGroup toolbar = getToolbar();
      // Posted so it runs after the toolbar has laid out its menu views, when the selectAll text
      // view can be found and recoloured.
      toolbar.post(new Runnable() {
        @Override
        public void run() {
          TextView titleView = (TextView) toolbar.findViewById(android.R.id.selectAll);
          if (titleView != null) {
            titleView.setTextColor(getResources().getColor(R.color.p_session_toolbar_right_btn_text));
          }
        }
      });
    }
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean isSupportDarkMode() {
    return true;
  }

  /**
   * Items get a 2px bottom gap and a 2px right gap except in the last column. The first row of a
   * new header section gets a 12dp top gap. With 4 columns, position 9 has row start 8, which is
   * compared with the header of 4; if they differ, that row gets the top gap. Position 11 gets no
   * right gap because 12 % 4 == 0.
   */
  public final class Divider extends RecyclerView.ItemDecoration {

    private Divider() {
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
      int pos = parent.getChildAdapterPosition(view);
      int firstPosOfRow = pos - pos % mAdapter.getNumColumns();
      if (pos > 0 && mAdapter.getHeaderId(firstPosOfRow)
          != mAdapter.getHeaderId(Math.max(0, firstPosOfRow - mAdapter.getNumColumns()))) {
        outRect.top = SizeUtils.dp2px(parent.getContext(), 12);
      }
      outRect.bottom = 2;
      if ((pos + 1) % mAdapter.getNumColumns() != 0)
        outRect.right = 2;
    }
  }
}
