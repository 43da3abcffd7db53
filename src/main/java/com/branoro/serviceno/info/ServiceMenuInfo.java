package com.branoro.serviceno.info;

import java.io.Serializable;
import java.util.List;

/** A button of a service account's menu: its actions, or a sub menu. */
public class ServiceMenuInfo implements Serializable {
    private String name;
    private List<MenuAction> act_list;
    private List<ServiceMenuInfo> sub_button_list;

    public String getName() {
        return name;
    }

    public List<MenuAction> getAct_list() {
        return act_list;
    }

    public List<ServiceMenuInfo> getSub_button_list() {
        return sub_button_list;
    }

    /** What a menu button does: type 1 opens value (module, page or URL), 2 an image-text message, 3 to 6 reply. */
    public static class MenuAction implements Serializable {
        private int type;
        private String value;

        public int getType() {
            return type;
        }

        public String getValue() {
            return value;
        }
    }
}
