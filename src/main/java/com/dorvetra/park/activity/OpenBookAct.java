/*
 * Shows a centered fullscreen dialog while OpenBookTask opens a book on the shared executor, with
 * OpenBookHandler built around this activity. During the work the cancel button is grey and not
 * clickable and the back key is swallowed, so the user stays on the dialog until showErrorMessage
 * turns the button into a clickable red acknowledgment. The read log in Constants.READ_LOG_FILE is
 * a JSON array of objects holding orfId and time; getAvailableBookId returns it with one more
 * entry, and onBookResolved rewrites or deletes the file.
 */
package com.dorvetra.park.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.Constants;
import com.dorvetra.util.Constants2;
import com.dorvetra.util.DisplayProvider;
import com.dorvetra.ui.StyledLabelView;
import com.dorvetra.ui.XbLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenBookAct extends BaseActivity implements OnClickListener {
	public static final String EXTRA_BOOK_ID ="com.dorvetra.park.BOOK_ID";
	public static final String EXTRA_TO_STORE ="com.dorvetra.park.TO_STORE";
	public static final String EXTRA_BOOKMARK ="com.dorvetra.park.BOOKMARK";
	public static final String EXTRA_IS_COURSE ="com.dorvetra.park.IS_COURSE";
	public static final String EXTRA_ECLOUDBOOKID ="com.dorvetra.park.EXTRA_ECLOUDBOOKID";
	public static final String EXTRA_FORCE_HIDELEVEL ="com.dorvetra.park.EXTRA_FORCE_HIDELEVEL";
	/**
	 * Of these codes, only STATE_IDLE is used here, passed to closeReader in stopOtherReaders.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_OPENING = 1;
	public static final int STATE_READY = 2;
	public static final int STATE_ERROR = 3;
	public static final int STATE_CLOSED = 4;
	public static final int STATE_PAUSED = 5;
	public static final int STATE_DONE = 6;

	/**
	 * Dialog size in design units; onCreate multiplies both by the width scale, so the 3:2 shape
	 * holds on any screen.
	 */
	private static final int DESIGN_WIDTH = 600;
	private static final int DESIGN_HEIGHT = 400;
	
	/**
	 * The ID onClick checks to recognize the cancel button.
	 */
	private static final int CANCEL_VIEW_ID = 1;
	
	/**
	 * Closes whichever of the three reader screens currently has a live instance, so at most one
	 * book is open after start runs.
	 */
	public static void stopOtherReaders() {
		ReadingAct fc = ReadingAct.getInstance();
		if (fc != null) fc.closeReader(STATE_IDLE);
		FCViewAct fcv = FCViewAct.getInstance();
		if (fcv != null) fcv.closeReader();
		BCViewAct bc = BCViewAct.getInstance();
		if (bc != null) bc.closeReader();
	}
	
	public static void start(Context context, String bookId, boolean toStore) {
		stopOtherReaders();
		Intent i = new Intent(context, OpenBookAct.class);
		i.putExtra(EXTRA_BOOK_ID, bookId);
		i.putExtra(EXTRA_TO_STORE, toStore);
		// NEW_TASK lets this be started from a Context that is not an activity, such as the
		// application context.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
	
	public static void open(Context context, String bookId, boolean toStore) {
		start(context, bookId, toStore);
	}
	
	private StyledLabelView messageView;
	private StyledLabelView cancelButton;
	
	Handler handler = new OpenBookHandler(this);
	String bookId;
	String bookmark;
	
	/**
	 * Turns the waiting dialog into an error notice: new message, red clickable button; invalidate
	 * is needed because the fields are set directly instead of through setters.
	 */
	final void showErrorMessage(String text) {
		messageView.text = text;
		cancelButton.text = "我知道了";
		cancelButton.backgroundColor = 0xFFCC0014;
		cancelButton.setHilighted(0xFF0066CC);
		cancelButton.setClickable(true);
		messageView.invalidate();
		cancelButton.invalidate();
	}
	
	/**
	 * Reads the whole log file, adds an entry for orfId with the current time in milliseconds, and
	 * returns the array as a string without writing it back.
	 */
	private String appendHistoryRecord(String orfId) {
		JSONArray historyJason = new JSONArray();
		try {
			File file = new File(Constants.READ_LOG_FILE);
			if (file.exists()) {
				StringBuffer sb = new StringBuffer();
				BufferedReader reader = new BufferedReader(new FileReader(file));
				String tempString;
				// Lines are joined without separators, so the JSON must not depend on line breaks.
				while ((tempString = reader.readLine()) != null) {
					sb.append(tempString);
				}
				reader.close();
				// If the file is missing, unreadable or not a JSON array, the array stays empty
				// and the result holds only the new entry.
				historyJason = new JSONArray(sb.toString());
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject obj = new JSONObject();
		try {
			obj.put("orfId", orfId);
			obj.put("time", System.currentTimeMillis());
			historyJason.put(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return historyJason.toString();
	}
	
	/**
	 * Returns false only when writing fails; with null json the old file is just deleted and the
	 * result is true.
	 */
	final boolean saveHistory(String json) {
		File file = new File(Constants.READ_LOG_FILE);
		if (file.exists()){
			// Deleting first means a failed write leaves no log at all rather than the previous
			// one.
			file.delete();
		}
		if (json != null) {
			try {
				file.createNewFile();
				FileWriter writer = new FileWriter(file);
				writer.write(json);
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	final void showToast(String text) {
		showErrorMessage(text);
	}

	/**
	 * The read log to send for this book: the kept log with this book's entry added.
	 */
	final String getAvailableBookId(String orfId) {
		return appendHistoryRecord(orfId);
	}

	/**
	 * A log the server did not take is kept for the next book; null (sent) deletes it.
	 */
	final void onBookResolved(String unsentLog) {
		saveHistory(unsentLog);
	}

	@Override
	public String getPageName() {
		return "星宝书-打开";
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == CANCEL_VIEW_ID) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		bookId = intent.getStringExtra(EXTRA_BOOK_ID);
		bookmark = intent.getStringExtra(EXTRA_BOOKMARK);
		boolean toStore = intent.getBooleanExtra(EXTRA_TO_STORE, false);
		boolean isCourse = intent.getBooleanExtra(EXTRA_IS_COURSE, false);
		
		int forcedHideLevel = intent.getIntExtra(EXTRA_FORCE_HIDELEVEL,0);
		// A missing extra sets the level to 0, so each opening resets any level a previous caller
		// forced.
		Constants2.setForceHideLevel(forcedHideLevel);
		
		// At a width scale of 1.5 the dialog is 900 by 600 pixels, centered by halving the
		// leftover screen space on each axis.
		float dpiWidth = AppManager.getScaleWidth(this);
		int dialogWidth = Math.round(DESIGN_WIDTH * dpiWidth);
		int dialogHeight = Math.round(DESIGN_HEIGHT * dpiWidth);
		int left = (AppManager.getScreenWidth(this) - dialogWidth) / 2;
		int top = (AppManager.getScreenHeight(this) - dialogHeight) / 2;
		int buttonHeight = Math.round(100 * dpiWidth);
		int margin20 = Math.round(20 * dpiWidth);
		int margin40 = Math.round(20 * dpiWidth);
		XbLayout root = new XbLayout(this);
		StyledLabelView background = new StyledLabelView(this);
		background.backgroundColor = 0xFFFFFFFF;
		background.cornerRadius = 10;
		background.setShadow(3, 1, 1, Color.BLACK);
		background.layout(left, top, left + dialogWidth, top + dialogHeight);
		root.addView(background);
		messageView = new StyledLabelView(this);
		messageView.text = "正在打开星宝书...";
		messageView.textSize = 23*2 * dpiWidth;
		messageView.textColor = 0xFF666666;
		messageView.gravity = Gravity.CENTER;
		messageView.setShadow(3, 1, 1, Color.BLACK);
		// The message fills the dialog above the button band, whose height is the button plus
		// margin40.
		messageView.layout(left, top, left + dialogWidth, top + dialogHeight - buttonHeight - margin40);
		root.addView(messageView);
		cancelButton = new StyledLabelView(this);
		cancelButton.setOnClickListener(this);
		cancelButton.setId(CANCEL_VIEW_ID);
		cancelButton.text = "取消";
		cancelButton.textSize = 23*2 * dpiWidth;
		cancelButton.textColor = Color.WHITE;
		cancelButton.gravity = Gravity.CENTER;
		cancelButton.cornerRadius = 10;
		cancelButton.backgroundColor = 0xFF999999;
		// Not clickable until showErrorMessage enables it, so a tap during opening never reaches
		// onClick.
		cancelButton.setClickable(false);
		// The button is inset by margin20 on both sides and its bottom sits margin40 above the
		// dialog's bottom.
		cancelButton.layout(left + margin20, top + dialogHeight - buttonHeight - margin40,
				left + dialogWidth - margin20, top + dialogHeight - buttonHeight - margin40 + buttonHeight);
		root.addView(cancelButton);
		setContentView(root);
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		win.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		AppManager manager = AppManager.getInstance();
		// The task gets the original intent, so it can read any extras that were not copied into
		// fields above.
		DisplayProvider.EXECUTOR.execute(new OpenBookTask(this, isCourse, manager, intent, toStore));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int keyCode1 = event.getKeyCode();
		if (keyCode1 == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return false;
		}
	}
	
}
