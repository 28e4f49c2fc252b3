/*
 * Callbacks for session setup and release, monitor sync with an id list, per-speaker talk state,
 * and monitoring start and stop.
 */
package com.cymero.sdk.entity;

import java.util.List;

public interface OnSessionListener
{
	void onSessionEstablished(int modeType, int sessID, String title);
	void onSessionReleased();
	void onMonitorSessionSync(int check, int sessID, List<Integer> lids);
	void onSessionTalkIndicate(int id, String idName, boolean talking);
	void onSessionMonitored(int uid, int type, int cid);
	void onSessionUnmonitored(int uid, int type, int cid);


}
