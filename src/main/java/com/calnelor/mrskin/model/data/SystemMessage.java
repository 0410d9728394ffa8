/*
 * Holds one system message from the server; setState changes only this object's state field, for
 * example 0 to mark it read.
 */
package com.calnelor.mrskin.model.data;

/** A system message; state 1 = unread, 0 = read. */
public class SystemMessage {
    public String content;
    public long send_time;
    public int state;

    public long getSend_time() {
        return send_time;
    }

    public void setState(int state) {
        this.state = state;
    }
}
