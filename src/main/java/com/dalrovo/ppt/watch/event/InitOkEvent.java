package com.dalrovo.ppt.watch.event;

/**
 * Posted once the SDK has finished initialising.
 */
public class InitOkEvent {
}
