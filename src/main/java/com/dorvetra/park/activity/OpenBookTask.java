/*
 * Opens a book on a worker thread and reports the outcome to OpenBookHandler through one message
 * sent at the end. The cloud path opens a LocalBook built from the intent's cloud id; the local
 * path looks up the activity's bookId in the download store and opens the book only when its
 * download is complete. After a successful open it queues CloudBookTask or LocalBookTask to log
 * the read, records tracking for the opened book, and sets what to 0; every other branch sets an
 * error code instead.
 */
package com.dorvetra.park.activity;

import android.content.Intent;
import android.os.Message;

import cn.ebook.engine.BookEntry;
import cn.talrolor.common.data.CodecUtils;
import com.dorvetra.reader.BookSettings;
import com.dorvetra.park.data.DownloadStore;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.Constants2;
import com.dorvetra.util.DisplayProvider;
import com.dorvetra.dorvetra.model.LocalBook;

class OpenBookTask implements Runnable {
  final OpenBookAct activity;
  private final boolean fromCloud;
  private final AppManager appManager;
  private final Intent intent;
  /**
   * When true, a book missing from the download store yields code 5, the detail screen, instead of
   * code 2.
   */
  private final boolean redirectOnMissing;

  OpenBookTask(final OpenBookAct act, final boolean fromCloud,
      final AppManager appManager, final Intent intent,
      final boolean redirectOnMissing) {
    this.activity = act;
    this.fromCloud = fromCloud;
    this.appManager = appManager;
    this.intent = intent;
    this.redirectOnMissing = redirectOnMissing;
  }

  @Override
  public void run() {
    // message codes are handled by OpenBookHandler
    Message msg = activity.handler.obtainMessage();
    if (fromCloud) {
      BookSettings settings = appManager.getDataStore();
      String cloudBookId = intent
          .getStringExtra("com.dorvetra.park.EXTRA_ECLOUDBOOKID");
      if (cloudBookId != null) {
        int res = settings.openBook(
            new LocalBook(cloudBookId, ""),
            activity.getResources().getConfiguration().locale);
        // openBook returns 0 on success; any other result goes into arg1 with code 4, and the
        // handler maps it to a message.
        if (res == 0) {
          DisplayProvider.EXECUTOR.execute(new CloudBookTask(this,
              cloudBookId));

          // Tracking runs only when screen info is available, and it reads the book entry from the
          // library that was just opened.
          if (appManager.getScreenInfoSimple(activity) != null) {
            BookEntry book = settings.getLibrary().getBook();
            appManager.getScreenInfoSimple(activity).track(book.id,
                book.name, book.getChannel());
            Constants2.recordBook(book.getName());
          }

          msg.what = 0;
        } else {
          msg.what = 4;
          msg.arg1 = res;
        }
      } else {
        msg.what = 6;
      }
    } else {
      // A null bookId and an empty bookId both give code 1.
      if (activity.bookId == null || "".equals(activity.bookId)) {
        msg.what = 1;
      } else {
        DownloadStore store = appManager.getTracker();
        LocalBook localBook = store
            .findBook(activity.bookId);
        if (localBook == null) {
          msg.what = redirectOnMissing ? 5
              : 2;
        } else {
          if (localBook.isCompleted()) {
            // The book is marked as opened before the open attempt, so it stays marked even if
            // openBook then fails.
            store.markOpened(localBook);
            BookSettings settings = appManager.getDataStore();
            int res = 0;
            int instantPlayStart = -1;
            // A bookmark of the form position,rest selects the position overload: "120,7" gives
            // commaPos 3 and instantPlayStart 120. Without a comma, or when parsing returns the -1
            // default, the locale overload is used.
            if (activity.bookmark != null) {
              int commaPos = activity.bookmark.indexOf(',');
              if (commaPos > -1) {
                instantPlayStart = CodecUtils.parseInt(
                    activity.bookmark.substring(0, commaPos), -1);
              }
            }

            if (instantPlayStart > -1) {
              res = settings.openBook(localBook, instantPlayStart);
            } else {
              res = settings.openBook(localBook,
                  activity.getResources().getConfiguration().locale);
            }

            if (res == 0) {
              LocalBookTask task = new LocalBookTask(this, localBook);
              DisplayProvider.EXECUTOR.execute(task);

              if (appManager.getScreenInfoSimple(activity) != null) {
                BookEntry book = settings.getLibrary().getBook();
                appManager.getScreenInfoSimple(activity).track(book.id,
                    book.name, book.getChannel());
                Constants2.recordBook(book.getName());
              }

              msg.what = 0;
            } else {
              msg.what = 4;
              msg.arg1 = res;
            }
          } else {
            // A download that is not complete is not opened and gives code 3.
            msg.what = 3;
          }
        }
      }
    }

    // Exactly one message is sent per run, and the read-log task has only been queued by then, so
    // the handler may launch the reader before that task finishes.
    msg.sendToTarget();
  }
}
