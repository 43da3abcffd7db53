package com.drarezo.session.fragment

import com.drarezo.session.session.V5SessionFragment

/** The sessions of the group assistant (aid type 1). */
class V5SessionTeamFragment : V5SessionFragment()
