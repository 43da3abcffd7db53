package com.drarezo.session.events

import com.drarezo.im.api.model.IMSession

/** Posted when a session has been read outside the session list (null when it no longer exists). */
class SessionHasReadEvent(val session: IMSession?)
