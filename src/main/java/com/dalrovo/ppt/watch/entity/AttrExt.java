/*
 * Holder that pairs a type string with a selected flag.
 */
package com.dalrovo.ppt.watch.entity;

public class AttrExt {
    public String type;
    public boolean selected;

    public AttrExt(String type, boolean selected) {
        this.type = type;
        this.selected = selected;
    }
}
