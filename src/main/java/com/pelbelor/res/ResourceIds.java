/*
 * Holds fixed integer identifiers for styles, strings, layouts, view ids, drawables, dimensions,
 * colors and animations. Each kind sits in its own nested holder class, so a lookup names its
 * kind, as in ResourceIds.Layout.umeng_socialize_share. Every constant is a static final int set
 * from a literal, which makes it a compile-time constant: the compiler copies the value into each
 * caller, and the constant can serve as a switch case label. No number appears in two groups,
 * since the ranges do not overlap; from lowest to highest they run Anim, Color, Dimen, Drawable,
 * Id, Layout, String, Style. There is no state and no required call order.
 */
package com.pelbelor.res;

/**
 * Final with a private constructor, so the class can be neither subclassed nor instantiated; it
 * serves only as a namespace for the nested groups.
 */
public final class ResourceIds {

    /**
     * This is the only constructor, and being private it keeps any code outside the class from
     * writing new ResourceIds(); each nested group repeats the same pattern.
     */
    private ResourceIds(){
        
    }
    /**
     * Style identifiers. Values rise down the list from 2131886080 for ACPLDialog to 2131886699,
     * but the first five are spaced unevenly (2131886080, 2131886088, 2131886089, 2131886492,
     * 2131886493), so a value cannot be worked out from its place in the list.
     */
    public static final class Style {
        
        private Style(){
            
        }
        public static final int ACPLDialog = 2131886080;
        public static final int AppBaseTheme = 2131886088;
        public static final int AppTheme = 2131886089;
        public static final int Theme_UMDefault = 2131886492;
        public static final int Theme_UMDialog = 2131886493;
        /**
         * The last seven entries form an unbroken run, 2131886693 through 2131886699, one step per
         * name.
         */
        public static final int umeng_socialize_action_bar_item_im = 2131886693;
        public static final int umeng_socialize_action_bar_item_tv = 2131886694;
        public static final int umeng_socialize_action_bar_itemlayout = 2131886695;
        public static final int umeng_socialize_divider = 2131886696;
        public static final int umeng_socialize_edit_padding = 2131886697;
        public static final int umeng_socialize_list_item = 2131886698;
        public static final int umeng_socialize_popup_dialog = 2131886699;
    }
    
