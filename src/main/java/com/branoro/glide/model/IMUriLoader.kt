package com.branoro.glide.model

import android.net.Uri
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Option
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.FileState
import com.branoro.glide.McUri
import com.branoro.transfer.Transfer
import im.transfer.ImMessageFilePaths
import java.io.FileInputStream
import java.io.InputStream

/**
 * mc://im?... : the file of the message given in the MSG option, from the disk when it is there,
 * otherwise through the file transfer. A thumbnail level comes from the THUM option or the "thum"
 * parameter (0 is the original).
 */
class IMUriLoader : McUriLoader<InputStream>() {

    override fun handles(model: Uri): Boolean {
        return McUri.SCHEME == model.scheme && McUri.IM == model.authority && model.pathSegments.isEmpty()
    }

    override fun buildLoadData(model: Uri, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
        val message = options.get(MSG)
        val thum = options.get(THUM)
        // Example: THUM true gives 1, false gives 0, and the Int 3 gives 3. Without THUM, or with
        // another type, the "thum" parameter is parsed, and a missing or non-numeric value gives
        // 0.
        val thumbLevel = when (thum) {
            is Int -> thum
            is Boolean -> if (thum) 1 else 0
            else -> model.getQueryParameter("thum")?.toIntOrNull() ?: 0
        }
        // When THUM is set, "#thum=N" is added to the key so one model caches separately per
        // level; otherwise the Uri alone, including any "thum" parameter, is the key.
        return ModelLoader.LoadData(ObjectKey(if (thum == null) model else "$model#thum=$thumbLevel"), object : DataFetcher<InputStream> {
            var stream: InputStream? = null

            override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
                try {
                    // Checked inside loadData so a missing message reaches onLoadFailed instead of
                    // throwing from buildLoadData.
                    requireNotNull(message) { "IMUriLoader.MSG is required for $model" }
                    val path = ImMessageFilePaths.getFilePath(message)
                    // The disk is used only when the message is marked downloaded and also has a
                    // path.
                    stream = if (ImMessageFilePaths.isDownloaded(message) && path != null) {
                        FileInputStream(path)
                    } else {
                        // Only level 0, the original, is given a download path; thumbnail levels
                        // pass null.
                        Transfer.openInputStream(message, if (thumbLevel == 0) ImMessageFilePaths.downloadPath(message) else null, thumbLevel)
                    }
                    callback.onDataReady(stream)
                } catch (e: Exception) {
                    callback.onLoadFailed(e)
                }
            }

            // Closes whichever stream loadData opened; errors on close are ignored.
            override fun cleanup() {
                try {
                    stream?.close()
                } catch (ignored: Exception) {
                }
            }

            // Does nothing, so a load in progress runs until it ends.
            override fun cancel() {
            }

            override fun getDataClass(): Class<InputStream> = InputStream::class.java

            // REMOTE in both cases, whether the stream came from disk or through the transfer.
            override fun getDataSource(): DataSource = DataSource.REMOTE
        })
    }

    class Factory : ModelLoaderFactory<Uri, InputStream> {
        /**
         * The loader holds no state; each build returns a new instance.
         */
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Uri, InputStream> = IMUriLoader()

        override fun teardown() {
        }
    }

    /**
     * mc://im/state?... : the download state of the MSG option's file.
     */
    class StateLoader : McUriLoader<FileState>() {
        override fun handles(model: Uri): Boolean {
            // lastPathSegment matches any path that ends in "state".
            return McUri.SCHEME == model.scheme && McUri.IM == model.authority && McUri.PATH_STATE == model.lastPathSegment
        }

        override fun buildLoadData(model: Uri, width: Int, height: Int, options: Options): ModelLoader.LoadData<FileState>? {
            val message = options.get(MSG)
            return ModelLoader.LoadData(ObjectKey(model), object : DataFetcher<FileState> {
                override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in FileState>) {
                    // A missing message fails the load through the callback instead of throwing.
                    if (message == null) {
                        callback.onLoadFailed(IllegalArgumentException("IMUriLoader.MSG is required for $model"))
                    } else {
                        // The state is read at once on the fetcher's thread.
                        callback.onDataReady(ImMessageFilePaths.getFileState(message))
                    }
                }

                override fun cleanup() {
                }

                override fun cancel() {
                }

                override fun getDataClass(): Class<FileState> = FileState::class.java

                override fun getDataSource(): DataSource = DataSource.LOCAL
            })
        }

        class Factory : ModelLoaderFactory<Uri, FileState> {
            override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Uri, FileState> = StateLoader()

            override fun teardown() {
            }
        }
    }

    /**
     * Both options are made with Option.memory and so change no disk cache key; buildLoadData puts
     * the thumbnail level into the ObjectKey itself for that reason.
     */
    companion object {
        /** The message whose file is loaded; kept out of the cache key. */
        @JvmField
        val MSG: Option<IMMessage> = Option.memory("com.branoro.glide.model.IMUriLoader.MSG")

        /** Thumbnail level: an Int, or true for level 1. */
        @JvmField
        val THUM: Option<Any> = Option.memory("com.branoro.glide.model.IMUriLoader.THUM")
    }
}
