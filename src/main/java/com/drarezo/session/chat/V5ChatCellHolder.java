/*
 * Holds the views of one chat message row for a RecyclerView. The outer holder looks up the parts
 * every row shares once, in its constructor: avatar, name, bubble, checkbox, time, read state,
 * edit label and tip views. A nested ContentHolder subclass inflates the body for one message type
 * into the bubble and keeps that body's child views. innerHolder is public and is set from
 * outside, and the as...Holder methods hand it back already cast. Each ContentHolder subclass
 * calls the inflating super constructor before its own lookups, because those lookups search the
 * bubble and can only find the body's views once it is attached.
 */
package com.drarezo.session.chat;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.request.Request;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.session.widget.ChatBubbleLayout;
import com.drarezo.session.widget.ChatExtendBubbleLayout;
import com.drarezo.session.widget.LoadingImageView;
import com.drarezo.session.widget.McAudioView;
import com.drarezo.session.widget.MsgCardView;
import com.drarezo.session.widget.RichTextView;
import com.drarezo.session.widget.VideoView;
import com.drarezo.util.ResUtils;
import com.drarezo.widget.McCheckBox;
import com.drarezo.widget.textview.McLinkTextView;
import com.branoro.mmp2.R;
import com.branoro.widget.VideoProgressButton;
import com.opensource.svgaplayer.SVGAImageView;

public final class V5ChatCellHolder extends RecyclerView.ViewHolder {
    public ImageView avatar;
    public TextView name;
    public ChatBubbleLayout bubbleLayout;
    public McCheckBox checkBox;
    public ImageView tipsIcon;
    public TextView datetime;
    public TextView readState;
    /** 消息是否被编辑过的显示控件 */
    public TextView extLabel;

    /** 消息被编辑的背景气泡 */
    public ChatExtendBubbleLayout extendBubbleLayout;
    /** 关联群助手的群聊会话用户昵称*/
    public TextView groupAssistantNickName;
    /** 非追踪消息提醒 */
    public TextView nonTrackTips;
    /** 非追踪消息Logo */
    public View nonTrackLogo;


    /**
     * Body holder for the row's current message type. It stays null until something assigns it, so
     * every as...Holder method returns null until then.
     */
    public ContentHolder innerHolder;

    public V5ChatCellHolder(View itemView) {
        super(itemView);
        avatar = itemView.findViewById(R.id.avatar);
        name = itemView.findViewById(R.id.name);
        bubbleLayout = itemView.findViewById(R.id.bubble_layout);
        tipsIcon = itemView.findViewById(R.id.tips_icon);
        datetime = itemView.findViewById(R.id.datetime);
        readState = itemView.findViewById(R.id.read_state);
        extLabel =  itemView.findViewById(R.id.ext_label);
        // The checkbox id comes from the com.exmidea resource class, not this module's R. If the
        // row layout lacks it, findViewById returns null and the enableToggleOnClick call below
        // throws NullPointerException.
        checkBox = itemView.findViewById(com.exmidea.R.id.checkbox);
        extendBubbleLayout = itemView.findViewById(R.id.extend_bubble_layout);
        groupAssistantNickName = itemView.findViewById(R.id.group_assistant_nick_name);
        nonTrackTips = itemView.findViewById(R.id.non_track_tips);
        nonTrackLogo = itemView.findViewById(R.id.non_track_logo);
        // Runs once per row when it is built, before any binding, and passes false to
        // enableToggleOnClick for every row holder.
        checkBox.enableToggleOnClick(false);
    }

    /**
     * Each as...Holder method is an unchecked downcast of innerHolder. The caller must already
     * know which body type was stored: a mismatch throws ClassCastException, and an unset holder
     * gives null.
     */
    public TextHolder asTextHolder() {
        return (TextHolder) innerHolder;
    }

    public ImageHolder asImageHolder() {
        return (ImageHolder) innerHolder;
    }

    public FileHolder asFileHolder(){
        return (FileHolder) innerHolder;
    }

    public LocationHolder asLocationHolder() {
        return (LocationHolder) innerHolder;
    }

    public VibrateHolder asVibrateHolder() {
        return (VibrateHolder) innerHolder;
    }