    /**
     * Because this nested class is named String, the simple name String inside ResourceIds refers
     * to this class and not to java.lang.String, so any text-typed member declared in this file
     * has to spell out java.lang.String.
     */
    public static final class String {
        
        
        private String(){
            
        }
        /**
         * app_name stands apart at 2131820607; every entry after it belongs to one gapless run
         * from 2131820872 to 2131820923, 52 values for 52 names.
         */
        public static final int app_name = 2131820607;
        public static final int umeng_example_home_btn_plus = 2131820872;
        public static final int umeng_socialize_cancel_btn_str = 2131820873;
        public static final int umeng_socialize_content_hint = 2131820874;
        public static final int umeng_socialize_female = 2131820875;
        public static final int umeng_socialize_mail = 2131820876;
        public static final int umeng_socialize_male = 2131820877;
        public static final int umeng_socialize_send_btn_str = 2131820878;
        /**
         * The same name exists in Layout as 2131493264, so passing this value where a layout is
         * expected, or the reverse, does not reach the layout.
         */
        public static final int umeng_socialize_share = 2131820879;
        public static final int umeng_socialize_sharetodouban = 2131820880;
        public static final int umeng_socialize_sharetolinkin = 2131820881;
        public static final int umeng_socialize_sharetorenren = 2131820882;
        public static final int umeng_socialize_sharetosina = 2131820883;
        public static final int umeng_socialize_sharetotencent = 2131820884;
        public static final int umeng_socialize_sharetotwitter = 2131820885;
        public static final int umeng_socialize_sina = 2131820886;
        public static final int umeng_socialize_sms = 2131820887;
        public static final int umeng_socialize_text_add_custom_platform = 2131820888;
        /**
         * Most names from here to the end of the group end in _key, and the values still step by
         * one: text_qq_key at 2131820907 sits eighteen steps after text_alipay_key at 2131820889.
         */
        public static final int umeng_socialize_text_alipay_key = 2131820889;
        public static final int umeng_socialize_text_dingding_key = 2131820890;
        public static final int umeng_socialize_text_douban_key = 2131820891;
        public static final int umeng_socialize_text_dropbox_key = 2131820892;
        public static final int umeng_socialize_text_evernote_key = 2131820893;
        public static final int umeng_socialize_text_facebook_key = 2131820894;
        public static final int umeng_socialize_text_facebookmessager_key = 2131820895;
        public static final int umeng_socialize_text_flickr_key = 2131820896;
        public static final int umeng_socialize_text_foursquare_key = 2131820897;
        public static final int umeng_socialize_text_googleplus_key = 2131820898;
        public static final int umeng_socialize_text_instagram_key = 2131820899;
        public static final int umeng_socialize_text_kakao_key = 2131820900;
        public static final int umeng_socialize_text_laiwangdynamic_key = 2131820901;
        public static final int umeng_socialize_text_line_key = 2131820902;
        public static final int umeng_socialize_text_linkedin_key = 2131820903;
        public static final int umeng_socialize_text_more_key = 2131820904;
        public static final int umeng_socialize_text_pinterest_key = 2131820905;
        public static final int umeng_socialize_text_pocket_key = 2131820906;
        public static final int umeng_socialize_text_qq_key = 2131820907;
        public static final int umeng_socialize_text_qq_zone_key = 2131820908;
        public static final int umeng_socialize_text_renren_key = 2131820909;
        public static final int umeng_socialize_text_sina_key = 2131820910;
        public static final int umeng_socialize_text_tencent_key = 2131820911;
        public static final int umeng_socialize_text_tumblr_key = 2131820912;
        public static final int umeng_socialize_text_twitter_key = 2131820913;
        public static final int umeng_socialize_text_vkontakte_key = 2131820914;
        /**
         * This name and text_wenxin_fav below break the _key naming, yet the numbering stays
         * unbroken at 2131820915 and 2131820919.
         */
        public static final int umeng_socialize_text_waitting_share = 2131820915;
        public static final int umeng_socialize_text_weixin_circle_key = 2131820916;
        public static final int umeng_socialize_text_weixin_fav_key = 2131820917;
        public static final int umeng_socialize_text_weixin_key = 2131820918;
        public static final int umeng_socialize_text_wenxin_fav = 2131820919;
        public static final int umeng_socialize_text_whatsapp_key = 2131820920;
        public static final int umeng_socialize_text_ydnote_key = 2131820921;
        public static final int umeng_socialize_text_yixin_key = 2131820922;
        public static final int umeng_socialize_text_yixincircle_key = 2131820923;
    }
    
    /**
     * Layout identifiers. socialize_share_menu_item sits at 2131493227, thirty-one below the next
     * entry, and the other nine run consecutively from 2131493258 to 2131493266.
     */
    public static final class Layout {

        private Layout(){
            
        }
        public static final int socialize_share_menu_item = 2131493227;
        public static final int umeng_socialize_base_alert_dialog = 2131493258;
        public static final int umeng_socialize_base_alert_dialog_button = 2131493259;
        public static final int umeng_socialize_failed_load_page = 2131493260;
        public static final int umeng_socialize_full_alert_dialog_item = 2131493261;
        public static final int umeng_socialize_full_curtain = 2131493262;
        public static final int umeng_socialize_oauth_dialog = 2131493263;
        public static final int umeng_socialize_share = 2131493264;
        public static final int umeng_socialize_shareboard_item = 2131493265;
        public static final int umeng_socialize_simple_spinner_item = 2131493266;
    }
    
    /**
     * View identifiers used to look up widgets inside the layouts above. The same name can appear
     * in another group with a different value. For example, umeng_socialize_follow_check is
     * 2131297558 here and 2131231715 in Drawable. Always take the constant from the group that
     * matches the lookup kind.
     */
    public static final class Id {

