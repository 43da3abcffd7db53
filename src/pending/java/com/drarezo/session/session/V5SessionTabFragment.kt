package com.drarezo.session.session

/** The session list shown as the home screen's message tab (menu p_main_home_tabs). */
class V5SessionTabFragment : V5SessionFragment()
