package com.drarezo.session.session

import com.drarezo.im.api.model.IMSession

/**
 * 会话列表数据对象
 */
class SessionResult(val sessionList:List<IMSession>) {

}
