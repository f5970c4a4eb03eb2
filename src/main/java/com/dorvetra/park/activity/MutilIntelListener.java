/*
 * Title-bar callbacks for MutilIntelActivity: back finishes the activity, the option button calls
 * onAction(0), and search does nothing.
 */
package com.dorvetra.park.activity;

import com.dorvetra.park.ui.TitleBarListener;

class MutilIntelListener implements TitleBarListener {
  final MutilIntelActivity activity;

  MutilIntelListener(MutilIntelActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onBackClick() {
    activity.finish();

  }

  @Override
  public void onOptionClick() {
    activity.onAction(0);

  }

  @Override
  public void onSearchClick() {

  }

}
