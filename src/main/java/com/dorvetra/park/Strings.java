/*
 * Holds 131 int constants, one per string name, which together use every value from 0x7f080000
 * through 0x7f080082 exactly once, so the next free value is 0x7f080083. Lines are grouped by
 * topic and not by number, and in several groups the numbers run backwards or jump. Neither the
 * last line nor the nearby lines show which value is free.
 */
package com.dorvetra.park;

public final class Strings {
	/**
	 * The app_name entries take eight values in declaration order, 0x7f080013 through 0x7f08001a.
	 */
	public static final int app_name = 0x7f080013;
	public static final int app_name_dorvetra = 0x7f080014;
	public static final int app_name_huiben = 0x7f080015;
	public static final int app_name_tingting = 0x7f080016;
	public static final int app_name_erge = 0x7f080017;
	public static final int app_name_video = 0x7f080018;
	public static final int app_name_baike = 0x7f080019;
	public static final int app_name_miguxingbao = 0x7f08001a;

	/**
	 * noSpace through down_net_error continue that run with 0x7f08001b to 0x7f080020.
	 */
	public static final int noSpace = 0x7f08001b;
	public static final int sd_available = 0x7f08001c;
	public static final int url_invalid = 0x7f08001d;
	public static final int local_file_error = 0x7f08001e;
	public static final int net_file_error = 0x7f08001f;
	public static final int down_net_error = 0x7f080020;

	/**
	 * mark_continue is declared first but holds the higher value, 0x7f080022, against 0x7f080021
	 * for mark_title.
	 */
	public static final int mark_continue = 0x7f080022;
	public static final int mark_title = 0x7f080021;
	
	/**
	 * ok through main_op_play_nonloop run from 0x7f080023 to 0x7f08002f, one per line.
	 */
	public static final int ok = 0x7f080023;
	public static final int record_title = 0x7f080024;
	public static final int record_error = 0x7f080025;
	public static final int sleep_text = 0x7f080026;
	public static final int sleep_title = 0x7f080027;
	public static final int main_op_open = 0x7f080028;
	public static final int main_op_close = 0x7f080029;
	public static final int main_op_bg_open = 0x7f08002a;
	public static final int main_op_bg_close = 0x7f08002b;
	public static final int main_op_flip_auto = 0x7f08002c;
	public static final int main_op_flip_hand = 0x7f08002d;
	public static final int main_op_play_loop = 0x7f08002e;
	public static final int main_op_play_nonloop = 0x7f08002f;
	/**
	 * connecting and reading_prompt_bookException are swapped in number: 0x7f080031 is declared
	 * above 0x7f080030.
	 */
	public static final int connecting = 0x7f080031;
	public static final int reading_prompt_bookException = 0x7f080030;
	/**
	 * pay_doing through fc_start_read run from 0x7f08003a to 0x7f080042. The values 0x7f080032 to
	 * 0x7f080039 that lie between this run and the lines above belong to the download and recharge
	 * groups further down.
	 */
	public static final int pay_doing = 0x7f08003a;
	public static final int pay_insufficient = 0x7f08003b;
	public static final int unlogin = 0x7f08003c;
	public static final int record_save = 0x7f08003d;
	public static final int parse_error = 0x7f08003e;
	public static final int unsupport_version = 0x7f08003f;
	public static final int orflower_version = 0x7f080040;
	public static final int net_connect_error = 0x7f080041;
	public static final int fc_start_read = 0x7f080042;
	/**
	 * fc_about jumps to 0x7f080045 because 0x7f080043 and 0x7f080044 belong to fc_game_center and
	 * fc_read_mode, which are declared later.
	 */
	public static final int fc_about = 0x7f080045;
	public static final int waiting = 0x7f080052;

	/**
	 * The preferences_ entries cover the 38 values 0x7f080053 through 0x7f080078.
	 */
	public static final int preferences_actions_title = 0x7f080053;
	public static final int preferences_auto_focus_title = 0x7f080054;
	public static final int preferences_auto_open_web_title = 0x7f080055;
	/**
	 * bulk_mode declares its title first, yet its summary holds the lower value, 0x7f080056
	 * against 0x7f080057; custom_product_search does the same with 0x7f080059 and 0x7f08005a.
	 */
	public static final int preferences_bulk_mode_title = 0x7f080057;
	public static final int preferences_bulk_mode_summary = 0x7f080056;
	public static final int preferences_copy_to_clipboard_title = 0x7f080058;
	public static final int preferences_custom_product_search_title = 0x7f08005a;
	public static final int preferences_custom_product_search_summary = 0x7f080059;
	public static final int preferences_decode_1D_industrial_title = 0x7f08005b;
	public static final int preferences_decode_1D_product_title = 0x7f08005c;
	public static final int preferences_decode_Aztec_title = 0x7f08005d;
	public static final int preferences_decode_Data_Matrix_title = 0x7f08005e;
	public static final int preferences_decode_PDF417_title = 0x7f08005f;
	public static final int preferences_decode_QR_title = 0x7f080060;
	public static final int preferences_device_bug_workarounds_title = 0x7f080061;
	public static final int preferences_disable_barcode_scene_mode_title = 0x7f080062;
	/**
	 * Here, as for front_light, invert_scan, remember_duplicates and supplemental, the summary is
	 * declared before its title and holds the lower value, for example 0x7f080063 then 0x7f080064.
	 */
	public static final int preferences_disable_continuous_focus_summary = 0x7f080063;
	public static final int preferences_disable_continuous_focus_title = 0x7f080064;
	public static final int preferences_disable_exposure_title = 0x7f080065;
	public static final int preferences_disable_metering_title = 0x7f080066;
	public static final int preferences_front_light_auto = 0x7f080067;
	public static final int preferences_front_light_off = 0x7f080068;
	public static final int preferences_front_light_on = 0x7f080069;
	public static final int preferences_front_light_summary = 0x7f08006a;
	public static final int preferences_front_light_title = 0x7f08006b;
	public static final int preferences_general_title = 0x7f08006c;
	public static final int preferences_invert_scan_summary = 0x7f08006d;
	public static final int preferences_invert_scan_title = 0x7f08006e;
	public static final int preferences_orientation_title = 0x7f08006f;
	public static final int preferences_play_beep_title = 0x7f080070;
	public static final int preferences_remember_duplicates_summary = 0x7f080071;
	public static final int preferences_remember_duplicates_title = 0x7f080072;
	public static final int preferences_result_title = 0x7f080073;
	public static final int preferences_scanning_title = 0x7f080074;
	public static final int preferences_search_country = 0x7f080075;
	public static final int preferences_supplemental_summary = 0x7f080076;
	public static final int preferences_supplemental_title = 0x7f080077;
	public static final int preferences_vibrate_title = 0x7f080078;
	
