package com.drarezo.app.card.event

/**
 * The user pulled the workplace to refresh; module cards reload.
 */
class WeexRefreshByUserEvent
