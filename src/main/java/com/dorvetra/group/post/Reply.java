/*
 * One reply's author, position and visibility, where the stored floor depends on visibility.
 */
package com.dorvetra.group.post;

public class Reply {

	public static final int PUBLIC = 0;
	public static final int SELF_ONLY = 1;
	public static final int NO_REPLY = 2;
	
	public String userName;
	public int floor;
	public int index;
	public int visibility = PUBLIC;

	public Reply(String userName, int index) {
		this.userName = userName;
		this.index = index;
	}

	public void setFloor(int floor) {
		// Floor 0 is kept as it is. Otherwise, 3 becomes 4 unless visibility is NO_REPLY, so set
		// visibility before calling this.
		if (floor == 0)
			this.floor = floor;
		else
			this.floor = visibility == NO_REPLY ? floor : (floor + 1);
	}
	
	public void copyFrom(Reply ref){
		userName = ref.userName;
		floor = ref.floor;
		index = ref.index;
		visibility = ref.visibility;
	}
}
