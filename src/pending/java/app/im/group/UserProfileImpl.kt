package app.im.group

import com.drarezo.im.api.UserProfile
import com.drarezo.muc.api.MucSdk

class UserProfileImpl(
    private val userName: String,
    private val userId: String,
    private val nickName: String
) : UserProfile {

    /**
     * The token is read from MucSdk on each call, not captured at construction like the other
     * fields.
     */
    override fun getToken(): String {
        return MucSdk.accessToken()
    }

    override fun getUserName(): String {
        return userName
    }

    override fun getUserId(): String {
        return userId
    }

    override fun getNickName(): String {
        return nickName
    }

}
