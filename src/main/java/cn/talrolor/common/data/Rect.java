/*
 * Point extended with a width and height, built either from numbers or from comma-separated text.
 */
package cn.talrolor.common.data;

public class Rect extends Point {

	public int width;
	public int height;

	public Rect(int posX, int posY) {
		super(posX, posY);
		width = 0;
		height = 0;
	}

	public Rect(int posX, int posY, int width, int height) {
		super(posX, posY);
		this.width = width;
		this.height = height;
	}
	
	public Rect(String csv){
		int array[] = new int[4];
		// Text reads as left,top,width,height; missing or non-numeric parts stay 0, so "5,6" gives
		// width 0 and height 0.
		if(!(csv==null||"".equals(csv))){
			String[] arr = csv.split(",");
			for(int i=0; i<arr.length;i++)
				array[i] =  CodecUtils.parseIntOr(arr[i], 0);
		}
		this.left = array[0];
		this.top = array[1];
		this.width = array[2];
		this.height = array[3];
	}
}
