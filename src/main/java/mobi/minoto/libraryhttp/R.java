package mobi.minoto.libraryhttp;

public final class R {
    public static final class anim {
        public static final int dismiss_bounce=0x7f04000a;
        public static final int fadein=0x7f04000b;
        public static final int fadeout=0x7f04000c;
        public static final int zoom_bounce=0x7f04000e;
    }
    public static final class drawable {
        public static final int bg_rounded=0x7f02005f;
        public static final int close_button_pop_up=0x7f02007d;
        public static final int fail=0x7f0200c9;
        public static final int ic_close=0x7f0200db;
        public static final int ic_launcher=0x7f0200dc;
        public static final int sprites_baru_lagi=0x7f02011a;
        public static final int success=0x7f020120;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070012;
        public static final int activity_vertical_margin=0x7f070045;
    }
    public static final class id {
        public static final int btnClose=0x7f0b00c2;
        public static final int btnNo=0x7f0b00c1;
        public static final int btnYes=0x7f0b00c0;
        public static final int content=0x7f0b00c3;
        public static final int imageDetail=0x7f0b00c4;
        public static final int imgIconDialog=0x7f0b00bd;
        public static final int lyLoading=0x7f0b00c5;
        public static final int progressBar1=0x7f0b00c6;
        public static final int txtMessage=0x7f0b00bf;
        public static final int txtTitle=0x7f0b00be;
    }
    public static final class layout {
        public static final int activity_main=0x7f030019;
        public static final int custom_dialog=0x7f030032;
        public static final int custom_dialog_image=0x7f030033;
        public static final int custom_progress_dialog=0x7f030034;
    }
    public static final class string {
        public static final int GPSAlertDialogMessage=0x7f05002e;
        public static final int GPSAlertDialogTitle=0x7f05002f;
        public static final int action_settings=0x7f050030;
        public static final int appname=0x7f050033;
        public static final int appversion=0x7f050034;
        public static final int connectionproblem=0x7f050038;
        public static final int hello_world=0x7f050042;
        public static final int settings=0x7f05004e;
        public static final int warning=0x7f050055;
    }
    public static final class style {
        public static final int DialogAnimation=0x7f0800bb;
        public static final int DialogAnimationFlat=0x7f0800bc;
        public static final int DialogBounceAnim=0x7f0800bd;
    }
}
