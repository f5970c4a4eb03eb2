package com.dorvetra.ui;

/**
 * 网页自定义事件接口
 */
public interface WebPageListener {
	/**
	 * 当被触发事件时
	 * @param target			被触发的事件
	 */
	public void onEvent(char step,String target);
	/**
	 * 当页面要打开外跳链接的时候
	 */
	public void onUrlOpen(String url);
	/**
	 * 当点击自定义菜单项时
	 */
	public void onMenuClick(int id);
	/**
	 * 当不需要页面的时候
	 */
	public void onClose();
}
