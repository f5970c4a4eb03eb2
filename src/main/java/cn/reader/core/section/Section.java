package cn.reader.core.section;

import cn.reader.core.relation.SectionRelation;

import java.util.ArrayList;

/**
 * A section of a sleep-mode chapter: its 1-based number, type (2 = audio, see AudioSection) and
 * links to other sections.
 */
public class Section {
	public static final int TYPE_AUDIO = 2;

	private final int number;
	private final int type;
	private final ArrayList<SectionRelation> relations;

	public Section(int number, int type, ArrayList<SectionRelation> relations) {
		this.number = number;
		this.type = type;
		this.relations = relations;
	}

	public int getNumber() {
		return this.number;
	}

	public int getType() {
		return this.type;
	}

	public Iterable<SectionRelation> getRelations() {
		return this.relations;
	}
}
