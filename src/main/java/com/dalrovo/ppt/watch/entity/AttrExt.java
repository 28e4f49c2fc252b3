package com.dalrovo.ppt.watch.entity;

public class AttrExt {
    public String type;
    public boolean seled;

    public AttrExt(String type, boolean seled) {
        this.type = type;
        this.seled = seled;
    }
}
