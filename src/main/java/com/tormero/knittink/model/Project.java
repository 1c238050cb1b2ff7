/*
 * Holds one project's descriptive text, two boxed timestamps and several integer counters in a
 * plain mutable bean, with a getter and setter for each field. No method checks or derives any
 * value. Setters store whatever they receive, so callers must keep any range or link between the
 * counters. toString gathers every field into one line.
 */
package com.tormero.knittink.model;

public class Project {
	private String projectId;
	private String projectName;
	private String yarn;
	private String needleSize;
	private String notes;
	/**
	 * Both timestamps are boxed Long, so they stay null until set and their getters can return
	 * null; unboxing them without a null check would throw.
	 */
	private Long createdTime;
	private Long modifiedTime;

	/**
	 * Starts at 1 rather than 0, as repeatCount does; setRowCount accepts any int, zero and
	 * negatives included.
	 */
	private int rowCount = 1;

	private int repeatCount = 1;
	/**
	 * Defaults to 0, like totalRows; countersLinked defaults to false.
	 */
	private int repeatOnRows = 0;
	private boolean countersLinked;
	private int totalRows = 0;

	private String hookSize;
	private String yarnWeight;
	private String yarnColor;
    private String patternFile;

    public String getProjectId() {
		return projectId;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public void setCreatedTime(Long created) {
		this.createdTime = created;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public void setCountersLinked(boolean countersLinked) {
		this.countersLinked = countersLinked;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	public void setModifiedTime(Long modified) {
		this.modifiedTime = modified;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getYarn() {
		return yarn;
	}

	public void setRepeatOnRows(int repeatOnRows) {
		this.repeatOnRows = repeatOnRows;
	}

	public void setYarn(String yarn) {
		this.yarn = yarn;
	}

	public String getNeedleSize() {
		return needleSize;
	}

	public void setTotalRows( int totalRows ) {
		this.totalRows = totalRows;
	}

	public void setNeedleSize(String needleSize) {
		this.needleSize = needleSize;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public Long getCreatedTime() {
		return createdTime;
	}

	public void setHookSize(String hookSize) {
		this.hookSize = hookSize;
	}

	public Long getModifiedTime() {
		return modifiedTime;
	}

	public void setYarnWeight(String yarnWeight) {
		this.yarnWeight = yarnWeight;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setYarnColor(String yarnColor) {
		this.yarnColor = yarnColor;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public void setPatternFile(String filePath) {
		this.patternFile = filePath;
	}

	public int getRepeatOnRows() {
		return repeatOnRows;
	}

	public boolean isCountersLinked() {
		return countersLinked;
	}

	public int getTotalRows() {
		return totalRows;
	}

	public String getHookSize() {
		return hookSize;
	}

	public String getYarnWeight() {
		return yarnWeight;
	}

	public String getYarnColor() {
		return yarnColor;
	}

	public String getPatternFile() {
		return patternFile;
	}

	/**
	 * Prints every field, with nulls written as the text null. String fields are wrapped in single
	 * quotes; numbers and the boolean are not. A fresh instance shows rowCount=1, repeatCount=1,
	 * repeatOnRows=0, countersLinked=false, totalRows=0.
	 */
	@Override
	public String toString() {
		return "Project{" +
				"id='" + projectId + '\'' +
				", name='" + projectName + '\'' +
				", yarn='" + yarn + '\'' +
				", needleSize='" + needleSize + '\'' +
				", notes='" + notes + '\'' +
				", created=" + createdTime +
				", modified=" + modifiedTime +
				", rowCount=" + rowCount +
				", repeatCount=" + repeatCount +
				", repeatOnRows=" + repeatOnRows +
				", countersLinked=" + countersLinked +
				", totalRows=" + totalRows +
				", hookSize='" + hookSize + '\'' +
				", yarnWeight='" + yarnWeight + '\'' +
				", yarnColor='" + yarnColor + '\'' +
                ", patternFile='" + patternFile + '\'' +
                '}';
	}
}