        private Id(){
            
        }
        /**
         * The four entries before umeng_back are spread out (2131297084, 2131297146, 2131297226
         * and 2131297227), while umeng_back through umeng_web_title form 26 consecutive values
         * starting at 2131297549.
         */
        public static final int progress_bar_parent = 2131297084;
        public static final int root = 2131297146;
        public static final int socialize_image_view = 2131297226;
        public static final int socialize_text_view = 2131297227;
        public static final int umeng_back = 2131297549;
        public static final int umeng_del = 2131297550;
        public static final int umeng_image_edge = 2131297551;
        public static final int umeng_share_btn = 2131297552;
        public static final int umeng_share_icon = 2131297553;
        public static final int umeng_socialize_alert_body = 2131297554;
        public static final int umeng_socialize_alert_button = 2131297555;
        public static final int umeng_socialize_alert_footer = 2131297556;
        public static final int umeng_socialize_follow = 2131297557;
        public static final int umeng_socialize_follow_check = 2131297558;
        public static final int umeng_socialize_full_alert_dialog_divider = 2131297559;
        public static final int umeng_socialize_full_alert_dialog_item_icon = 2131297560;
        public static final int umeng_socialize_full_alert_dialog_item_status = 2131297561;
        public static final int umeng_socialize_full_alert_dialog_item_text = 2131297562;
        public static final int umeng_socialize_share_bottom_area = 2131297563;
        public static final int umeng_socialize_share_edittext = 2131297564;
        public static final int umeng_socialize_share_titlebar = 2131297565;
        public static final int umeng_socialize_share_word_num = 2131297566;
        public static final int umeng_socialize_shareboard_image = 2131297567;
        public static final int umeng_socialize_shareboard_pltform_name = 2131297568;
        public static final int umeng_socialize_spinner_img = 2131297569;
        public static final int umeng_socialize_spinner_txt = 2131297570;
        public static final int umeng_socialize_tipinfo = 2131297571;
        public static final int umeng_socialize_titlebar = 2131297572;
        public static final int umeng_title = 2131297573;
        public static final int umeng_web_title = 2131297574;
        /**
         * webView is the highest view id at 2131297682, 108 past umeng_web_title, and unlike every
         * name above it uses mixed case.
         */
        public static final int webView = 2131297682;
    }
    /**
     * Drawable identifiers, the largest group here. Three names come before a prefixed block that
     * runs without gaps from 2131231686 to 2131231776, 91 values in all; wechat_fav then jumps 48
     * higher to 2131231824.
     */
    public static final class Drawable {

