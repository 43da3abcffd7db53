package com.drarezo.session.events

/** Posted when the personal assistant with this session id is removed; its session goes too. */
class DeletePersonAssistantEvent(val sid: String?)
