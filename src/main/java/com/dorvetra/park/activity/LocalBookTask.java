/*
 * Runs on a worker thread after a downloaded book opens: maps the book's code to a usable book id,
 * submits a read log for it, and reports the outcome to the activity through onBookResolved.
 */
package com.dorvetra.park.activity;

import com.dorvetra.park.api.ApiClient;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.dorvetra.model.LocalBook;

class LocalBookTask implements Runnable {
  final OpenBookTask task;
  private final LocalBook book;

  LocalBookTask(OpenBookTask task, LocalBook book) {
    this.task = task;
    this.book = book;
  }

  @Override
  public void run() {
    String bid = task.activity.getAvailableBookId(book.getCode());
    ApiResponse response = ApiClient.getInstance().submitReadLog(bid);
    // A null response, a non-200 status or a code other than 0 or 5000 passes bid on; codes 0 and
    // 5000 pass null.
    if (response == null || response.getStatus() != 200
        || (response.getCode() != 0 && response.getCode() != 5000)) {

      task.activity.onBookResolved(bid);
    } else {
      task.activity.onBookResolved(null);
    }
  }
}
