/*
 * Shows a form for creating or editing a calendar entry of type "event", saves it through
 * EventTaskDAO, and schedules an AlarmManager broadcast to AlarmReceiver keyed by the event id.
 * onCreateView looks up a stored row by the id in the fragment arguments. If a row is found, the
 * form is filled from it and saving updates it. Otherwise the form is prefilled from the hosting
 * activity's intent extras or the current time, and saving creates a new row. Date and time text
 * views are edited through the nested picker dialogs, which write back text in the same formats
 * that the save handler later parses. toggleButtonEvent switches the form between all-day and
 * timed entry.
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.mobsandgeeks.widget.DeselectableRadioButton;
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
 * Runs inside an activity that it finishes after any save, delete or confirmed cancel; its
 * arguments must carry a long under "TaskEventID".
 */
public class CreateEventFragment extends Fragment {

    /**
     * Dates are held as "d MMM, yyyy" text and times as "hh : mm a" text, and the save handler
     * parses these strings back, so a format change must be made in the pickers, the loader and
     * the save handler together.
     */
    TextView fromdatetv;
    TextView todatetv;
    TextView fromtimetv;
    TextView totimetv;
    Button savebtn;
    Button cancelbtn;
    Button deletebtn;
    CheckBox toggleButton;
    EditText eventtitle;
    RelativeLayout radiolayout;
    LinearLayout startdatelayout;
    LinearLayout startdatelayouttime;
    LinearLayout enddatelayout;
    LinearLayout endttimelayout;
    EditText eventnote;
    /**
     * On save, the checked state of these buttons becomes a comma-joined day list; on load it is
     * restored from that list.
     */
    DeselectableRadioButton sun,mon,tue,wed,thu,fri,sat;
    Spinner reminderspin,repeatspin;
    EventTask eventTaskobj;
    /**
     * Tracks whether radiolayout is shown; only while it is true does the save handler require at
     * least one weekday. Both the repeat spinner listener and the loader set it.
     */
    Boolean radiolayoutVisible;
    /**
     * Id from the arguments; when a matching row exists it is the key for update, delete and the
     * alarm request code.
     */
    long taskEventId = 0;
    EventTaskDAO eventTaskDAO;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fragment_create_event,
                container, false);

            eventTaskDAO = new EventTaskDAO(getActivity().getApplicationContext());

        // getArguments() must not be null here; a missing key makes getLong return 0.
        Bundle args = getArguments();
           taskEventId = args.getLong("TaskEventID");
            // A null result means create mode. That single null check decides whether the delete
            // button appears, how the fields are prefilled, and whether save calls update or
            // create.
            eventTaskobj = eventTaskDAO.readWhere("taskEventId",Long.toString(taskEventId),"type","event");
        eventtitle = (EditText)v.findViewById(R.id.event_title);
        fromdatetv = (TextView)v.findViewById(R.id.fromdatetv);
        reminderspin = (Spinner) v.findViewById(R.id.reminderspinner);
        repeatspin = (Spinner) v.findViewById(R.id.repeatspinner);
        todatetv = (TextView)v.findViewById(R.id.todatetv);
        fromtimetv = (TextView)v.findViewById(R.id.fromtimetv);
        totimetv = (TextView)v.findViewById(R.id.totimetv);
        savebtn = (Button)v.findViewById(R.id.savebtn);
        cancelbtn = (Button)v.findViewById(R.id.cancelbtn);
        toggleButton = (CheckBox)v.findViewById(R.id.chkallday);
        eventnote = (EditText)v.findViewById(R.id.task_note);
        startdatelayout = (LinearLayout)v.findViewById(R.id.startdatelayout);
        startdatelayouttime = (LinearLayout)v.findViewById(R.id.startdatelayouttime);
        enddatelayout   = (LinearLayout)v.findViewById(R.id.enddatelayout);
        endttimelayout  = (LinearLayout)v.findViewById(R.id.endttimelayout);
        deletebtn  = (Button)v.findViewById(R.id.deletebtn);
        radiolayout = (RelativeLayout)v.findViewById(R.id.radiolayout);
        radiolayoutVisible = false;

        // Default reminder choice for new events; in edit mode it is overwritten further down by
        // the stored reminder text.
        reminderspin.setSelection(2);
        sun = (DeselectableRadioButton)v.findViewById(R.id.sun);
        mon = (DeselectableRadioButton)v.findViewById(R.id.mon);
        tue = (DeselectableRadioButton)v.findViewById(R.id.tue);
        wed = (DeselectableRadioButton)v.findViewById(R.id.wed);
        thu = (DeselectableRadioButton)v.findViewById(R.id.thu);
        fri = (DeselectableRadioButton)v.findViewById(R.id.fri);
        sat = (DeselectableRadioButton)v.findViewById(R.id.sat);


        // Each of the four text views opens a picker bound to itself, and the picker writes the
        // chosen value straight back into that view's text.
        fromdatetv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment newFragment = new DatePickerFragment(fromdatetv);
                newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
            }
        });
        todatetv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment newFragment = new DatePickerFragment(todatetv);
                newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
            }
        });
        fromtimetv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment newFragment = new TimePickerFragment(fromtimetv);
                newFragment.show(getActivity().getSupportFragmentManager(), "timePicker");
            }
        });
        totimetv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment newFragment = new TimePickerFragment(totimetv);
                newFragment.show(getActivity().getSupportFragmentManager(), "timePicker");
            }
        });

        // Re-applies the all-day layout on every click, because checking the box alone changes no
        // other view.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleButtonEvent();
            }
        });

        // Builds the weekday list, validates, parses the shown texts into dates, then updates or
        // creates the row, sets the alarm and restarts ContentActivity; nothing is written when a
        // check fails.
        savebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String errorstr = "";
                String eventlife = "0";
                String weekdayStr = "";
                // Days are appended in fixed SUN to SAT order, each followed by a comma except
                // SAT. For example, MON and FRI checked gives "MON,FRI,". When the loader splits
                // this on commas, the trailing empty piece is dropped. Checked days are collected
                // even when the weekday row is hidden.
                if(sun.isChecked()){
                    weekdayStr  = weekdayStr + "SUN,";
                }
                if(mon.isChecked()){
                    weekdayStr  = weekdayStr + "MON,";
                }
                if(tue.isChecked()){
                    weekdayStr  = weekdayStr + "TUE,";
                }
                if(wed.isChecked()){
                    weekdayStr  = weekdayStr + "WED,";
                }
                if(thu.isChecked()){
                    weekdayStr  = weekdayStr + "THU,";
                }
                if(fri.isChecked()){
                    weekdayStr  = weekdayStr + "FRI,";
                }
                if(sat.isChecked()){
                    weekdayStr  = weekdayStr + "SAT";
                }

                // Stored as "1" for all-day and "0" otherwise; the loader tests for "1" to restore
                // the checkbox.
                if(toggleButton.isChecked()){
                    eventlife = "1";
                }

                // Messages accumulate in errorstr so that one toast reports every failed check.
                Boolean iserror = false;
                if(eventtitle.getText().toString().trim().equals("")){
                    errorstr = errorstr + "Event title is required\n";
                    iserror  = true;
                }

                // The weekday requirement applies only while the weekday row is visible, so hidden
                // unchecked buttons never block a save.
                if(!sun.isChecked()&& !mon.isChecked()&&!tue.isChecked()&&!wed.isChecked()&&!thu.isChecked()&&!fri.isChecked()&&!sat.isChecked()&& radiolayoutVisible){
                    errorstr = errorstr + "Please select atleast 1 weekday to repeat the event";
                    iserror  = true;
                }

                // dateFormat reads a date text with a midnight clock appended. timeFormat reads a
                // time text attached to today's day. dateFormatToCompare reads date and time text
                // joined into one full instant.
                SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM, yyyy HH:mm:ss");
                SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM-yyyy hh : mm a");
                SimpleDateFormat dateFormatToCompare = new SimpleDateFormat("d MMM, yyyy hh : mm a");
                // The " 00:00:00" suffix lets the date-only text match dateFormat's HH:mm:ss part,
                // so stored start and end dates fall at midnight.
                String strStartDate = fromdatetv.getText().toString() + " 00:00:00";
                String StrEndDate = todatetv.getText().toString() + " 00:00:00";

                //for saving currentdate & time
                Date d = Calendar.getInstance().getTime();
                // Today's date in dd-MM-yyyy serves only as the day part of StartTime and EndTime,
                // so those two values carry the chosen clock time on the day of saving.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                String strCurrentDate = sdf.format(d);
                try {


                    // Any of these parses can throw ParseException, which the catch below turns
                    // into the "could not be saved" toast.
                    Date StartDate =   dateFormat.parse(strStartDate);
                    // Full start instant from the start date and start time texts; it feeds both
                    // the order check and the alarm time.
                    Date StartDateCmp =  dateFormatToCompare.parse(fromdatetv.getText().toString() +" "+ fromtimetv.getText().toString());
                    Date EndDateCmp =    dateFormatToCompare.parse(todatetv.getText().toString() +" "+ totimetv.getText().toString());
                    Date EndDate    =   null;
                    Date StartTime  =   null;
                    Date EndTime    =   null;

                    // In all-day mode the end date is set to the start date and the times to 12:00
                    // AM and 11:59 PM, the end texts are ignored, and the order check is skipped.
                    if (toggleButton.isChecked()) {
                        EndDate =   dateFormat.parse(strStartDate);
                        StartTime=  timeFormat.parse(strCurrentDate+" 12 : 00 AM");
                        EndTime  =  timeFormat.parse(strCurrentDate+" 11 : 59 PM");
                    } else {
                        EndDate    = dateFormat.parse(StrEndDate);
                        StartTime  = timeFormat.parse(strCurrentDate+" "+fromtimetv.getText().toString());
                        EndTime    = timeFormat.parse(strCurrentDate+" "+totimetv.getText().toString());
                        // Compared in milliseconds, so equal start and end instants pass. For
                        // example, a start of 10:30 AM and an end of 10:00 AM on the same date is
                        // rejected.
                        if(StartDateCmp.getTime()>EndDateCmp.getTime()){
                            errorstr = errorstr + "Start date cannot be greater than end date\n";
                            iserror  = true;
                        }
                    }

                    if(!iserror) {

                        // Edit mode; the row is rebuilt from the form with the same constructor
                        // arguments as in create mode, and then given the existing id.
                        if(eventTaskobj!= null){
                            EventTask eventTaskUpdate = new EventTask(eventtitle.getText().toString(),"event",StartDate,EndDate,StartTime,EndTime,eventlife,"0",reminderspin.getSelectedItem().toString(),eventnote.getText().toString(),repeatspin.getSelectedItem().toString(),0,weekdayStr,new Date(),new Date());
                            eventTaskUpdate.setTaskEventId(taskEventId);

                            // If update returns 0 or less, no toast is shown and no alarm is set,
                            // and the form stays open.
                            long id = eventTaskDAO.update(taskEventId,eventTaskUpdate);
                            if(id>0){

                                Toast.makeText(v.getContext(), "Event updated successfully.", Toast.LENGTH_LONG).show();
                                //set reminder
                                setReminder(taskEventId,StartDateCmp,eventtitle.getText().toString(),reminderspin.getSelectedItem().toString(),repeatspin.getSelectedItem().toString());

                                // finish() only schedules the end of the activity, so
                                // getActivity() can still be used as the context for the restart
                                // that follows.
                                getActivity().finish();
                                Intent myIntent = new Intent(getActivity(),  ContentActivity.class);
                                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                getActivity().startActivity(myIntent);
                            }

                        }else{
                            EventTask eventTask = new EventTask(eventtitle.getText().toString(),"event",StartDate,EndDate,StartTime,EndTime,eventlife,"0",reminderspin.getSelectedItem().toString(),eventnote.getText().toString(),repeatspin.getSelectedItem().toString(),0,weekdayStr,new Date(),new Date());
                            // create returns the new row id; a value above 0 counts as success,
                            // and that id becomes the alarm key.
                            long id = eventTaskDAO.create(eventTask);
                            if(id>0){
                                eventTask.setTaskEventId(id);

                                Toast.makeText(v.getContext(), "Event created successfully.", Toast.LENGTH_LONG).show();

                                //set reminder
                                setReminder(id,StartDateCmp,eventtitle.getText().toString(),reminderspin.getSelectedItem().toString(),repeatspin.getSelectedItem().toString());

                                getActivity().finish();
                                Intent myIntent = new Intent(getActivity(),  ContentActivity.class);
                                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                getActivity().startActivity(myIntent);
                            }
                        }

                    }else{
                        // Only reached when validation failed after all parses succeeded.
                        Toast.makeText(getActivity().getApplicationContext(), errorstr,Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(getActivity().getApplicationContext(), "Event could not be saved.", Toast.LENGTH_LONG).show();
                }


            }
        });

        // Asks before leaving; "Continue" finishes the activity without saving, and the negative
        // button only closes the dialog.
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Cancel")
                        .setMessage("Any Unsaved data will be lost")
                        .setPositiveButton("Continue", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().finish();
                            }

                        })
                        .setNegativeButton("Cancel", null)
                        .show();

            }
        });

        reminderspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long rowId) {
                // getChildAt(0) can be null before the spinner is laid out, hence the check before
                // recoloring.
                TextView selectedText = (TextView) adapterView.getChildAt(0);
                if (selectedText != null) {
                    selectedText.setTextColor(Color.parseColor("#797979"));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        repeatspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long rowId) {
                TextView selectedText = (TextView) adapterView.getChildAt(0);
                if (selectedText != null) {
                    selectedText.setTextColor(Color.parseColor("#797979"));
                }

                // Position 3 is the same value that the loader gets from REMINDERTYPE for a
                // weekly-style repeat with weekday selection. Any other position hides the row,
                // but days already checked stay checked.
                if(position==3)
                {
                    radiolayout.setVisibility(View.VISIBLE);
                    radiolayoutVisible = true;
                }
                else{
                    radiolayout.setVisibility(View.GONE);
                    radiolayoutVisible = false;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Edit mode: shows delete and copies the stored row into the form.
        if(eventTaskobj != null) {

            deletebtn.setVisibility(View.VISIBLE);
            deletebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The dialog cannot be dismissed by tapping outside it. Continue deletes the
                    // row, cancels its alarm using the same id, and restarts ContentActivity.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getContext());
                    alertDialogBuilder
                            .setMessage("Event will be deleted.")
                            .setCancelable(false)
                            .setPositiveButton("Continue",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            eventTaskDAO.delete(taskEventId);
                                            cancelRemainder(taskEventId);
                                            getActivity().finish();
                                            Intent myIntent = new Intent(getActivity(), ContentActivity.class);
                                            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            getActivity().startActivity(myIntent);
                                        }
                                    })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();

                }
            });

            eventtitle.setText(eventTaskobj.getTitle());

            try {
                // These formats match the ones the save handler parses, so unchanged fields save
                // back to the same values; a formatting error only leaves that view's layout text.
                SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM, yyyy");
                SimpleDateFormat timeFormat = new SimpleDateFormat("hh : mm a");
                fromdatetv.setText(dateFormat.format(eventTaskobj.getStartDate()));
                todatetv.setText(dateFormat.format(eventTaskobj.getEndDate()));
                fromtimetv.setText(timeFormat.format(eventTaskobj.getStartTime()));
                totimetv.setText(timeFormat.format(eventTaskobj.getEndTime()));
            }catch (Exception e){
                e.printStackTrace();
            }


            // setChecked does not fire the click listener, so toggleButtonEvent is called directly
            // to apply the matching layout. Because it runs after the listeners were attached, its
            // setClickable(false) is not undone by setOnClickListener.
            if (eventTaskobj.getLife().equals("1")) {
                toggleButton.setChecked(true);
                toggleButtonEvent();
            } else {
                toggleButton.setChecked(false);
                toggleButtonEvent();
            }

            // Stored recurring text is stripped of spaces and upper-cased to name a REMINDERTYPE
            // constant, whose int value is used as the spinner position. A value with no matching
            // constant makes valueOf throw IllegalArgumentException, which is not caught in this
            // method.
            repeatspin.setSelection(Common.REMINDERTYPE.valueOf(eventTaskobj.getRecurringType().replace(" ", "").toUpperCase()).getIntValue());

            if(Common.REMINDERTYPE.valueOf(eventTaskobj.getRecurringType().replace(" ", "").toUpperCase()).getIntValue() ==3 ){
                radiolayout.setVisibility(View.VISIBLE);
                radiolayoutVisible = true;
                String repeatWeekday =  eventTaskobj.getRepeatWeekdays();
                // Pieces that match no day code, such as stray spaces, are ignored by the chain
                // below.
                String[] separatedWeekday = repeatWeekday.split(",");

                for(String weekday : separatedWeekday){
                    if (weekday.equals("SUN")) {
                        sun.setChecked(true);
                    }
                    else if(weekday.equals("MON")){
                        mon.setChecked(true);
                    }
                    else if(weekday.equals("TUE")){
                        tue.setChecked(true);
                    }
                    else if(weekday.equals("WED")){
                        wed.setChecked(true);
                    }
                    else if(weekday.equals("THU")){
                        thu.setChecked(true);
                    }
                    else if(weekday.equals("FRI")){
                        fri.setChecked(true);
                    }
                    else if(weekday.equals("SAT")){
                        sat.setChecked(true);
                    }
                }

            }

            // The stored reminder text must equal an adapter item exactly for getPosition to find
            // it.
            ArrayAdapter reminderspinAdapter = (ArrayAdapter) reminderspin.getAdapter();
            reminderspin.setSelection(reminderspinAdapter.getPosition(eventTaskobj.getReminderBefore()));
            eventnote.setText(eventTaskobj.getDescription());
        }
        else{

            // Create mode: dates and times come from the activity's intent extras, or else from
            // the current time.
            SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM, yyyy");
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh : mm a");
            Calendar calCurrInst = Calendar.getInstance();
            try {
                // If the intent has no extras, getExtras() returns null and the resulting
                // exception is caught below, leaving the layout's own texts.
                String startHour = getActivity().getIntent().getExtras().getString("startHour");
                String endHour = getActivity().getIntent().getExtras().getString("endHour");
                String currentDate = getActivity().getIntent().getExtras().getString("currentDate");

                // currentDate must already be in "d MMM, yyyy" form, and the hours in "hh : mm a"
                // form, or the save parses fail.
                if(startHour != null && endHour != null){
                    fromdatetv.setText(currentDate);
                    todatetv.setText(currentDate);
                    fromtimetv.setText(startHour);
                    totimetv.setText(endHour);
                }else {
                    // Start is now and end is thirty minutes later on the same date text. For
                    // example, at 11:45 PM the end becomes "12 : 15 AM" on that date, which the
                    // save check then rejects as start after end.
                    String strCurrentDate = dateFormat.format(calCurrInst.getTime());
                    String strCurrenttime = timeFormat.format(calCurrInst.getTime());


                    fromdatetv.setText(strCurrentDate);
                    todatetv.setText(strCurrentDate);
                    fromtimetv.setText(strCurrenttime);
                    calCurrInst.add(Calendar.MINUTE, + 30);
                    strCurrenttime = timeFormat.format(calCurrInst.getTime());
                    totimetv.setText(strCurrenttime);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        return v;
    }

    /**
     * The trigger time is the start instant minus Common.getReminderTimeSpan(reminderTime). For
     * example, a span of 900000 ms with a start of 10:00 gives an alarm at 9:45. The extras give
     * the receiver the title, both labels, the start millis and the id. RTC_WAKEUP uses wall-clock
     * time and wakes the device, and set fires only once.
     */
    private void setReminder(long EventID, Date StartDateTime, String eventTitle, String reminderTime,String RepeatTime) {

        Calendar calRemainderTime = Calendar.getInstance();

        calRemainderTime.setTime(new Date(StartDateTime.getTime()-Common.getReminderTimeSpan(reminderTime)));

        Intent alarmintent = new Intent(getActivity(), AlarmReceiver.class);
        alarmintent.putExtra("title", eventTitle);
        alarmintent.putExtra("reminderTime", reminderTime);
        alarmintent.putExtra("repeatTime", RepeatTime);
        alarmintent.putExtra("StartDateTime", StartDateTime.getTime());
        alarmintent.putExtra("EventID", EventID);
        // The (int) cast keeps only the low 32 bits of the id, so ids that differ only above that
        // range share one request code and one alarm.
        PendingIntent sender = PendingIntent.getBroadcast(getActivity(), (int)EventID, alarmintent, PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
        AlarmManager am = (AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, calRemainderTime.getTimeInMillis() , sender);
    }

    /**
     * Extras take no part in PendingIntent matching, so an intent without extras still finds the
     * alarm set by setReminder.
     */
    private void cancelRemainder(long EventID) {

        Intent alarmIntent = new Intent(getActivity(), AlarmReceiver.class);
        // Built with the same component and request code as in setReminder, so that cancel
        // matches the alarm scheduled there.
        PendingIntent sender = PendingIntent.getBroadcast(getActivity(), (int)EventID, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
        AlarmManager am = (AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }

    /**
     * The no-argument constructor is the one the system uses when it recreates the dialog; in that
     * case datetv starts null and is found again from the arguments.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener  {

        TextView datetv;

        public DatePickerFragment(){
        }

        public DatePickerFragment(TextView datetvfrag){
            datetv = datetvfrag;
            // Kept in the arguments, so a picker that the system recreates finds its text view again.
            Bundle args = new Bundle();
            args.putInt("textViewId", datetvfrag.getId());
            setArguments(args);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // getActivity().findViewById searches the whole activity, so the stored id must be
            // unique in the activity's view tree.
            if (datetv == null) {
                datetv = (TextView) getActivity().findViewById(getArguments().getInt("textViewId"));
            }


            String todate = datetv.getText().toString();

            String months = "0";
            String years  = "0";
            String days   = "0";

            // If the text does not parse, the three strings stay "0", and the dialog is built with
            // year 0, month index -1 and day 0.
            try {
                SimpleDateFormat sourcedateformat =  new SimpleDateFormat("d LLL, yyyy");
                Date dateto = sourcedateformat.parse(todate);
                SimpleDateFormat simpleMonth = new SimpleDateFormat("MM");
                SimpleDateFormat simpleDate = new SimpleDateFormat("d");
                SimpleDateFormat simpleYear = new SimpleDateFormat("yyyy");
                // "MM" yields 01 to 12, while DatePickerDialog counts months from 0, hence the
                // minus one below.
                months = simpleMonth.format(dateto);
                years = simpleYear.format(dateto);
                days = simpleDate.format(dateto);

            } catch (ParseException e) {
                e.printStackTrace();
            }


            // Start the picker at the date currently shown in the text view
            return new DatePickerDialog(getActivity(), this, Integer.valueOf(years), Integer.valueOf(months)-1, Integer.valueOf(days));
        }

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {

            // The picker's month is already zero-based, as GregorianCalendar expects, so no
            // conversion is needed before formatting.
            Calendar cal = new GregorianCalendar(year, month, day);
            DateFormat df = new SimpleDateFormat ("d LLL, yyyy");
            String date = df.format( cal.getTime());
            datetv.setText(date);
        }
    }


    /**
     * Reads the time text, opens a 12-hour picker at that time, and writes the result back in "hh
     * : mm a" form.
     */
    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {

        TextView timetv;
        public TimePickerFragment(){
        }

        public TimePickerFragment(TextView timetvfrag){
            timetv = timetvfrag;
            // Kept in the arguments, so a picker that the system recreates finds its text view again.
            Bundle args = new Bundle();
            args.putInt("textViewId", timetvfrag.getId());
            setArguments(args);
        }
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (timetv == null) {
                timetv = (TextView) getActivity().findViewById(getArguments().getInt("textViewId"));
            }

            String todate = timetv.getText().toString();

            String hours = "0";
            String minutes = "0";

            try {
                SimpleDateFormat sourcedateformat =  new SimpleDateFormat("hh : mm a");
                Date dateto = sourcedateformat.parse(todate);
                // "k" gives hours 1 to 24, so 12:xx PM reads as 12, which the picker accepts as
                // noon.
                SimpleDateFormat simplehours = new SimpleDateFormat("k");
                SimpleDateFormat simpleminute = new SimpleDateFormat("m");
                SimpleDateFormat simpleAA = new SimpleDateFormat("a");
                hours = simplehours.format(dateto);
                String AA  = simpleAA.format(dateto);
                minutes = simpleminute.format(dateto);


                // "k" yields 24 for midnight, the picker expects 0
                if(AA.equals("AM") && hours.equals("24")){
                    hours = "0";
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Start the picker at the time currently shown in the text view
            return new TimePickerDialog(getActivity(), this, Integer.valueOf(hours), Integer.valueOf(minutes),
                    false);
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Builds the text by hand, with leading zeros. For example, 13:05 becomes "01 : 05
            // PM", 12:30 becomes "12 : 30 PM", 0:07 becomes "12 : 07 AM" and 9:45 becomes "09 : 45
            // AM".
            String minzero;
            String hourzero;
            if(minute<10){
                minzero = "0";
            }
            else {
                minzero = "";
            }

            // hourzero is used only in the morning branch; the afternoon branch computes the same
            // padding inline.
            if((hourOfDay > 12 ? hourOfDay-12:hourOfDay)<10){
                hourzero = "0";
            }
            else{
                hourzero = "";
            }

            // The three conditions, above 12, equal to 12 and below 12, cover every hour with no
            // overlap, so exactly one setText runs.
            if (hourOfDay > 12) {

                timetv.setText(((hourOfDay > 12 ? hourOfDay-12:hourOfDay)<10?"0":"") + (String.valueOf(hourOfDay-12))+" : "+minzero+String.valueOf(minute)+ " PM");
            }
            if(hourOfDay==12){

               timetv.setText("12 : " + minzero+String.valueOf(minute) +" PM");

            }
            if(hourOfDay<12)
            {

                if(hourOfDay==0)
                {

                    timetv.setText("12 : " + minzero+String.valueOf(minute) +" AM");
                }
                else {

                    timetv.setText(hourzero + String.valueOf(hourOfDay) + " : " + minzero + String.valueOf(minute) + " AM");
                }
            }

        }

    }

    /**
     * When checked, the start time, end date and end time boxes get the gray border, and their
     * text views stop taking clicks; the start date stays editable. When unchecked, clicks and the
     * normal border come back. The save handler ignores the disabled fields in all-day mode, so
     * their old texts do no harm.
     */
    public void toggleButtonEvent(){

        if(toggleButton.isChecked())
        {

            startdatelayouttime.setBackgroundResource(R.drawable.layout_round_border_gray);
            enddatelayout.setBackgroundResource(R.drawable.layout_round_border_gray);
            endttimelayout.setBackgroundResource(R.drawable.layout_round_border_gray);
            fromtimetv.setClickable(false);
            totimetv.setClickable(false);
            todatetv.setClickable(false);
        }

        else {
            fromtimetv.setClickable(true);
            totimetv.setClickable(true);
            todatetv.setClickable(true);
            startdatelayouttime.setBackgroundResource(R.drawable.layout_round_border);
            enddatelayout.setBackgroundResource(R.drawable.layout_round_border);
            endttimelayout.setBackgroundResource(R.drawable.layout_round_border);

        }

    }




}
