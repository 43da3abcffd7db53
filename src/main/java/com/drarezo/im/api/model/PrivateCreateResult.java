package com.drarezo.im.api.model;

/**
 * The answer of team/create_private_group: the group found or made for the place.
 */
public class PrivateCreateResult {
    public TeamInfo team;
}
