package com.dradavik.ixx;

public final class R {

    public static final class attr {

        public attr() {
        }
    }

    public static final class color {
        public static final int colorAccent = 2130771985;
        public static final int colorPrimary = 2130771986;
        public static final int colorPrimaryDark = 2130771987;
        public static final int yd_gray = 2130771968;
        public static final int yd_gray_light = 2130771969;
        public static final int yd_sdk_bg_stroke = 2130771970;
        public static final int yd_sdk_black = 2130771971;
        public static final int yd_sdk_black_fz = 2130771972;
        public static final int yd_sdk_blue = 2130771973;
        public static final int yd_sdk_gray = 2130771974;
        public static final int yd_sdk_gray_voice = 2130771975;
        public static final int yd_sdk_white = 2130771976;
        public static final int yd_transparent = 2130771977;
        public static final int yd_white = 2130771978;
        public static final int yd_yellow_half_transparent = 2130771979;
        public static final int ydpay_checkout_item_line = 2130771980;
        public static final int ydpay_common_half_transparent = 2130771981;
        public static final int ydpay_common_translucence_light = 2130771982;
        public static final int ydpay_common_transparent = 2130771983;
        public static final int ydpay_common_white = 2130771984;

        public color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296259;
        public static final int activity_vertical_margin = 2131296260;
        public static final int ss_padding_large = 2131296256;
        public static final int ss_padding_medium = 2131296257;
        public static final int ss_padding_small = 2131296258;

        public dimen() {
        }
    }

    public static final class drawable {
        public static final int btn_fen01 = 2130837544;
        public static final int game_bg = 2130837545;
        public static final int game_bg_port = 2130837504;
        public static final int ic_action_search = 2130837546;
        public static final int ic_launcher = 2130837547;
        public static final int icon = 2130837548;
        public static final int img_splash = 2130837549;
        public static final int public_sdk_self_ic_launcher = 2130837505;
        public static final int ya_splash = 2130837550;
        public static final int yd_account = 2130837506;
        public static final int yd_anouce_bg = 2130837507;
        public static final int yd_back_gray = 2130837508;
        public static final int yd_bt_in_bg_whi_hz = 2130837509;
        public static final int yd_bt_in_edt_whi_hz = 2130837510;
        public static final int yd_bt_in_gray_hz = 2130837511;
        public static final int yd_btn_blue_bg = 2130837512;
        public static final int yd_btn_gray_bg = 2130837513;
        public static final int yd_checkbox_normal = 2130837514;
        public static final int yd_checkbox_pressed = 2130837515;
        public static final int yd_close_btn = 2130837516;
        public static final int yd_closeeye = 2130837517;
        public static final int yd_copy = 2130837518;
        public static final int yd_corner_white_bg = 2130837519;
        public static final int yd_down_arrow = 2130837520;
        public static final int yd_float_view_ball = 2130837521;
        public static final int yd_float_view_left = 2130837522;
        public static final int yd_float_view_right = 2130837523;
        public static final int yd_invite_bg = 2130837524;
        public static final int yd_listview_item_select = 2130837525;
        public static final int yd_moregame_btn = 2130837526;
        public static final int yd_openeye = 2130837527;
        public static final int yd_passwd_logo = 2130837528;
        public static final int yd_payitem_checkbox = 2130837529;
        public static final int yd_qr_code = 2130837530;
        public static final int yd_share_bg = 2130837531;
        public static final int yd_user_pop_window = 2130837532;
        public static final int yd_user_tip = 2130837533;
        public static final int yd_win_title = 2130837534;
        public static final int ydpay_alipay = 2130837535;
        public static final int ydpay_app = 2130837536;
        public static final int ydpay_bankpay = 2130837537;
        public static final int ydpay_cftpay = 2130837538;
        public static final int ydpay_checkout_item_selector = 2130837539;
        public static final int ydpay_common_transparent_selector = 2130837540;
        public static final int ydpay_czkpay = 2130837541;
        public static final int ydpay_qqpay = 2130837542;
        public static final int ydpay_wechatpay = 2130837543;

        public drawable() {
        }
    }

