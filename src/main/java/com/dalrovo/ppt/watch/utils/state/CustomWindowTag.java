/*
 * Marks or unmarks a window by rewriting its layout-params title to a fixed prefix plus a number:
 * setWindowTag appends 2 and resetWindTag appends 0. The change takes effect when the params are
 * set back on the window.
 */
package com.dalrovo.ppt.watch.utils.state;

import android.view.Window;
import android.view.WindowManager;

public class CustomWindowTag {
    private static final int FLAG_NONE = 0;
    private static final int FLAG_CONVERT_STEM_TO_FX = 2;

    public void setWindowTag(Window window) {
        setWindowFlag(window, FLAG_CONVERT_STEM_TO_FX);
    }

    public void resetWindTag(Window window) {
        setWindowFlag(window, FLAG_NONE);
    }

    private void setWindowFlag(Window window, int tag) {
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.setTitle(flagsConvertToWinTag(tag));
        window.setAttributes(attrs);
    }

    private String flagsConvertToWinTag(int tag) {
        return "miwear_" + tag;
    }
}
