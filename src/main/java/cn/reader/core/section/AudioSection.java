package cn.reader.core.section;

import cn.reader.core.relation.SectionRelation;

import java.util.ArrayList;

/**
 * A section that plays one clip of the book file.
 */
public class AudioSection extends Section {
	private final int audioId;

	public AudioSection(int number, ArrayList<SectionRelation> relations, int audioId) {
		super(number, TYPE_AUDIO, relations);
		this.audioId = audioId;
	}

	public int getAudioId() {
		return this.audioId;
	}
}
