/*
 * Lists the days of the home month and shows the chosen day in a DayDetailsFragment placed in the
 * dayDetails frame. The home date comes from shared preferences and falls back to today, which is
 * written back, when no month and year are stored. Per-day task and event data, keyed by day of
 * month, is loaded on start and loaded again on every tap. Each selection also writes the home day
 * and the is-today flag to preferences, and DayDetailsFragment reads those values when it builds
 * its header.
 */
package com.altanor.droid.ecalapp;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.altanor.droid.adapters.DayListAdapter;
import com.altanor.droid.common.Common;
import com.altanor.droid.common.PopulateEventsTasks;
import com.altanor.droid.common.SharedPreferenceUtil;
import com.altanor.droid.common.XpCalendarUtil;
import com.altanor.droid.models.DayData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/** Fragment, in which list of days will be shown. */
public class DayListFragment extends ListFragment {
        // For Existing Month
        private String lightColor;
        /**
         * Both colours are computed once per month and passed to every adapter built here.
         */
        private String darkColor;
        private ListView listView;
        private DayListAdapter mAdapter;
        private int day, month, year;
        private ArrayList<DayData> dayItems;
        /**
         * Set by showDetails and saved under "curChoice" when state is saved.
         */
        private int mCurCheckPosition = 0;
        /**
         * Keyed by day of month. A day with no entry yields null, which DayDetailsFragment treats
         * as no tasks or events.
         */
        HashMap<Integer, TasksEvents> tasksEventsHashMap = new HashMap<Integer, TasksEvents>();

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {

            View rootView = inflater.inflate(
                    R.layout.fragment_day_list_view, container, false);

            listView = (ListView) rootView.findViewById(android.R.id.list);
            return rootView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            if (savedInstanceState != null) {
                // Restore last state for checked position.
                mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
            }

            day = SharedPreferenceUtil.getHomeDayPref(getActivity().getApplicationContext());
            month = SharedPreferenceUtil.getHomeMonthPref(getActivity().getApplicationContext());
            year = SharedPreferenceUtil.getHomeYearPref(getActivity().getApplicationContext());

            // A month and year of 0 are taken to mean no home date is stored, so today is used and
            // saved for later reads.
            if(month == 0 && year == 0){
                Calendar calInst = Calendar.getInstance();
                month = calInst.get(Calendar.MONTH)+1;
                year = calInst.get(Calendar.YEAR);
                day = calInst.get(Calendar.DAY_OF_MONTH);
                SharedPreferenceUtil.setHomeDayPref(getActivity().getApplicationContext(), day);
                SharedPreferenceUtil.setHomeMonthPref(getActivity().getApplicationContext(), month);
                SharedPreferenceUtil.setHomeYearPref(getActivity().getApplicationContext(), year);
            }

            // The flag is refreshed every time, so it matches the home date now in use.
            if(XpCalendarUtil.isCurrentDay(day, month, year)){
                SharedPreferenceUtil.setIsFragmentToday(getActivity().getApplicationContext(),true);
            }else{
                SharedPreferenceUtil.setIsFragmentToday(getActivity().getApplicationContext(),false);
            }

            tasksEventsHashMap = PopulateEventsTasks.populateList(getActivity().getApplicationContext(), month, year);

            // The 1-based month is passed here as month-1.
            final Calendar utilCalInst = XpCalendarUtil.getCalendarByDayMonthYear(day,month-1, year);
            dayItems = Common.getDatesListFor(utilCalInst);
            lightColor = Common.getLightHexColorCode(month, year);
            darkColor = Common.getDarkHexColorCode(month, year);
            mAdapter = new DayListAdapter(getActivity(), android.R.id.list, dayItems, lightColor, darkColor, tasksEventsHashMap);
            listView.setAdapter(mAdapter);

            // Posted so the list has its height. It selects the row for day-1 and places that
            // row's top at the vertical middle of the list.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelectionFromTop(utilCalInst.get(Calendar.DAY_OF_MONTH)-1, listView.getHeight()/2);
                }
            });

            // Uses day-1 as the row index, so row 0 is taken to be the month's first day.
            showDetails(utilCalInst.get(Calendar.DAY_OF_MONTH)-1);
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            // Data is loaded again so tasks or events changed since the last load appear both in
            // the list and in the details.
            tasksEventsHashMap = PopulateEventsTasks.populateList(v.getContext(), month, year);
            mAdapter = new DayListAdapter(getActivity(), android.R.id.list, dayItems, lightColor, darkColor, tasksEventsHashMap);
            showDetails(position);

            /**Set selected day model objects selected state to true.*/
            int itemCount = dayItems.size();
            // Leaves exactly one item marked selected, the tapped one, before the adapter is
            // attached.
            for(int i = 0; i < itemCount; i++){
                DayData getData = dayItems.get(i);
                if(i == position)
                    getData.setSelected(true);
                else
                    getData.setSelected(false);
                dayItems.set(i, getData);
            }
            listView.setAdapter(mAdapter);
            // The offset is half the list height minus half the row height, which centres the
            // tapped row.
            listView.setSelectionFromTop(position, listView.getHeight()/2 - v.getHeight()/2);
            DayData getData = dayItems.get(position);

            // Only the day is written to preferences; the stored month and year stay as they were.
            SharedPreferenceUtil.setHomeDayPref(getActivity().getApplicationContext(), getData.getDay().get(Calendar.DAY_OF_MONTH));
            if(XpCalendarUtil.isCurrentDay(getData.getDay().get(Calendar.DAY_OF_MONTH), getData.getDay().get(Calendar.MONTH)+1, getData.getDay().get(Calendar.YEAR))){
                SharedPreferenceUtil.setIsFragmentToday(getActivity().getApplicationContext(),true);
            }else{
                SharedPreferenceUtil.setIsFragmentToday(getActivity().getApplicationContext(),false);
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt("curChoice", mCurCheckPosition);
        }

        /**
         * Looks up the tasks and events for the row's day of month and swaps a new
         * DayDetailsFragment into the frame with a fade. The commit is not run at once, so the
         * details appear after the transaction is executed.
         */
        private void showDetails(int index) {
            mCurCheckPosition = index;

            int dayNumber = dayItems.get(index).getDayOfMonth();
            TasksEvents tskEventData = tasksEventsHashMap.get(dayNumber);
            DayDetailsFragment dayDetails = DayDetailsFragment.newInstance(index, tskEventData, mAdapter);

            // Execute a transaction, replacing any existing fragment
            // with this one inside the frame.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.dayDetails, dayDetails);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.commit();
        }
}
