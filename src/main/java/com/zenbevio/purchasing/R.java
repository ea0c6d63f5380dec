package com.zenbevio.purchasing;

public final class R
{
    public static final class attr
    {
    }

    public static final class drawable
    {
        public static final int app_banner = 2130837504;
        public static final int app_icon = 2130837505;
        public static final int bb_sp = 2130837506;
    }

    public static final class id
    {
        public static final int splash_container = 2131165184;
    }

    public static final class integer
    {
        public static final int hb_logo_time = 2131034112;
    }

    public static final class layout
    {
        public static final int hb_splash = 2130903040;
    }

    public static final class string
    {
        public static final int app_name = 2130968580;
        public static final int hb_class_name = 2130968576;
        public static final int hb_package = 2130968579;
        public static final int hb_splash_posid = 2130968577;
        public static final int hb_umeng_push_secret = 2130968578;
    }

    public static final class style
    {
        public static final int BaseUnityTheme = 2131099650;
        public static final int UnityThemeSelector = 2131099649;
        public static final int UnityThemeSelector_Translucent = 2131099651;
        public static final int VrActivityTheme = 2131099648;
    }
}
