/*
 * Holds one session's type, id (kept in cid), priority and owner contact; member and presence
 * counts stay private, start at 0 unless the four-argument constructor sets them, and change only
 * through the setters.
 */
package com.cymero.sdk.entity;

public class Session
{
	public Session(int type, int sessID){cid = sessID; this.type = type; }
	public Session(int type, int sessID, int lmembers, int lpresences)
	{
		cid = sessID;
		this.type = type;
		members = lmembers;
		presences = lpresences;
	}

    public void setMembers(int members) {
        this.members = members;
    }

    public int getMembers() {
        return members;
    }
    /**
     * Takes both counts at once, so presences are never updated without members.
     */
    public void setPresences(int presences,int members) {
        this.presences = presences;
        this.members = members;
    }

	public int getPresences() {
        return presences;
    }

    public int cid;
    public int type;
	public int priority = 100; //default to lowest
    private int members = 0;
    private int presences = 0;

    public Contact getOwnerInfo() {
        return ownerInfo;
    }

    public void setOwnerInfo(Contact ownerInfo) {
        this.ownerInfo = ownerInfo;
    }

    private Contact ownerInfo;
}
