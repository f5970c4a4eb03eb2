package com.dorvetra.paint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.dorvetra.app.BaseActivity;
import com.dorvetra.paint.image.BitmapUtils;
import com.dorvetra.park.R;
import com.dorvetra.util.AudioPlayer;
import com.dorvetra.util.Constants;

import java.io.File;

/**
 * The drawing game ("画画"): pick a pen, a colour, a size and a shape, draw on the canvas with the
 * finger, undo/redo or clear, choose the paper, and save the picture as a PNG in
 * Constants.PAINT_DIR. Started with no extras from the Leyuan tab and the windmill home.
 */
public class PaintGameAct extends BaseActivity implements View.OnClickListener {

	/** AudioPlayer sound index of raw/paintselect (AppManager loads it fourth). */
	private static final int SOUND_PAINT_SELECT = 3;

	static final int[] COLORS = { 0xff000000, 0xff7f7f7f, 0xffffffff, 0xffe60012, 0xffff7f00,
			0xffffe100, 0xff8fc31f, 0xff009944, 0xff00a0e9, 0xff1d2088, 0xff920783, 0xffe4007f,
			0xff8b4513, 0xfff5b5c8 };

	/** Pen buttons, their normal/selected pictures, and the pen's width factor and alpha. */
	private static final int[] PEN_IDS = { R.id.paint_main_bottom_qianbi, R.id.paint_main_bottom_labi,
			R.id.paint_main_bottom_makebi, R.id.paint_main_bottom_shuibi, R.id.paint_main_bottom_shuifenbi,
			R.id.paint_main_bottom_erase };
	private static final int[] PEN_NORMAL = { R.drawable.paint_btn_qianbi_normal,
			R.drawable.paint_btn_labi_normal, R.drawable.paint_btn_makebi_normal,
			R.drawable.paint_btn_shuibi_normal, R.drawable.paint_btn_shuifenbi_normal,
			R.drawable.paint_btn_erase_normal };
	private static final int[] PEN_SELECT = { R.drawable.paint_btn_qianbi_select,
			R.drawable.paint_btn_labi_select, R.drawable.paint_btn_makebi_select,
			R.drawable.paint_btn_shuibi_select, R.drawable.paint_btn_shuifenbi_select,
			R.drawable.paint_btn_erase_select };
	private static final float[] PEN_WIDTH = { 1f, 1.5f, 2f, 2f, 3f, 3f };
	private static final int[] PEN_ALPHA = { 255, 200, 255, 90, 255, 255 };
	static final int PEN_ERASER = 5;

	private static final int[] BG_IDS = { R.id.paint_main_bgselect_tian, R.id.paint_main_bgselect_mi,
			R.id.paint_main_bgselect_4line, R.id.paint_main_bgselect_color };
	private static final int[] BG_DRAWABLES = { R.drawable.paint_bg_tian, R.drawable.paint_bg_mi,
			R.drawable.paint_bg_4line, R.drawable.paint_bg_color };

	private static final int MIN_SIZE = 2;

	private PaintView paintView;
	private ImageView draftView;
	private ImageView undoView;
	private ImageView redoView;
	private View colorView;
	private View currentSizeView;
	private View brushSetView;
	private View bgSelectView;
	private View shapeSetView;
	private LinearLayout shapeList;
	private int pen;
	private int size = 6;

	@Override
	public String getPageName() {
		return "画画";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paint_main);
		paintView = (PaintView) findViewById(R.id.paint_main_paintview);
		draftView = (ImageView) findViewById(R.id.paint_main_img_draft);
		undoView = (ImageView) findViewById(R.id.paint_main_top_undo);
		redoView = (ImageView) findViewById(R.id.paint_main_top_redo);
		colorView = findViewById(R.id.paint_main_bottom_color_r);
		currentSizeView = findViewById(R.id.paint_main_current_size);
		brushSetView = findViewById(R.id.paint_main_ll_brushset);
		bgSelectView = findViewById(R.id.paint_main_pop_bgselecte);
		shapeSetView = findViewById(R.id.paint_main_rl_set);

