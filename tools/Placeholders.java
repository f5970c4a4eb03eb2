import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Writes the placeholder pictures of the controls that show nothing but a picture: one solid shape
 * each, with the control's word on it (a "/" in the word starts a new line), over
 * src/main/res/drawable/NAME.png. A row without a word is a plain shape (an icon beside a text of its
 * own). Where the code gives a picture room for one character only (at the default 320 x 470 window),
 * the word is one character: 返 for 返回, 搜 for 搜索, 下 for 下载, 播 and 停 for 播放 and 暂停.
 *
 * Run by hand from the project root: java tools/Placeholders.java (the build does not run it).
 * Needs a font with Chinese glyphs, e.g. Debian's fonts-wqy-zenhei.
 *
 * Sizes are what the code expects of each picture: pictures decoded by AppManager.decodeResource
 * or ScreenUtil.decodeResource are in the 768-wide design units the code scales by; pictures put in
 * views of a fixed size have that view's proportions; pictures of layouts are in dp.
 */
public class Placeholders {
	static final String FONT = "WenQuanYi Zen Hei";
	static final float LINE = 1.08f;
	static final String BLUE = "18b4ed", WHITE = "ffffff", GREY = "e2e2e2", DARK = "555555", DIM = "a8a8a8",
			ORANGE = "ff992a", GREEN = "3cb034", RED = "e8453c";

