package com.dorvetra.park.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.reader.core.media.AudioFile;
import cn.talrolor.BookData;
import cn.talrolor.common.data.CodecUtils;
import cn.talrolor.book.Book;
import cn.talrolor.book.PagePosition;
import cn.talrolor.core.LanguageInfo;
import cn.talrolor.page.AudioItem;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.model.IntOption;
import com.dorvetra.model.Task;
import com.dorvetra.park.R;
import com.dorvetra.park.ui.ExitDialog;
import com.dorvetra.park.ui.OnContinueListener;
import com.dorvetra.reader.BookSettings;
import com.dorvetra.ui.reader.ReaderView;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.AudioPlayer;

/**
 * The front cover of the open book with its controls: start reading (at the bookmark when there
 * is one: forced by the opener's FORCE_BOOKMARK extra, else asked), read mode (normal, record,
 * sleep), language, games of the book, about. Other screens reach it through getInstance().
 */
public class FCViewAct extends BaseActivity implements View.OnClickListener, OnContinueListener {
	public static final String EXTRA_FORCE_BOOKMARK = "com.dorvetra.park.FORCE_BOOKMARK";
	private static final int MODE_NORMAL = 0;
	private static final int MODE_RECORD = 1;
	private static final int MODE_SLEEP = 2;
	private static final int GAME_DIFF = 0;
	private static final int GAME_PIN = 1;
	private static FCViewAct instance = null;

	private AppManager appManager;
	private BookSettings bookSettings;
	private AudioPlayer audioPlayer;
	private RelativeLayout root;
	private ReaderView readerView;
	private TextView readModeText;
	private TextView languageText;
	private ListView readModeList;
	private ListView languageList;
	private ListView gameList;
	private LanguageInfo[] languages;
	private int forcedPage = -1;
	private boolean coverReleased = false;

