package com.tortatix.torchlight.android.resources;

public final class R {
	public static final class anim {
		public static final int lib_fatigue_cdkey_in=0x7f040000;
		public static final int lib_fatigue_cdkey_out=0x7f040001;
		public static final int lib_tip_slide_up_in=0x7f040002;
	}

	public static final class attr {
	}

	public static final class color {
		public static final int colorAccent=0x7f060011;
		public static final int colorPrimary=0x7f060012;
		public static final int colorPrimaryDark=0x7f060013;
		public static final int lib_tip_text_blue=0x7f060003;
		public static final int lib_tip_white=0x7f060002;
		public static final int log_console_black=0x7f060004;
		public static final int log_console_gray=0x7f060005;
		public static final int log_console_gray_dark=0x7f060006;
		public static final int log_console_gray_deep=0x7f060007;
		public static final int log_console_gray_light=0x7f060008;
		public static final int log_console_green=0x7f060009;
		public static final int log_console_level_all=0x7f06000a;
		public static final int log_console_level_debug=0x7f06000b;
		public static final int log_console_level_error=0x7f06000c;
		public static final int log_console_level_info=0x7f06000d;
		public static final int log_console_level_warn=0x7f06000e;
		public static final int log_console_tab_select=0x7f06000f;
		public static final int log_console_white=0x7f060010;
		public static final int pw_act_net_error_tip=0x7f060000;
		public static final int pw_act_net_progress_bar=0x7f060001;
	}

	public static final class dimen {
		public static final int console_height=0x7f090000;
		public static final int console_margin_left=0x7f090001;
		public static final int console_padding_h=0x7f090002;
		public static final int console_padding_v=0x7f090003;
		public static final int console_radius=0x7f090004;
		public static final int console_width=0x7f090005;
		public static final int log_console_divider=0x7f090006;
		public static final int log_console_divider_v_margin=0x7f090007;
		public static final int log_console_height_tab=0x7f090008;
		public static final int log_console_height_tab_second=0x7f090009;
		public static final int log_console_indicator_height=0x7f09000a;
		public static final int log_console_module_width=0x7f09000b;
		public static final int log_console_text_size_btn=0x7f09000c;
		public static final int log_console_text_size_log=0x7f09000d;
		public static final int log_console_text_size_tab=0x7f09000e;
	}

	public static final class drawable {
		public static final int app_icon=0x7f020000;
		public static final int console_bg=0x7f020001;
		public static final int input_bg=0x7f020002;
		public static final int lib_fatigue_cdkey__icon_timeout=0x7f020003;
		public static final int lib_fatigue_cdkey_icon_close=0x7f020004;
		public static final int lib_fatigue_cdkey_input_bg=0x7f020005;
		public static final int lib_fatigue_cdkey_loading=0x7f020006;
		public static final int lib_fatigue_cdkey_loading_src=0x7f020007;
		public static final int lib_fatigue_certify_edit_clear_delete=0x7f020008;
		public static final int lib_fatigue_certify_edit_info_background=0x7f020009;
		public static final int lib_fatigue_loading_icon=0x7f02000a;
		public static final int lib_tip_arrow_left=0x7f02000b;
		public static final int lib_tip_background_white=0x7f02000c;
		public static final int lib_tip_button_blue_background=0x7f02000d;
		public static final int lib_tip_button_blue_normal=0x7f02000e;
		public static final int lib_tip_button_blue_pressed=0x7f02000f;
		public static final int lib_tip_button_white_normal=0x7f020010;
		public static final int lib_tip_button_white_pressed=0x7f020011;
		public static final int lib_tip_button_white_selector=0x7f020012;
		public static final int lib_tip_forward_normal=0x7f020013;
		public static final int lib_tip_forward_pressed=0x7f020014;
		public static final int lib_tip_goback_normal=0x7f020015;
		public static final int lib_tip_goback_pressed=0x7f020016;
		public static final int lib_tip_net_error=0x7f020017;
		public static final int lib_tip_progress_horizontal=0x7f020018;
		public static final int lib_tip_top_forward_selector=0x7f020019;
		public static final int lib_tip_top_goback_selector=0x7f02001a;
		public static final int lib_tip_top_return_selector=0x7f02001b;
		public static final int pw_act_nav_back=0x7f02001c;
		public static final int pw_act_nav_close=0x7f02001d;
		public static final int pw_act_nav_front=0x7f02001e;
		public static final int pw_act_nav_open=0x7f02001f;
		public static final int pw_act_nav_refresh=0x7f020020;
		public static final int pw_act_net_error=0x7f020021;
		public static final int pw_act_net_error_retry=0x7f020022;
		public static final int splash=0x7f020023;
		public static final int umeng_push_notification_default_large_icon=0x7f020024;
		public static final int umeng_push_notification_default_small_icon=0x7f020025;
	}

