package com.dorvetra.ui;

/**
 * 取整数结果的事件监听接口。
 */
public interface IntListener{
	
	/**
	 * 返回操作结果。
	 * @param result 操作结果。
	 */
	public void onValue(int result);
}
