/*
 * Draws a class header: the class name across the top, the head teacher and a red student count
 * side by side beneath it, and a thin gray divider below them. All sizes are fixed values times
 * the scale given to the constructor. setData fills the three texts and falls back to fixed
 * placeholder text when no info is available.
 */
package com.dorvetra.ecloud.lesson;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.ecloud.model.GradeInfo;

public class CourseInfoView extends RelativeLayout {
	private static final int TITLE_TEXT_SIZE = 32;
	private static final int TITLE_COLOR = 0xff333333;
	private static final int TEACHER_TEXT_SIZE = 28;
	private static final int GRAY_COLOR = 0xff999999;
	private static final int COUNT_TEXT_SIZE = 28;
	private static final int SIDE_MARGIN = 40;
	private static final int RED_COLOR = 0xffff0000;
	private static final int TOP_PADDING = 32;
	private static final int DIVIDER_HEIGHT = 40;
	
	/**
	 * These ids tie the relative rules together: the teacher and count rows sit BELOW id 1, and
	 * the divider sits BELOW id 2.
	 */
	private static final int ID_TITLE = 1;
	private static final int ID_TEACHER = 2;
	
	private TextView titleView;
	private TextView teacherView;
	private TextView studentCountView;
	
	public CourseInfoView(Context context) {
		super(context);
	}
	
	public CourseInfoView(Context context, float scale){
		super(context);
		// At scale 2, sideMargin is 80 px and topPadding is 64 px.
		int sideMargin = (int) (SIDE_MARGIN*scale);
		int topPadding = (int) (TOP_PADDING*scale);
		RelativeLayout.LayoutParams params;
		
		titleView = new TextView(context);
		titleView.setId(ID_TITLE);
		titleView.setGravity(Gravity.LEFT);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE*scale);
		titleView.setTextColor(TITLE_COLOR);
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.leftMargin = sideMargin;
		params.rightMargin = sideMargin;
		params.topMargin = topPadding;
		titleView.setLayoutParams(params);
		addView(titleView);
		
		teacherView = new TextView(context);
		teacherView.setId(ID_TEACHER);
		teacherView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEACHER_TEXT_SIZE*scale);
		teacherView.setTextColor(GRAY_COLOR);
		teacherView.setGravity(Gravity.LEFT);
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, ID_TITLE);
		params.topMargin = (int) (8*scale);
		params.leftMargin = sideMargin;
		teacherView.setLayoutParams(params);
		addView(teacherView);
		
		studentCountView = new TextView(context);
		studentCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, COUNT_TEXT_SIZE*scale);
		studentCountView.setTextColor(RED_COLOR);
		studentCountView.setGravity(Gravity.LEFT);
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, ID_TITLE);
		params.topMargin = (int) (8*scale);
		// Placed RIGHT_OF the teacher text with a gap of DIVIDER_HEIGHT times scale, which is 80
		// px at scale 2; its right margin keeps it off the edge.
		params.addRule(RelativeLayout.RIGHT_OF, ID_TEACHER);
		params.leftMargin = (int) (DIVIDER_HEIGHT*scale);
		params.rightMargin = sideMargin;
		studentCountView.setLayoutParams(params);
		addView(studentCountView);
		

		View divider = new View(context);
		divider.setBackgroundColor(Color.LTGRAY);
		// The line is 2 px thick for any scale above 1 and 1 px otherwise, and it is inset by half
		// the side margin on each side.
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scale > 1 ? 2 : 1);
		params.addRule(RelativeLayout.BELOW, ID_TEACHER);
		params.topMargin = topPadding;
		params.leftMargin = sideMargin/2;
		params.rightMargin = sideMargin/2;
		divider.setLayoutParams(params);
		addView(divider);
		
		
	}
	
	/**
	 * Null info shows a failure title, an empty teacher name and a count of 0; otherwise the name,
	 * teacher and count come from info. Requires the scale constructor, which creates the views.
	 */
	public void setData(GradeInfo info){
		if (info == null) {
			titleView.setText("信息获取失败");
			teacherView.setText("班主任：");
			studentCountView.setText("人数 0");
		} else {
			titleView.setText(info.getName());
			teacherView.setText("班主任：" + info.getTeacherName());
			studentCountView.setText("人数 " + info.getStudentCount());
		}
	}
}