    public AudioHolder asAudioHolder() {
        return (AudioHolder) innerHolder;
    }

    public UnknownHolder asUnknownHolder() {
        return (UnknownHolder) innerHolder;
    }

    public StickerHolder asStickerHolder(){
        return (StickerHolder) innerHolder;
    }

    public RedPackHolder asRedPackHolder(){
        return (RedPackHolder) innerHolder;
    }

    public AudioCallHolder asAudioCallHolder(){
        return (AudioCallHolder) innerHolder;
    }

    public PlaceHolder asPlaceHolder(){
        return (PlaceHolder) innerHolder;
    }

    public ShareHolder asShareHolder(){
        return (ShareHolder) innerHolder;
    }

    public OnlineFileHolder asOnlineFileHolder(){
        return (OnlineFileHolder) innerHolder;
    }

    public ZoomCardHolder asZoomCardHolder(){
        return (ZoomCardHolder) innerHolder;
    }

    public MergeHolder asMergeHolder(){
        return (MergeHolder) innerHolder;
    }

    public CardHolder asCardHolder(){
        return (CardHolder) innerHolder;
    }

    public MissionCardHolder asMissionCardHolder() {
        return (MissionCardHolder) innerHolder;
    }

    public RichTextHolder asRichTextHolder(){
        return (RichTextHolder) innerHolder;
    }

    public ZoomVideoHolder asZoomVideoHolder() {
        return (ZoomVideoHolder) innerHolder;
    }

    public VideoHolder asVideoHolder() {
        return (VideoHolder) innerHolder;
    }

    public NetDiskHolder asNetDiskHolder() {
        return (NetDiskHolder) innerHolder;
    }

    public OnlineDocHolder asOnlineDocHolder() {
        return (OnlineDocHolder) innerHolder;
    }

    public GroupBulletinHolder asGroupBulletinHolder() {
        return (GroupBulletinHolder) innerHolder;
    }

    public CocoTaskHolder asCocoTaskHolder() {
        return (CocoTaskHolder) innerHolder;
    }

    /**
     * Base of all message bodies. inflate with attachToRoot true adds the layout as a child of
     * itemView and returns itemView itself, not the inflated root. So mView, and getView(), is the
     * container that was passed in (the bubble), and subclasses find their views by searching that
     * same container.
     */
    public static class ContentHolder {
        public final View mView;

        public ContentHolder(@NonNull ViewGroup itemView, @LayoutRes int layoutId) {
            mView = LayoutInflater.from(itemView.getContext()).inflate(layoutId, itemView, true);
        }

        @NonNull
        public View getView() {
            return mView;
        }

    }

    public static class TextHolder extends ContentHolder {
        public final McLinkTextView text;
        public final SVGAImageView svga;
        public final TextUrlInfoView urlInfoView;
        public final int colorPrimary;

        public TextHolder(@NonNull ChatBubbleLayout itemView, int layoutId, boolean isSender) {
            super(itemView, layoutId);
            text = itemView.findViewById(butterknife.R.id.text);
            svga = itemView.findViewById(R.id.svga);
            urlInfoView = itemView.findViewById(R.id.url_info_view);
            // The theme's primary colour is resolved once here and kept in colorPrimary, so
            // setIsSender can reuse it without another attribute lookup.
            colorPrimary = ResUtils.getAttrColor(itemView.getContext(), com.exmidea.R.attr.colorPrimary);
            // A transparent highlight means no tinted background is drawn behind selected or
            // pressed link text.
            text.setHighlightColor(Color.TRANSPARENT);
            setIsSender(itemView,isSender);

        }

        /**
         * Both arguments are ignored. The link colour is always colorPrimary, whether the message
         * was sent or received.
         */
        public void setIsSender(ChatBubbleLayout itemView, boolean isSender){
            text.setLinkColor(colorPrimary);
        }
    }

    public static class ImageHolder extends ContentHolder {
        public final ImageView image;
        public final LoadingImageView loading;

        public ImageHolder(@NonNull ViewGroup itemView, int layoutId) {
            super(itemView, layoutId);
            // Clearing the bubble's background shows the image bare, without bubble styling around
            // it.
            itemView.setBackground(null);
            image = itemView.findViewById(com.exmidea.R.id.image);
            loading = itemView.findViewById(R.id.loading);
            // Every image row gets the same shared-element transition name, so a transition that
            // matches on this name can use whichever image view it is given.
            ViewCompat.setTransitionName(image, "image_viewer_shared_element");
        }

