package com.dorvetra.ui;

/**
 * 对话框按钮监听器
 */
public interface OnDialogButtonListener {
	/**
	 * 当按钮按下时调用
	 * @param id			按钮id
	 */
	public void onButtonClick(int id);
}
