/*
 * Shows tasks as rows with a title and a deselectable radio button that is checked when the task's
 * status is "1". Tapping the title of an unchecked task starts CreateTaskEventActivity with the
 * task id, type "task" and fragment number 2. Tapping the radio button writes status "1" or "0"
 * through EventTaskDAO. It stamps the modified date with midnight of the home date kept in shared
 * preferences. It then rebuilds the linked DayListAdapter's events map for that month and year and
 * redraws it, so the day strip follows task changes.
 */
package com.altanor.droid.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobsandgeeks.widget.DeselectableRadioButton;
import com.altanor.droid.DAO.EventTaskDAO;
import com.altanor.droid.common.PopulateEventsTasks;
import com.altanor.droid.common.SharedPreferenceUtil;
import com.altanor.droid.ecalapp.CreateTaskEventActivity;
import com.altanor.droid.ecalapp.R;
import com.altanor.droid.ecalapp.TaskEventsDesc;
import com.altanor.droid.models.EventTask;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class TaskListAdapter extends ArrayAdapter<TaskEventsDesc> implements Serializable{
	private final Context context;
	private List<TaskEventsDesc> taskList;
	/**
	 * Day strip adapter whose events map is rebuilt and redrawn after each status change.
	 */
	private DayListAdapter mAdapter;
	
	public TaskListAdapter(Context context,int resource, List<TaskEventsDesc> tmpArr, DayListAdapter dayListAdapter) {
		super(context, resource, tmpArr);
		this.context = context;
		this.taskList = tmpArr;
		this.mAdapter = dayListAdapter;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call, so each row gets its own listeners bound to its own
		// task id.
		View rowView = inflater.inflate(R.layout.task_item, parent, false);
		final DeselectableRadioButton rdoTaskbutton = (DeselectableRadioButton) rowView.findViewById(R.id.rdoTaskbutton); 
		RelativeLayout relTaskTitle = (RelativeLayout) rowView.findViewById(R.id.relTaskTitle);
		
		TextView txtTaskTitle = (TextView) rowView.findViewById(R.id.txtTaskTitle); 
		TaskEventsDesc taskDesc = taskList.get(position);
		txtTaskTitle.setText(taskDesc.getTaskEventTitle());
		
		// Declared final because both click listeners below capture it.
		final long taskId = taskDesc.getTaskEventId();
		// A null status or any value other than "1" (case-insensitive) shows the task as
		// unchecked.
		if(taskDesc.getStatus()!=null && taskDesc.getStatus().equalsIgnoreCase("1")){
			rdoTaskbutton.setChecked(true);
		}else{
			rdoTaskbutton.setChecked(false);
		}
		
		relTaskTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Title clicks on a checked task do nothing.
				if (!rdoTaskbutton.isChecked()) {
					Intent myIntent = new Intent(context,CreateTaskEventActivity.class);
					myIntent.putExtra("TaskEventID", taskId);
					myIntent.putExtra("Type", "task");
					myIntent.putExtra("taskEventFragNum", 2);
					// Needed because the start is made from a plain Context, and starting an
					// activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(myIntent);
				}
			}
		});
		
		rdoTaskbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String status;
				// Uses the checked state as it stands when this listener runs, mapping checked to
				// "1" and unchecked to "0".
				if (rdoTaskbutton.isChecked()){
					status = "1";
				}else{
					status = "0";
				}
				EventTaskDAO evtTaskDAO = new EventTaskDAO(
						getContext());
				EventTask eventTaskObj = evtTaskDAO.read(taskId);
				
				eventTaskObj.setStatus(status);
				// The stored month is 1-based, hence month - 1 for Calendar.MONTH; day 14 and
				// month 3 give the 14th of March.
				int day = SharedPreferenceUtil.getHomeDayPref(getContext());
				int month = SharedPreferenceUtil.getHomeMonthPref(getContext());
				int year = SharedPreferenceUtil.getHomeYearPref(getContext());

				Calendar curDate = Calendar.getInstance();
				curDate.set(Calendar.DAY_OF_MONTH, day);
				curDate.set(Calendar.MONTH, month - 1);
				curDate.set(Calendar.YEAR, year);
				// Zeroing every time field makes the stamp exactly local midnight of the home date
				// instead of carrying the current clock time.
				curDate.set(Calendar.HOUR_OF_DAY, 00);
				curDate.set(Calendar.MINUTE, 00);
				curDate.set(Calendar.SECOND, 00);
				curDate.set(Calendar.MILLISECOND, 00);

				eventTaskObj.setDateModified(curDate.getTime());
				evtTaskDAO.update(taskId, eventTaskObj);
				
				// Passes the 1-based month straight to populateList, and the new map replaces the
				// day adapter's old one before the redraw.
				mAdapter.setEventsTask(PopulateEventsTasks.populateList(getContext(), month, year));
				mAdapter.notifyDataSetChanged();
			}
		});
		return rowView;
	}
}
