/*
 * Wraps a response of two RemoteNotificationBean arrays, list and newList, plus a status string.
 * The arrays are stored and returned as the same references, so changes made through a getter
 * reach this object.
 */
package com.bralevex.calendardc.bean;

public class RemoteNotificationListBean {
    private RemoteNotificationBean[] list;
    private RemoteNotificationBean[] newList;
    private String status;

    public RemoteNotificationBean[] getList() {
        return list;
    }

    public RemoteNotificationBean[] getNewList() {
        return newList;
    }

    public String getStatus() {
        return status;
    }

    public void setList(RemoteNotificationBean[] list) {
        this.list = list;
    }

    public void setNewList(RemoteNotificationBean[] newList) {
        this.newList = newList;
    }

    public void setStatus(String status) {
        this.status = status;
    }


}