    public static final class id {
        public static final int activity_main = 2130903142;
        public static final int activity_user_order_info_channel_item_icon = 2130903040;
        public static final int activity_user_order_info_channel_item_name = 2130903041;
        public static final int activity_user_order_info_name = 2130903042;
        public static final int activity_user_order_info_notice = 2130903043;
        public static final int activity_user_order_info_price = 2130903044;
        public static final int agreement_box = 2130903045;
        public static final int agreement_text = 2130903046;
        public static final int binding_layout = 2130903047;
        public static final int btn_bind = 2130903048;
        public static final int btn_binding = 2130903049;
        public static final int btn_binding2 = 2130903050;
        public static final int btn_close = 2130903051;
        public static final int btn_code = 2130903052;
        public static final int btn_confirm = 2130903053;
        public static final int btn_exit = 2130903054;
        public static final int btn_opengame = 2130903143;
        public static final int btn_unbind = 2130903055;
        public static final int btn_unbinding = 2130903056;
        public static final int button = 2130903151;
        public static final int button_container2 = 2130903057;
        public static final int button_exit_container = 2130903058;
        public static final int check_box = 2130903059;
        public static final int close = 2130903060;
        public static final int common_login = 2130903061;
        public static final int common_login2 = 2130903062;
        public static final int common_login_line = 2130903063;
        public static final int common_login_text = 2130903064;
        public static final int common_login_tip = 2130903065;
        public static final int content = 2130903066;
        public static final int contenter = 2130903067;
        public static final int ewm_text = 2130903068;
        public static final int forget_password = 2130903069;
        public static final int item_delete_btn = 2130903070;
        public static final int item_userid = 2130903071;
        public static final int iv_float = 2130903072;
        public static final int iv_share_float = 2130903073;
        public static final int ll_line11 = 2130903074;
        public static final int ll_login_frame = 2130903075;
        public static final int ll_login_layout = 2130903076;
        public static final int loadingView = 2130903145;
        public static final int login_btn_layout = 2130903077;
        public static final int login_btn_layout2 = 2130903078;
        public static final int login_input = 2130903079;
        public static final int logoView = 2130903146;
        public static final int more_game = 2130903080;
        public static final int notice = 2130903081;
        public static final int page_announcement = 2130903082;
        public static final int page_title = 2130903083;
        public static final int password = 2130903084;
        public static final int pay_button = 2130903085;
        public static final int pay_list = 2130903086;
        public static final int pb_bt_entergame = 2130903087;
        public static final int pb_bt_login = 2130903088;
        public static final int pb_bt_logout = 2130903089;
        public static final int pb_bt_openbbs = 2130903090;
        public static final int pb_bt_openchannel = 2130903091;
        public static final int pb_bt_pay = 2130903092;
        public static final int pb_bt_subrole = 2130903093;
        public static final int pb_bt_switchacc = 2130903094;
        public static final int phone = 2130903095;
        public static final int phone_login_tip = 2130903096;
        public static final int progress_bar = 2130903149;
        public static final int real_name = 2130903097;
        public static final int realname_number = 2130903098;
        public static final int realname_number_container = 2130903099;
        public static final int recoreded_username = 2130903100;
        public static final int right_checkbox = 2130903101;
        public static final int rl_login_phone = 2130903102;
        public static final int rl_login_phone_in = 2130903103;
        public static final int rl_username = 2130903104;
        public static final int splash_laya_layout = 2130903144;
        public static final int ss_menu_settings = 2130903152;
        public static final int tel_login_line = 2130903105;
        public static final int tel_login_text = 2130903106;
        public static final int text_info = 2130903107;
        public static final int text_title = 2130903108;
        public static final int third_password_find = 2130903109;
        public static final int tip_tipsView = 2130903148;
        public static final int tipsView = 2130903147;
        public static final int title_text = 2130903110;
        public static final int tourist_login = 2130903111;
        public static final int tv_captcha = 2130903112;
        public static final int tv_header_back = 2130903113;
        public static final int tx_msg = 2130903114;
        public static final int tx_sdk_msg = 2130903115;
        public static final int txtTitle = 2130903116;
        public static final int update_tipView = 2130903150;
        public static final int username = 2130903117;
        public static final int username_container = 2130903118;
        public static final int verifyCode = 2130903119;
        public static final int yd_agreement = 2130903120;
        public static final int yd_back = 2130903121;
        public static final int yd_copy_btn = 2130903122;
        public static final int yd_float = 2130903123;
        public static final int yd_float_l = 2130903124;
        public static final int yd_inputtype = 2130903125;
        public static final int yd_layout = 2130903126;
        public static final int yd_layout_in = 2130903127;
        public static final int yd_line1 = 2130903128;
        public static final int yd_line2 = 2130903129;
        public static final int yd_login_hz = 2130903130;
        public static final int yd_login_in = 2130903131;
        public static final int yd_logo = 2130903132;
        public static final int yd_realname = 2130903133;
        public static final int yd_realname_hz = 2130903134;
        public static final int yd_regist = 2130903135;
        public static final int yd_regist_in = 2130903136;
        public static final int yd_share_float = 2130903137;
        public static final int yd_share_float_l = 2130903138;
        public static final int yd_tip = 2130903139;
        public static final int yd_username = 2130903140;
        public static final int yd_verification = 2130903141;

