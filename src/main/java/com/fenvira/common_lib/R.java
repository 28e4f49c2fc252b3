package com.fenvira.common_lib;

public final class R {
    private R() {
    }
}
