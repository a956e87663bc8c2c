/*
 * Builds the detail view for the home day held in shared preferences. It shows a dated header, a
 * collapsible task list and a 24-hour timeline on which each event is drawn as a translucent box.
 * The box is placed between hour dividers and pushed right when it overlaps events drawn before
 * it. The task and event data come from the TasksEvents handed to newInstance. Long-pressing an
 * hour row opens CreateTaskEventActivity preset to that hour, and tapping an event box opens that
 * event by id. The cordinates map is cleared and then filled in plotting order, so each event's
 * offset depends only on the events plotted before it in the same pass.
 */
package com.altanor.droid.ecalapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.roomorama.caldroid.Fonts;
import com.altanor.droid.adapters.DayListAdapter;
import com.altanor.droid.adapters.TaskListAdapter;
import com.altanor.droid.common.Common;
import com.altanor.droid.common.SharedPreferenceUtil;
import com.altanor.droid.models.EventDataView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Fragment, in which days details will be displayed. */
public class DayDetailsFragment extends Fragment {
    public static String INDEX_KEY = "index";
    /**
     * Set directly by newInstance rather than through the arguments bundle; when null,
     * onActivityCreated shows no tasks and no events.
     */
    public TasksEvents tskEventsData;
    public DayListAdapter mAdapter;
    private View rootView;
    private Context ctx;
    /**
     * Maps an event's end time, in minutes since midnight, to the left margin it was drawn at. Two
     * events ending at the same minute share one key, so only the later margin is kept.
     */
    private Map<Integer,Integer> cordinates = new HashMap<Integer,Integer>();

    public static DayDetailsFragment newInstance(int index, TasksEvents tskEventsData, DayListAdapter mAdapter) {
        DayDetailsFragment f = new DayDetailsFragment();
        f.tskEventsData = tskEventsData;
        f.mAdapter = mAdapter;
        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt(INDEX_KEY, index);
        f.setArguments(args);
        return f;
    }

