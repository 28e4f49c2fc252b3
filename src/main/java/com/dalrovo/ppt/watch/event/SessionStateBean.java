/*
 * A single public flag; receivers tell entering from leaving by it alone.
 */
package com.dalrovo.ppt.watch.event;

/**
 * is_enter is true when a session was entered, false when it was left.
 */
public class SessionStateBean {
    public boolean is_enter;

    public SessionStateBean(boolean is_enter) {
        this.is_enter = is_enter;
    }
}