	public static final class id {
		public static final int Lib_tip_net_error_layout=0x7f0a0021;
		public static final int Lib_tip_net_error_tip=0x7f0a0022;
		public static final int Lib_tip_net_error_try_again=0x7f0a0023;
		public static final int console_bottom=0x7f0a0002;
		public static final int console_btn=0x7f0a0003;
		public static final int console_clear=0x7f0a0004;
		public static final int console_hide=0x7f0a0005;
		public static final int console_tab_indicator=0x7f0a0001;
		public static final int console_viewpager=0x7f0a0006;
		public static final int lib_certify_input_card_num_edit=0x7f0a0015;
		public static final int lib_certify_input_confirm_button=0x7f0a0016;
		public static final int lib_certify_input_info_tips=0x7f0a0013;
		public static final int lib_certify_input_name_edit=0x7f0a0014;
		public static final int lib_certify_negativeButton=0x7f0a0011;
		public static final int lib_certify_positiveButton=0x7f0a0012;
		public static final int lib_certify_tv_msg=0x7f0a0010;
		public static final int lib_control_layout=0x7f0a002c;
		public static final int lib_fatigue_cdkey_close=0x7f0a0008;
		public static final int lib_fatigue_cdkey_confirm_button=0x7f0a000f;
		public static final int lib_fatigue_cdkey_divider=0x7f0a0009;
		public static final int lib_fatigue_cdkey_info_text=0x7f0a000e;
		public static final int lib_fatigue_cdkey_input_edit=0x7f0a000d;
		public static final int lib_fatigue_cdkey_layout=0x7f0a000b;
		public static final int lib_fatigue_cdkey_loading=0x7f0a000a;
		public static final int lib_fatigue_cdkey_timeout_img=0x7f0a000c;
		public static final int lib_fatigue_cdkey_title=0x7f0a0007;
		public static final int lib_fatigue_message=0x7f0a001a;
		public static final int lib_fatigue_progress_icon=0x7f0a0019;
		public static final int lib_fatigue_stop_icon=0x7f0a0018;
		public static final int lib_fatigue_stop_layout=0x7f0a0017;
		public static final int lib_go_back=0x7f0a002e;
		public static final int lib_go_back_layout=0x7f0a002d;
		public static final int lib_go_forward=0x7f0a0030;
		public static final int lib_go_forward_layout=0x7f0a002f;
		public static final int lib_refresh=0x7f0a0032;
		public static final int lib_refresh_layout=0x7f0a0031;
		public static final int lib_stop=0x7f0a0034;
		public static final int lib_stop_layout=0x7f0a0033;
		public static final int lib_tip_divider_solid_line=0x7f0a001e;
		public static final int lib_tip_serveTerms_agreeButton=0x7f0a0026;
		public static final int lib_tip_serveTerms_disagreeButton=0x7f0a0025;
		public static final int lib_tip_textview=0x7f0a0027;
		public static final int lib_tip_title_text=0x7f0a0024;
		public static final int lib_tip_webview=0x7f0a0020;
		public static final int lib_tip_webview_control=0x7f0a001b;
		public static final int lib_tip_webview_goback=0x7f0a001d;
		public static final int lib_tip_webview_progressbar=0x7f0a001f;
		public static final int lib_tip_webview_title=0x7f0a001c;
		public static final int lib_top_delete=0x7f0a002b;
		public static final int lib_top_delete_layout=0x7f0a002a;
		public static final int lib_top_open_browser_delete=0x7f0a0029;
		public static final int lib_top_open_browser_layout=0x7f0a0028;
		public static final int log_console_module=0x7f0a0000;
	}

