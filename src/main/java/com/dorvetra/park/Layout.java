/*
 * Holds 62 int constants, one per layout name, numbered 0x7f030000 to 0x7f03003d. Here declaration
 * order, alphabetical order and numeric order all agree, each line one above the last. A name
 * inserted alphabetically in the middle cannot keep that pattern without renumbering every later
 * line.
 */
package com.dorvetra.park;

public final class Layout {
	/**
	 * The activity_ entries take the first three values, 0x7f030000 to 0x7f030002.
	 */
	public static final int activity_lock = 0x7f030000;
	public static final int activity_lock_setup = 0x7f030001;
	public static final int activity_main = 0x7f030002;
	public static final int alipay = 0x7f030003;
	public static final int alipay_title = 0x7f030004;
	/**
	 * The audio entries take 0x7f030005 through 0x7f030008, and audioseekbarcontrolview sorts
	 * after audio_seekbar.
	 */
	public static final int audio_list = 0x7f030005;
	public static final int audio_list_item = 0x7f030006;
	public static final int audio_seekbar = 0x7f030007;
	public static final int audioseekbarcontrolview = 0x7f030008;
	public static final int baike_layout_detail = 0x7f030009;
	public static final int bcback = 0x7f03000a;
	public static final int coverflow = 0x7f03000b;
	public static final int dialog_alert = 0x7f03000c;
	public static final int drawgame_colors_grid_item = 0x7f03000d;
	/**
	 * ec_view_pulltorefreshlistview, at 0x7f03000e, is separate from the pull_to_refresh headers
	 * further down at 0x7f03002c and 0x7f03002d.
	 */
	public static final int ec_view_pulltorefreshlistview = 0x7f03000e;
	public static final int fc_control = 0x7f03000f;
	public static final int fc_control_lv_item = 0x7f030010;
	public static final int gallery_item = 0x7f030011;
	public static final int gallery_paint_item = 0x7f030012;
	/**
	 * The game_list group takes 0x7f030013 through 0x7f030015.
	 */
	public static final int game_list = 0x7f030013;
	public static final int game_list_item = 0x7f030014;
	public static final int game_list_top = 0x7f030015;
	/**
	 * The group_ entries take eighteen consecutive values, 0x7f030016 through 0x7f030027.
	 */
	public static final int group_item_detail_post = 0x7f030016;
	public static final int group_item_detail_topic = 0x7f030017;
	public static final int group_item_detail_toptopic = 0x7f030018;
	public static final int group_item_minepost = 0x7f030019;
	public static final int group_item_mytopic = 0x7f03001a;
	public static final int group_item_postme = 0x7f03001b;
	public static final int group_item_rank = 0x7f03001c;
	public static final int group_item_rank_top = 0x7f03001d;
	public static final int group_item_topic_face = 0x7f03001e;
	public static final int group_layout_detail = 0x7f03001f;
	public static final int group_layout_info = 0x7f030020;
	public static final int group_layout_list = 0x7f030021;
	public static final int group_layout_minetopic = 0x7f030022;
	public static final int group_layout_my = 0x7f030023;
	public static final int group_layout_topic_detail = 0x7f030024;
	public static final int group_layout_topic_publish = 0x7f030025;
	public static final int group_topic_detail_header = 0x7f030026;
	public static final int group_topic_detail_reply = 0x7f030027;
	/**
	 * main_fragment_group, at 0x7f030028, follows the group_ entries because m sorts after g, not
	 * because it belongs to them.
	 */
	public static final int main_fragment_group = 0x7f030028;
	public static final int paint_colors_grid_item = 0x7f030029;
	public static final int paint_main = 0x7f03002a;
	public static final int paint_thumb_list = 0x7f03002b;
	public static final int pull_to_refresh_header_horizontal = 0x7f03002c;
	public static final int pull_to_refresh_header_vertical = 0x7f03002d;
	public static final int readingctrl = 0x7f03002e;
	public static final int record_dialog = 0x7f03002f;
	public static final int record_waring_dialog = 0x7f030030;
	public static final int set = 0x7f030031;
	public static final int sleep = 0x7f030032;
	public static final int swipelistview_item = 0x7f030033;
	/**
	 * The ting_ entries take five values, 0x7f030034 through 0x7f030038.
	 */
	public static final int ting_fragment_play_bottom = 0x7f030034;
	public static final int ting_fragment_play_content = 0x7f030035;
	public static final int ting_fragment_play_list = 0x7f030036;
	public static final int ting_item_play_list = 0x7f030037;
	public static final int ting_layout_play = 0x7f030038;
	public static final int video_seekbar = 0x7f030039;
	/**
	 * The xingcinema_ entries take the last four values, 0x7f03003a through 0x7f03003d, so the
	 * next free value is 0x7f03003e.
	 */
	public static final int xingcinema_detail_listheader = 0x7f03003a;
	public static final int xingcinema_layout_brief = 0x7f03003b;
	public static final int xingcinema_layout_ctrl = 0x7f03003c;
	public static final int xingcinema_layout_error = 0x7f03003d;
}
