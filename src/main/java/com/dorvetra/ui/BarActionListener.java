package com.dorvetra.ui;

/**
 * 标题栏上的事件处理监听接口。<br>
 */
public interface BarActionListener {

	/**
	 * 标题栏按钮被点击以后调用的事件处理函数。
	 * @param actionCode 按钮编号：0为返回按钮，1为右侧按钮。
	 */
	public void onAction(int actionCode);
}
