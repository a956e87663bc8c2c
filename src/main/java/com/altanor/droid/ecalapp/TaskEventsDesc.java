package com.altanor.droid.ecalapp;

/*This class represents description data for each Task and Events.
 * Objects of this class will help other activities or fragments to
 * refresh their data on change of any preferences for a task
 * or event. Example: if a task or event is deleted from a particular 
 * date or its status is updated to "completed", or other refreshable activity
 * or fragment will have all data in this object, so that it can refresh its own change.
 * */
public class TaskEventsDesc {
	private long taskEventId;
	private String taskEventTitle;
	private String type;
	private String status;

	/**
	 * Leaves the id at 0 and all three strings null.
	 */
	public TaskEventsDesc() {}
	/**
	 * Values are stored as given, with no check for null or for allowed type or status strings.
	 */
	public TaskEventsDesc( long taskEventId, String taskEventTitle, String type, String status ) {
		this.taskEventId = taskEventId;
		this.taskEventTitle = taskEventTitle;
		this.type = type;
		this.status = status;
	}

	public long getTaskEventId() {
		return taskEventId;
	}
	public void setTaskEventId(long taskEventId) {
		this.taskEventId = taskEventId;
	}
	public String getTaskEventTitle() {
		return taskEventTitle;
	}
	public void setTaskEventTitle(String taskEventTitle) {
		this.taskEventTitle = taskEventTitle;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