	public static final class layout {
		public static final int console=0x7f030000;
		public static final int lib_fatigue_cdkey_input_dialog=0x7f030001;
		public static final int lib_fatigue_certify_alert_dialog=0x7f030002;
		public static final int lib_fatigue_certify_input_real_name_info=0x7f030003;
		public static final int lib_fatigue_dialog_loading=0x7f030004;
		public static final int lib_tip_fragment_webview=0x7f030005;
		public static final int lib_tip_fragment_webview_serve_terms=0x7f030006;
		public static final int lib_tip_textview_user_term=0x7f030007;
		public static final int lib_tip_webview_control_layout=0x7f030008;
		public static final int splashvideo=0x7f030009;
	}

	public static final class raw {
		public static final int wmlogo=0x7f050000;
	}

	public static final class string {
		public static final int Lib_tip_net_error_tip=0x7f070003;
		public static final int Lib_tip_net_error_try_again=0x7f070004;
		public static final int app_name=0x7f070025;
		public static final int console_clear=0x7f070006;
		public static final int console_hide=0x7f070007;
		public static final int console_name=0x7f070008;
		public static final int console_tab_all=0x7f070009;
		public static final int console_tab_debug=0x7f07000a;
		public static final int console_tab_error=0x7f07000b;
		public static final int console_tab_info=0x7f07000c;
		public static final int console_tab_warn=0x7f07000d;
		public static final int lib_tip_serve_terms_agree=0x7f070000;
		public static final int lib_tip_serve_terms_disagree=0x7f070001;
		public static final int lib_tip_serve_terms_tips=0x7f070002;
		public static final int pw_act_dfga_not_impl=0x7f070016;
		public static final int pw_act_domain_invalid=0x7f070013;
		public static final int pw_act_error_app_not_implement=0x7f07001a;
		public static final int pw_act_error_cancel=0x7f07001b;
		public static final int pw_act_error_function_not_exist=0x7f070017;
		public static final int pw_act_error_net=0x7f070019;
		public static final int pw_act_error_no_permission=0x7f07001c;
		public static final int pw_act_error_param=0x7f070018;
		public static final int pw_act_img_js_failed=0x7f070022;
		public static final int pw_act_img_js_success=0x7f070021;
		public static final int pw_act_img_select=0x7f070023;
		public static final int pw_act_net_error=0x7f07000e;
		public static final int pw_act_net_error_close=0x7f070011;
		public static final int pw_act_net_error_retry=0x7f070010;
		public static final int pw_act_net_error_tip=0x7f07000f;
		public static final int pw_act_security_domain_tip=0x7f070012;
		public static final int pw_act_tip_read_external_storage=0x7f07001d;
		public static final int pw_act_tip_read_write_storage=0x7f07001f;
		public static final int pw_act_tip_retry_permission=0x7f070020;
		public static final int pw_act_tip_write_external_storage=0x7f07001e;
		public static final int pw_act_web_first_page=0x7f070014;
		public static final int pw_act_web_last_page=0x7f070015;
		public static final int pw_log_start_success=0x7f070024;
		public static final int tip_network_util_1=0x7f070005;
	}

	public static final class style {
		public static final int LibFatigueCdkeyDialog_EnterAnimationDialog=0x7f080003;
		public static final int LibTipDialog_EnterAnimationDialog=0x7f080002;
		public static final int LibTipDialog_NoAnimationDialog=0x7f080001;
		public static final int LibTipProgressBar_Horizontal=0x7f080000;
		public static final int UnityThemeSelector=0x7f08000d;
		public static final int console_average=0x7f080004;
		public static final int console_button=0x7f080005;
		public static final int console_divider_h=0x7f080006;
		public static final int console_divider_v=0x7f080007;
		public static final int console_divider_v_base=0x7f080008;
		public static final int console_log=0x7f080009;
		public static final int console_log2=0x7f08000a;
		public static final int console_tab=0x7f08000b;
		public static final int console_text=0x7f08000c;
	}
}
