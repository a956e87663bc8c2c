/*
 * Builds the form for creating or editing a task. onCreateView reads a task id from the arguments
 * and loads the matching task through EventTaskDAO; finding one switches the form to edit mode.
 * The two nested dialog fragments write the picked date and time back into the due text views as
 * plain text, and the save handler later parses that text, so the display formats and the parse
 * formats must stay in step. Saving updates or creates the record, then setReminder schedules an
 * AlarmManager broadcast keyed by the task id, which the delete handler cancels with the same key.
 */
package com.altanor.droid.ecalapp;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.altanor.droid.DAO.EventTaskDAO;
import com.altanor.droid.ReminderService.AlarmReceiver;
import com.altanor.droid.common.Common;
import com.altanor.droid.models.EventTask;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Holds the view references found in onCreateView; every click handler reads them, so they are
 * only usable after that method has run.
 */
public class CreateTaskFragment extends Fragment  {
	Spinner priorityspinner , reminderspinner;
	Button savebtn , cancelbtn ,deletebtn;
	CheckBox duedatetoggle;
	TextView duedatetv , duedatetimetv; 
	EditText task_title , task_note ;
	LinearLayout startdatelayout , duedatelayouttime;
	
	/**
	 * Id of the task to edit, read from the "TaskEventID" argument; it is also the request code of
	 * the task's reminder alarm.
	 */
	long taskEventId = 0;
	EventTaskDAO eventTaskDAO; 
	/**
	 * Stays null when the query finds no matching task, which selects create mode in the save
	 * handler and leaves the delete flow unset.
	 */
	EventTask eventTaskobj;
	/**
	 * True only while a loaded task with life "1" has not yet been toggled; the first checkbox
	 * click then refills the due fields with the current date and time.
	 */
	boolean firstTimeUnDueClick = false;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_create_task, container, false);	

		eventTaskDAO = new EventTaskDAO(getActivity().getApplicationContext());
		// Arguments must be set before this runs, or getArguments returns null; a missing key
		// yields 0.
		taskEventId = getArguments().getLong("TaskEventID");
		// Queries by id and a type of "task"; a null result means create mode.
		eventTaskobj = eventTaskDAO.readWhere("taskEventId", Long.toString(taskEventId), "type", "task");
		task_title = (EditText) view.findViewById(R.id.task_title);
		duedatetv = (TextView) view.findViewById(R.id.duedatetv);
		duedatetimetv = (TextView) view.findViewById(R.id.duedatetimetv);
		duedatetoggle = (CheckBox) view.findViewById(R.id.duedatetoggle);
		priorityspinner = (Spinner) view.findViewById(R.id.priorityspinner);
		reminderspinner = (Spinner) view.findViewById(R.id.reminderspinner);
		savebtn = (Button) view.findViewById(R.id.savebtn);
		cancelbtn = (Button) view.findViewById(R.id.cancelbtn);
		deletebtn = (Button) view.findViewById(R.id.deleteTaskBtn);
		startdatelayout = (LinearLayout) view.findViewById(R.id.startdatelayout);
		duedatelayouttime = (LinearLayout) view.findViewById(R.id.duedatelayouttime);
		task_note = (EditText) view.findViewById(R.id.task_note);

		
		// Both spinners start at their third entry for a new task; edit mode later overrides these
		// from the stored values.
		reminderspinner.setSelection(2);
		priorityspinner.setSelection(2);
		
		reminderspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View selectedView,
		            int position, long id) {
		        // Recolors the text of the shown selected item after each selection; the check
		        // skips the case where the spinner has no child view yet.
		        TextView selectedText = (TextView) parent.getChildAt(0);
		        if (selectedText != null) {
		            selectedText.setTextColor(Color.parseColor("#797979"));               
		        }
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {

		    }

		});
		
		priorityspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View selectedView,
		            int position, long id) {
		        TextView selectedText = (TextView) parent.getChildAt(0);
		        if (selectedText != null) {
		            selectedText.setTextColor(Color.parseColor("#797979"));                
		        }
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {

		    }

		});
		
		duedatetv.setOnClickListener(new View.OnClickListener() {  
	
			@Override  
			public void onClick(View v) { 
				// The picker gets the text view itself and writes the chosen date straight into
				// it; nothing else holds the date until save parses the text.
				DialogFragment newFragment = new DatePickerFragment(duedatetv);
				newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
			}  
		});
		
		duedatetimetv.setOnClickListener(new View.OnClickListener() {  
			
			@Override  
			public void onClick(View v) { 
				DialogFragment newFragment = new TimePickerFragment(duedatetimetv);
				newFragment.show(getActivity().getSupportFragmentManager(), "timePicker");
			}  
		});
		
		duedatetoggle.setOnClickListener(new View.OnClickListener() {  
			@Override  
			public void onClick(View v) {
				
				// A task loaded with life "1" shows the date one year ahead saved for it, so the
				// first click replaces both fields with now; clearing the flag lets later clicks
				// keep the user's edits.
				if(firstTimeUnDueClick) {
					SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM, yyyy");
					SimpleDateFormat timeFormat = new SimpleDateFormat("hh : mm a");
					Date d = Calendar.getInstance().getTime();
					String strCurrentDate = dateFormat.format(d);
					String strCurrenttime = timeFormat.format(d);
					duedatetv.setText(strCurrentDate);
					duedatetimetv.setText(strCurrenttime);
					firstTimeUnDueClick = false;
				}
				// The checkbox has already flipped by the time this listener runs, so the lock
				// state follows the new value.
				duedatetoggleEvent();
			}  
		});
		
			
		savebtn.setOnClickListener(new View.OnClickListener() {  
			
			@Override  
			public void onClick(View view) { 
		
				Boolean iserror= false; 
				String errormsg="";
				// Life is "1" when the checkbox is checked and "0" otherwise; the loader maps it
				// back to the checkbox state.
				String tasklife = "0";
				
			   // Only the title is validated; a blank or whitespace-only title stops the save with
			   // a short toast.
			   if(task_title.getText().toString().trim().equals("")) {
			   	   errormsg += "Task title is mandatory field";
			   	   iserror = true;
			    } 
			   
			   if(duedatetoggle.isChecked()){
				   tasklife = "1";
			   }
	
			   if(iserror == false) {
				   
				   SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM, yyyy HH:mm:ss");
				   // Matches the display formats written by onCreateView and the pickers, so a
				   // shown time such as "09 : 07 AM" parses back.
				   SimpleDateFormat dateTimeFormatToCompare = new SimpleDateFormat("d MMM, yyyy hh : mm a");
				   SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM-yyyy hh : mm a");
			        
			        Date d = Calendar.getInstance().getTime();
			        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");    			    
		            String strCurrentDate = sdf.format(d);
		            
		            SimpleDateFormat sdfDateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");    			    
		            String strCurrentDateTime = sdfDateTime.format(d); //  dd-MM-yyyy HH:mm:ss
		           
	          		try
			        {
			        	// Round-tripping now through these formats drops parts: StartDate keeps
			        	// only the day at midnight, and StartTime keeps the time to the second
			        	// without milliseconds.
			        	Date StartDate = sdf.parse(strCurrentDate);
			        	Date StartTime = sdfDateTime.parse(strCurrentDateTime);
			        	// Parsed even when the checkbox is checked, so unparsable due text aborts
			        	// any save through the catch below.
			        	Date dueDateTime = dateTimeFormatToCompare.parse(duedatetv.getText().toString() + " " + duedatetimetv.getText().toString()); // due date and time used for the reminder
			        	Date EndDate;
			        	Date EndTime;
			        	// With the checkbox checked, the end and the reminder base both move to
			        	// exactly one year from now, e.g. a save at 14:05 gets an end at 14:05 on
			        	// the same day a year later.
			        	if(duedatetoggle.isChecked()) {
			        		Calendar cal = Calendar.getInstance();  
			            	cal.setTime(new Date());
	          				cal.add(Calendar.YEAR,1);
	          				String strTempCurrentDate = sdf.format(cal.getTime());
	          				EndDate = sdf.parse(strTempCurrentDate);
	          				String strEndTime = sdfDateTime.format(cal.getTime());
	          				EndTime = sdfDateTime.parse(strEndTime);
	          				dueDateTime = cal.getTime();
	          			} else {
	          				  // The end date is the due day at midnight; "HH" is 24-hour here, so
	          				  // " 00:00:00" means the start of that day.
	          				  EndDate = dateFormat.parse(duedatetv.getText().toString() + " 00:00:00");
	          				  // The end time joins today's date with the chosen due time, so only
	          				  // its time of day comes from the form.
	          				  EndTime = timeFormat.parse(strCurrentDate + " " + duedatetimetv.getText().toString());
	          			}
	          			// Edit mode changes the loaded object in place and updates it by id; the
	          			// recurring count resets to 0 and the start date and time are not touched.
	          			if(eventTaskobj != null) {
	          				eventTaskobj.setTitle(task_title.getText().toString());	
	          				eventTaskobj.setEndDate(EndDate);
	          				eventTaskobj.setEndTime(EndTime);
	          				eventTaskobj.setLife(tasklife);
	          				eventTaskobj.setPriority(priorityspinner.getSelectedItem().toString());	
	          				eventTaskobj.setReminderBefore(reminderspinner.getSelectedItem().toString());	
	          				eventTaskobj.setDescription(task_note.getText().toString());
	          				eventTaskobj.setRecurringCount(0);
	          				eventTaskobj.setDateModified(new Date());
	          				// The reminder and navigation run only when the update reports at
	          				// least one changed row.
	          				if(eventTaskDAO.update(taskEventId, eventTaskobj) > 0) {
	             					Toast.makeText(view.getContext(), "Task updated successfully.", Toast.LENGTH_LONG).show();
	             					setReminder(taskEventId, dueDateTime, eventTaskobj.getTitle(), eventTaskobj.getReminderBefore());
	             					getActivity().finish();
	             					// CLEAR_TOP with NEW_TASK brings ContentActivity to the top
	             					// and clears the activities above it, after this one has
	             					// finished.
	             					Intent myIntent = new Intent(getActivity(), ContentActivity.class);
	             					myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
	             					getActivity().startActivity(myIntent);
	             				}	
	          			} else {
	          				
	          				// Create mode: the start is now, the repeat is "No Repeat" with count
	          				// 0, and both the created and modified stamps are now.
	          				EventTask eventTask = new EventTask(task_title.getText().toString(), "task", StartDate, EndDate, StartTime, EndTime, tasklife, priorityspinner.getSelectedItem().toString(), reminderspinner.getSelectedItem().toString(), task_note.getText().toString(), "No Repeat", 0, "", new Date(), new Date());               
	          	              long id = eventTaskDAO.create(eventTask);
	          	              if(id > 0 ) {
	          	            	 // The new row id becomes the task id and the alarm request code,
	          	            	 // so a later delete of this task can cancel the same alarm.
	          	            	 eventTask.setTaskEventId(id);
	          	            	 setReminder(id, dueDateTime, eventTask.getTitle(), eventTask.getReminderBefore());
	          	            	 Toast.makeText(view.getContext(), "Task created successfully.", Toast.LENGTH_LONG).show();
	          	            	 getActivity().finish();
	          	            	 Intent myIntent = new Intent(getActivity(), ContentActivity.class);
	          	            	 myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
	          	            	 getActivity().startActivity(myIntent);
	          	              } else {
	          	            	  Toast.makeText(view.getContext(), "Task could not be created.", Toast.LENGTH_LONG).show();
	          	              }
	          			}
	          			
			        } catch(Exception e) {
				           // Any exception from parsing, the DAO or scheduling ends the save with
				           // this toast.
				           e.printStackTrace();
				           Toast.makeText(getActivity().getApplicationContext(), "Task could not be saved.", Toast.LENGTH_LONG).show();
			        } 
		        } else {
		        	 Toast.makeText(getActivity().getApplicationContext(), errormsg, Toast.LENGTH_SHORT).show();
		        }
			}
		});
				
		cancelbtn.setOnClickListener(new View.OnClickListener() {  
			
			@Override  
			public void onClick(View v) {   
			
				 // Asks before leaving; Continue finishes the activity without saving, and Cancel
				 // only closes the dialog.
				 new AlertDialog.Builder(getActivity())
					    .setIcon(android.R.drawable.ic_dialog_alert)
					    .setTitle("Cancel")
					    .setMessage("Any Unsaved data will be lost")
					    .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) { 
					        	getActivity().finish();
					        }
					     })
					    .setNegativeButton("Cancel", null)
					    .show();
			}  
		});
		
		// Edit mode shows the delete button and fills the form from the loaded task; in create
		// mode the button keeps its layout visibility.
		if(eventTaskobj != null) {
			deletebtn.setVisibility(View.VISIBLE);

			// The delete removes the row and cancels the alarm with an intent that matches
			// setReminder's in target class and request code; extras take no part in that match,
			// so a bare intent is enough.
			deletebtn.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View view) {
		    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getContext());
		 
		    	// set dialog message
		    	alertDialogBuilder
		    		.setMessage("Task will be deleted.")
		    		.setCancelable(false)
		    		.setPositiveButton("Continue",new DialogInterface.OnClickListener() {
		    			public void onClick(DialogInterface dialog,int id) {
		    				// delete the task and its reminder, close this screen and reopen the content list
		    				eventTaskDAO.delete(taskEventId);
		    				((AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(
		    						getActivity(), (int) taskEventId, new Intent(getActivity(), AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA));
		    				getActivity().finish();
		    				Intent myIntent = new Intent(getActivity(), ContentActivity.class);
		    				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
		    				        Intent.FLAG_ACTIVITY_NEW_TASK);
		    				getActivity().startActivity(myIntent);
		    				
		    			}
		    		  })
		    		.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
		    			public void onClick(DialogInterface dialog,int id) {
		    				// if this button is clicked, just close
		    				// the dialog box and do nothing
		    				dialog.cancel();
		    			}
		    		});


		    		// create alert dialog
		    		AlertDialog alertDialog = alertDialogBuilder.create();

		    		// show it
		    		alertDialog.show();
		    	}
		    });
			
			task_title.setText(eventTaskobj.getTitle());
			String strDueDate = eventTaskobj.getEndDate().toString();
			try {
		  		SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM, yyyy" );
				SimpleDateFormat timeFormat = new SimpleDateFormat("hh : mm a");
		  		// Shown in the same formats the save handler parses, so an unchanged form saves
		  		// back the same day and time of day.
		  		duedatetv.setText(dateFormat.format(eventTaskobj.getEndDate()));	
		  		duedatetimetv.setText(timeFormat.format(eventTaskobj.getEndTime()));	
		  	} catch (Exception e) {
		  		e.printStackTrace();
		  	} 
			
			// Restores the checkbox and locks or unlocks the fields to match; for life "1" the
			// flag arms the reset to now on the first click.
			if(eventTaskobj.getLife().equals("1")){
				duedatetoggle.setChecked(true);
				firstTimeUnDueClick = true;
				duedatetoggleEvent();
			} else {
				duedatetoggle.setChecked(false);
				duedatetoggleEvent();
			}
			
			ArrayAdapter priorityspinnerAdap = (ArrayAdapter)priorityspinner.getAdapter();
			ArrayAdapter reminderspinnerAdap = (ArrayAdapter)reminderspinner.getAdapter();
			// Selects the entries whose text equals the stored strings, because priority and
			// reminder are saved as the spinners' item text.
			priorityspinner.setSelection(priorityspinnerAdap.getPosition(eventTaskobj.getPriority()));
			reminderspinner.setSelection(reminderspinnerAdap.getPosition(eventTaskobj.getReminderBefore()));
			
			task_note.setText(eventTaskobj.getDescription());
				
		} else {
			// Create mode starts the due fields at the current date and time.
			SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM, yyyy");
			SimpleDateFormat timeFormat = new SimpleDateFormat("hh : mm a");
			Date d = Calendar.getInstance().getTime();

	        try {
	        	String strCurrentDate = dateFormat.format(d);
				String strCurrenttime = timeFormat.format(d);
				duedatetv.setText(strCurrentDate);
				duedatetimetv.setText(strCurrenttime);
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
	        
		}
		
		// Pans the window rather than resizing it, so the focused field stays visible above the
		// soft keyboard.
		getActivity().getWindow().setSoftInputMode(
			      WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        return view;
        
	}
	/**
	 * Sets one wake-up alarm at the due time minus the span Common gives for the reminder label,
	 * in epoch milliseconds; e.g. a one-hour span with a 10:00 due time fires at 09:00. The extras
	 * pass the title, label, type, due time and id to AlarmReceiver.
	 */
	private void setReminder(long EventID, Date StartDateTime,String eventTitle, String reminderTime) {
		Calendar calRemainderTime = Calendar.getInstance();
		calRemainderTime.setTime(new Date(StartDateTime.getTime() - Common.getReminderTimeSpan(reminderTime)));
		
	// Create a new PendingIntent and add it to the AlarmManager
	Intent alarmintent = new Intent(getActivity(),
	AlarmReceiver.class);
	alarmintent.putExtra("title",eventTitle);
    alarmintent.putExtra("reminderTime",reminderTime);
    alarmintent.putExtra("Type","task");
    alarmintent.putExtra("StartDateTime", StartDateTime.getTime());
    alarmintent.putExtra("EventID", EventID);
	// The event id is used as the request code so that reminders of
	// different events don't override each other
	PendingIntent sender = PendingIntent.getBroadcast(
	getActivity(), (int) EventID,
	alarmintent,PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
	
	// Add to the AlarmManager using the content intent
	AlarmManager am = (AlarmManager) getActivity()
	.getSystemService(Context.ALARM_SERVICE);
	
		// An alarm for an equal PendingIntent is replaced, so saving the same task again moves its
		// reminder instead of adding one; a time already past fires at once.
		am.set(AlarmManager.RTC_WAKEUP, calRemainderTime
		.getTimeInMillis(), sender);
		
		}
	
	/**
	 * Checked makes both due fields unclickable and gives both layouts the gray border; unchecked
	 * reverses this. Call it after any change to the checkbox state.
	 */
	public void duedatetoggleEvent() {
		if(duedatetoggle.isChecked()) {
			startdatelayout.setBackgroundResource(R.drawable.layout_round_border_gray);
			duedatelayouttime.setBackgroundResource(R.drawable.layout_round_border_gray);
			duedatetv.setClickable(false);
			duedatetimetv.setClickable(false);
		} else { 
			duedatetv.setClickable(true);
			duedatetimetv.setClickable(true);
			startdatelayout.setBackgroundResource(R.drawable.layout_round_border);
			duedatelayouttime.setBackgroundResource(R.drawable.layout_round_border);
		}
	}
	
	/**
	 * Date dialog that takes its start date from a text view and writes the chosen date back to
	 * that view.
	 */
	public static class DatePickerFragment extends DialogFragment implements  DatePickerDialog.OnDateSetListener {

    	TextView datetv ;
    	public DatePickerFragment() {
    	}

    	public DatePickerFragment(TextView datetvfrag) {
    		datetv = datetvfrag;
    		// Kept in the arguments, so a picker that the system recreates finds its text view again.
    		Bundle args = new Bundle();
    		args.putInt("textViewId", datetvfrag.getId());
    		setArguments(args);
    	}
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // After the system recreates the dialog, the no-argument constructor leaves the view
            // null, so it is looked up again in the activity by the saved id.
            if (datetv == null) {
                datetv = (TextView) getActivity().findViewById(getArguments().getInt("textViewId"));
            }
            // Use the date shown in the text view as the default date in the picker
            String todate= datetv.getText().toString();

            String months="0" ; String years="0" ;String days = "0"; 
            
            try {
			   // Splits the shown date into parts, e.g. a month formatted as "03" becomes 3 and
			   // then 2 below, because DatePickerDialog months are zero-based; on a parse error
			   // the "0" defaults are passed on.
			   Date dateto = new SimpleDateFormat("d LLL, yyyy").parse(todate);
			   SimpleDateFormat simpleMonth = new SimpleDateFormat("MM");
			   SimpleDateFormat simpleDate = new SimpleDateFormat("d");
			   SimpleDateFormat simpleYear = new SimpleDateFormat("yyyy");
			   months = simpleMonth.format(dateto);
			   years = simpleYear.format(dateto);
			   days = simpleDate.format(dateto);	   
		    } catch( ParseException e) {
	  		   e.printStackTrace();
		    }
            
	        // Create a new instance of DatePickerDialog and return it
	        return new DatePickerDialog(getActivity(), this, Integer.valueOf(years),Integer.valueOf(months)-1, Integer.valueOf(days));
        }
        
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
             // Show the chosen date in the text view
			 Calendar cal = new GregorianCalendar(year, month , day );
		     // Writes the day with two digits; the "d" patterns used for parsing accept that.
		     DateFormat df = new SimpleDateFormat("dd LLL, yyyy");
			 String date = df.format(cal.getTime());
			 datetv.setText(date);
         }
    }
   
	
	public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

		TextView timetv;	
		public TimePickerFragment() {
		}

		public TimePickerFragment(TextView timetvfrag) {
			timetv = timetvfrag;
			// Kept in the arguments, so a picker that the system recreates finds its text view again.
			Bundle args = new Bundle();
			args.putInt("textViewId", timetvfrag.getId());
			setArguments(args);
		}
		
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Same recovery as the date picker: the view is found again by the id kept in the
            // arguments.
            if (timetv == null) {
                timetv = (TextView) getActivity().findViewById(getArguments().getInt("textViewId"));
            }
            String hours = "0";
            String minutes = "0";
            // Use the time shown in the text view as the default time in the picker
            String todate= timetv.getText().toString();
            try {
            	// Parses the shown "hh : mm a" text; "k" then formats hours 1 to 24, so "12 : 30
            	// AM" gives "24", which is reset to 0 below for the picker's 0 to 23 hour.
            	SimpleDateFormat sourcedateformat = new SimpleDateFormat("h : m a");
			    Date times = sourcedateformat.parse(todate);
			    SimpleDateFormat simpleHours = new SimpleDateFormat("k");
			    SimpleDateFormat simpleMinutes = new SimpleDateFormat("m");
			    SimpleDateFormat simpleMeridian = new SimpleDateFormat("a");
			    hours = simpleHours.format(times);
			    minutes = simpleMinutes.format(times);
			    String meridian = simpleMeridian.format(times);
			    if(meridian.equals("AM") && hours.equals("24")){
			    	hours="0";
			    }
            } catch (ParseException e) {
				e.printStackTrace();
			}
            // The last argument opens the dialog in 12-hour mode.
            return new TimePickerDialog(getActivity(), this, Integer.valueOf(hours), Integer.valueOf(minutes) , false);
        }

        /**
         * Writes the time back in the shape the save handler parses, e.g. 15:05 becomes "3 : 05
         * PM", 0:30 "12 : 30 AM" and 9:07 "09 : 07 AM"; only the morning branch pads the hour.
         */
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        	String minzero = "";
        	String hourzero = "";
        	if(minute < 10) {
        		minzero = "0";
        	}
        	if (hourOfDay < 10) {
        		hourzero = "0";
        	}
        	if(hourOfDay > 12 ) 
              timetv.setText(String.valueOf(hourOfDay-12) + " : " + minzero + String.valueOf(minute) +" PM");
        	if(hourOfDay == 12 )
        		timetv.setText("12" + " : " + minzero + String.valueOf(minute) +" PM");
        	if(hourOfDay < 12 ) 
              if(hourOfDay == 0) {
            	  timetv.setText("12" + " : " + minzero + String.valueOf(minute) + " AM");
              } else { 
            	  timetv.setText(hourzero + String.valueOf(hourOfDay) + " : " + minzero + String.valueOf(minute) + " AM");
              }
        }
    }
	

}
