/*
 * Describes one user through public mutable fields that callers set directly; the no-argument form
 * starts at id 0, offline state, lowest priority 100, not present, with null names and icon.
 */
package com.cymero.sdk.entity;

public class Contact
{
    public Contact(){}
    /**
     * Sets only these four fields; name, icon and priority keep their defaults, and toString
     * leaves out the icon.
     */
    public Contact(int id,int state, boolean presence, String nick)
    {
        this.id = id;
        this.state = state;
        this.isPresent = presence;
        this.nick = nick;
    }

    public int id = 0;
    public String name = null;
    public String nick = null;
    public String icon = null;
    public int priority = 100; //default to lowest
    public int state = Constants.UST_OFFLINE;
    public boolean isPresent = false;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public String toString() {
        return "Contact{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", nick='" + nick + '\'' +
                ", priority=" + priority +
                ", state=" + state +
                ", isPresent=" + isPresent +
                '}';
    }
}
