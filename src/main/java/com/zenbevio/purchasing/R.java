package com.zenbevio.purchasing;

public final class R
{
    public static final class attr
    {
    }

    public static final class drawable
    {
        public static final int app_banner = 0x7f020000;
        public static final int app_icon = 0x7f020001;
        public static final int bb_sp = 0x7f020002;
    }

    public static final class id
    {
        public static final int splash_container = 0x7f070000;
    }

    public static final class integer
    {
        public static final int hb_logo_time = 0x7f050000;
    }

    public static final class layout
    {
        public static final int hb_splash = 0x7f030000;
    }

    public static final class string
    {
        public static final int app_name = 0x7f040004;
        public static final int hb_class_name = 0x7f040000;
        public static final int hb_package = 0x7f040003;
        public static final int hb_splash_posid = 0x7f040001;
        public static final int hb_umeng_push_secret = 0x7f040002;
    }

    public static final class style
    {
        public static final int BaseUnityTheme = 0x7f060002;
        public static final int UnityThemeSelector = 0x7f060001;
        public static final int UnityThemeSelector_Translucent = 0x7f060003;
        public static final int VrActivityTheme = 0x7f060000;
    }
}
