package com.cymero.sdk;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int ptr_content = 0x7f0403b0;
        public static final int ptr_duration_to_close = 0x7f0403b1;
        public static final int ptr_duration_to_close_header = 0x7f0403b2;
        public static final int ptr_header = 0x7f0403b3;
        public static final int ptr_keep_header_when_refresh = 0x7f0403b4;
        public static final int ptr_pull_to_fresh = 0x7f0403b5;
        public static final int ptr_ratio_of_header_height_to_refresh = 0x7f0403b6;
        public static final int ptr_resistance = 0x7f0403b7;
        public static final int ptr_rotate_ani_time = 0x7f0403b8;
    }

    public static final class color {
        private color() {}

        public static final int background0 = 0x7f06001e;
        public static final int black = 0x7f060024;
        public static final int black_overlay = 0x7f06002e;
        public static final int blue = 0x7f06002f;
        public static final int colorAccent = 0x7f060044;
        public static final int colorPrimary = 0x7f060045;
        public static final int colorPrimaryDark = 0x7f060046;
        public static final int dark_blue = 0x7f060059;
        public static final int dark_grey = 0x7f06005a;
        public static final int dark_red = 0x7f06005b;
        public static final int diver_color = 0x7f060088;
        public static final int grey = 0x7f060090;
        public static final int light_blue = 0x7f060095;
        public static final int light_blue_600 = 0x7f060096;
        public static final int light_blue_900 = 0x7f060097;
        public static final int light_blue_A200 = 0x7f060098;
        public static final int light_blue_A400 = 0x7f060099;
        public static final int main_color = 0x7f06024d;
        public static final int main_tab_bar = 0x7f06024e;
        public static final int red = 0x7f060335;
        public static final int tab_text_normal = 0x7f060342;
        public static final int tab_text_selected = 0x7f060343;
        public static final int white = 0x7f060346;
        public static final int window_background = 0x7f060351;
        public static final int yellow = 0x7f060354;
    }

    public static final class dimen {
        private dimen() {}

        public static final int fab_margin = 0x7f070097;
    }

    public static final class drawable {
        private drawable() {}

        public static final int ab = 0x7f080062;
        public static final int gradient_bg = 0x7f0800c6;
        public static final int speak_btn_linking = 0x7f080134;
        public static final int evnelix_logo_r = 0x7f08013a;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int arrow = 0x7f0f0000;
        public static final int loading_circle = 0x7f0f00b6;
    }

    public static final class id {
        private id() {}

        public static final int container = 0x7f0a0092;
        public static final int header_title = 0x7f0a00e9;
        public static final int ifly_mnotice_image_container = 0x7f0a00f4;
        public static final int ptr_classic_header_rotate_view = 0x7f0a01b1;
        public static final int ptr_classic_header_rotate_view_header_last_update = 0x7f0a01b2;
        public static final int ptr_classic_header_rotate_view_header_text = 0x7f0a01b3;
        public static final int ptr_classic_header_rotate_view_header_title = 0x7f0a01b4;
        public static final int ptr_classic_header_rotate_view_progressbar = 0x7f0a01b5;
        public static final int textview = 0x7f0a0226;
        public static final int webview = 0x7f0a0275;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_android_webview = 0x7f0d001e;
        public static final int activity_main2 = 0x7f0d0029;
        public static final int activity_video_monitor = 0x7f0d003d;
        public static final int activity_web = 0x7f0d0040;
        public static final int cube_ptr_classic_default_header = 0x7f0d0041;
        public static final int dialog_close_video_tips = 0x7f0d0053;
        public static final int dialog_video_monitor_request = 0x7f0d0055;
        public static final int ifly_layout_mnotice_image = 0x7f0d0059;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f11001e;
        public static final int cube_ptr_hours_ago = 0x7f110037;
        public static final int cube_ptr_last_update = 0x7f110038;
        public static final int cube_ptr_minutes_ago = 0x7f110039;
        public static final int cube_ptr_refresh_complete = 0x7f11003a;
        public static final int cube_ptr_refreshing = 0x7f11003b;
        public static final int cube_ptr_seconds_ago = 0x7f11003c;
        public static final int str_notifContent = 0x7f1100f6;
        public static final int str_notifTitle = 0x7f1100f7;
        public static final int title_activity_main = 0x7f11010f;
    }

    public static final class style {
        private style() {}

        public static final int AppTheme = 0x7f12000b;
        public static final int AppTheme_AppBarOverlay = 0x7f12000c;
        public static final int AppTheme_NoActionBar = 0x7f12000d;
        public static final int AppTheme_PopupOverlay = 0x7f12000e;
        public static final int Theme_TourLing = 0x7f120279;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] PtrClassicHeader = new int[] {
            0x7f0403b8
        };
        public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;
        public static final int[] PtrFrameLayout = new int[] {
            0x7f0403b0, 0x7f0403b1, 0x7f0403b2, 0x7f0403b3,
            0x7f0403b4, 0x7f0403b5, 0x7f0403b6, 0x7f0403b7
        };
        public static final int PtrFrameLayout_ptr_content = 0;
        public static final int PtrFrameLayout_ptr_duration_to_close = 1;
        public static final int PtrFrameLayout_ptr_duration_to_close_header = 2;
        public static final int PtrFrameLayout_ptr_header = 3;
        public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 4;
        public static final int PtrFrameLayout_ptr_pull_to_fresh = 5;
        public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 6;
        public static final int PtrFrameLayout_ptr_resistance = 7;
    }
}