	/** name | word ("" for none) | width | height | shape: r rounded, o oval | fill | text colour */
	static final String TABLE = String.join("\n",
			// HomeActivity's bottom bar (MenuBarView scales each to a square): normal and selected tabs
			"main_menu_normal0|今日|132|132|r|" + GREY + "|" + DARK,
			"main_menu_normal1|搜索|132|132|r|" + GREY + "|" + DARK,
			"main_menu_normal2|乐园|132|132|r|" + GREY + "|" + DARK,
			"main_menu_normal3|圈子|132|132|r|" + GREY + "|" + DARK,
			"main_menu_normal4|我的|132|132|r|" + GREY + "|" + DARK,
			"main_menu_select0|今日|132|132|r|" + BLUE + "|" + WHITE,
			"main_menu_select1|搜索|132|132|r|" + BLUE + "|" + WHITE,
			"main_menu_select2|乐园|132|132|r|" + BLUE + "|" + WHITE,
			"main_menu_select3|圈子|132|132|r|" + BLUE + "|" + WHITE,
			"main_menu_select4|我的|132|132|r|" + BLUE + "|" + WHITE,
			// the home banner's teach button (BabyAgeBanner: a 193 x 81 background)
			"park_today_teachresult_btn|育儿成果|193|81|r|" + ORANGE + "|" + WHITE,
			// title bars: back and search (park.ui.TitleBar fits them in 32 x 46 and 47 x 48), share
			// and the standalone app's download (setDownloadIcon 55 x 50, 61 x 60), a group's publish
			"park_title_back|返|32|46|r|" + WHITE + "|" + BLUE,
			"park_title_search|搜|48|48|r|" + WHITE + "|" + BLUE,
			"park_dorvetra_detail_share|分享|55|50|r|" + WHITE + "|" + BLUE,
			"park_title_downpark|下载|61|60|r|" + WHITE + "|" + BLUE,
			"group_detail_publish|发帖|100|64|r|" + WHITE + "|" + BLUE,
			// LoginAct's QQ and WeChat circles
			"login_qq|QQ|120|120|r|" + WHITE + "|19b3ee",
			"login_wx|微信|120|120|r|" + WHITE + "|" + GREEN,
			// SNSShareActivity's targets (XbShareView): icons above their names
			"share_weixin||100|100|o|" + GREEN + "|" + WHITE,
			"share_wxgroup||100|100|o|8bc34a|" + WHITE,
			"share_sina||100|100|o|" + RED + "|" + WHITE,
			"share_qq||100|100|o|19b3ee|" + WHITE,
			"share_qzone||100|100|o|f5b800|" + WHITE,
			// VIPAct's plan cards: the plan, its price and its note
			"vip_12|12个月|140|140|r|" + ORANGE + "|" + WHITE,
			"vip_1|1个月|140|140|r|" + BLUE + "|" + WHITE,
			"vip_price_12|240元|220|80|r|fff1e0|e8601c",
			"vip_price_1|28元|220|80|r|fff1e0|e8601c",
			"vip_price_note_12|每月20元|170|48|r|" + RED + "|" + WHITE,
			"vip_price_note_1|每月28元|170|48|r|" + RED + "|" + WHITE,
			// TingPlayAct: play / pause, previous, next, the mode, the timer, recommend, collect, download
			"ting_play_play|播放|56|56|o|" + GREEN + "|" + WHITE,
			"ting_play_pause|暂停|56|56|o|" + ORANGE + "|" + WHITE,
			"ting_play_prev|上一首|44|44|r|" + BLUE + "|" + WHITE,
			"ting_play_next|下一首|44|44|r|" + BLUE + "|" + WHITE,
			"ting_play_cycle_order|顺序|40|40|r|6a8caf|" + WHITE,
			"ting_play_cycle_single|单曲|40|40|r|8e6ab0|" + WHITE,
			"ting_play_cycle_list|列表|40|40|r|3f9e8c|" + WHITE,
			"ting_play_set_shutdown_0|定时|40|40|r|" + GREY + "|" + DARK,
			"ting_play_set_shutdown_15|15分|40|40|r|" + ORANGE + "|" + WHITE,
			"ting_play_set_shutdown_30|30分|40|40|r|" + RED + "|" + WHITE,
			"ting_play_unrecommend|推荐|40|40|r|" + GREY + "|" + DARK,
			"ting_play_recommend|已/推荐|40|40|r|" + ORANGE + "|" + WHITE,
			"ting_play_info_collect_normal|收藏|40|40|r|" + GREY + "|" + DARK,
			"ting_play_info_collect_selected|已/收藏|40|40|r|" + ORANGE + "|" + WHITE,
			"ting_play_download_enable|下载|40|40|r|" + BLUE + "|" + WHITE,
			"ting_play_download_invalid|下载|40|40|r|" + GREY + "|" + DIM,
			// the reader: the cover's start, game and about; the page's back, settings, pages, turns;
			// the settings panel's four switches (on and off); the back cover's back
			"fc_control_img_start|开始/阅读|96|96|o|" + ORANGE + "|" + WHITE,
			"fc_control_img_game|游戏|64|64|r|" + BLUE + "|" + WHITE,
			"fc_control_img_about|关于|64|64|r|" + BLUE + "|" + WHITE,
			"fc_img_back|返回|64|64|r|444444|" + WHITE,
			"btn_set_normal|设置|64|64|r|444444|" + WHITE,
			"btn_set_pressed|设置|64|64|r|" + BLUE + "|" + WHITE,
			"btn_thumb_normal|目录|64|64|r|444444|" + WHITE,
			"btn_thumb_pressed|目录|64|64|r|" + BLUE + "|" + WHITE,
			"slide_left|上/一/页|64|128|r|" + WHITE + "|" + BLUE,
			"slide_right|下/一/页|64|128|r|" + WHITE + "|" + BLUE,
			"main_set_sound_selector|朗读/开|64|64|r|" + GREEN + "|" + WHITE,
			"main_set_sound_close_selector|朗读/关|64|64|r|" + GREY + "|" + DARK,
			"main_set_flip_auto_selector|自动/翻页|64|64|r|" + GREEN + "|" + WHITE,
			"main_set_flip_hand_selector|手动/翻页|64|64|r|" + GREY + "|" + DARK,
			"main_set_voice_open_selector|音乐/开|64|64|r|" + GREEN + "|" + WHITE,
			"main_set_voice_close_selector|音乐/关|64|64|r|" + GREY + "|" + DARK,
			"main_set_play_loop_selector|循环/开|64|64|r|" + GREEN + "|" + WHITE,
			"main_set_play_nonloop_selector|循环/关|64|64|r|" + GREY + "|" + DARK,
			// SearchAct's clear button (70 x 70 inside the field)
			"park_search_clear|清除|70|70|o|b4b4b4|" + WHITE,
			// an audio row's download button (AudioItemView: 42 x 38), and once downloaded, play (47 x 47)
			"park_audio_item_down|下|42|38|r|" + BLUE + "|" + WHITE,
			"park_audio_downdone_icon|播|47|47|o|" + GREEN + "|" + WHITE,
			// groups: join, leave, the joined group's info (GroupDetailActivity's 63 x 66 button); the publish screen's face, picture, add, close
			"group_join|加入|63|66|r|" + ORANGE + "|" + WHITE,
			"group_leave|退出|63|66|r|" + GREY + "|" + DARK,
			"group_detail_enterinfo|详情|63|66|r|" + BLUE + "|" + WHITE,
			"group_topic_face_btn_enable|表情|75|75|r|" + ORANGE + "|" + WHITE,
			"group_topic_img_btn_enable|配图|75|75|r|" + BLUE + "|" + WHITE,
			"group_topic_img_add|添加|196|196|r|" + GREY + "|" + DARK,
			"leyuan_topic_img_del|关闭|40|40|o|" + RED + "|" + WHITE,
			// PaintGameAct: the top bar (undo and redo greyed when there is nothing to undo or redo)
			// and the bottom bar's pens (normal and selected), paper and shapes
			"paint_btn_back|返回|64|48|r|" + BLUE + "|" + WHITE,
			"paint_btn_save|保存|64|48|r|" + GREEN + "|" + WHITE,
			"paint_btn_clear|清空|64|48|r|" + RED + "|" + WHITE,
			"paint_btn_undo_able|撤销|64|48|r|" + ORANGE + "|" + WHITE,
			"paint_btn_undo_enable|撤销|64|48|r|" + GREY + "|" + DIM,
			"paint_btn_redo_able|重做|64|48|r|" + ORANGE + "|" + WHITE,
			"paint_btn_redo_enable|重做|64|48|r|" + GREY + "|" + DIM,
			"paint_btn_qianbi_normal|铅/笔|36|56|r|" + GREY + "|" + DARK,
			"paint_btn_labi_normal|蜡/笔|36|56|r|" + GREY + "|" + DARK,
			"paint_btn_makebi_normal|马/克/笔|36|56|r|" + GREY + "|" + DARK,
			"paint_btn_shuibi_normal|水/笔|36|56|r|" + GREY + "|" + DARK,
			"paint_btn_shuifenbi_normal|水/粉/笔|36|56|r|" + GREY + "|" + DARK,
			"paint_btn_erase_normal|橡/皮|36|56|r|" + GREY + "|" + DARK,
			"paint_btn_qianbi_select|铅/笔|36|56|r|" + BLUE + "|" + WHITE,
			"paint_btn_labi_select|蜡/笔|36|56|r|" + BLUE + "|" + WHITE,
			"paint_btn_makebi_select|马/克/笔|36|56|r|" + BLUE + "|" + WHITE,
			"paint_btn_shuibi_select|水/笔|36|56|r|" + BLUE + "|" + WHITE,
			"paint_btn_shuifenbi_select|水/粉/笔|36|56|r|" + BLUE + "|" + WHITE,
			"paint_btn_erase_select|橡/皮|36|56|r|" + BLUE + "|" + WHITE,
			"paint_btn_selectbg|纸/张|36|56|r|8e6ab0|" + WHITE,
			"paint_img_set|形/状|36|56|r|3f9e8c|" + WHITE,
			// the classroom's invite submit (InviteView: 371 x 82), normal and pressed; a course's
			// lesson or parenting page (168 x 53) and its done mark (75 x 94)
			"ecloud_invite_btn_normal|提交|371|82|r|" + BLUE + "|" + WHITE,
			"ecloud_invite_btn_pressed|提交|371|82|r|0a7fb0|" + WHITE,
			"ecloud_bookitem_btn_lesson|课程|168|53|r|" + BLUE + "|" + WHITE,
			"ecloud_bookitem_btn_yuer|育儿|168|53|r|" + ORANGE + "|" + WHITE,
			"ecloud_bookitem_mark|未/完成|75|94|r|" + GREY + "|" + DARK,
			"ecloud_bookitem_complete|已/完成|75|94|r|" + GREEN + "|" + WHITE,
			// the playing hint over the home screen (137 x 137, three frames that blink)
			"home_playing_1|播放中|137|137|o|" + ORANGE + "|" + WHITE,
			"home_playing_2|播放中|137|137|o|ff7f00|" + WHITE,
			"home_playing_3|播放中|137|137|o|ffb347|" + WHITE,
			// the Leyuan tab's switch to the child's park (124 x 35)
			"mold_child|儿童|124|35|r|" + ORANGE + "|" + WHITE,
			// the windmill (ui.WindmillView, ui.HomeView: design pixels, the blades on a 762-pixel
			// wheel): its eight blades (actions 10 to 17, MyLeyuanFragment), its hub that stops and
			// starts it (normal and pressed), the wheel and the stand; HomeView's parent button
			"main_btn_ting|听听|150|150|o|dd66cc|" + WHITE,
			"main_btn_movie|影院|150|150|o|55aaee|" + WHITE,
			"main_btn_draw|画画|150|150|o|ffee55|" + DARK,
			"main_btn_huiben|绘本|150|150|o|55cc99|" + WHITE,
			"main_btn_arts|相册|150|150|o|ff6666|" + WHITE,
			"main_btn_erge|儿歌|150|150|o|99dd55|" + DARK,
			"main_btn_other|更多|150|150|o|8877ee|" + WHITE,
			"main_btn_dorvetra|星宝书|150|150|o|ffaa33|" + WHITE,
			"main_wm_title|乐园|180|180|r|" + WHITE + "|" + BLUE,
			"main_wm_title_hl|乐园|180|180|r|ffff99|" + BLUE,
			"main_wm_wheel||560|560|o|cc9966|" + WHITE,
			"main_wm_stand||120|460|r|8b5a2b|" + WHITE,
			"mold_parent|家长|150|40|r|ffcc99|" + DARK,
			// a book's store page: close (42 x 42); the reading prompt's close (49 x 49)
			"park_dorvetra_detail_close|关闭|42|42|o|" + GREY + "|" + DARK,
			"close_top_right|关闭|49|49|o|" + GREY + "|" + DARK,
			// the picture book and picture audio readers' play and pause (36 x 43)
			"huiben_play_btn|播|36|43|r|" + GREEN + "|" + WHITE,
			"huiben_pause_btn|停|36|43|r|" + ORANGE + "|" + WHITE,
			// the video player's play and pause (40 dp)
			"video_play_selector|播放|40|40|o|" + GREEN + "|" + WHITE,
			"video_pause_selector|暂停|40|40|o|" + ORANGE + "|" + WHITE,
			// the media inserted in group posts and encyclopedia pages: open (44 x 40), play and pause (99 x 99)
			"inset_media_enter|进入|44|40|r|" + BLUE + "|" + WHITE,
			"inset_media_play|播放|99|99|o|" + GREEN + "|" + WHITE,
			"inset_media_pause|暂停|99|99|o|" + ORANGE + "|" + WHITE,
			// the face panel's delete key (24 dp)
			"group_topic_face_del|删除|24|24|r|" + GREY + "|" + DARK);

