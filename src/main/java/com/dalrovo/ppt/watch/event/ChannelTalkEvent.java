/*
 * Carries who is talking in the current channel, their nick and the canCutting flag, as public
 * mutable fields filled once by the constructor.
 */
package com.dalrovo.ppt.watch.event;

/**
 * Talk indication of the current channel; speaker is -1 when nobody talks.
 */
public class ChannelTalkEvent {
    public int speaker;
    public String nick;
    public boolean canCutting;

    public ChannelTalkEvent(int speaker, String nick, boolean canCutting) {
        this.speaker = speaker;
        this.nick = nick;
        this.canCutting = canCutting;
    }
}