        public void hideLoading(){
            loading.setVisibility(View.GONE);
            // Stops the animation only when the current drawable is the CircularProgressDrawable
            // spinner, so a hidden spinner does not keep animating. Any other drawable is just
            // hidden.
            if (loading.getDrawable() != null && loading.getDrawable() instanceof CircularProgressDrawable) {
                ((CircularProgressDrawable) loading.getDrawable()).stop();
            }

        }

        /**
         * Restarts the request stored in the image's tag under the glide_custom_view_target_tag
         * id: pause and then begin re-runs it. A load must already have set that tag. Otherwise
         * request is null and pause throws NullPointerException.
         */
        public void reload() {
            Request request = (Request) image.getTag(com.exmidea.R.id.glide_custom_view_target_tag);
            request.pause();
            request.begin();
        }

        /**
         * Makes the indicator visible and passes percent through unchecked. A spinner already
         * started by showLoading is not stopped here.
         */
        public void showProgress(float percent) {
            loading.setVisibility(View.VISIBLE);
            loading.setPercent(percent);
        }

        /**
         * The spinner is built lazily the first time this runs, tinted with the theme's
         * colorPrimary and without an arrow, and reused on later calls. The cast assumes loading's
         * drawable is that spinner; if any other drawable was put into loading first, the cast
         * throws ClassCastException.
         */
        public void showLoading() {
            if (loading.getDrawable() == null) {
                CircularProgressDrawable progressBar = new CircularProgressDrawable(loading.getContext());
                progressBar.setStyle(CircularProgressDrawable.DEFAULT);
                progressBar.setColorSchemeColors(ResUtils.getAttrColor(loading.getContext(), com.exmidea.R.attr.colorPrimary));
                progressBar.setArrowEnabled(false);
                loading.setImageDrawable(progressBar);
            }
            loading.setVisibility(View.VISIBLE);
            ((CircularProgressDrawable) loading.getDrawable()).start();
        }
    }

    public static class FileHolder extends ContentHolder {
        public final ImageView icon;
        public final TextView name;
        public final TextView state;
        public final TextView size;
        public final ProgressBar chatFileProcess;
        public final TextView mcLeftButton;
        public final TextView mcRightButton;
        public final ImageButton chatFileCancel;
        public final LinearLayout llDownload;
        public final LinearLayout llDone;

        public FileHolder(@NonNull ViewGroup itemView, int layoutId) {
            super(itemView, layoutId);
            // Gives the bubble the file-card background colour instead of the default bubble look.
            // GroupBulletinHolder and OnlineDocHolder use the same colour.
            itemView.setBackgroundColor(itemView.getResources().getColor(R.color.p_session_chat_file_bubble_bg));
            icon = itemView.findViewById(butterknife.R.id.icon);
            name = itemView.findViewById(R.id.name);
            size = itemView.findViewById(R.id.size);
            state = itemView.findViewById(R.id.state);
            mcLeftButton = itemView.findViewById(R.id.mc_file_left_button);
            mcRightButton = itemView.findViewById(R.id.mc_file_right_button);
            chatFileProcess = itemView.findViewById(R.id.chat_file_process);
            chatFileCancel = itemView.findViewById(R.id.chat_file_cancel);
            llDownload = itemView.findViewById(R.id.ll_download);
            llDone = itemView.findViewById(R.id.ll_done);
        }

        /**
         * progress is a fraction. For example 0.42 times 100 gives 42.0, which the int cast turns
         * into 42, matching the ProgressBar's default max of 100. A value of 0 or below still
         * switches to the download row but leaves the bar at its previous value.
         */
        public void showProgress(float progress) {
            Log.e("progressState_progress", String.valueOf(progress));
            llDownload.setVisibility(View.VISIBLE);
            llDone.setVisibility(View.GONE);

            if (progress > 0) {
                chatFileProcess.setProgress((int) (progress * 100));
            }
        }

