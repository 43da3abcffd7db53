package com.drarezo.im.api.model;

public class GroupTypeDetail {
}
