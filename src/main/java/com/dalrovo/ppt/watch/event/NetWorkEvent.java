/*
 * One public reachability flag, set by the constructor.
 */
package com.dalrovo.ppt.watch.event;

/**
 * Result of the periodic network probe.
 */
public class NetWorkEvent {
    public boolean reachable;

    public NetWorkEvent(boolean reachable) {
        this.reachable = reachable;
    }
}
