package cn.talrolor.core;

/**
 * Details of one .orf file as filled by OrfReader.loadOrfDetails, including the whole content
 * block of the selected language in data.
 */
public class OrfDetails {
	private String languageNames;
	private String author;
	private int languageFlags;
	private String previewPath;
	private long timestamp;
	private String sourcePath;
	private int resolutionFlag;
	private byte[] data;
	private int flags;
	private String styleText;

	public void setLanguageNames(String languageNames) {
		this.languageNames = languageNames;
	}

	public String getLanguageNames() {
		return this.languageNames;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthor() {
		return this.author;
	}

	public void setLanguageFlags(int languageFlags) {
		this.languageFlags = languageFlags;
	}

	public int getLanguageFlags() {
		return this.languageFlags;
	}

	public void setPreviewPath(String previewPath) {
		this.previewPath = previewPath;
	}

	public String getPreviewPath() {
		return this.previewPath;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public long getTimestamp() {
		return this.timestamp;
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	public String getSourcePath() {
		return this.sourcePath;
	}

	public void setResolutionFlag(int resolutionFlag) {
		this.resolutionFlag = resolutionFlag;
	}

	public int getResolutionFlag() {
		return this.resolutionFlag;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return this.data;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public int getFlags() {
		return this.flags;
	}

	public void setStyleText(String styleText) {
		this.styleText = styleText;
	}

	public String getStyleText() {
		return this.styleText;
	}
}
