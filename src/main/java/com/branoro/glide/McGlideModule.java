/*
 * Registers the app's Glide loaders and decoders. Every GlideUrl load is routed through OkHttp.
 * Four Uri-to-InputStream loaders are put ahead of Glide's built-in Uri loaders. Loaders for
 * non-image results are appended after them. For user info, department info and file state, a
 * loader yields the object and a decoder from that type to itself makes it the resource, so a
 * request goes model → loader → decoder → target.
 */
package com.branoro.glide;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.drarezo.im.api.type.FileState;
import com.branoro.glide.decoder.DeptDecoder;
import com.branoro.glide.decoder.PassThroughDecoder;
import com.branoro.glide.decoder.StreamSnDecoder;
import com.branoro.glide.model.DeptUriLoader;
import com.branoro.glide.model.FileUriLoader;
import com.branoro.glide.model.GroupLoaderFactory;
import com.branoro.glide.model.IMUriLoader;
import com.branoro.glide.model.OkHttpUrlLoader;
import com.branoro.glide.model.PassThroughStreamLoader;
import com.branoro.glide.model.SnUriLoader;
import com.branoro.glide.model.UserInfoLoader;
import com.branoro.glide.model.UserUriLoader;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationUser;
import com.branoro.serviceno.info.ServiceInfo;

import java.io.File;
import java.io.InputStream;

/**
 * The app's Glide setup: OkHttp for URLs and the loaders of the "mc://" models (McUri).
 */
@GlideModule
public class McGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // replace drops every GlideUrl-to-InputStream loader already registered, so URL loads can
        // only go through OkHttpUrlLoader.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
        // prepend puts each loader at the front of the list, so these run in reverse order:
        // IMUriLoader first, then the service-number, group and user loaders.
        registry.prepend(Uri.class, InputStream.class, new UserUriLoader.Factory(context));
        registry.prepend(Uri.class, InputStream.class, new GroupLoaderFactory(context));
        registry.prepend(Uri.class, InputStream.class, new SnUriLoader.Companion.Factory(context));
        registry.prepend(Uri.class, InputStream.class, new IMUriLoader.Factory());
        // append places these after the existing loaders; they are reached only by requests for
        // these result classes.
        registry.append(Uri.class, OrganizationUser.class, new UserInfoLoader.Factory(context));
        registry.append(OrganizationUser.class, OrganizationUser.class, new PassThroughDecoder<>());
        registry.append(Uri.class, OrganizationDepart.class, new DeptUriLoader.Factory(context));
        registry.append(OrganizationDepart.class, OrganizationDepart.class, new DeptDecoder());
        registry.append(Uri.class, FileState.class, new IMUriLoader.StateLoader.Factory());
        registry.append(FileState.class, FileState.class, new PassThroughDecoder<>());
        // ServiceInfo is decoded from a stream, so a ServiceInfo request can use any
        // Uri-to-InputStream loader registered above.
        registry.append(InputStream.class, ServiceInfo.class, new StreamSnDecoder());
        registry.append(Uri.class, File.class, new FileUriLoader.Companion.Factory(context));
        // Accepts an InputStream as the model itself, with an InputStream as its data.
        registry.append(InputStream.class, InputStream.class, new PassThroughStreamLoader.Companion.Factory());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // With manifest parsing off, Glide reads no modules declared in the manifest, and this
        // module alone configures it.
        return false;
    }
}
