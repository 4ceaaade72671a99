/*
 * Wraps one public boolean flag, set by the constructor and readable or writable afterwards.
 */
package com.norrorel.hezhisu.traffic.event;

public class ShowBackEvent {
    public boolean isShow;

    public ShowBackEvent(boolean isShow) {
        this.isShow = isShow;
    }
}
