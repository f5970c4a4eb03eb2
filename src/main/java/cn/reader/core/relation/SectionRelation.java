package cn.reader.core.relation;

/**
 * A link from one sleep-mode section to another. Type 2 with relation 7 means "play next";
 * target is a 1-based section number in the same chapter.
 */
public class SectionRelation {
	private final int type;
	private final int relation;
	private final int target;

	public SectionRelation(int type, int relation, int target) {
		this.type = type;
		this.relation = relation;
		this.target = target;
	}

	public int getType() {
		return this.type;
	}

	public int getRelation() {
		return this.relation;
	}

	public int getTarget() {
		return this.target;
	}
}