        public id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2130968595;
        public static final int activity_splash = 2130968596;
        public static final int hostdemo_main = 2130968597;
        public static final int public_sdk_self_test = 2130968576;
        public static final int splash_laya = 2130968598;
        public static final int yd_activity_login = 2130968577;
        public static final int yd_announcement = 2130968578;
        public static final int yd_authentication = 2130968579;
        public static final int yd_bangding = 2130968580;
        public static final int yd_commonlogin_layout = 2130968581;
        public static final int yd_floatball_menu_view = 2130968582;
        public static final int yd_login = 2130968583;
        public static final int yd_moregame = 2130968584;
        public static final int yd_pay = 2130968585;
        public static final int yd_phonelogin_layout = 2130968586;
        public static final int yd_pop_view = 2130968587;
        public static final int yd_realname = 2130968588;
        public static final int yd_resetpassword = 2130968589;
        public static final int yd_share = 2130968590;
        public static final int yd_share_menu_view = 2130968591;
        public static final int yd_userinfo_item = 2130968592;
        public static final int ydpay_activity_webpay = 2130968593;
        public static final int ydpay_item_checkout_channel = 2130968594;

        public layout() {
        }
    }

    public static final class menu {
        public static final int activity_splash = 2131361792;

        public menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131230720;

        public mipmap() {
        }
    }

