package com.dorvetra.dorvetra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.dorvetra.dorvetra.model.Book;
import com.dorvetra.dorvetra.purchase.PurchaseLauncher;
import com.dorvetra.park.R;
import com.dorvetra.park.activity.OpenBookAct;
import com.dorvetra.park.api.DataLoader;
import com.dorvetra.park.data.DownloadStore;
import com.dorvetra.reader.BookSettings;
import com.dorvetra.stubserver.StubServer;
import com.dorvetra.testing.Host;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** "我下载的星宝书" (the mine page's downloaded books): the books bought and downloaded, opened and deleted. */
@RunWith(RobolectricTestRunner.class)
public class MyDownDorveTraActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		wipe(new File(Constants.ROOT_DIR));
		server = Host.start();
		Host.checkIn();
		assertTrue(Host.signIn("xingbao", "123456"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void wipe(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				wipe(c);
		f.delete();
	}

	/** Gets the book as its detail page does and buys it (a free one): the purchase hands it to the downloads. */
	private static void buy(String code) throws Exception {
		Object[] got = new Object[1];
		Thread t = new Thread(() -> got[0] = DataLoader.load(0x30, code, null).getData());
		t.start();
		t.join();
		new PurchaseLauncher(RuntimeEnvironment.getApplication(), (Book) got[0], AppManager.getInstance(), null)
				.startPurchase(0);
		DownloadStore tracker = AppManager.getInstance().getTracker();
		for (int i = 0; i < 300 && tracker.getState(code) != 5; i++)
			Host.settle(100);
	}

	@Test
	public void downloadedBooksAreListedOpenAndDelete() throws Exception {
		buy("b1001");
		buy("b1004");
		MyDownDorveTraActivity act = Robolectric
				.buildActivity(MyDownDorveTraActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyDownDorveTraActivity.class))
				.setup().get();
		Host.settle(1000);
		assertEquals(2, act.adapter.getDataList().size());
		assertEquals("b1001", ((Book) act.adapter.getDataList().get(0)).getCode());
		assertEquals("b1004", ((Book) act.adapter.getDataList().get(1)).getCode());

		// a downloaded book's row offers "打开", which opens the reader with it
		View first = act.adapter.getView(0, null, act.listView);
		Button option = first.findViewById(R.id.xingbookitemui_optionbtn);
		assertEquals("打开", option.getText().toString());
		option.performClick();
		Intent open = shadowOf(act).getNextStartedActivity();
		assertEquals(OpenBookAct.class.getName(), open.getComponent().getClassName());
		assertEquals("b1001", open.getStringExtra(OpenBookAct.EXTRA_BOOK_ID));

		// edit, pick the first book, delete: gone from the list, the record and the disk
		act.findViewById(R.id.parkeditlayout_edit).performClick();
		act.adapter.getView(0, null, act.listView).findViewById(R.id.xingbookitemui_optionbtn).performClick();
		act.findViewById(R.id.parkeditlayout_delete).performClick();
		Host.settle(1000);
		assertEquals(1, act.adapter.getDataList().size());
		assertEquals("b1004", ((Book) act.adapter.getDataList().get(0)).getCode());
		assertFalse(AppManager.getInstance().getTracker().hasBook("b1001"));
		assertFalse(BookSettings.getBookFile("b1001").exists());
		assertTrue(BookSettings.getBookFile("b1004").exists());
	}
}
