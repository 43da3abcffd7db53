package com.drarezo.session.events

/** Asks the group assistant screens to reload their lists. */
class GroupAssistantRefreshEvent
