/*
 * Extends the SDK Channel with a current flag and an ids array. copyAttrs refreshes listen,
 * memberCount and presenceCount from another Channel while keeping this object's id, type and
 * name.
 */
package com.dalrovo.ppt.watch.entity;

import com.cymero.sdk.entity.Channel;

public class ChannelExt extends Channel {
    public boolean isCurrent = false;
    public int[] ids;

    public ChannelExt(int id, int type, String name) {
        super(id, type, name);
    }

    public void copyAttrs(Channel ch) {
        this.listen = ch.listen;
        this.memberCount = ch.memberCount;
        this.presenceCount = ch.presenceCount;
    }

    public String getName() {
        return name;
    }

    boolean isCurrentSession() {
        return isCurrent;
    }

    /**
     * Package-private; reports the inherited listen flag.
     */
    boolean isMonitorSession() {
        return listen;
    }

}
