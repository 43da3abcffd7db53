/*
 * Profile built from fixed name and id values, whose token is read fresh from MucSdk on every
 * access.
 */
package app.im.group

import com.drarezo.im.api.UserProfile
import com.drarezo.muc.api.MucSdk

class UserProfileImpl(
    override val userName: String,
    override val userId: String,
    override val nickName: String
) : UserProfile {

    override val token: String
        get() = MucSdk.accessToken()

}