        /**
         * The bar is reset to 0 so that a reused row does not start from a stale value. Then the
         * done row replaces the download row.
         */
        public void hideProgress(){
            chatFileProcess.setProgress(0);
            llDownload.setVisibility(View.GONE);
            llDone.setVisibility(View.VISIBLE);
        }

        /**
         * Hides both rows in different ways. INVISIBLE keeps the done row's space in the layout
         * while GONE removes the download row's, so the bubble keeps the size it has in the done
         * state.
         */
        public void uploadFailStatus() {
            llDownload.setVisibility(View.GONE);
            llDone.setVisibility(View.INVISIBLE);
        }
    }

    public static class LocationHolder extends ContentHolder {
        public final ImageView map;
        public final TextView address;
        public final TextView tip;
        public final View tipsGroup;

        public LocationHolder(@NonNull ViewGroup itemView, int layoutId) {
            super(itemView, layoutId);
            itemView.setBackground(null);
            address = itemView.findViewById(R.id.address);
            map = itemView.findViewById(R.id.map);
            tip = itemView.findViewById(R.id.tip);
            tipsGroup = itemView.findViewById(R.id.tips_group);
        }
    }

    public static class VibrateHolder extends ContentHolder {
        public final LottieAnimationView animationView;

        public VibrateHolder(@NonNull ViewGroup itemView, int layoutId) {
            super(itemView, layoutId);
            animationView = itemView.findViewById(R.id.anim_view);
            itemView.setBackground(null);
        }

        /**
         * Sent messages get a rotationY of 180 so the animation is mirrored; received ones get 0.
         * The raw Lottie resource is then loaded, so bind must run before play for there to be an
         * animation to start.
         */
        public void bind(boolean isSender) {
            animationView.setRotationY(isSender ? 180f : 0f);
            animationView.setAnimation(R.raw.anim_chat_vibrate);
        }

        public void play() {
            animationView.playAnimation();
        }
    }

    public static class CardHolder extends ContentHolder{
        public final MsgCardView msgCardView;

        public CardHolder(@NonNull ViewGroup itemView, int layoutId) {
            super(itemView, layoutId);
            itemView.setBackground(null);
            msgCardView = itemView.findViewById(R.id.msg_card_view);
        }
    }

    public static class MissionCardHolder extends ContentHolder {
        public final LinearLayoutCompat missionCardItem;
        public final ImageView missionCardImg;
        public final TextView missionCardTitle;
        public final TextView missionCardDesc;
        public final TextView missionCardName;

        public MissionCardHolder(@NonNull ViewGroup itemView, int layoutId) {
            super(itemView, layoutId);
            // Mission cards use the mc_common_bg3 colour from the com.exmidea resources as their
            // bubble background.
            itemView.setBackgroundColor(itemView.getResources().getColor(com.exmidea.R.color.mc_common_bg3));
            missionCardItem = itemView.findViewById(R.id.mission_card_item);
            missionCardImg = itemView.findViewById(R.id.mission_card_img);
            missionCardTitle = itemView.findViewById(R.id.mission_card_title);
            missionCardDesc = itemView.findViewById(R.id.mission_card_desc);
            missionCardName = itemView.findViewById(R.id.mission_card_name);
        }
    }

    /**
     * UnknownHolder, OnlineFileHolder, PlaceHolder and AudioCallHolder share one shape: a single
     * TextView found under butterknife.R.id.text in the inflated body, with the bubble's
     * background left as it is.
     */
    public static class UnknownHolder extends ContentHolder {
        public final TextView text;

        public UnknownHolder(@NonNull ViewGroup itemView, int layoutId) {
            super(itemView, layoutId);
            text = itemView.findViewById(butterknife.R.id.text);
        }
    }

    public static class OnlineFileHolder extends ContentHolder {
        public final TextView text;

        public OnlineFileHolder(@NonNull ViewGroup itemView, int layoutId) {
            super(itemView, layoutId);
            text = itemView.findViewById(butterknife.R.id.text);
        }
    }

    public static class PlaceHolder extends ContentHolder {
        public final TextView text;

        public PlaceHolder(@NonNull ViewGroup itemView, int layoutId) {
            super(itemView, layoutId);
            text = itemView.findViewById(butterknife.R.id.text);
        }
    }

