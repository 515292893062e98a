package com.game.aj.action.simulationlibrary;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int SpotDeleteConfirmDialog = 2131624140;
        public static final int SpotSettingDialog = 2131624141;

        private style() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131427328;
        public static final int ic_launcher_round = 2131427329;

        private mipmap() {
        }
    }

    public static final class layout {
        public static final int a_sdk_bottom_hide_layout = 2131361805;
        public static final int a_sdk_click_touch_spot = 2131361807;
        public static final int a_sdk_clicker_tip_view = 2131361808;
        public static final int a_sdk_clicker_toast_view = 2131361809;
        public static final int a_sdk_control_float_view = 2131361810;
        public static final int a_sdk_delete_spot_confirm_dialog = 2131361811;
        public static final int a_sdk_save_plan_dialog = 2131361872;
        public static final int a_sdk_simulate_fill_bg = 2131361873;
        public static final int a_sdk_spot_setting_dialog = 2131361874;
        public static final int a_sdk_tip_bg_view = 2131361875;

        private layout() {
        }
    }

    public static final class id {
        public static final int a_sdk_tv_content = 2131165195;
        public static final int add_spot_tip = 2131165251;
        public static final int add_tip_text = 2131165252;
        public static final int add_touch_spot = 2131165253;
        public static final int add_touch_spot_img = 2131165254;
        public static final int add_touch_text = 2131165255;
        public static final int clear_plan_name_btn = 2131165303;
        public static final int click_control_view = 2131165304;
        public static final int click_float_root_view = 2131165305;
        public static final int clicker_close_btn = 2131165306;
        public static final int clicker_toast_msg = 2131165307;
        public static final int count_down_time_view = 2131165312;
        public static final int delete_spot_btn = 2131165318;
        public static final int deng_dai_text = 2131165319;
        public static final int dialog_back_btn = 2131165320;
        public static final int dialog_cancel_btn = 2131165322;
        public static final int dialog_confirm_btn = 2131165323;
        public static final int dialog_press_duration_et = 2131165324;
        public static final int dialog_press_frequency_et = 2131165325;
        public static final int dialog_press_interval_et = 2131165326;
        public static final int dialog_top_title = 2131165327;
        public static final int get_setting = 2131165358;
        public static final int get_setting_img = 2131165359;
        public static final int get_setting_text = 2131165360;
        public static final int left_count_down_text = 2131165436;
        public static final int left_count_down_view = 2131165437;
        public static final int left_edge_icon = 2131165438;
        public static final int left_stop_btn = 2131165439;
        public static final int pause_play_back = 2131165515;
        public static final int pause_play_back_img = 2131165516;
        public static final int pause_play_back_text = 2131165517;
        public static final int record_count_down_time = 2131165542;
        public static final int record_time_view = 2131165543;
        public static final int record_tip = 2131165544;
        public static final int record_tip_text = 2131165545;
        public static final int record_touch_tip = 2131165546;
        public static final int reduce_touch_spot = 2131165547;
        public static final int reduce_touch_spot_img = 2131165548;
        public static final int reduce_touch_text = 2131165549;
        public static final int right_count_down_text = 2131165550;
        public static final int right_count_down_view = 2131165551;
        public static final int right_edge_icon = 2131165552;
        public static final int right_stop_btn = 2131165555;
        public static final int rl_in_hide_tip = 2131165561;
        public static final int rl_out_hide_tip = 2131165575;
        public static final int save_plan_btn = 2131165595;
        public static final int save_plan_edit = 2131165596;
        public static final int save_plan_img = 2131165597;
        public static final int save_plan_text = 2131165598;
        public static final int setting_tip_click = 2131165617;
        public static final int setting_tip_click_text = 2131165618;
        public static final int setting_tip_record = 2131165619;
        public static final int setting_tip_record_text = 2131165620;
        public static final int spot_detail_view = 2131165629;
        public static final int spot_tip = 2131165630;
        public static final int spot_tip_text = 2131165631;
        public static final int start_click = 2131165635;
        public static final int start_click_img = 2131165636;
        public static final int start_click_text = 2131165637;
        public static final int text_haomiao1 = 2131165657;
        public static final int text_haomiao2 = 2131165658;
        public static final int time_view = 2131165662;
        public static final int total_time_text = 2131165674;
        public static final int touch_spot_index_tv = 2131165675;
        public static final int touch_spot_iv = 2131165676;
        public static final int touch_spot_root = 2131165677;
        public static final int tv_title = 2131165757;
        public static final int zong_ji_text = 2131165792;

        private id() {
        }
    }

    public static final class drawable {
        public static final int a_sdk_add_spot_msg_bg = 2131099648;
        public static final int a_sdk_bg_black_corner = 2131099650;
        public static final int a_sdk_click_edit_text_close = 2131099679;
        public static final int a_sdk_clicker_lin_shape_tra = 2131099681;
        public static final int a_sdk_dialog_btn_bg_gradient = 2131099682;
        public static final int a_sdk_dialog_btn_bg_not_enable_gradient = 2131099683;
        public static final int a_sdk_dialog_cancel_btn_bg = 2131099684;
        public static final int a_sdk_dialog_confirm_btn_bg = 2131099685;
        public static final int a_sdk_float_control_bg = 2131099693;
        public static final int a_sdk_float_control_bg_alaph = 2131099694;
        public static final int a_sdk_icon_clicker_save_plan = 2131099738;
        public static final int a_sdk_left_stop_btn_bg = 2131099747;
        public static final int a_sdk_right_stop_btn_bg = 2131099769;
        public static final int clicker_add_icon = 2131099922;
        public static final int clicker_add_touch_icon_transparent = 2131099923;
        public static final int clicker_close_icon = 2131099924;
        public static final int clicker_finish_icon = 2131099925;
        public static final int clicker_finish_icon_transparent = 2131099926;
        public static final int clicker_play_icon = 2131099927;
        public static final int clicker_play_icon_transparent = 2131099928;
        public static final int clicker_playback_icon = 2131099929;
        public static final int clicker_playback_icon_transparent = 2131099930;
        public static final int clicker_record_icon = 2131099931;
        public static final int clicker_record_icon_transparent = 2131099932;
        public static final int clicker_reduce_icon = 2131099933;
        public static final int clicker_setting_icon = 2131099934;
        public static final int clicker_setting_icon_transparent = 2131099935;
        public static final int clicker_stop_icon = 2131099936;
        public static final int clicker_stop_icon_transparent = 2131099937;
        public static final int clicker_stopclick_icon = 2131099938;
        public static final int clicker_stopclick_icon_transparent = 2131099939;
        public static final int clicker_tip_bg = 2131099940;
        public static final int clicker_tip_triangel = 2131099941;
        public static final int clicker_tip_white_bg = 2131099942;
        public static final int ic_launcher_background = 2131099944;
        public static final int show_all_view_btn_icon = 2131100039;
        public static final int spot_setting_edit_text_bg = 2131100040;
        public static final int topbar_back_icon = 2131100043;
        public static final int topbar_setting_icon = 2131100044;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int a_sdk_10dp = 2131034112;
        public static final int a_sdk_11dp = 2131034113;
        public static final int a_sdk_12dp = 2131034114;
        public static final int a_sdk_135dp = 2131034115;
        public static final int a_sdk_13dp = 2131034116;
        public static final int a_sdk_15dp = 2131034117;
        public static final int a_sdk_16dp = 2131034118;
        public static final int a_sdk_17dp = 2131034119;
        public static final int a_sdk_20dp = 2131034120;
        public static final int a_sdk_21dp = 2131034121;
        public static final int a_sdk_22dp = 2131034122;
        public static final int a_sdk_23dp = 2131034123;
        public static final int a_sdk_24dp = 2131034124;
        public static final int a_sdk_26dp = 2131034125;
        public static final int a_sdk_28dp = 2131034126;
        public static final int a_sdk_30dp = 2131034127;
        public static final int a_sdk_32dp = 2131034128;
        public static final int a_sdk_34dp = 2131034129;
        public static final int a_sdk_36dp = 2131034130;
        public static final int a_sdk_40dp = 2131034131;
        public static final int a_sdk_6dp = 2131034132;
        public static final int a_sdk_7dp = 2131034133;

        private dimen() {
        }
    }

    public static final class color {
        public static final int a_sdk_click_tool_main_color = 2130968576;
        public static final int a_sdk_float_bg_black = 2130968599;
        public static final int a_sdk_transparent = 2130968601;
        public static final int a_sdk_white_99ffffff = 2130968602;
        public static final int a_sdk_white_ccffffff = 2130968603;
        public static final int a_sdk_white_f2ffffff = 2130968604;
        public static final int base_green_12cdb0 = 2130968638;
        public static final int simulation_lib_main_color = 2130968733;
        public static final int simulation_lib_white_color = 2130968734;

        private color() {
        }
    }

    public static final class anim {
        public static final int new_spot_scale_show_anim = 2130772005;
        public static final int new_spot_scale_show_anim2 = 2130772006;

        private anim() {
        }
    }
}