    public int getShownIndex() {
        // Falls back to 0 when the fragment has no arguments or no stored index.
        return getArguments() != null ? getArguments().getInt(INDEX_KEY, 0) : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to the container; rootView is kept because onActivityCreated
        // looks up all child views through it.
        rootView = inflater.inflate(R.layout.fragment_day_detail, container, false);
        ctx = rootView.getContext();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
                // Start as empty lists so the count text and the event loop below still work when
                // no data was passed in.
                List<TaskEventsDesc> tasksList = new ArrayList<TaskEventsDesc>();
                List<EventDataView> eventTaskViewList = new ArrayList<EventDataView>();

        if (null != tskEventsData) {
            tasksList = tskEventsData.getTasks();
            eventTaskViewList = tskEventsData.getEventsView();
        }
        int day = SharedPreferenceUtil.getHomeDayPref(getActivity().getApplicationContext());
        int month = SharedPreferenceUtil.getHomeMonthPref(getActivity().getApplicationContext());
        int year = SharedPreferenceUtil.getHomeYearPref(getActivity().getApplicationContext());
        final Calendar calInst = Calendar.getInstance();
        // Preferences hold a 1-based month, while Calendar months are 0-based. Only year, month
        // and day are set, so the time-of-day fields keep the current time.
        calInst.set(year,month-1,day);
        LinearLayout layout = (LinearLayout)rootView.findViewById(R.id.relDayHeader);
        RelativeLayout relTaskHeader = (RelativeLayout) rootView.findViewById(R.id.relTaskHeader);
        TextView txtDayNumber = (TextView) rootView.findViewById(R.id.txtDayNumber);
        TextView txtMonthYear = (TextView) rootView.findViewById(R.id.txtMonthYear);
        TextView txtDayName = (TextView) rootView.findViewById(R.id.txtDayName);
        TextView txtTasksDay = (TextView) rootView.findViewById(R.id.txtTasksDay);

        // Both colours are chosen by the 1-based month and the year, read back from calInst after
        // it has normalised the date.
        rootView.setBackgroundColor(Color.parseColor(Common.getLightHexColorCode(calInst.get(Calendar.MONTH)+1, calInst.get(Calendar.YEAR))));
        relTaskHeader.setBackgroundColor(Color.parseColor(Common.getDarkHexColorCode(calInst.get(Calendar.MONTH)+1, calInst.get(Calendar.YEAR))));

        // Chooses the wording by count: 0 gives "No tasks planned for today", 1 gives "1 task
        // planned for today" and 5 gives "5 tasks planned for today".
        if(tasksList.size() == 0) {
            txtTasksDay.setText(String.format("No tasks planned for today"));
        }else if(tasksList.size() == 1) {
            txtTasksDay.setText(String.format("%d task planned for today", tasksList.size()));
        }else{
            txtTasksDay.setText(String.format("%d tasks planned for today", tasksList.size()));
        }

        final ListView lstTasks = (ListView)rootView.findViewById(R.id.lstTasks);
        relTaskHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header shows the list only if it has rows and is hidden, and hides
                // it if it is visible. An empty list therefore stays hidden.
                if(lstTasks.getChildCount() > 0 && (lstTasks.getVisibility() == View.INVISIBLE || lstTasks.getVisibility() == View.GONE)){
                    lstTasks.setVisibility(View.VISIBLE);
                }else if(lstTasks.getVisibility() == View.VISIBLE){
                    lstTasks.setVisibility(View.GONE);
                }
            }
        });

        TaskListAdapter tskAdapter = new TaskListAdapter(getActivity().getApplicationContext(), R.layout.task_item, tasksList, mAdapter);
        lstTasks.setAdapter(tskAdapter);
        // Posted so it runs after layout, when getChildCount reflects the rows actually created. A
        // list with no rows is hidden. With more than one row the height is fixed at 82dp so the
        // rest can scroll, and a single row keeps its layout height.
        lstTasks.post(new Runnable() {
            @Override
            public void run() {
                int childCount = lstTasks.getChildCount();

                if(childCount==0)
                    lstTasks.setVisibility(View.GONE);

                if(childCount > 1) {
                    ViewGroup.LayoutParams params = lstTasks.getLayoutParams();

                    params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 82, getActivity().getResources().getDisplayMetrics());
                    lstTasks.setLayoutParams(params);
                }
            }
        });


        txtDayNumber.setTypeface(Fonts.getFonts().GetHelveticaNeueThin(getActivity().getApplicationContext()));
        txtMonthYear.setTypeface(Fonts.getFonts().GetHelveticaNeueMedium(getActivity().getApplicationContext()));
        txtDayName.setTypeface(Fonts.getFonts().GetHelveticaCondesedLightLight(getActivity().getApplicationContext()));
        txtTasksDay.setTypeface(Fonts.getFonts().GetHelveticaLight(getActivity().getApplicationContext()));

        txtDayNumber.setText(String.valueOf(calInst.get(Calendar.DAY_OF_MONTH)));

        // The pattern uses the default locale. The abbreviated month is upper-cased for the
        // header, but the mixed-case month_name is reused for the date string passed on long
        // press.
        SimpleDateFormat month_date = new SimpleDateFormat("MMM");
        String month_name = month_date.format(calInst.getTime());
        txtMonthYear.setText(month_name.toUpperCase()+", "+String.valueOf(calInst.get(Calendar.YEAR)));

        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
        txtDayName.setText(dayFormat.format(calInst.getTime()).toUpperCase());


        final TextView mTxt8 = (TextView)rootView.findViewById(R.id.txt8);
        final ScrollView mScrollView = (ScrollView)rootView.findViewById(R.id.scrollDayDetails);
        // Deferred until layout so that txt8's top position is known, and then the timeline is
        // scrolled until txt8 sits at the top.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(0, mTxt8.getTop());
            }
        });


        int startHour, endHour, startMinute, endMinute;

        // Get Relative Layout Root View
        RelativeLayout mRelTimelineRoot = (RelativeLayout)rootView.findViewById(R.id.relTimelineRoot);

        // Starts at -1 and is incremented before use, so the first event is inserted at child
        // index 0, the next at 1, and so on.
        int indexCount = -1;
        // Emptied so that offsets left from an earlier pass do not shift this pass's events.
        cordinates.clear();
        for(EventDataView evtView : eventTaskViewList) {

            indexCount++;
            // Only the hour and minute of the start and end are used, so the dates in those times
            // play no part in placement.
            Calendar calTime  = Calendar.getInstance();
            calTime.setTime(evtView.getStartTime());
            startHour = calTime.get(Calendar.HOUR_OF_DAY);
            startMinute = calTime.get(Calendar.MINUTE);

            calTime.setTime(evtView.getEndTime());
            endHour = calTime.get(Calendar.HOUR_OF_DAY);
            endMinute = calTime.get(Calendar.MINUTE);

            plotDynamicView(startHour, endHour, startMinute, endMinute, evtView, indexCount, mRelTimelineRoot);
        }

        // Hour rows are found by resource name, linSpacer0 through linSpacer23, and each gets a
        // listener that carries its hour and a date string such as "<day> <month_name>, <year>".
        for (int i = 0; i < 24; i++) {
            String linSpacerStr = String.format("linSpacer%d", i);
            int linSpacerID = getResources().getIdentifier(linSpacerStr, "id", getActivity().getPackageName());
            LinearLayout linearLayout = (LinearLayout) rootView.findViewById(linSpacerID);
            String currentDate = calInst.get(Calendar.DAY_OF_MONTH)+" "+ month_name+", "+String.valueOf(calInst.get(Calendar.YEAR));
            linearLayout.setOnLongClickListener(new LineSpacerLongClickListener(i, linSpacerStr, currentDate));
        }
    }

    /**
     * Keeps one hour row's index, resource name and display date, and turns a long press into a
     * new-event screen for that hour.
     */
    private class LineSpacerLongClickListener implements View.OnLongClickListener{
        private int i;
        private String linSpacerStr;
        private String currentDate;

        public LineSpacerLongClickListener(int i, String linSpacerStr, String currentDate) {
            this.i = i;
            this.linSpacerStr = linSpacerStr;
            this.currentDate = currentDate;
        }

        @Override
        public boolean onLongClick(View v) {
            // Start and end of the pressed hour slot.
            String tmpStart = "";
            String tmpEnd = "";
            // When the stored name matches "linSpacer" plus i, the slot runs from hour i to hour
            // i+1; otherwise both times are left as empty strings. For i = 23 the end comes from
            // onTimeSet(24, 0), which returns "11 : 59 PM".
            if (linSpacerStr.equals("linSpacer" + i)) {
                tmpStart = onTimeSet(i, 0);
                tmpEnd = onTimeSet(i + 1, 0);
            }
            longPressView(tmpStart, tmpEnd, currentDate);
            // Returning false leaves the long click unconsumed, so it is not reported as handled.
            return false;
        }
    }

    /**
     * Formats a 24-hour time as a 12-hour "hh : mm AM/PM" string. For example, (0,0) gives "12 :
     * 00 AM", (9,5) gives "09 : 05 AM", (12,0) gives "12 : 00 PM" and (13,30) gives "01 : 30 PM".
     * Hour 24 is special-cased to "11 : 59 PM" so that the last hour slot ends on the same day.
     */
    public String onTimeSet(int hourOfDay, int minute) {
        String timetv="";
        String minzero="";

        String hourzero="";

        if(minute<10){
            minzero="0";
        }else minzero="";

        // The zero pad is decided on the 12-hour value. Hour 13 becomes 1 and is padded, while 22
        // becomes 10 and is not.
        if((hourOfDay>12 ? hourOfDay-12 : hourOfDay)<10){
            hourzero="0";
        }else hourzero="";

        if(hourOfDay==24){
            timetv="11 : 59 PM" ;

        }else{
        if(hourOfDay>12){
            timetv=hourzero+String.valueOf(hourOfDay-12)+" : "+minzero+String.valueOf(minute)+" PM" ;
        }
        if(hourOfDay==12){
            timetv="12 : "+minzero+String.valueOf(minute)+" PM";
        }
        if(hourOfDay<12){
            if(hourOfDay==0){
                timetv="12 : "+minzero+String.valueOf(minute)+" AM";
            }else
            timetv=hourzero+String.valueOf(hourOfDay)+" : "+minzero+String.valueOf(minute)+" AM";
        }}
        return timetv;
    }

    /**
     * Opens the create screen for a new event. The start and end strings come from onTimeSet, and
     * the date string from the hour row's listener.
     */
    private void longPressView(String startHour, String endHour, String currentDate) {

        Intent myIntent = new Intent(getActivity(),CreateTaskEventActivity.class);
        myIntent.putExtra("Type", "event");
        myIntent.putExtra("startHour", startHour);
        myIntent.putExtra("endHour", endHour);
        myIntent.putExtra("currentDate", currentDate);
        myIntent.putExtra("taskEventFragNum", 1);

        startActivity(myIntent);
    }

    /**
     * The map holds end minute → left margin for events already plotted. An event that starts at
     * or before a recorded end is shifted 70px right of the rightmost such event. For example,
     * 630→0 (ends 10:30) and a start of 600 (10:00) gives 70. With no such event, the result is 0.
     */
    private Integer getCoordinate(Integer startTime, Integer xPos, RelativeLayout mRelTimelineRoot) {

        Integer coordinateToSet = 0;
        // Shift by 70 points past every earlier event ending at or after the start time
        for(Map.Entry<Integer,Integer> position : cordinates.entrySet()) {

            if(position.getKey()>=startTime && position.getValue() + 70 > coordinateToSet){
                coordinateToSet = position.getValue() + 70;
            }
        }
        return coordinateToSet;
    }

    private void putCoordinate(Integer endTime, Integer xPos) {
        cordinates.put(endTime,xPos);
    }

    /**
     * Anchors the event box below the divider for its start hour and above the divider for the
     * hour its end rounds up to. Margins in dp then trim the box to the exact minutes, at 1.25
     * minutes per dp. For 10:15–11:40 the end becomes hour 12 with 20 minutes to spare, so the box
     * sits between drkDivider10 and drkDivider12 with a 12dp top margin and a 16dp bottom margin.
     * For 10:15–11:00 it ends at drkDivider11 with no bottom margin.
     */
    private void plotDynamicView(int startHour, int endHour, int startMinute, int endMinute, EventDataView evtView, int indexCount, RelativeLayout mRelTimelineRoot) {
        // The unrounded end time is kept because the cordinates map is keyed by the real end
        // minute, not the rounded hour.
        int tempEndMinutes=endMinute;
        int tempEndHours=endHour;
        // A partial end hour is rounded up to the next divider, and endMinute becomes the unused
        // remainder of that hour, which the bottom margin then removes.
        if(endMinute>0) {
            endHour = endHour + 1;
            endMinute = 60 - endMinute;
        }
        String tmpStart = String.format("drkDivider%d", startHour);
        String tmpEnd = String.format("drkDivider%d", endHour);

        int belowResID = getResources().getIdentifier(tmpStart, "id", getActivity().getPackageName());
        int aboveResID = getResources().getIdentifier(tmpEnd, "id", getActivity().getPackageName());
        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        relLayoutParams.addRule(RelativeLayout.BELOW, belowResID);
        relLayoutParams.addRule(RelativeLayout.ABOVE, aboveResID);
        // The division by 1.25 is done in floating point, so 15 minutes gives 12dp. The cast to
        // int then truncates the converted pixel value.
        relLayoutParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)(startMinute/1.25), getActivity().getResources().getDisplayMetrics());
        relLayoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)(endMinute/1.25), getActivity().getResources().getDisplayMetrics());
        // Get cordinate
        relLayoutParams.leftMargin =  getCoordinate(startHour*60+startMinute,10,mRelTimelineRoot);
        // Put End hour, min and x positon as cordinates
        putCoordinate(tempEndHours*60+tempEndMinutes,relLayoutParams.leftMargin);

        // The container gets a rounded blue background with alpha 50 out of 255, and the title is
        // pinned to its top.
        RelativeLayout plotRelLayout = new RelativeLayout(getActivity().getApplicationContext());
        GradientDrawable shape =  new GradientDrawable();
        shape.setCornerRadius(8);
        shape.setColor(Color.BLUE);
        shape.setAlpha(50);
        int currentapiVersion = Build.VERSION.SDK_INT;
        // setBackground exists only from Jelly Bean on; older devices take the
        // setBackgroundDrawable path.
        if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN){
            plotRelLayout.setBackground(shape);
        } else{
            plotRelLayout.setBackgroundDrawable(shape);
        }
        TextView txtDesc = new TextView(getActivity().getApplicationContext());
        txtDesc.setTypeface(Fonts.getFonts().GetHelveticaRegular(getActivity().getApplicationContext()));
        txtDesc.setText(evtView.getTitle());
        txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        txtDesc.setGravity(Gravity.CENTER);
        txtDesc.setTextColor(Color.parseColor("#666666"));
        RelativeLayout.LayoutParams txtRelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

        txtRelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        plotRelLayout.addView(txtDesc,0,txtRelLayoutParams);
        // Copied into a final local so the click listener can open this event by its id.
        final long eventId = evtView.getTaskEventFullId();

        plotRelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(),CreateTaskEventActivity.class);
                myIntent.putExtra("TaskEventID",eventId);
                myIntent.putExtra("Type", "event");
                myIntent.putExtra("taskEventFragNum", 1);

                startActivity(myIntent);
            }
        });
        // The box is inserted at this event's index and then brought to the front, so it is drawn
        // over the timeline's dividers and rows.
        mRelTimelineRoot.addView(plotRelLayout,indexCount,relLayoutParams);
        mRelTimelineRoot.bringChildToFront(plotRelLayout);
    }
}
