/*
 * Forwards a click to the card's listener, passing the ids and finished flag the card holds at
 * click time.
 */
package com.dorvetra.ecloud.lesson;

import android.view.View;

class CardClickListener implements View.OnClickListener {
	final CourseCard card;
	
	CardClickListener(CourseCard card){
		this.card = card;
	}

	@Override
	public void onClick(View v) {
		if(card.listener != null){
			card.listener.onCourseOpen(card.courseId, card.classId, card.finished);
		}
	}

}
