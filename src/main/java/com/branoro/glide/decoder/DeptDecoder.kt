/*
 * Passes an OrganizationDepart through Glide's decode step unchanged, wrapping that same object in
 * a SimpleResource so a department record can be delivered as a Glide resource.
 */
package com.branoro.glide.decoder

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.branoro.model.OrganizationDepart

class DeptDecoder : ResourceDecoder<OrganizationDepart, OrganizationDepart> {
    /**
     * Every source is accepted, whatever the options.
     */
    override fun handles(source: OrganizationDepart, options: Options): Boolean {
        return true
    }

    override fun decode(source: OrganizationDepart, width: Int, height: Int, options: Options): Resource<OrganizationDepart>? {
        return SimpleResource(source)
    }
}
