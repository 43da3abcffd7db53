/*
 * Version check response whose content reuses every VersionInfo field without adding any.
 */
package com.branoro.rest.ResultBean;

import com.branoro.model.VersionInfo;

public class VersionResult extends BaseResult {

    private Content content;

    public Content getContent() {
        return content;
    }

    public class Content extends VersionInfo {

    }
}
