/*
 * Wraps an SDK Contact with local selected and speaker flags, copying id, name, nick, state and
 * isPresent at construction. Both flags start false and are never taken from the source. Equality
 * and hash use only id, so two wrappers of the same contact match in sets and lists even when
 * their flags or names differ.
 */
package com.dalrovo.ppt.watch.entity;

import com.cymero.sdk.entity.Contact;

import java.util.Objects;

public class ContactExt extends Contact {

    private boolean isSelected = false;
    private boolean isSpeaker = false;

    public ContactExt(Contact c) {
        this.id = c.id;
        this.name = c.name;
        this.nick = c.nick;
        this.state = c.state;
        this.isPresent = c.isPresent;
    }

    public void setSpeaker(boolean speaker) {
        isSpeaker = speaker;
    }

    public boolean isSpeaker() {
        return isSpeaker;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means a plain Contact never equals a ContactExt with the same id.
        if (o == null || getClass() != o.getClass()) return false;
        ContactExt that = (ContactExt) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
