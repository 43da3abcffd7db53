/*
 * Fetches a team's group avatar as an image stream. When headinfo already holds an http(s) URL,
 * fetchDataStream uses it directly. Otherwise it builds a request to the server's group-head
 * endpoint with teamId and the optional top account and appkey lists. Both paths check the
 * inherited canceled flag before building the URL. The new OkHttpStreamFetcher is kept in
 * mOkHttpStreamFetcher and its stream is returned. buildGroupHeadUrl takes the host and API path
 * from string resources looked up by name.
 */
package com.branoro.glide.model

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.bumptech.glide.Priority
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.drarezo.im.api.model.TeamInfo
import com.drarezo.util.StringUtils
import java.io.InputStream

class UrlGroupAvatarInterceptor : DefaultGroupAvatarInterceptor() {

    @Throws(Exception::class)
    override fun fetchDataStream(priority: Priority, context: Context, uri: Uri, data: TeamInfo, options: Options): InputStream {
        // The case-sensitive "http" prefix also matches "https"; anything else, including an empty
        // headinfo, goes to the server endpoint.
        val glideUrl = if (!TextUtils.isEmpty(data.headinfo) && data.headinfo.startsWith("http")) {
            if (canceled) {
                throw IllegalArgumentException("request has been canceled")
            }
            GlideUrl(data.headinfo)
        } else {
            if (canceled) {
                throw IllegalArgumentException("request has been canceled")
            }
            val builder = Uri.parse(buildGroupHeadUrl(context))
                .buildUpon()
            builder.appendQueryParameter("teamId", data.team_id)
            if (null != data.topAccount) {
                // Each list becomes one comma-joined value, e.g. ["a","b"] gives topAccount a,b.
                builder.appendQueryParameter("topAccount", data.topAccount.joinToString(",") { account -> account })
            }
            if (null != data.topAppkey) {
                builder.appendQueryParameter("topAppkey", data.topAppkey.joinToString(",") { appkey -> appkey })
            }
            GlideUrl(builder.toString())
        }

        mOkHttpStreamFetcher = OkHttpStreamFetcher(OkHttpUrlLoader.Factory.getInternalClient(), glideUrl, options)
        return mOkHttpStreamFetcher.loadData(priority, true)
    }


    private fun buildGroupHeadUrl(context: Context): String {
        val serverHost = StringUtils.getStringByName(context, "base_Host")
        val immApi = StringUtils.getStringByName(context, "imm_api")
        // A missing or empty value for either resource fails the load before any request is made.
        if (immApi == null || immApi.isEmpty() || serverHost == null || serverHost.isEmpty()) {
            throw IllegalArgumentException("error immApi")
        }
        // Example: host "H" with immApi "/api/" gives "H/api/group/portrait/getGroupHead". An
        // immApi beginning with "http" in any case is used without the host. The base must end in
        // "/" because the path is appended with no separator.
        val base = if (immApi.startsWith("http", true)) {
            immApi
        } else {
            serverHost + immApi
        }
        return "${base}group/portrait/getGroupHead"
    }
}
