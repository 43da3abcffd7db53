/*
 * Int codes for how a member left or joined a group, kept as plain constants so they can be
 * compared directly with raw values.
 */
package com.drarezo.im.api.type;

public class GroupWayType   {


    /**
     * 被移出群
     */
    
    public static final int WAY_LEAVE_NORMAL_BY_SELF = 0;                                                                   //自行退出

    public static final int WAY_LEAVE_NORMAL_BY_OTHER = 1;                                                                  //被人从群聊中踢出

    public static final int WAY_LEAVE_NORMAL_BY_LEAVE = 2;                                                                  //解散群

    /**
     * Leave codes all sit below 100: ordinary ways use 0 to 2, department changes use the 50s, and
     * 99 marks a leave made through the interface.
     */
    public static final int WAY_LEAVE_DEPARTMENT_BY_TRANSFER = 50;                                                          //部门调动

    public static final int WAY_LEAVE_DEPARTMENT_BY_LEAVE = 51;                                                              //离职

    public static final int WAY_LEAVE_DEPARTMENT_BY_CONTROLS = 99;                                                          //接口

    /**
     * Join codes start at 100: ordinary joins use 100 to 105 and department joins 150 and 151, so
     * among these constants a code below 100 always means a leave. Declaration order is not
     * numeric; only the values matter.
     */
    public static final int WAY_JOIN_NORMAL_BY_CLINE = 101;                                                                 //群聊（被邀请）

    public static final int WAY_JOIN_NORMAL_BY_CARD = 102;                                                                  //个人名片

    public static final int WAY_JOIN_NORMAL_BY_FACE = 105;                                                                  //面对面

    public static final int WAY_JOIN_NORMAL_BY_CONTROLS = 104;                                                              //扫一扫

    public static final int WAY_JOIN_NORMAL_BY_SELF = 100;                                                                  //自行加入

    public static final int WAY_JOIN_NORMAL_BY_OTHER = 103;                                                                 //被人从群聊中邀请

    public static final int WAY_JOIN_DEPARTMENT_BY_AUTO = 150;                                                              //多部门自动更新

    public static final int WAY_JOIN_DEPARTMENT_BY_CONTROLS = 151;                                                          //多部门通过接口


}
