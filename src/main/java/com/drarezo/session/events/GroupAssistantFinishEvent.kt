package com.drarezo.session.events

/** Asks the group assistant screens to close. */
class GroupAssistantFinishEvent
