package com.dorvetra.util;

/**
 * Plain holder for one study session; name, label and endTime take no part in toKey.
 */
public class StudyRecord {
    private String label;
    private String name;
    private int subjectId;
    private int grade;
    private int unit;
    private long startTime;
    private long endTime;

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getUnit() {
        return unit;
    }

    public String getLabel() {
        return label;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Key is grade/unit/startTime, e.g. "2/5/1700000000"; two records with those three equal
     * collide.
     */
    public String toKey() {
        return grade + "/" + unit + "/" + startTime;
    }

    // Names other callers use for the fields above.

    /** Product id (the "pid" header). */
    public int getId() {
        return subjectId;
    }

    /** The "ver" header: the same key as toKey. */
    public String getVersion() {
        return toKey();
    }

    /**
     * The check-in's update record holds the new version's name in name; the app's own record
     * holds the installed versionName in label.
     */
    public String getVersionName() {
        return name != null ? name : label;
    }

    public int getVersionCode() {
        return unit;
    }

    /** The stored version floor ("version_mini", yyyyMMdd). */
    public long getBuildDate() {
        return startTime;
    }
}
