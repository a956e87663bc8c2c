/*
 * Holds one event or task row for a SQLite table mapped by the sqlitesimple library's @Column
 * annotations, with each column name kept in a constant. The full constructor fills every stored
 * field and also derives values that have no column: a recurrence enum parsed from the
 * recurring-type text, and Calendar copies of the start and end dates. Only setRecurringType keeps
 * a derived value in step after construction, so changing dates through setters leaves the
 * Calendar fields as they were. The constructor also sets status from the type: "0" for tasks and
 * an empty string for anything else.
 */
package com.altanor.droid.models;

import com.altanor.droid.common.Common;

import garin.artemiy.sqlitesimple.library.annotations.Column;

import java.util.Calendar;
import java.util.Date;

public class EventTask {

    public static final transient String COLUMN_TASK_EVENT_ID = "taskEventId";
    public static final transient String COLUMN_TITLE = "title";
    public static final transient String COLUMN_TYPE = "type";//Any event or remineder type
    public static final transient String COLUMN_START_DATE = "startDate";
    public static final transient String COLUMN_END_DATE = "endDate";
    public static final transient String COLUMN_START_TIME = "startTime";
    public static final transient String COLUMN_END_TIME = "endTime";
    public static final transient String COLUMN_LIFE = "life";
    public static final transient String COLUMN_PRIORITY = "priority";
    public static final transient String COLUMN_REMINDER_BEFORE = "reminderBefore";
    public static final transient String COLUMN_STATUS = "status";
    public static final transient String COLUMN_DESCRIPTION = "description";
    public static final transient String COLUMN_RECURRING_TYPE = "recurringType";
    public static final transient String COLUMN_RECURRING_COUNT = "recurringCount";
    public static final transient String COLUMN_REPEAT_WEEKDAYS = "repeatWeekdays";
    public static final transient String COLUMN_DATE_ADDED = "dateAdded";
    public static final transient String COLUMN_DATE_MODIFIED = "dateModified";
    public static final transient int TOTAL_YEARS = 1;

    /**
     * Declared as an autoincrementing INTEGER primary key; the constructor that takes no id stores
     * 0 here.
     */
    @Column(name = COLUMN_TASK_EVENT_ID, type = "INTEGER", isPrimaryKey = true, isAutoincrement = true)
    private long taskEventId;
    @Column(name = COLUMN_TITLE)
    private String title;
    @Column(name = COLUMN_TYPE)
    private String type;//Any event or remineder type
    @Column(name = COLUMN_START_DATE)
    private Date startDate;
    @Column(name = COLUMN_END_DATE)
    private Date endDate;
    @Column(name = COLUMN_START_TIME)
    private Date startTime;
    @Column(name = COLUMN_END_TIME)
    private Date endTime;
    @Column(name = COLUMN_LIFE)
    private String life;
    @Column(name = COLUMN_PRIORITY)
    private String priority;
    @Column(name = COLUMN_REMINDER_BEFORE)
    private String reminderBefore;
    @Column(name = COLUMN_DESCRIPTION)
    private String description;
    @Column(name = COLUMN_RECURRING_TYPE)
    private String recurringType;
    @Column(name = COLUMN_RECURRING_COUNT)
    private int recurringCount;
    @Column(name = COLUMN_REPEAT_WEEKDAYS)
    private String repeatWeekdays;
    @Column(name = COLUMN_DATE_ADDED)
    private Date dateAdded;
    @Column(name = COLUMN_DATE_MODIFIED)
    private Date dateModified;
    @Column(name = COLUMN_STATUS)
    private String status;

    public Common.REMINDERTYPE recurType;
    public Calendar calStartDate, calEndDate;

    /**
     * Leaves every field at its default: null references, 0 for the id and count. That includes
     * status, recurType and both Calendars, so callers must fill them before relying on them.
     */
    public EventTask() {

    }

