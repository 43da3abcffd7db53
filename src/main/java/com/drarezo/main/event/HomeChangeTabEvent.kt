package com.drarezo.main.event

/** Asks HomeFragment to select the bottom tab whose menu item id is [menuId]. */
class HomeChangeTabEvent(val menuId: Int)
