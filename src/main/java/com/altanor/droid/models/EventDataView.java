package com.altanor.droid.models;

import garin.artemiy.sqlitesimple.library.annotations.Column;

import java.util.Date;

/**
 * Row of the EventDataView and TaskDataView views: the EventTask columns plus the day the row is
 * shown on. The DAOs turn one stored event or task into one copy per day it covers, each copy
 * with its own viewDate.
 */
public class EventDataView extends EventTask implements Cloneable {

    public static final transient String COLUMN_TASK_EVENT_FULL_ID = "taskEventFullId";
    public static final transient String COLUMN_VIEW_DATE = "viewDate";
    public static final transient String COLUMN_VIEW_ID = "viewId";
    public static final transient String COLUMN_ID = "_id";

    @Column(name = COLUMN_TASK_EVENT_FULL_ID)
    private long taskEventFullId;
    @Column(name = COLUMN_VIEW_DATE)
    private Date viewDate;
    @Column(name = COLUMN_VIEW_ID)
    private String viewId;
    @Column(name = COLUMN_ID)
    private long _id;

    /**
     * Leaves every field at its default; the database mapper fills the columns.
     */
    public EventDataView() {

    }

    /**
     * The id of the stored event or task this row was made from.
     */
    public long getTaskEventFullId() {
        return taskEventFullId;
    }

    public void setTaskEventFullId(long taskEventFullId) {
        this.taskEventFullId = taskEventFullId;
    }

    /**
     * The day this row is shown on, at 00:00.
     */
    public Date getViewDate() {
        return viewDate;
    }

    public void setViewDate(Date viewDate) {
        this.viewDate = viewDate;
    }

    /**
     * A shallow copy. The Date fields are shared with the original, so give the copy a new
     * viewDate with setViewDate rather than changing the Date object itself.
     */
    @Override
    public EventDataView clone() {
        try {
            return (EventDataView) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