    public static final class string {
        public static final int action_settings = 2131034112;
        public static final int hours_ago = 2131034113;
        public static final int just_now = 2131034114;
        public static final int minutes_ago = 2131034115;
        public static final int ss_app_name = 2131034193;
        public static final int ss_menu_settings = 2131034194;
        public static final int yd_app_name = 2131034116;
        public static final int yd_bind_account_more_secure = 2131034117;
        public static final int yd_bind_be_prior_to_game = 2131034118;
        public static final int yd_bind_bind_immediately = 2131034119;
        public static final int yd_bind_privileges_of_activity = 2131034120;
        public static final int yd_bind_quick_search_psw_to_ensure_secure = 2131034121;
        public static final int yd_bind_specialized_customer = 2131034122;
        public static final int yd_bind_talk_to_next_time = 2131034123;
        public static final int yd_bind_to_connect_specialized_customer = 2131034124;
        public static final int yd_dialog_binding_phone_title = 2131034125;
        public static final int yd_dialog_login_code_hint = 2131034126;
        public static final int yd_dialog_login_password_hint = 2131034127;
        public static final int yd_dialog_login_password_temp_hint = 2131034128;
        public static final int yd_dialog_login_phone_hint = 2131034129;
        public static final int yd_dialog_modify_passwd_tip = 2131034130;
        public static final int yd_dialog_phonelogin_title = 2131034131;
        public static final int yd_dialog_realname = 2131034132;
        public static final int yd_dialog_register = 2131034133;
        public static final int yd_dialog_register_name_hint = 2131034134;
        public static final int yd_dialog_register_title = 2131034135;
        public static final int yd_dialog_retrieve_title = 2131034136;
        public static final int yd_land_app_name = 2131034137;
        public static final int yd_login_account_input_error_tip = 2131034138;
        public static final int yd_login_please_input_account = 2131034139;
        public static final int yd_login_please_input_psw = 2131034140;
        public static final int yd_login_psw_input_error_tip = 2131034141;
        public static final int yd_login_sdk_activity_comeback = 2131034142;
        public static final int yd_login_sdk_activity_fail_to_login = 2131034143;
        public static final int yd_login_sdk_activity_fail_to_quick_regist = 2131034144;
        public static final int yd_login_sdk_activity_fail_to_regist = 2131034145;
        public static final int yd_login_sdk_activity_fail_to_retrieve = 2131034146;
        public static final int yd_login_sdk_activity_success_in_quick_registing = 2131034147;
        public static final int yd_login_sdk_activity_success_in_registing = 2131034148;
        public static final int yd_login_sdk_activity_success_in_retrieving = 2131034149;
        public static final int yd_login_sdk_activity_welcome = 2131034150;
        public static final int yd_password_type = 2131034151;
        public static final int yd_port_app_name = 2131034152;
        public static final int yd_regist_account_input_error_tip = 2131034153;
        public static final int yd_regist_please_input_psw = 2131034154;
        public static final int yd_regist_psw_input_again = 2131034155;
        public static final int yd_regist_psw_input_different_from_pre = 2131034156;
        public static final int yd_regist_psw_input_error_tip = 2131034157;
        public static final int yd_regist_psw_input_error_tip2 = 2131034158;
        public static final int yd_retrieve_fail_to_get_business_code = 2131034159;
        public static final int yd_retrieve_phone_format_is_illegal = 2131034160;
        public static final int yd_retrieve_phone_num_can_not_be_null = 2131034161;
        public static final int yd_retrieve_please_input_legal_phone_number = 2131034162;
        public static final int yd_retrieve_please_input_psw = 2131034163;
        public static final int yd_retrieve_please_input_verificationcode = 2131034164;
        public static final int yd_retrieve_psw_input_again = 2131034165;
        public static final int yd_retrieve_psw_input_different_from_pre = 2131034166;
        public static final int yd_retrieve_psw_input_error_tip = 2131034167;
        public static final int yd_retrieve_retrieve_code = 2131034168;
        public static final int yd_retrieve_send_business_code = 2131034169;
        public static final int yd_retrieve_str_second = 2131034170;
        public static final int yd_verification_login = 2131034171;
        public static final int yd_verification_send_business_verificationcode = 2131034172;
        public static final int ydpay_action_cancel = 2131034173;
        public static final int ydpay_action_pay_cancel = 2131034174;
        public static final int ydpay_action_pay_succ = 2131034175;
        public static final int ydpay_checkout_launching_notice = 2131034176;
        public static final int ydpay_goto_pay_failure_notice = 2131034177;
        public static final int ydpay_launch_checkout_failure_init_notice = 2131034178;
        public static final int ydpay_launch_checkout_failure_notice = 2131034179;
        public static final int ydpay_launch_checkout_failure_param_notice = 2131034180;
        public static final int ydpay_launch_checkout_failure_pic = 2131034181;
        public static final int ydpay_rmb_exception_notice = 2131034182;
        public static final int ydpay_rmb_unit = 2131034183;
        public static final int ydpay_sdk_checkout_activity_qqphone = 2131034184;
        public static final int ydpay_sdk_checkout_activity_weixin = 2131034185;
        public static final int ydpay_sdk_checkout_activity_yinlian = 2131034186;
        public static final int ydpay_sdk_checkout_activity_zhifubao = 2131034187;
        public static final int ydpay_text_checkout_order_notice_1 = 2131034188;
        public static final int ydpay_text_checkout_order_notice_2 = 2131034189;
        public static final int alert_dialog_title = 2131034190;
        public static final int app_name = 2131034191;
        public static final int on_back_pressed = 2131034192;
        public static final int sure = 2131034195;
        public static final int tip_text = 2131034196;
        public static final int title_activity_splash = 2131034197;
        public static final int update_text = 2131034198;

        public string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131099651;
        public static final int Splash = 2131099652;
        public static final int ydpay_NoActionBar = 2131099650;
        public static final int yd_loginDialogTheme = 2131099648;
        public static final int yd_payCheckBoxTheme = 2131099649;

        public style() {
        }
    }
}