	public static FCViewAct getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		instance = this;
		appManager = AppManager.getInstance();
		bookSettings = appManager.getDataStore();
		audioPlayer = AudioPlayer.getInstance();
		bookSettings.getScreenKeeper().acquire(this);
		String bookmark = getIntent().getStringExtra(EXTRA_FORCE_BOOKMARK);
		if (bookmark != null) {
			int comma = bookmark.indexOf(',');
			forcedPage = CodecUtils.parseInt(comma > -1 ? bookmark.substring(0, comma) : bookmark, -1);
		}
		root = new RelativeLayout(this);
		setContentView(root);
		buildCover();
		View controls = View.inflate(this, R.layout.fc_control, null);
		root.addView(controls, new RelativeLayout.LayoutParams(-1, -1));
		controls.findViewById(R.id.fc_control_img_startRead).setOnClickListener(this);
		controls.findViewById(R.id.fc_control_img_read_mode).setOnClickListener(this);
		controls.findViewById(R.id.fc_control_img_language).setOnClickListener(this);
		controls.findViewById(R.id.fc_control_img_game).setOnClickListener(this);
		controls.findViewById(R.id.fc_control_img_about).setOnClickListener(this);
		readModeText = (TextView) controls.findViewById(R.id.fc_control_tv_readMode);
		languageText = (TextView) controls.findViewById(R.id.fc_control_tv_language);
		readModeList = (ListView) controls.findViewById(R.id.fc_control_lv_readMode);
		languageList = (ListView) controls.findViewById(R.id.fc_control_lv_language);
		gameList = (ListView) controls.findViewById(R.id.fc_control_lv_game);
		bindLists();
		playMusic();
	}

	/**
	 * Shows the book's first front-cover page (or its first page when it has no cover).
	 */
	private void buildCover() {
		if (readerView != null) {
			readerView.destroy();
			root.removeView(readerView);
			readerView = null;
		}
		bookSettings.setPagePosition(PagePosition.START);
		bookSettings.setPageIndex(0);
		Book book = bookSettings.getCurrentBook();
		AudioItem cover = book.getCurrentPage();
		BookData data = bookSettings.getBookData();
		if (cover == null && data.getPageCount() > 0)
			cover = data.getPage(0);
		if (cover != null) {
			readerView = new ReaderView(this, cover, appManager, null);
			readerView.setMode(ReaderView.MODE_FRONT);
			readerView.prepare();
			root.addView(readerView, 0);
		}
		coverReleased = false;
	}

	private void bindLists() {
		String[] modes = { getString(R.string.fc_read_normal), getString(R.string.fc_read_record),
				getString(R.string.sleep_title) };
		readModeList.setAdapter(new ArrayAdapter<String>(this, R.layout.fc_control_lv_item, modes));
		readModeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				audioPlayer.playSound(0);
				readModeList.setVisibility(View.GONE);
				onReadMode(position);
			}
		});
		readModeText.setText(modes[MODE_NORMAL]);
		languages = bookSettings.getLanguages();
		String[] names = new String[languages != null ? languages.length : 0];
		for (int i = 0; i < names.length; i++)
			names[i] = languages[i].getName();
		languageList.setAdapter(new ArrayAdapter<String>(this, R.layout.fc_control_lv_item, names));
		languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				audioPlayer.playSound(0);
				languageList.setVisibility(View.GONE);
				onLanguage(position);
			}
		});
		showLanguageName();
		String[] games = { getString(R.string.fc_game_diff), getString(R.string.fc_game_pin),
				getString(R.string.fc_game_draw) };
		gameList.setAdapter(new ArrayAdapter<String>(this, R.layout.fc_control_lv_item, games));
		gameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				audioPlayer.playSound(0);
				gameList.setVisibility(View.GONE);
				onGame(position);
			}
		});
	}

	private void showLanguageName() {
		if (languages == null || languages.length == 0) {
			languageText.setText("");
			return;
		}
		LanguageInfo current = languages[0];
		for (LanguageInfo info : languages)
			if (bookSettings.getLocale() != null && bookSettings.getLocale().equals(info.getLocale()))
				current = info;
		languageText.setText(current.getName());
	}

	private void playMusic() {
		if (!bookSettings.isMusicEnabled())
			return;
		AudioFile music = bookSettings.getAudioFile(bookSettings.getBookData().getConfig().getMusicId());
		if (music != null)
			audioPlayer.playFile(music.getFileDescriptor(), music.getStartOffset(), music.getLength(), true);
	}

	@Override
	public void onClick(View v) {
		audioPlayer.playSound(0);
		switch (v.getId()) {
		case R.id.fc_control_img_startRead:
			startReading();
			break;
		case R.id.fc_control_img_read_mode:
			toggle(readModeList);
			break;
		case R.id.fc_control_img_language:
			if (languages == null || languages.length < 2)
				Toast.makeText(this, R.string.fc_no_language, Toast.LENGTH_SHORT).show();
			else
				toggle(languageList);
			break;
		case R.id.fc_control_img_game:
			toggle(gameList);
			break;
		case R.id.fc_control_img_about:
			showAbout();
			break;
		}
	}

	private void toggle(ListView list) {
		boolean show = list.getVisibility() != View.VISIBLE;
		readModeList.setVisibility(View.GONE);
		languageList.setVisibility(View.GONE);
		gameList.setVisibility(View.GONE);
		if (show)
			list.setVisibility(View.VISIBLE);
	}

	/**
	 * Reading starts at the forced bookmark, else the child is asked whether to go on from the
	 * kept one, else at the first page.
	 */
	private void startReading() {
		if (forcedPage >= 0) {
			int page = forcedPage;
			forcedPage = -1;
			openReading(page);
			return;
		}
		Task task = bookSettings.getTask();
		if (task instanceof IntOption && task.canRun()
				&& bookSettings.getBookLibrary().findBook(((IntOption) task).getValue()) != null) {
			ExitDialog dialog = new ExitDialog(this, android.R.style.Theme_Dialog);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					openReading(0);
				}
			});
			dialog.show();
		} else
			openReading(0);
	}

	@Override
	public void onContinueReading(int page) {
		openReading(page);
	}

	private void openReading(int page) {
		if (readerView != null)
			readerView.stop();
		bookSettings.setPagePosition(PagePosition.MIDDLE);
		bookSettings.setPageIndex(page);
		Intent intent = new Intent(this, ReadingAct.class);
		intent.putExtra(ReadingAct.PAGE_ID_EXTRA, page);
		startActivity(intent);
		overridePendingTransition(R.anim.slidein_rtl, R.anim.slideout_rtl);
	}

	private void onReadMode(int mode) {
		switch (mode) {
		case MODE_NORMAL:
			readModeText.setText(R.string.fc_read_normal);
			break;
		case MODE_RECORD:
			Toast.makeText(this, R.string.fc_no_record, Toast.LENGTH_SHORT).show();
			break;
		case MODE_SLEEP:
			if (bookSettings.getBook().getChapterCount() == 0
					&& bookSettings.getAudioFile(bookSettings.getBook().getInfo().getSleepAudioId()) == null) {
				Toast.makeText(this, R.string.fc_no_sleep, Toast.LENGTH_SHORT).show();
				break;
			}
			readModeText.setText(R.string.sleep_title);
			if (readerView != null)
				readerView.stop();
			audioPlayer.stopPlayback();
			startActivity(new Intent(this, SleepAct.class));
			overridePendingTransition(R.anim.slidein_rtl, R.anim.slideout_rtl);
			break;
		}
	}

	private void onLanguage(int position) {
		int res = bookSettings.openBook(bookSettings.getLocalBook(), languages[position].getLocale());
		if (res != BookSettings.RESULT_OK) {
			Toast.makeText(this, R.string.parse_error, Toast.LENGTH_SHORT).show();
			closeReader();
			return;
		}
		languages = bookSettings.getLanguages();
		showLanguageName();
		buildCover();
		if (readerView != null)
			readerView.start();
		audioPlayer.stopPlayback();
		playMusic();
	}

	/**
	 * Opens the book's first page of the chosen game (find the differences: type 3, puzzle: 4);
	 * the reader has no painting pages.
	 */
	private void onGame(int game) {
		int type = game == GAME_DIFF ? 3 : game == GAME_PIN ? 4 : -1; // painting: none
		BookData data = bookSettings.getBookData();
		for (int i = 0; type > 0 && i < data.getPageCount(); i++)
			if (data.getPage(i).getPageType() == type) {
				openReading(i);
				return;
			}
		Toast.makeText(this, R.string.fc_no_game, Toast.LENGTH_SHORT).show();
	}

	private void showAbout() {
		String title = bookSettings.getLibrary().getBook().getName();
		String text = bookSettings.getDescription();
		new AlertDialog.Builder(this).setTitle(title != null ? title : getString(R.string.fc_about))
				.setMessage(text != null ? text : "").setPositiveButton(android.R.string.ok, null).show();
	}

	/**
	 * Another book is opening: the cover closes.
	 */
	public void closeReader() {
		if (readerView != null)
			readerView.stop();
		close();
	}

	/**
	 * The reader was left from its first page or by BACK: back to the shelf.
	 */
	public void closeView() {
		close();
	}

	/**
	 * The back cover closed: the book is finished.
	 */
	public void finishReading() {
		close();
	}

	private void close() {
		audioPlayer.stopPlayback();
		bookSettings.getScreenKeeper().release();
		instance = null;
		finish();
	}

	/**
	 * Sleep mode ended: the cover is in normal mode again (SleepAct restarts the music, onResume
	 * the cover).
	 */
	public void exitSleep() {
		readModeText.setText(R.string.fc_read_normal);
	}

	public ReaderView getReaderView() {
		return readerView;
	}

	public ReaderView getCurrentView() {
		return readerView;
	}

	/**
	 * Called while the back cover shows (it released this cover): the cover is built anew from its
	 * first page when it comes back.
	 */
	public void resumeReading() {
		coverReleased = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (instance != this)
			return;
		if (coverReleased)
			buildCover();
		if (readerView != null) {
			// prepare() reads the pictures again when the reader freed them.
			readerView.prepare();
			readerView.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (readerView != null)
			readerView.stop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			audioPlayer.playSound(0);
			closeReader();
			overridePendingTransition(R.anim.hyperspace_in, R.anim.hyperspace_out_back);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (readerView != null)
			readerView.destroy();
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	@Override
	public String getPageName() {
		return "星宝书-封面";
	}
}