        private Drawable(){
            
        }
        public static final int gradient = 2131231040;
        public static final int ic_launcher = 2131231143;
        public static final int sina_web_default = 2131231651;
        /**
         * Many entries come as a base name plus _normal and _selected, or _off and _on, variants.
         * Here the base is 2131231686 and its variants are 2131231687 and 2131231688; each variant
         * has its own value, so choosing the base never picks a variant.
         */
        public static final int umeng_socialize_action_back = 2131231686;
        public static final int umeng_socialize_action_back_normal = 2131231687;
        public static final int umeng_socialize_action_back_selected = 2131231688;
        public static final int umeng_socialize_at_button = 2131231689;
        public static final int umeng_socialize_at_normal = 2131231690;
        public static final int umeng_socialize_at_selected = 2131231691;
        public static final int umeng_socialize_back_icon = 2131231692;
        public static final int umeng_socialize_bind_bg = 2131231693;
        public static final int umeng_socialize_btn_bg = 2131231694;
        public static final int umeng_socialize_button_blue = 2131231695;
        public static final int umeng_socialize_button_grey = 2131231696;
        public static final int umeng_socialize_button_grey_blue = 2131231697;
        public static final int umeng_socialize_button_login = 2131231698;
        public static final int umeng_socialize_button_login_normal = 2131231699;
        public static final int umeng_socialize_button_login_pressed = 2131231700;
        public static final int umeng_socialize_button_red = 2131231701;
        public static final int umeng_socialize_button_red_blue = 2131231702;
        public static final int umeng_socialize_button_white = 2131231703;
        public static final int umeng_socialize_button_white_blue = 2131231704;
        public static final int umeng_socialize_copy = 2131231705;
        public static final int umeng_socialize_copyurl = 2131231706;
        public static final int umeng_socialize_default_avatar = 2131231707;
        public static final int umeng_socialize_delete = 2131231708;
        public static final int umeng_socialize_douban_off = 2131231709;
        public static final int umeng_socialize_douban_on = 2131231710;
        public static final int umeng_socialize_edit_bg = 2131231711;
        public static final int umeng_socialize_facebook = 2131231712;
        public static final int umeng_socialize_fav = 2131231713;
        public static final int umeng_socialize_fetch_image = 2131231714;
        public static final int umeng_socialize_follow_check = 2131231715;
        public static final int umeng_socialize_follow_off = 2131231716;
        public static final int umeng_socialize_follow_on = 2131231717;
        public static final int umeng_socialize_google = 2131231718;
        public static final int umeng_socialize_light_bar_bg = 2131231719;
        public static final int umeng_socialize_light_bar_bg_pad = 2131231720;
        public static final int umeng_socialize_location_ic = 2131231721;
        public static final int umeng_socialize_location_off = 2131231722;
        public static final int umeng_socialize_location_on = 2131231723;
        public static final int umeng_socialize_menu_default = 2131231724;
        public static final int umeng_socialize_more = 2131231725;
        public static final int umeng_socialize_nav_bar_bg = 2131231726;
        public static final int umeng_socialize_nav_bar_bg_pad = 2131231727;
        /**
         * The check entry and its _off and _on forms take three adjacent values, 2131231728 to
         * 2131231730, in that order.
         */
        public static final int umeng_socialize_oauth_check = 2131231728;
        public static final int umeng_socialize_oauth_check_off = 2131231729;
        public static final int umeng_socialize_oauth_check_on = 2131231730;
        public static final int umeng_socialize_qq = 2131231731;
        public static final int umeng_socialize_qq_off = 2131231732;
        public static final int umeng_socialize_qq_on = 2131231733;
        public static final int umeng_socialize_qzone = 2131231734;
        public static final int umeng_socialize_qzone_off = 2131231735;
        public static final int umeng_socialize_qzone_on = 2131231736;
        public static final int umeng_socialize_refersh = 2131231737;
        public static final int umeng_socialize_renren_off = 2131231738;
        public static final int umeng_socialize_renren_on = 2131231739;
        public static final int umeng_socialize_search_icon = 2131231740;
        public static final int umeng_socialize_shape_solid_black = 2131231741;
        public static final int umeng_socialize_shape_solid_grey = 2131231742;
        public static final int umeng_socialize_share_music = 2131231743;
        public static final int umeng_socialize_share_pic = 2131231744;
        public static final int umeng_socialize_share_to_button = 2131231745;
        public static final int umeng_socialize_share_transparent_corner = 2131231746;
        public static final int umeng_socialize_share_video = 2131231747;
        public static final int umeng_socialize_share_web = 2131231748;
        public static final int umeng_socialize_shareboard_item_background = 2131231749;
        public static final int umeng_socialize_sidebar_normal = 2131231750;
        public static final int umeng_socialize_sidebar_selected = 2131231751;
        public static final int umeng_socialize_sidebar_selector = 2131231752;
        /**
         * String also has a constant with this name, at 2131820886; only this value, 2131231753,
         * names the image.
         */
        public static final int umeng_socialize_sina = 2131231753;
        public static final int umeng_socialize_sina_off = 2131231754;
        public static final int umeng_socialize_sina_on = 2131231755;
        public static final int umeng_socialize_title_back_bt = 2131231756;
        public static final int umeng_socialize_title_back_bt_normal = 2131231757;
        public static final int umeng_socialize_title_back_bt_selected = 2131231758;
        public static final int umeng_socialize_title_right_bt = 2131231759;
        public static final int umeng_socialize_title_right_bt_normal = 2131231760;
        public static final int umeng_socialize_title_right_bt_selected = 2131231761;
        public static final int umeng_socialize_title_tab_button_left = 2131231762;
        public static final int umeng_socialize_title_tab_button_right = 2131231763;
        public static final int umeng_socialize_title_tab_left_normal = 2131231764;
        public static final int umeng_socialize_title_tab_left_pressed = 2131231765;
        public static final int umeng_socialize_title_tab_right_normal = 2131231766;
        public static final int umeng_socialize_title_tab_right_pressed = 2131231767;
        public static final int umeng_socialize_twitter = 2131231768;
        public static final int umeng_socialize_tx_off = 2131231769;
        public static final int umeng_socialize_tx_on = 2131231770;
        public static final int umeng_socialize_wechat = 2131231771;
        public static final int umeng_socialize_wechat_gray = 2131231772;
        public static final int umeng_socialize_window_shadow_pad = 2131231773;
        public static final int umeng_socialize_wxcircle = 2131231774;
        public static final int umeng_socialize_wxcircle_gray = 2131231775;
        public static final int umeng_socialize_x_button = 2131231776;
        public static final int wechat_fav = 2131231824;
    }
    
