/*
 * Builds Glide requests for the app's pictures and records. Most avatar and icon loads follow one
 * pattern: load a uri or url, show a default drawable while loading and on failure, apply the
 * crop-and-round transform from createProfileTransform, and put the result into the view, with the
 * request tied to the view's lifecycle through GlideApp. User avatars carry an AvatarSignature
 * keyed by uid and app key, which the clearRequest removals act on. Other methods fetch user or
 * department records into custom targets, download an avatar file, or pause and resume a context's
 * requests.
 */
package com.branoro.glide;

import com.drarezo.im.api.model.IMMessage;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.muc.api.MucSdk;
import com.branoro.glide.signature.AvatarSignature;
import com.branoro.glide.signature.GroupAvatarSignature;
import com.branoro.glide.target.DeptTarget;
import com.branoro.glide.target.UserTarget;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationUser;
import com.branoro.wrap.R;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * The app's image loads: avatars of users, groups and service numbers, module icons, user and
 * department information.
 */
public class GlideUtil {

    /** Center crop with the profile picture's rounded corners. */
    public static Transformation<Bitmap> createProfileTransform(Context context) {
        // Crop comes first so the rounded corners are cut on the final bitmap; the radius is the
        // dimension resource resolved to pixels for this context's display.
        return new MultiTransformation<>(new CenterCrop(),
                new RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen.wrap_profile_rounded_corner_radius)));
    }

    public static Drawable getImagePlaceholderDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.wrap_default_image_placeholder);
    }

    public static Drawable getImageErrorDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.wrap_default_image_load_failed);
    }

    /**
     * Thumbnail-sized and without a listener.
     */
    public static void createContactHead(ImageView imageView, String uid, String appkey) {
        createContactHead(imageView, uid, appkey, true, null);
    }

    /** The avatar of a message's sender. */
    public static void createContactHead(ImageView imageView, IMMessage message) {
        // The sender's id and app come from the message; a null message fails here.
        createContactHead(imageView, message.getFId(), message.getfApp());
    }

    /**
     * A user's avatar. With loadThumb it is sized to the view, otherwise loaded at full size.
     */
    public static void createContactHead(ImageView imageView, String uid, String appkey, boolean loadThumb,
                                         @Nullable RequestListener<Drawable> listener) {
        Context context = imageView.getContext();
        // The signature joins the Glide cache key, so a cached avatar is reused only while the
        // signature built from the same uid and app key matches.
        RequestBuilder<Drawable> request = GlideApp.with(imageView)
                .load(McUri.toUserUri(uid, appkey).build())
                .signature(new AvatarSignature(context, AvatarSignature.generateCacheKey(uid, appkey)))
                .placeholder(R.drawable.wrap_default_profile_icon)
                .error(R.drawable.wrap_default_profile_icon)
                .transform(createProfileTransform(context))
                .listener(listener);
        // Without loadThumb the size override makes Glide decode at the source's own size instead
        // of the view's.
        if (!loadThumb) {
            request = request.override(Target.SIZE_ORIGINAL);
        }
        request.into(imageView);
    }

    /**
     * A service number's icon, sized like a user's avatar.
     */
    public static void createContactHead(ImageView imageView, String sid, boolean loadThumb,
                                         @Nullable RequestListener<Drawable> listener) {
        // No signature here, so a service icon stays cached under its uri alone.
        RequestBuilder<Drawable> request = GlideApp.with(imageView)
                .load(McUri.toSnUri(sid))
                .placeholder(R.drawable.sn_default_icon)
                .error(R.drawable.sn_default_icon)
                .transform(createProfileTransform(imageView.getContext()))
                .listener(listener);
        if (!loadThumb) {
            request = request.override(Target.SIZE_ORIGINAL);
        }
        request.into(imageView);
    }

    public static void loadContactHead(ImageView imageView, OrganizationUser user, @Nullable RequestListener<Drawable> listener) {
        // Always thumbnail-sized.
        createContactHead(imageView, user.getUid(), user.getAppkey(), true, listener);
    }

    public static void loadHeadFromUrl(ImageView imageView, String url) {
        // Unlike the user loads, no signature is set, so the url alone keys the cache.
        GlideApp.with(imageView)
                .load(url)
                .placeholder(R.drawable.wrap_default_profile_icon)
                .error(R.drawable.wrap_default_profile_icon)
                .transform(createProfileTransform(imageView.getContext()))
                .into(imageView);
    }

    public static void loadGroupHead(ImageView imageView, TeamInfo teamInfo) {
        Context context = imageView.getContext();
        // The team id, the account string McUri derives and the current user's uid all go into the
        // signature that keys this cache entry.
        GlideApp.with(imageView)
                .load(McUri.toGroupUri(teamInfo).build())
                .signature(new GroupAvatarSignature(context, teamInfo.getTeam_id(), McUri.getTopAccountString(teamInfo), MucSdk.uid()))
                .placeholder(R.drawable.wrap_default_group_icon)
                .error(R.drawable.wrap_default_group_icon)
                .transform(createProfileTransform(context))
                .into(imageView);
    }

    /**
     * A group avatar named by a session's icon, which holds the group's McUri.
     */
    public static void loadGroupHead(ImageView imageView, String icon) {
        // An empty or null icon becomes a null model, which Glide answers with the fallback
        // drawable rather than a failed load.
        GlideApp.with(imageView)
                .load(TextUtils.isEmpty(icon) ? null : Uri.parse(icon))
                .placeholder(R.drawable.wrap_default_group_icon)
                .error(R.drawable.wrap_default_group_icon)
                .fallback(R.drawable.wrap_default_group_icon)
                .transform(createProfileTransform(imageView.getContext()))
                .into(imageView);
    }

    public static void loadModuleIcon(ImageView imageView, String url) {
        // A null url shows the fallback icon.
        GlideApp.with(imageView)
                .load(url)
                .placeholder(R.drawable.wrap_default_module_icon)
                .error(R.drawable.wrap_default_module_icon)
                .fallback(R.drawable.wrap_default_module_icon)
                .transform(createProfileTransform(imageView.getContext()))
                .into(imageView);
    }

    public static void loadFromResId(ImageView imageView, int resId) {
        // Sets no placeholder, error or fallback, so the view shows nothing until the resource
        // decodes.
        GlideApp.with(imageView)
                .load(resId)
                .transform(createProfileTransform(imageView.getContext()))
                .into(imageView);
    }

    /**
     * An assistant's (robot's) icon, round or with the profile corners.
     */
    public static void loadRobotImgUrl(ImageView imageView, String url, boolean circle) {
        // With circle the picture is centre-cropped, then cut to a circle; otherwise the usual
        // rounded corners apply.
        GlideApp.with(imageView)
                .load(url)
                .placeholder(R.drawable.wrap_default_profile_icon)
                .error(R.drawable.wrap_default_profile_icon)
                .transform(circle ? new MultiTransformation<>(new CenterCrop(), new CircleCrop())
                        : createProfileTransform(imageView.getContext()))
                .into(imageView);
    }

    /**
     * Loads the user's organisation record into the target.
     */
    public static void loadContactInfo(UserTarget<?> target, @Nullable RequestListener<OrganizationUser> listener, String uid, String appkey) {
        // as(...) asks Glide for an OrganizationUser instead of a drawable, so the request relies
        // on a component registered for that type to turn the uri into a record; it follows the
        // lifecycle of the target's view.
        GlideApp.with(target.getView())
                .as(OrganizationUser.class)
                .load(McUri.toGetUserUri(null, uid, appkey))
                .listener(listener)
                .into(target);
    }

    public static void loadDeptInfo(DeptTarget<?> target, String deptId) {
        // Same shape as loadContactInfo for a department record, without a listener.
        GlideApp.with(target.getView())
                .as(OrganizationDepart.class)
                .load(McUri.toDeptUri(deptId))
                .into(target);
    }

    /**
     * The user's avatar file; blocks, so it is called off the main thread.
     */
    public static File getContactHeadFile(Context context, String uid, String appkey) throws ExecutionException, InterruptedException {
        // Uses the same signature as createContactHead, so the file shares the avatar's cache key;
        // get() waits for the download and throws ExecutionException if it fails.
        return GlideApp.with(context)
                .download(McUri.toUserUri(uid, appkey).build())
                .signature(new AvatarSignature(context, AvatarSignature.generateCacheKey(uid, appkey)))
                .submit()
                .get();
    }

    /**
     * Forgets the avatar timestamps of id (a group) and of id as a user of the own app key, so
     * their next loads fetch the picture again.
     */
    public static void clearRequest(Context context, String id) {
        AvatarSignature.Companion.getAVATAR_PREFERENCES().remove(id);
        AvatarSignature.Companion.getAVATAR_PREFERENCES().remove(AvatarSignature.generateCacheKey(id, MucSdk.appKey()));
    }

    public static void clearRequest(Context context, String uid, String appkey) {
        // Removes only the key createContactHead signs with for this uid and app key pair.
        AvatarSignature.Companion.getAVATAR_PREFERENCES().remove(AvatarSignature.generateCacheKey(uid, appkey));
    }

    public static void pause(Context context) {
        // Pauses the requests of the manager tied to this context; they wait until resume is
        // called with the same context.
        Glide.with(context).pauseRequests();
    }

    public static void resume(Context context) {
        Glide.with(context).resumeRequests();
    }
}