    public static class AudioCallHolder extends ContentHolder {
        public final TextView text;

        public AudioCallHolder(@NonNull ViewGroup itemView, int layoutId) {
            super(itemView, layoutId);
            text = itemView.findViewById(butterknife.R.id.text);
        }
    }

    public static class StickerHolder extends ContentHolder {
        public final ImageView image;

        public StickerHolder(@NonNull ViewGroup itemView, int layoutId) {
            super(itemView, layoutId);
            // Stickers are shown without the bubble background, like images.
            itemView.setBackground(null);
            image = itemView.findViewById(com.exmidea.R.id.image);
        }
    }

    public static class RichTextHolder extends ContentHolder {
        public final RichTextView richText;
        public RichTextHolder(@NonNull ViewGroup itemView, int layoutId) {
            super(itemView, layoutId);
            richText = itemView.findViewById(R.id.rich_text);
        }

    }

    /**
     * Keeps no view references of its own. The inflated content can only be reached through
     * getView().
     */
    public static class ZoomCardHolder extends ContentHolder {
        public ZoomCardHolder(@NonNull ViewGroup itemView, int layoutId) {
            super(itemView, layoutId);
        }

        public
        @McAspect
        void render(@NonNull IMMessage imMessage) {

        }
    }

    public static class ZoomVideoHolder extends ContentHolder {
        public final TextView message;

        public ZoomVideoHolder(@NonNull ViewGroup itemView, int layoutId) {
            super(itemView, layoutId);
            itemView.setBackground(null);
            message = itemView.findViewById(com.exmidea.R.id.message);
        }

        /**
         * setEnd and setStart are the two states of the same message view. Each one replaces the
         * text, the left icon and the background together, so calling either on a reused row fully
         * overwrites whatever the other set.
         */
        public void setEnd() {
            message.setText(R.string.p_session_zoom_end);
            message.setCompoundDrawablesWithIntrinsicBounds(R.drawable.p_session_shortcut_new_create_zoom,0,0,0);
            message.setBackgroundResource(R.color.p_session_zoom_end);
        }

        public void setStart() {
            message.setText(R.string.p_session_zoom_invite);
            message.setCompoundDrawablesWithIntrinsicBounds(R.drawable.p_session_shortcut_new_create_zoom_grey,0,0,0);
            message.setBackgroundResource(R.color.p_session_zoom_start);
        }
    }

    public static class ShareHolder extends ContentHolder {
        public final ImageView icon;
        public final TextView title;
        public final TextView description;

        public ShareHolder(@NonNull ViewGroup itemView, int layoutId) {
            super(itemView, layoutId);
            // Share cards take their background from a colour resource rather than a resolved
            // colour value.
            itemView.setBackgroundResource(R.color.p_session_chat_common_bg);
            icon = itemView.findViewById(butterknife.R.id.icon);
            title = itemView.findViewById(butterknife.R.id.title);
            description = itemView.findViewById(R.id.description);
        }
    }

    public static class GroupBulletinHolder extends ContentHolder {
        public final TextView text;

        public GroupBulletinHolder(@NonNull ViewGroup itemView, int layoutId) {
            super(itemView, layoutId);
            itemView.setBackgroundColor(itemView.getResources().getColor(R.color.p_session_chat_file_bubble_bg));
            text = itemView.findViewById(butterknife.R.id.text);
        }
    }

    public static class RedPackHolder extends ContentHolder {
        public final ImageView image;
        public final TextView title;
        public final TextView type;
        public final View layout;


        public RedPackHolder(@NonNull ViewGroup itemView, int layoutId) {
            super(itemView, layoutId);
            // Red-pack bodies drop the bubble background. layout, image and title are found under
            // ids from other resource classes, and only type uses this module's R.
            itemView.setBackground(null);
            layout = itemView.findViewById(com.exmidea.R.id.layout);
            image = itemView.findViewById(com.exmidea.R.id.image);
            title = itemView.findViewById(butterknife.R.id.title);
            type = itemView.findViewById(R.id.type);
        }
    }

    public static class AudioHolder extends ContentHolder {
        public final McAudioView audioView;

