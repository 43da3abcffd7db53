package com.branoro.annto.tools;

import com.branoro.annto.module.AlarmInfo;
import com.branoro.annto.rest.result.OrderInfoResult;

import java.util.List;

/**
 * EventBus events of the logistics module, handled by AnntoService.
 */
public class AnntoEvent {

    /** Start tracking an order: save its position every minute minutes. */
    public static class AddOrderQueueEvent {
        private String assignId;
        private double minute;

        public AddOrderQueueEvent(String assignId, double minute) {
            this.assignId = assignId;
            this.minute = minute;
        }

        public String getAssignId() {
            return assignId;
        }

        public double getMinute() {
            return minute;
        }
    }

    /** Stop tracking an order. */
    public static class RemoveOrderQueue {
        private String assignId;

        public RemoveOrderQueue(String assignId) {
            this.assignId = assignId;
        }

        public String getAssignId() {
            return assignId;
        }
    }

    /** Track every order of the list, each with its own period. */
    public static class TrackOrderEvent {
        private List<OrderInfoResult> orderInfoResultList;

        public TrackOrderEvent(List<OrderInfoResult> orderInfoResultList) {
            this.orderInfoResultList = orderInfoResultList;
        }

        public List<OrderInfoResult> getOrderInfoResultList() {
            return orderInfoResultList;
        }
    }

    /** An alarm went off (posted by AnntoReceiver). */
    public static class AlarmEvent {
        private AlarmInfo alarmInfo;

        public AlarmEvent(AlarmInfo alarmInfo) {
            this.alarmInfo = alarmInfo;
        }

        public AlarmInfo getAlarmInfo() {
            return alarmInfo;
        }
    }

    /** The user logs out of the logistics module. */
    public static class LogoutAnntoEvent {
    }
}
