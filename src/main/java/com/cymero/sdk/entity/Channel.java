/*
 * Holds one channel's kind, id and name plus member and presence counts, priority, listen flag,
 * action code and owner contact, all set directly by callers except the owner.
 */
package com.cymero.sdk.entity;

public class Channel
{
	public Channel(int kind, int channelId, String name){ type=kind; cid=channelId; this.name=name; }
	public int memberCount = 0;
	public int presenceCount = 0;
	public int priority = 100; //default to lowest

	public int type;
	public int cid;
	public String name;
	public boolean  listen = false;
	public int action = Constants.OFF;//0 is no action; 1 is mandatory; 2 is invite;
    public Contact getOwnerInfo() {
        return ownerInfo;
    }

    public void setOwnerInfo(Contact ownerInfo) {
        this.ownerInfo = ownerInfo;
    }

    private Contact ownerInfo;
}
