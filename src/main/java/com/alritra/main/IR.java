/*
 * Holds fixed int identifiers for named items, grouped into nested static classes by kind
 * (drawable, string), with the groups anim, attr and style left empty. Callers read a constant by
 * its group and name, for example IR.string.app_name, and no state is shared or changed at run
 * time.
 */
package com.alritra.main;

public final class IR {
    /**
     * The constructor does nothing, and every member is static, so no instance is ever needed to
     * read a constant.
     */
    public IR() {
    }

    /**
     * Declares no constants, as do attr and style, so any reference to a member of these groups
     * fails to compile.
     */
    public static final class anim {
    }

    public static final class attr {
    }

    public static final class drawable {
        /**
         * Each static final int with a literal initializer is a compile-time constant, so the Java
         * compiler copies its value into every class that uses it; after a value changes here,
         * those classes must be recompiled or they keep the old number.
         */
        public static final int icon = 2131165360;
        public static final int splash_alritra = 2131165457;
    }

    public static final class string {
        /**
         * Values in this group are distinct and rise in declaration order, with gaps such as
         * 2131558454 followed by 2131558501; a new entry should not reuse an existing value, or
         * two names would share one identifier.
         */
        public static final int aihelp_appId = 2131558449;
        public static final int aihelp_appKey = 2131558450;
        public static final int aihelp_domain = 2131558451;
        public static final int alert_button = 2131558452;
        public static final int alert_title = 2131558453;
        public static final int app_name = 2131558454;
        public static final int cut_image_cancel = 2131558501;
        public static final int cut_image_error = 2131558502;
        public static final int facebook_app_id = 2131558506;
        public static final int fb_content_provider_id = 2131558507;
        public static final int fb_login_protocol_scheme = 2131558508;
        public static final int forceExit = 2131558511;
        public static final int hideLocalAccount = 2131558520;
        public static final int protocol_url = 2131558540;
        public static final int screen_orientation = 2131558549;
        public static final int single_login = 2131558606;
        public static final int third_with_single = 2131558608;
        public static final int alritra_all_sdk = 2131558609;
        public static final int alritra_appId = 2131558610;
        public static final int alritra_appKey = 2131558611;
        public static final int alritra_build_number = 2131558612;
        public static final int alritra_channelName = 2131558613;
        public static final int alritra_clientId = 2131558614;
        public static final int alritra_cloudId = 2131558615;
        public static final int alritra_gameId = 2131558616;
        public static final int alritra_gameName = 2131558617;
        public static final int alritra_hide_login_act = 2131558618;
        public static final int alritra_login_hide_register_btn = 2131558627;
        public static final int alritra_login_lotteries = 2131558628;
        public static final int alritra_login_sdk = 2131558629;
        public static final int alritra_login_tips = 2131558630;
        public static final int alritra_main_channel = 2131558631;
        public static final int alritra_packageName = 2131558632;
        public static final int alritra_pay_properties = 2131558633;
        public static final int alritra_pay_sdk = 2131558634;
        public static final int alritra_product = 2131558635;
        public static final int alritra_show_h5_register = 2131558636;
        public static final int alritra_subGameName = 2131558637;
        public static final int alritra_sub_channel = 2131558638;
        public static final int alritra_thirdLogin = 2131558639;
        public static final int alritra_third_exit = 2131558640;
        public static final int alritra_third_properties = 2131558641;
        public static final int alritra_versionName = 2131558642;
        public static final int alritra_version_number = 2131558643;
        public static final int ty_server_url = 2131558653;
        public static final int uninstall_url = 2131558654;
        public static final int version = 2131558655;
    }

    /**
     * Kept empty like anim and attr, so it gives callers only the group name.
     */
    public static final class style {
    }
}
