/*
 * Single-field holder posted on EventBus; AppTest expects outroom "-1" after a second back press.
 */
package com.tm.puer.bean.activity;

/**
 * EventBus 事件：outroom 为 "-1" 时退出房间
 */
public class Sa_MicEvent {
    private String outroom;

    public String getOutroom() {
        return outroom;
    }

    public void setOutroom(String outroom) {
        this.outroom = outroom;
    }
}
