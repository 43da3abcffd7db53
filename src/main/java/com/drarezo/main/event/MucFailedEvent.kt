package com.drarezo.main.event

/** Posted when the MUC login fails or the password turns invalid; MainActivity shows the reason and logs out. */
class MucFailedEvent(val code: String?, val msg: String?)