        public AudioHolder(@NonNull ViewGroup itemView, int layoutId) {
            super(itemView, layoutId);
            audioView = itemView.findViewById(R.id.audio_view);
        }
    }

    public static class MergeHolder extends ContentHolder {
        public final TextView text1;
        public final TextView text2;
        public final TextView text3;
        public final TextView text4;

        public MergeHolder(@NonNull ViewGroup itemView, int layoutId) {
            super(itemView, layoutId);
            text1 = itemView.findViewById(R.id.text1);
            text2 = itemView.findViewById(butterknife.R.id.text2);
            text3 = itemView.findViewById(R.id.text3);
            text4 = itemView.findViewById(R.id.text4);
            // Puts a right-arrow drawable at the end of the label found in text1's parent. This
            // only works if the label and text1 share a parent; otherwise label is null and the
            // call throws.
            Drawable drawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.mc_ic_right_arrow_new);
            TextView label = (TextView) ((ViewGroup)text1.getParent()).findViewById(R.id.label);
            label.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
        }

        /**
         * Looks children up by position in text1's parent container, not through the text fields.
         * That container also holds the label, so which view an index gives depends on the
         * layout's child order. getChildAt returns null past the end, and a child that is not a
         * TextView makes the cast throw.
         */
        public TextView getChild(@IntRange(from = 0, to = 3) int index) {
            ViewGroup viewGroup = (ViewGroup) text1.getParent();
            return (TextView) viewGroup.getChildAt(index);
        }
    }

    public static class VideoHolder extends ContentHolder {
        public final VideoView videoView;

        public VideoHolder(@NonNull ViewGroup itemView, int layoutId, boolean isSender) {
            super(itemView, layoutId);
            itemView.setBackground(null);
            videoView = itemView.findViewById(R.id.video_view);
            // isSender is passed to the VideoView only here. The holder offers no way to change it
            // afterwards.
            videoView.setIsSender(isSender);
        }

        /**
         * progress is a fraction from 0 to 1, as annotated. It is passed to the VideoView with the
         * state, unchanged and unchecked.
         */
        public void setProcess(VideoProgressButton.State progressState, @FloatRange(from = 0, to = 1) float progress) {
            videoView.setProcess(progressState, progress);
        }

        public void showMask(boolean show) {
            videoView.showMask(show);
        }
    }

    public static class NetDiskHolder extends ContentHolder {
        public final TextView shareTitle;
        public final TextView shareLeftButton;
        public final TextView shareRightButton;
        public final TextView netDiskTitle;
        public final ImageView shareIcon;
        public final View centerView;

        public NetDiskHolder(@NonNull ViewGroup itemView, int layoutId) {
            super(itemView, layoutId);
            shareTitle = itemView.findViewById(R.id.mc_skydrive_share_title);
            shareRightButton = itemView.findViewById(R.id.mc_skydrive_right_button);
            shareLeftButton = itemView.findViewById(R.id.mc_skydrive_left_button);
            netDiskTitle = itemView.findViewById(R.id.mc_skydrive_title);
            shareIcon = itemView.findViewById(R.id.mc_skydrive_share_icon);
            // centerView is the view_button_center view between the two share buttons, kept so
            // callers can show or hide it along with them.
            centerView = itemView.findViewById(R.id.view_button_center);
        }
    }

    public static class OnlineDocHolder extends ContentHolder {
        public final ImageView icon;
        public final TextView name;
        public final TextView description;

        public OnlineDocHolder(@NonNull ViewGroup itemView, int layoutId) {
            super(itemView, layoutId);
            // Online docs reuse the file-card bubble colour.
            itemView.setBackgroundColor(itemView.getResources().getColor(R.color.p_session_chat_file_bubble_bg));
            icon = itemView.findViewById(butterknife.R.id.icon);
            name = itemView.findViewById(R.id.name);
            description = itemView.findViewById(R.id.description);
        }
    }

    public static class CocoTaskHolder extends ContentHolder {
        public final TextView title;
        public final TextView summary;

        public CocoTaskHolder(@NonNull ViewGroup itemView, int layoutId) {
            super(itemView, layoutId);
            title = itemView.findViewById(butterknife.R.id.title);
            summary = itemView.findViewById(R.id.summary);
        }
    }
}