    public EventTask(String title, String type, Date startDate, Date endDate, Date startTime,
                     Date endTime, String life, String priority, String reminderBefore,
                     String description, String recurringType, int recurringCount,
                     String repeatWeekdays, Date dateAdded, Date dateModified) {
        // Delegates with id 0, so the full constructor's parsing, Calendar setup and status rule
        // all apply here too.
        this(0, title, type, startDate, endDate, startTime, endTime, life, priority, reminderBefore, description,
                recurringType, recurringCount, repeatWeekdays, dateAdded, dateModified);
    }

    public EventTask(long taskEventId, String title, String type, Date startDate, Date endDate, Date startTime,
                     Date endTime, String life, String priority, String reminderBefore,
                     String description, String recurringType, int recurringCount,
                     String repeatWeekdays, Date dateAdded, Date dateModified) {
        this.taskEventId = taskEventId;
        this.title = title;
        this.type = type;
        this.startDate = startDate;
        this.endDate = endDate;
        this.startTime = startTime;
        this.endTime = endTime;
        this.life = life;
        this.priority = priority;
        this.reminderBefore = reminderBefore;
        this.description = description;
        this.recurringType = recurringType;
        this.recurringCount = recurringCount;
        this.repeatWeekdays = repeatWeekdays;
        this.dateAdded = dateAdded;
        this.dateModified = dateModified;
        // Spaces are removed and the text upper-cased before the enum lookup, so "one time" would
        // be looked up as "ONETIME". valueOf throws IllegalArgumentException when no constant
        // matches, and a null recurringType throws NullPointerException.
        this.recurType = Common.REMINDERTYPE.valueOf(recurringType.replace(" ", "").toUpperCase());
        // Calendar.getInstance uses the default time zone and locale. setTime needs a non-null
        // date, so startDate and endDate are required here even though the plain setters accept
        // null.
        calStartDate = Calendar.getInstance();
        calStartDate.setTime(startDate);

        calEndDate = Calendar.getInstance();
        calEndDate.setTime(endDate);
        // The comparison ignores case, so "Task" or "TASK" also get status "0". A null type throws
        // NullPointerException here.
        if(type.equalsIgnoreCase("task"))
            this.status = "0";
        else
            this.status = "";
    }

    public long getTaskEventId() {
        return taskEventId;
    }

    public void setTaskEventId(long taskEventId) {
        this.taskEventId = taskEventId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getStartDate() {
        return startDate;
    }

    /**
     * Only the Date field changes; calStartDate keeps the value from construction. setEndDate
     * behaves the same way for calEndDate.
     */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getLife() {
        return life;
    }

    public void setLife(String life) {
        this.life = life;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getReminderBefore() {
        return reminderBefore;
    }

    public void setReminderBefore(String reminderBefore) {
        this.reminderBefore = reminderBefore;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRecurringType() {
        return recurringType;
    }

    public void setRecurringType(String recurringType) {
        this.recurringType = recurringType;
        // The raw string is stored before parsing. If valueOf throws, recurringType already holds
        // the new text while recurType keeps its old value, so the two can disagree.
        this.recurType = Common.REMINDERTYPE.valueOf(recurringType.replace(" ", "").toUpperCase());
    }

    public int getRecurringCount() {
        return recurringCount;
    }

    public void setRecurringCount(int recurringCount) {
        this.recurringCount = recurringCount;
    }

    public String getRepeatWeekdays() {
        return repeatWeekdays;
    }

    public void setRepeatWeekdays(String repeatWeekdays) {
        this.repeatWeekdays = repeatWeekdays;
    }

    public Date getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(Date dateAdded) {
        this.dateAdded = dateAdded;
    }

    public Date getDateModified() {
        return dateModified;
    }

    public void setDateModified(Date dateModified) {
        this.dateModified = dateModified;
    }

    /**
     * The match ignores case. It throws NullPointerException when type is null, for example on an
     * object made with the no-argument constructor before setType is called.
     */
    public boolean isEvent() {
        return getType().equalsIgnoreCase("event");
    }

    public String getStatus() {
        return status;
    }

    /**
     * The value is stored as given; the "0" or empty default set by the full constructor is not
     * enforced here.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
