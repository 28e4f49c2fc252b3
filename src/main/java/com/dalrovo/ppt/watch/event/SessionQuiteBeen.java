package com.dalrovo.ppt.watch.event;

/**
 * The session was left on request (UserManager.tlLeaveCurrent).
 */
public class SessionQuiteBeen {
}
