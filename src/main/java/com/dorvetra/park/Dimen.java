/*
 * Holds 78 int constants, one per dimension name, using each value from 0x7f0a0000 to 0x7f0a004d
 * once. Names that end in size, w, h, padding or textsize still hold only these fixed numbers and
 * not lengths: video_thumb_size, for example, is 0x7f0a0047, or 2131361863 in decimal. Because
 * they are compile-time constants they are inlined into the classes that read them, and they can
 * serve as case labels in a switch.
 */
package com.dorvetra.park;

public final class Dimen {
	/**
	 * The indicator entries take 0x7f0a0000 through 0x7f0a0002 in declaration order.
	 */
	public static final int indicator_right_padding = 0x7f0a0000;
	public static final int indicator_corner_radius = 0x7f0a0001;
	public static final int indicator_internal_padding = 0x7f0a0002;
	/**
	 * The header_footer pair is numbered in the opposite order to its declarations: top_bottom is
	 * 0x7f0a0004 and left_right is 0x7f0a0003.
	 */
	public static final int header_footer_top_bottom_padding = 0x7f0a0004;
	public static final int header_footer_left_right_padding = 0x7f0a0003;
	/**
	 * From here on the numbers rise by one per line in declaration order, starting at 0x7f0a0005
	 * for act_fcview_backw.
	 */
	public static final int act_fcview_backw = 0x7f0a0005;
	public static final int act_fcview_backh = 0x7f0a0006;
	public static final int act_fcview_backm_top = 0x7f0a0007;
	public static final int act_fcview_backm_left = 0x7f0a0008;
	/**
	 * The item_video_notfull group takes 0x7f0a0009 through 0x7f0a000c.
	 */
	public static final int item_video_notfull_playwh = 0x7f0a0009;
	public static final int item_video_notfull_fullwh = 0x7f0a000a;
	public static final int item_video_notfull_full_top = 0x7f0a000b;
	public static final int item_video_notfull_full_right = 0x7f0a000c;
	/**
	 * The net_getdata_failed pair takes 0x7f0a000d and 0x7f0a000e.
	 */
	public static final int net_getdata_failedimg_size = 0x7f0a000d;
	public static final int net_getdata_failed_textsize = 0x7f0a000e;
	/**
	 * ting_item_album_cdlist_name_textsize, at 0x7f0a000f, stands alone between the net_getdata
	 * group and the ting_fragment_play groups.
	 */
	public static final int ting_item_album_cdlist_name_textsize = 0x7f0a000f;
	/**
	 * The ting_fragment_play_bottom entries take fourteen values, 0x7f0a0010 through 0x7f0a001d.
	 */
	public static final int ting_fragment_play_bottom_time_textsize = 0x7f0a0010;
	public static final int ting_fragment_play_bottom_seekbar_maxh = 0x7f0a0011;
	public static final int ting_fragment_play_bottom_seekbar_minh = 0x7f0a0012;
	public static final int ting_fragment_play_bottom_seekbar_pleft = 0x7f0a0013;
	public static final int ting_fragment_play_bottom_seekbar_pright = 0x7f0a0014;
	public static final int ting_fragment_play_bottom_seekbar_thumboffset = 0x7f0a0015;
	public static final int ting_fragment_play_bottom_seekbar_thumbspadding = 0x7f0a0016;
	public static final int ting_fragment_play_bottom_seekbar_thumbssize = 0x7f0a0017;
	public static final int ting_fragment_play_bottom_rl_play_h = 0x7f0a0018;
	public static final int ting_fragment_play_bottom_playctrl_size = 0x7f0a0019;
	public static final int ting_fragment_play_bottom_prev_padding = 0x7f0a001a;
	public static final int ting_fragment_play_bottom_img_spaceing = 0x7f0a001b;
	public static final int ting_fragment_play_bottom_img_cycle_size = 0x7f0a001c;
	public static final int ting_fragment_play_bottom_img_cycle_padding = 0x7f0a001d;
	/**
	 * The ting_fragment_play_content entries take thirteen values, 0x7f0a001e through 0x7f0a002a.
	 */
	public static final int ting_fragment_play_content_album_textsize = 0x7f0a001e;
	public static final int ting_fragment_play_content_album_mtop = 0x7f0a001f;
	public static final int ting_fragment_play_content_ll_tag_mtop = 0x7f0a0020;
	public static final int ting_fragment_play_content_tag_w = 0x7f0a0021;
	public static final int ting_fragment_play_content_tag_h = 0x7f0a0022;
	public static final int ting_fragment_play_content_tag_m = 0x7f0a0023;
	public static final int ting_fragment_play_content_tag_selectedw = 0x7f0a0024;
	public static final int ting_fragment_play_content_rl_option_pleftright = 0x7f0a0025;
	public static final int ting_fragment_play_content_option_size = 0x7f0a0026;
	public static final int ting_fragment_play_content_option_padding = 0x7f0a0027;
	public static final int ting_fragment_play_content_img_contentimg_mtop = 0x7f0a0028;
	public static final int ting_fragment_play_content_img_contentimg_mleftright = 0x7f0a0029;
	public static final int ting_fragment_play_content_lric_textsize = 0x7f0a002a;
	/**
	 * The ting_fragment_play_list entries take seven values, 0x7f0a002b through 0x7f0a0031.
	 */
	public static final int ting_fragment_play_list_item_ptopbottom = 0x7f0a002b;
	public static final int ting_fragment_play_list_lv_pleftright = 0x7f0a002c;
	public static final int ting_fragment_play_list_lv_ptopbottom = 0x7f0a002d;
	public static final int ting_fragment_play_list_playingicon_w = 0x7f0a002e;
	public static final int ting_fragment_play_list_playingicon_h = 0x7f0a002f;
	public static final int ting_fragment_play_list_name_mleft = 0x7f0a0030;
	public static final int ting_fragment_play_list_name_textsize = 0x7f0a0031;
	/**
	 * The xingcinema_detail entries take nine values, 0x7f0a0032 through 0x7f0a003a.
	 */
	public static final int xingcinema_detail_padding = 0x7f0a0032;
	public static final int xingcinema_detail_buy_padding = 0x7f0a0033;
	public static final int xingcinema_detail_listheader_title_textsize = 0x7f0a0034;
	public static final int xingcinema_detail_listheader_line_h = 0x7f0a0035;
	public static final int xingcinema_detail_listheader_owner_textsize = 0x7f0a0036;
	public static final int xingcinema_detail_listheader_brief_textsize = 0x7f0a0037;
	public static final int xingcinema_detail_listheader_vline_w = 0x7f0a0038;
	public static final int xingcinema_detail_listheader_listtag_padding = 0x7f0a0039;
	public static final int xingcinema_detail_listheader_listtag_textsize = 0x7f0a003a;
	/**
	 * The xingcinema_ctrl entries take twelve values, 0x7f0a003b through 0x7f0a0046.
	 */
	public static final int xingcinema_ctrl_back_w = 0x7f0a003b;
	public static final int xingcinema_ctrl_back_h = 0x7f0a003c;
	public static final int xingcinema_ctrl_title_textsize = 0x7f0a003d;
	public static final int xingcinema_ctrl_bottom_h = 0x7f0a003e;
	public static final int xingcinema_ctrl_bottom_marging = 0x7f0a003f;
	public static final int xingcinema_ctrl_playctrl_size = 0x7f0a0040;
	public static final int xingcinema_ctrl_seekbar_pleftright = 0x7f0a0041;
	public static final int xingcinema_ctrl_seekbar_maxh = 0x7f0a0042;
	public static final int xingcinema_ctrl_seekbar_minh = 0x7f0a0043;
	public static final int xingcinema_ctrl_time_textsize = 0x7f0a0044;
	public static final int xingcinema_ctrl_time_mright = 0x7f0a0045;
	public static final int xingcinema_ctrl_time_mbottom = 0x7f0a0046;
	/**
	 * video_thumb_size, at 0x7f0a0047, stands alone between the xingcinema_ctrl group and the
	 * baike group.
	 */
	public static final int video_thumb_size = 0x7f0a0047;
	/**
	 * The baike_detail_note_bg entries take 0x7f0a0048 through 0x7f0a004b.
	 */
	public static final int baike_detail_note_bg_dash = 0x7f0a0048;
	public static final int baike_detail_note_bg_gap = 0x7f0a0049;
	public static final int baike_detail_note_bg_radius = 0x7f0a004a;
	public static final int baike_detail_note_bg_width = 0x7f0a004b;
	/**
	 * The ting_main_ll_bottom pair takes 0x7f0a004c and 0x7f0a004d.
	 */
	public static final int ting_main_ll_bottom_iconsize = 0x7f0a004c;
	/**
	 * This is the highest value, 0x7f0a004d, so a new constant would take 0x7f0a004e. Two fields
	 * with the same number could not be told apart by any comparison against them.
	 */
	public static final int ting_main_ll_bottom_textsize = 0x7f0a004d;
}
