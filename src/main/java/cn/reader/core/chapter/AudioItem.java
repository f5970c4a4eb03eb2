package cn.reader.core.chapter;

import cn.reader.core.section.Section;

import java.util.ArrayList;

/**
 * A sleep-mode chapter: its sections in number order and the 1-based number of the section it
 * starts with (-1 for none).
 */
public class AudioItem {
	private final int startSection;
	private final ArrayList<Section> sections;

	public AudioItem(int startSection, ArrayList<Section> sections) {
		this.startSection = startSection;
		this.sections = sections;
	}

	public ArrayList<Section> getSections() {
		return this.sections;
	}

	public int getStartSection() {
		return this.startSection;
	}
}
