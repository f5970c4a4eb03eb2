/*
 * Extends Book with what the shelf keeps per book: purchase and visibility flags, a pay-info task,
 * ordering fields and the local file path. buildDownloadUrl returns that path, so
 * Book.createDownloadTask builds its task from it.
 */
package com.dorvetra.dorvetra.model;

import com.dorvetra.model.IntOption;
import com.dorvetra.model.PageFlags;
import com.dorvetra.model.Task;

public class LocalBook extends Book {
	
	public static final int TYPE_NONE    = 0x00;
	public static final int TYPE_PARTIAL = 0x01;
	public static final int TYPE_FULL    = 0x02;
	
	private static final long serialVersionUID4 = -7692506058497534819L;
	
	private Task    payInfo;
	/**
	 * Null until setLocalPath, so a download task built before then has no path.
	 */
	private String  localPath    = null;
	private long    purchaseTime = 0;
	private int     discount     = 0;
	private boolean paid         = false;
	private boolean visible      = true;
	private boolean free         = false;
	private int     sortIndex    = -1;
	private boolean allowed      = true;
	private int     rank3        = 0;
	
	public LocalBook(int arg0) {
		super(arg0);
	}
	
	/**
	 * Copies the identifying and display fields of a book. The implicit Book() call fixes the type
	 * at 48 whatever the source's type, and version is reset to 0, so isCompleted is false until a
	 * later state is set.
	 */
	public LocalBook(Book book) {
		setCode(book.getCode());
		setUrl(book.getUrl());
		setVersion(0);
		setStatus2(book.getStatus2());
		setName(book.getName());
		setThumbUrl(book.getThumbUrl());
		setHash(book.getHash());
		// Grade was copied from the volume; it is the book's grade.
		setGrade(book.getGrade());
		setVolume(book.getVolume());
		setFileName(book.getFileName());
	}
	
	public LocalBook(String arg0, String arg1) {
		setCode(arg0);
		setUrl(arg1);
	}
	
	public void setSortIndex(int arg0) {
		sortIndex = arg0;
	}
	
	/**
	 * Stored in rank3 and read back by getRank2.
	 */
	public void setRank2(int arg0) {
		rank3 = arg0;
	}
	
	public void setPayInfo(Task task) {
		payInfo = task;
	}
	
	public void setPaid(boolean arg0) {
		paid = arg0;
	}
	
	@Override
	public String buildDownloadUrl() {
		return localPath;
	}
	
	public void setPurchaseTime(long arg0) {
		purchaseTime = arg0;
	}
	
	public void setVisible(boolean arg0) {
		visible = arg0;
	}
	
	@Override
	public void setStatus2(int arg0) {
		super.setStatus2(arg0);
		// Each status change replaces the pay info: status 8 gets a PageFlags task and any other
		// status an IntOption, so a task set earlier with setPayInfo is dropped.
		if(getStatus2() == 8) {
			setPayInfo(new PageFlags(""));
		}
		else {
			setPayInfo(new IntOption(""));
		}
	}
	
	public void setLocalPath(String arg0) {
		localPath = arg0;
	}
	
	public void setFree(boolean arg0) {
		free = arg0;
	}
	
	public void setAllowed(boolean arg0) {
		allowed = arg0;
	}
	
	public Task getPayInfo() {
		return payInfo;
	}
	
	public long getPurchaseTime() {
		return purchaseTime;
	}
	
	public int getDiscount() {
		return discount;
	}
	
	public boolean isPaid() {
		return paid;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public boolean isFree() {
		return free;
	}
	
	public int getSortIndex() {
		return sortIndex;
	}
	
	/**
	 * A book on the shelf that opens in the reader: downloaded in full and allowed (pages of a
	 * book bought in parts stay locked in the reader).
	 */
	public boolean isReadable() {
		return isCompleted() && isAllowed();
	}

	public boolean isAllowed() {
		return allowed;
	}
	
	public int getRank2() {
		return rank3;
	}
	
	public void setDiscount(int arg0) {
		discount = arg0;
	}
}
