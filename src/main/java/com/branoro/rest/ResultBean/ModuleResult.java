package com.branoro.rest.ResultBean;

import com.branoro.model.ModuleInfo;

import java.util.List;

/**
 * The app store's modules the user may use.
 */
public class ModuleResult extends BaseResult {

    private List<ModuleInfo> content;

    public List<ModuleInfo> getContent() {
        return content;
    }
}
