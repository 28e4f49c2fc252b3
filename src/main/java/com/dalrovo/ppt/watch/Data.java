/*
 * Holds models for the simple menu rows. A VHBean fixes its text, int type and click listener at
 * construction and never changes them; VH2.update reads the text and listener.
 */
package com.dalrovo.ppt.watch;

import android.view.View;

/**
 * Row data shared by the simple menu lists.
 */
public class Data {

    /**
     * Static nested class, so a bean holds no reference to an enclosing Data instance.
     */
    public static class VHBean {
        private final String text;
        private final int type;
        private final View.OnClickListener listener;

        public VHBean(String text, int type, View.OnClickListener listener) {
            this.text = text;
            this.type = type;
            this.listener = listener;
        }

        public String getText() {
            return text;
        }

        public int getType() {
            return type;
        }

        public View.OnClickListener getListener() {
            return listener;
        }
    }
}