		int[] clickIds = { R.id.paint_main_top_back, R.id.paint_main_top_save, R.id.paint_main_top_clear,
				R.id.paint_main_top_undo, R.id.paint_main_top_redo, R.id.paint_main_bottom_color_r,
				R.id.paint_main_bottom_selectbg, R.id.paint_main_img_set };
		for (int id : clickIds) {
			findViewById(id).setOnClickListener(this);
		}
		for (int id : PEN_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		for (int id : BG_IDS) {
			findViewById(id).setOnClickListener(this);
		}

		GridView grid = (GridView) findViewById(R.id.paint_main_grid_colors);
		grid.setAdapter(new ColorAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectColor(COLORS[position]);
				brushSetView.setVisibility(View.GONE);
			}
		});

		SeekBar seekBar = (SeekBar) findViewById(R.id.paint_main_adjust_size_seekbar);
		seekBar.setProgress(size - MIN_SIZE);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				size = MIN_SIZE + progress;
				applyPen();
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});

		View thumbs = LayoutInflater.from(this).inflate(R.layout.paint_thumb_list, (ViewGroup) shapeSetView, true);
		shapeList = (LinearLayout) thumbs.findViewById(R.id.paint_linear_parent);
		buildShapeThumbs();

		paintView.setStamp(BitmapFactory.decodeResource(getResources(), R.drawable.leyuan_sketchpad));
		paintView.setChangeListener(new Runnable() {
			@Override
			public void run() {
				updateUndoRedo();
			}
		});
		draftView.setImageResource(R.drawable.paint_bg_color);
		selectColor(COLORS[0]);
		selectPen(0);
		selectShape(PaintView.SHAPE_CURVE);
		updateUndoRedo();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.paint_main_top_back) {
			finish();
		} else if (id == R.id.paint_main_top_save) {
			save();
		} else if (id == R.id.paint_main_top_clear) {
			paintView.clear();
		} else if (id == R.id.paint_main_top_undo) {
			paintView.undo();
		} else if (id == R.id.paint_main_top_redo) {
			paintView.redo();
		} else if (id == R.id.paint_main_bottom_color_r) {
			togglePopup(brushSetView);
		} else if (id == R.id.paint_main_bottom_selectbg) {
			togglePopup(bgSelectView);
		} else if (id == R.id.paint_main_img_set) {
			togglePopup(shapeSetView);
		} else {
			for (int i = 0; i < PEN_IDS.length; i++) {
				if (id == PEN_IDS[i]) {
					selectPen(i);
					return;
				}
			}
			for (int i = 0; i < BG_IDS.length; i++) {
				if (id == BG_IDS[i]) {
					AudioPlayer.getInstance().playSound(SOUND_PAINT_SELECT);
					draftView.setImageResource(BG_DRAWABLES[i]);
					bgSelectView.setVisibility(View.GONE);
					return;
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (hidePopups()) {
			return;
		}
		super.onBackPressed();
	}

	/** Shows the given popup alone, or hides it when it is already shown. */
	private void togglePopup(View popup) {
		boolean show = popup.getVisibility() != View.VISIBLE;
		hidePopups();
		if (show) {
			popup.setVisibility(View.VISIBLE);
		}
	}

	private boolean hidePopups() {
		boolean any = false;
		for (View popup : new View[] { brushSetView, bgSelectView, shapeSetView }) {
			if (popup.getVisibility() == View.VISIBLE) {
				popup.setVisibility(View.GONE);
				any = true;
			}
		}
		return any;
	}

	void selectPen(int index) {
		AudioPlayer.getInstance().playSound(SOUND_PAINT_SELECT);
		pen = index;
		for (int i = 0; i < PEN_IDS.length; i++) {
			((ImageView) findViewById(PEN_IDS[i])).setImageResource(i == index ? PEN_SELECT[i] : PEN_NORMAL[i]);
		}
		applyPen();
	}

	void selectColor(int color) {
		AudioPlayer.getInstance().playSound(SOUND_PAINT_SELECT);
		paintView.setColor(color);
		colorView.setBackgroundColor(color);
		if (pen == PEN_ERASER) {
			selectPen(0);
		} else {
			applyPen();
		}
	}

	void selectShape(int type) {
		AudioPlayer.getInstance().playSound(SOUND_PAINT_SELECT);
		paintView.setShapeType(type);
		for (int i = 0; i < shapeList.getChildCount(); i++) {
			shapeList.getChildAt(i).setSelected(i == type);
			shapeList.getChildAt(i).setAlpha(i == type ? 1f : 0.4f);
		}
		shapeSetView.setVisibility(View.GONE);
	}

	/** Sets the canvas paint from the pen, the colour and the size. */
	private void applyPen() {
		float width = size * PEN_WIDTH[pen];
		paintView.setEraser(pen == PEN_ERASER);
		paintView.setStrokeWidth(width);
		paintView.setPenAlpha(PEN_ALPHA[pen]);
		ViewGroup.LayoutParams lp = currentSizeView.getLayoutParams();
		lp.width = lp.height = Math.max(1, (int) width);
		currentSizeView.setLayoutParams(lp);
	}

	private void updateUndoRedo() {
		undoView.setImageResource(paintView.canUndo() ? R.drawable.paint_btn_undo_able
				: R.drawable.paint_btn_undo_enable);
		redoView.setImageResource(paintView.canRedo() ? R.drawable.paint_btn_redo_able
				: R.drawable.paint_btn_redo_enable);
	}

	/** One thumbnail per shape, each drawn by its own shape class. */
	private void buildShapeThumbs() {
		int side = (int) (48 * getResources().getDisplayMetrics().density);
		Bitmap stamp = BitmapFactory.decodeResource(getResources(), R.drawable.leyuan_sketchpad);
		Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		thumbPaint.setStyle(Paint.Style.STROKE);
		thumbPaint.setStrokeWidth(Math.max(2, side / 16));
		thumbPaint.setColor(Color.BLACK);
		for (int type = 0; type < PaintView.SHAPE_COUNT; type++) {
			PaintView.Stroke sample = new PaintView.Stroke(thumbPaint);
			sample.bounds.startX = side / 6f;
			sample.bounds.startY = side / 4f;
			sample.bounds.endX = side * 5 / 6f;
			sample.bounds.endY = side * 3 / 4f;
			sample.path.moveTo(sample.bounds.startX, sample.bounds.endY);
			sample.path.quadTo(side / 3f, 0, side / 2f, side / 2f);
			sample.path.quadTo(side * 2 / 3f, side, sample.bounds.endX, sample.bounds.startY);
			Bitmap thumb = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
			Bitmap thumbStamp = stamp == null ? null : Bitmap.createScaledBitmap(stamp, side / 2, side / 2, true);
			PaintView.createShape(type, sample, thumbStamp).draw(new Canvas(thumb), thumbPaint);
			ImageView view = new ImageView(this);
			view.setImageBitmap(thumb);
			final int shapeType = type;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectShape(shapeType);
				}
			});
			shapeList.addView(view, new LinearLayout.LayoutParams(side, side));
		}
	}

	/** Saves paper and strokes as a PNG in the paint folder; an empty canvas is not saved. */
	void save() {
		if (paintView.getStrokeCount() == 0) {
			Toast.makeText(this, R.string.paint_save_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		int w = paintView.getWidth();
		int h = paintView.getHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		canvas.drawColor(Color.WHITE);
		draftView.draw(canvas);
		paintView.drawStrokes(canvas);
		File dir = new File(Constants.PAINT_DIR);
		dir.mkdirs();
		String path = new File(dir, System.currentTimeMillis() + ".png").getAbsolutePath();
		if (BitmapUtils.saveBitmap(path, picture)) {
			picture.recycle();
			Toast.makeText(this, R.string.paint_save_ok, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.paint_save_failed, Toast.LENGTH_SHORT).show();
		}
	}

	private class ColorAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return COLORS.length;
		}

		@Override
		public Object getItem(int position) {
			return COLORS[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(PaintGameAct.this).inflate(R.layout.paint_colors_grid_item, parent, false);
			}
			view.setBackgroundColor(COLORS[position]);
			return view;
		}
	}
}