	/**
	 * This group holds the lowest values, 0x7f080000 to 0x7f080005, in scrambled order:
	 * confirm_title is 0x7f080000, ensure is 0x7f080001 and cancel is 0x7f080002, though cancel is
	 * declared before ensure.
	 */
	public static final int content_description_icon = 0x7f080003;
	public static final int refresh = 0x7f080004;
	public static final int confirm_title = 0x7f080000;
	public static final int cancel = 0x7f080002;
	public static final int ensure = 0x7f080001;
	public static final int processing = 0x7f080005;
	/**
	 * The msp and alipay lines use 0x7f080008 to 0x7f08000c, with redo at 0x7f08000a between them.
	 * 0x7f080006 and 0x7f080007 belong to download and download_fail below.
	 */
	public static final int install_msp = 0x7f08000b;
	public static final int cancel_install_msp = 0x7f080008;
	public static final int cancel_install_alipay = 0x7f080009;
	public static final int install_alipay = 0x7f08000c;
	public static final int redo = 0x7f08000a;

	/**
	 * The pull_to_refresh labels take 0x7f08000d to 0x7f080012 in declaration order, which fills
	 * the gap below app_name at 0x7f080013.
	 */
	public static final int pull_to_refresh_pull_label = 0x7f08000d;
	public static final int pull_to_refresh_release_label = 0x7f08000e;
	public static final int pull_to_refresh_refreshing_label = 0x7f08000f;
	public static final int pull_to_refresh_from_bottom_pull_label = 0x7f080010;
	public static final int pull_to_refresh_from_bottom_release_label = 0x7f080011;
	public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f080012;

	/**
	 * fc_read_mode at 0x7f080044 and fc_game_center at 0x7f080043 fill the gap below fc_about.
	 * fc_no_game through fc_game_draw then run from 0x7f080046 to 0x7f08004b.
	 */
	public static final int fc_read_mode = 0x7f080044;
	public static final int fc_game_center = 0x7f080043;
	public static final int fc_no_game = 0x7f080046;
	public static final int fc_no_sleep = 0x7f080047;
	public static final int fc_no_record = 0x7f080048;
	public static final int fc_game_diff = 0x7f080049;
	public static final int fc_game_pin = 0x7f08004a;
	public static final int fc_game_draw = 0x7f08004b;
	
	/**
	 * confirm, goon and try_again are numbered backwards: 0x7f08007c, 0x7f08007b, 0x7f08007a.
	 */
	public static final int confirm = 0x7f08007c;
	public static final int goon = 0x7f08007b;
	public static final int try_again = 0x7f08007a;
	/**
	 * end_page through orf_unkown_error take 0x7f08004c to 0x7f080051, and audio_playing is
	 * declared last but holds 0x7f08004d.
	 */
	public static final int end_page = 0x7f08004c;
	public static final int default_time = 0x7f08004e;
	public static final int unknown_audio_name = 0x7f08004f;
	public static final int missed_audio = 0x7f080050;
	public static final int orf_unkown_error = 0x7f080051;
	public static final int audio_playing = 0x7f08004d;
	
	/**
	 * download and download_fail are 0x7f080006 and 0x7f080007. The rest of this group takes
	 * 0x7f080032 to 0x7f080037, with read_loading, declared third, holding the highest value.
	 */
	public static final int download = 0x7f080006;
	public static final int download_fail = 0x7f080007;
	public static final int read_loading = 0x7f080037;
	public static final int download_done = 0x7f080033;
	public static final int download_pause = 0x7f080032;
	public static final int download_error = 0x7f080034;
	public static final int download_delete = 0x7f080035;
	public static final int unknown_error = 0x7f080036;
	
	/**
	 * The recharge_ entries take 0x7f080038 and 0x7f080039, just below pay_doing.
	 */
	public static final int recharge_getouttrade = 0x7f080038;
	public static final int recharge_getouttrade_failed = 0x7f080039;
	
	public static final int action_settings = 0x7f080079;
	/**
	 * The lockpattern and lockscreen entries hold the six highest values, 0x7f08007d to
	 * 0x7f080082.
	 */
	public static final int lockpattern_recording_incorrect_too_short = 0x7f08007d;
	public static final int lockpattern_error = 0x7f08007e;
	public static final int lockscreen_access_pattern_start = 0x7f08007f;
	public static final int lockscreen_access_pattern_cleared = 0x7f080080;
	public static final int lockscreen_access_pattern_cell_added = 0x7f080081;
	public static final int lockscreen_access_pattern_detected = 0x7f080082;
}
