package com.drarezo.im.api.model;

import java.util.List;

/**
 * The answer of user/refreshOnlineStatus: each asked user's mobile and PC online state (1 online).
 */
public class OnlineStatusUser {
    private List<UsersBean> users;

    public List<UsersBean> getUsers() {
        return users;
    }

    public static class UsersBean {
        private String user_id;
        private String app;
        private int mobile_online_status;
        private int pc_online_status;

        public int getMobile_online_status() {
            return mobile_online_status;
        }

        public int getPc_online_status() {
            return pc_online_status;
        }
    }
}