    /**
     * Dimension identifiers. alphabet_size at 2131165276 lies 588 below the two window sizes,
     * which are adjacent at 2131165864 and 2131165865.
     */
    public static final class Dimen {

        private Dimen(){
            
        }
        public static final int alphabet_size = 2131165276;
        /**
         * Height and width differ only in their suffix and are both plain ints, so swapping the
         * two constants swaps the dimensions with no compile error; height is the lower value by
         * one.
         */
        public static final int umeng_socialize_pad_window_height = 2131165864;
        public static final int umeng_socialize_pad_window_width = 2131165865;
    }
    
    /**
     * Color identifiers. Some names match ones in Style and Drawable, for example
     * umeng_socialize_divider and umeng_socialize_edit_bg, yet they hold different values. Mixing
     * groups resolves to a different or missing entry.
     */
    public static final class Color {

        private Color(){
            
        }
        /**
         * All sixteen color values run consecutively in the listed order, from 2131099976 here to
         * 2131099991 for umeng_socialize_web_bg.
         */
        public static final int umeng_socialize_color_group = 2131099976;
        public static final int umeng_socialize_comments_bg = 2131099977;
        public static final int umeng_socialize_divider = 2131099978;
        public static final int umeng_socialize_edit_bg = 2131099979;
        public static final int umeng_socialize_grid_divider_line = 2131099980;
        public static final int umeng_socialize_list_item_bgcolor = 2131099981;
        public static final int umeng_socialize_list_item_textcolor = 2131099982;
        public static final int umeng_socialize_shareactivity = 2131099983;
        public static final int umeng_socialize_shareactivitydefault = 2131099984;
        public static final int umeng_socialize_text_friends_list = 2131099985;
        public static final int umeng_socialize_text_share_content = 2131099986;
        public static final int umeng_socialize_text_time = 2131099987;
        public static final int umeng_socialize_text_title = 2131099988;
        public static final int umeng_socialize_text_ucenter = 2131099989;
        public static final int umeng_socialize_ucenter_bg = 2131099990;
        public static final int umeng_socialize_web_bg = 2131099991;
    }
    
    
    /**
     * Animation identifiers, the lowest range in the class; the six values run consecutively from
     * 2130772016 to 2130772021.
     */
    public static final class Anim {

        private Anim(){
            
        }
        /**
         * Entries pair up as in and out: fade_in 2130772016 goes with fade_out 2130772017, and
         * shareboard and slide follow the same pattern, each in value one less than its out
         * partner.
         */
        public static final int umeng_socialize_fade_in = 2130772016;
        public static final int umeng_socialize_fade_out = 2130772017;
        public static final int umeng_socialize_shareboard_animation_in = 2130772018;
        public static final int umeng_socialize_shareboard_animation_out = 2130772019;
        public static final int umeng_socialize_slide_in_from_bottom = 2130772020;
        public static final int umeng_socialize_slide_out_from_bottom = 2130772021;
    }
}
