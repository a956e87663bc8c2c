package com.altanor.droid.ecalapp;

import com.altanor.droid.models.EventDataView;

import java.util.ArrayList;
import java.util.List;

/**
 * The tasks and events of one day. The lists start empty and are never null, so callers add to
 * them directly.
 */
public class TasksEvents {
    private List<TaskEventsDesc> tasks = new ArrayList<TaskEventsDesc>();
    private List<TaskEventsDesc> events = new ArrayList<TaskEventsDesc>();
    /**
     * The same events as events, as full rows, for views that need their times.
     */
    private List<EventDataView> eventsView = new ArrayList<EventDataView>();

    public List<TaskEventsDesc> getTasks() {
        return tasks;
    }

    public List<TaskEventsDesc> getEvents() {
        return events;
    }

    public List<EventDataView> getEventsView() {
        return eventsView;
    }
}
