package com.branoro.glide.model

import android.net.Uri
import com.bumptech.glide.load.model.ModelLoader

/**
 * Base of the loaders for the app's "mc://" models; each one handles its own authority.
 */
abstract class McUriLoader<Data> : ModelLoader<Uri, Data>
