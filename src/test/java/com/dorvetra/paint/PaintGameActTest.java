package com.dorvetra.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.dorvetra.park.R;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.util.Constants;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The drawing game as the Leyuan tab starts it (no extras): shapes, colours, finger strokes, undo, clear, save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintGameActTest {
	private StubServer server;
	private PaintGameAct act;
	private PaintView canvas;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		act = Robolectric.buildActivity(PaintGameAct.class).setup().get();
		canvas = (PaintView) act.findViewById(R.id.paint_main_paintview);
		File[] old = new File(Constants.PAINT_DIR).listFiles();
		for (int i = 0; old != null && i < old.length; i++)
			old[i].delete();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void drag(float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** The colour grid's item at the given position, clicked as the finger does. */
	private void pickColour(int position) {
		android.widget.GridView grid = (android.widget.GridView) act.findViewById(R.id.paint_main_grid_colors);
		act.findViewById(R.id.paint_main_bottom_color_r).performClick();
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	private void pickShape(int type) {
		act.findViewById(R.id.paint_main_img_set).performClick();
		LinearLayout thumbs = (LinearLayout) act.findViewById(R.id.paint_linear_parent);
		thumbs.getChildAt(type).performClick();
	}

	@Test
	public void drawTwoShapesInTwoColoursUndoOneAndSave() throws Exception {
		assertTrue(canvas.getWidth() > 0 && canvas.getHeight() > 0);
		pickShape(PaintView.SHAPE_RECT);
		pickColour(3); // red
		drag(20, 20, 120, 120);
		pickShape(PaintView.SHAPE_LINE);
		pickColour(8); // blue
		drag(20, 200, 200, 200);
		drag(30, 30, 60, 60);
		assertEquals(3, canvas.getStrokeCount());
		act.findViewById(R.id.paint_main_top_undo).performClick();
		assertEquals(2, canvas.getStrokeCount());
		assertTrue(canvas.canRedo());

		act.findViewById(R.id.paint_main_top_save).performClick();
		assertEquals(act.getString(R.string.paint_save_ok), ShadowToast.getTextOfLatestToast());
		File[] saved = new File(Constants.PAINT_DIR).listFiles((d, n) -> n.endsWith(".png"));
		assertEquals(1, saved.length);
		byte[] png = java.nio.file.Files.readAllBytes(saved[0].toPath());
		Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(canvas.getWidth(), picture.getWidth());
		assertEquals(0xffe60012, picture.getPixel(20, 70)); // left side of the red rectangle
		assertEquals(0xff00a0e9, picture.getPixel(110, 200)); // the blue line
		assertEquals(picture.getPixel(90, 160), picture.getPixel(45, 45)); // the undone stroke is gone: bare paper
	}

	@Test
	public void emptyCanvasIsNotSavedAndClearEmptiesIt() throws Exception {
		act.findViewById(R.id.paint_main_top_save).performClick();
		assertEquals(act.getString(R.string.paint_save_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Constants.PAINT_DIR).exists() && new File(Constants.PAINT_DIR).list((d, n) -> n.endsWith(".png")).length > 0);

		drag(10, 10, 80, 90);
		act.findViewById(R.id.paint_main_top_clear).performClick();
		assertEquals(0, canvas.getStrokeCount());
		assertFalse(canvas.canUndo());
		act.findViewById(R.id.paint_main_top_save).performClick();
		assertEquals(act.getString(R.string.paint_save_empty), ShadowToast.getTextOfLatestToast());
	}
}
