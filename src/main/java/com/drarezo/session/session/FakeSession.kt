package com.drarezo.session.session

import com.drarezo.im.api.model.IMSession

open class FakeSession : IMSession()
