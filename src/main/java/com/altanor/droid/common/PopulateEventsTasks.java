/*
 * Builds, for one month, a map from day of month to a TasksEvents holder that lists that day's
 * events and tasks. Events come from the event view DAO filtered by the month's date range, and
 * tasks come from the task DAO filtered by month and year. The two lists are merged, and each item
 * is filed under the day of its view date. Days with nothing scheduled get no key, so get returns
 * null for them.
 */
package com.altanor.droid.common;

import android.content.Context;

import com.altanor.droid.DAO.EventDataViewDAO;
import com.altanor.droid.DAO.EventTaskDAO;
import com.altanor.droid.ecalapp.TaskEventsDesc;
import com.altanor.droid.ecalapp.TasksEvents;
import com.altanor.droid.models.EventDataView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class PopulateEventsTasks {
	
	public static HashMap<Integer, TasksEvents> populateList(Context ctx,int month, int year){
		// Local Variables / A simple HashMap
		HashMap<Integer, TasksEvents> taskEventsList = new HashMap<Integer, TasksEvents>();
    	                    	
	// Get Events View
		        EventDataViewDAO eventTaskViewDAO = new EventDataViewDAO(ctx);
		        EventTaskDAO eventTaskDAO = new EventTaskDAO(ctx);
		        
                // Date range covering the given month
                Calendar calStart = Calendar.getInstance();
                // month arrives as 1 to 12 while Calendar months are zero-based, hence month - 1;
                // March 2014 spans 1 March 00:00:00 to 31 March 00:00:00.
                calStart.set(year, month - 1, 1, 0, 0, 0);
                Calendar calEnd = Calendar.getInstance();
                calEnd.set(year, month - 1, calStart.getActualMaximum(Calendar.DAY_OF_MONTH), 0, 0, 0);
                
                
                // Filter the events by date
                List<EventDataView> eventTaskViewList = eventTaskViewDAO.getEventViewList(ctx, calStart, calEnd);
                
                // Filter the tasks by date
                List<EventDataView> evtTaskView = eventTaskDAO
										                .getTaskList("startDate",
										                        "endDate",
										                        month,
										                        year);
                if (evtTaskView.size() > 0)
					eventTaskViewList.addAll(evtTaskView);
                
                for (int i = 0; i < eventTaskViewList.size(); i++) {
                    // Create an object to hold events/tasks
                    EventDataView eventTask = eventTaskViewList.get(i);
                    // Each item gets its own holder; when its day already has one, only the lists
                    // are copied across and the new holder is dropped.
                    TasksEvents taskEvents = new TasksEvents();

                    // Test if event or task
                    if(eventTask.getType().equalsIgnoreCase("event")) {
                        taskEvents.getEvents().add(new TaskEventsDesc(eventTask.getTaskEventFullId(), eventTask.getTitle(), eventTask.getType(), ""));
                        taskEvents.getEventsView().add(eventTask);
                    } else {
                        taskEvents.getTasks().add(new TaskEventsDesc(eventTask.getTaskEventFullId(), eventTask.getTitle(), eventTask.getType(), eventTask.getStatus()));
                    }

                    Calendar calViewDate = Calendar.getInstance();
                    // The grouping key is the day of month of the item's view date.
                    calViewDate.setTime(eventTask.getViewDate());

                    // Group by day of month
                    if(taskEventsList.containsKey(calViewDate.get(Calendar.DAY_OF_MONTH))){
                        TasksEvents alreadyObj = taskEventsList.get(calViewDate.get(Calendar.DAY_OF_MONTH));

                        alreadyObj.getEvents().addAll(taskEvents.getEvents());
                        alreadyObj.getTasks().addAll(taskEvents.getTasks());
                        alreadyObj.getEventsView().addAll(taskEvents.getEventsView());

                    }else
                    {
                        // Put Object in Hashmap
                        taskEventsList.put(calViewDate.get(Calendar.DAY_OF_MONTH), taskEvents);
                    }

                }
                
		
		return taskEventsList;
	}

}
