package com.dalrovo.ppt.watch.event;

/**
 * The session was released without a pending leave request.
 */
public class SessionReleasedBean {
}