	public static void main(String[] args) throws Exception {
		if (!Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()).contains(FONT))
			throw new IllegalStateException("font missing: " + FONT + " (apt-get install fonts-wqy-zenhei)");
		File dir = new File("src/main/res/drawable");
		for (String line : TABLE.split("\n")) {
			String[] f = line.split("\\|", -1);
			BufferedImage img = draw(f[1], Integer.parseInt(f[2]), Integer.parseInt(f[3]), f[4].equals("o"),
					new Color(Integer.parseInt(f[5], 16)), new Color(Integer.parseInt(f[6], 16)));
			ImageIO.write(img, "png", new File(dir, f[0] + ".png"));
		}
	}

	static BufferedImage draw(String word, int w, int h, boolean oval, Color fill, Color ink) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g.setColor(fill);
		if (oval)
			g.fillOval(0, 0, w, h);
		else {
			int r = Math.min(w, h) / 3;
			g.fillRoundRect(0, 0, w, h, r, r);
		}
		if (!word.isEmpty()) {
			// the inner box of the shape (an oval keeps its inscribed rectangle)
			float bw = w * (oval ? 0.7f : 0.86f), bh = h * (oval ? 0.7f : 0.84f);
			List<String> lines = Arrays.asList(word.split("/"));
			g.setFont(new Font(FONT, Font.PLAIN, 1).deriveFont(fit(g, lines, bw, bh)));
			g.setColor(ink);
			FontMetrics fm = g.getFontMetrics();
			// a line is one em high; a Chinese glyph stands from 0.88 em above its baseline to 0.12 below
			float size = g.getFont().getSize2D(), y = (h - size * LINE * lines.size()) / 2 + size * (LINE - 1) / 2 + size * 0.88f;
			for (String line : lines) {
				g.drawString(line, (w - fm.stringWidth(line)) / 2f, y);
				y += size * LINE;
			}
		}
		g.dispose();
		return img;
	}

	/** The largest font size at which the lines fit the box. */
	static float fit(Graphics2D g, List<String> lines, float bw, float bh) {
		float size = 4;
		while (true) {
			g.setFont(new Font(FONT, Font.PLAIN, 1).deriveFont(size + 1));
			FontMetrics fm = g.getFontMetrics();
			int widest = 0;
			for (String line : lines)
				widest = Math.max(widest, fm.stringWidth(line));
			if (widest > bw || (size + 1) * LINE * lines.size() > bh)
				return size;
			size++;
		}
	}
}
