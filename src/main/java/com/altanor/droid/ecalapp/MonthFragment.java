/*
 * Shows one month as a calendar grid, with the tasks and events of the selected day listed below
 * it. populateTaskEvents loads the month's rows, groups them by day into taskEventsList and builds
 * per-day LayerDrawable backgrounds in dateViewBgList, which the calendar receives through the
 * listener. A cell's stack has a transparent base, a month-coloured fill for today, a dot for days
 * with entries and a ring for the selected day. The layer count is read back to tell these states
 * apart. Selecting a date refills the list and moves the ring; changing month reloads both maps
 * and stores the month in preferences.
 */
package com.altanor.droid.ecalapp;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidListener;
import com.roomorama.caldroid.NewCaldroidFragment;
import com.altanor.droid.DAO.EventDataViewDAO;
import com.altanor.droid.DAO.EventTaskDAO;
import com.altanor.droid.adapters.EventTaskListAdapter;
import com.altanor.droid.common.Common;
import com.altanor.droid.common.SharedPreferenceUtil;
import com.altanor.droid.common.XpCalendarUtil;
import com.altanor.droid.models.EventDataView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MonthFragment extends Fragment {

	/**
	 * Day of month of the ringed date. It is set as a day number (today or 1), but onSelectDate
	 * sets it to the tapped view's id, and resetDateBackground looks it up as a view id, so the
	 * code treats the two as the same value.
	 */
	private int oldId;
	private int month;
	private int year;
	private NewCaldroidFragment caldroidFragment;
	private TextView currentDateTV;
	private TextView numberOfTasksTV;
	private TextView numberOfEventsTV;
	private ListView listview;
	/**
	 * Maps a day of month to that day's tasks and events for the loaded month. It stays null until
	 * the first populateTaskEvents call, which onCreateView makes before it shows the list.
	 */
	private HashMap<Integer,TasksEvents> taskEventsList;

	/**
	 * @return the month
	 */
	public int getMonth() {
		return month;
	}

	/**
	 * @param month
	 *            the month to set
	 */
	public void setMonth(int month) {
		this.month = month;
	}

	/**
	 * @return the year
	 */
	public int getYear() {
		return year;
	}

	/**
	 * @param year
	 *            the year to set
	 */
	public void setYear(int year) {
		this.year = year;
	}

	/**
	 * @return the dateViewBgList
	 */
	public HashMap<Integer, LayerDrawable> getDateViewBgList() {
		return dateViewBgList;
	}

	/**
	 * @param dateViewBgList
	 *            the dateViewBgList to set
	 */
	public void setDateViewBgList(
			HashMap<Integer, LayerDrawable> dateViewBgList) {
		this.dateViewBgList = dateViewBgList;
	}

	/**
	 * Maps a day of month to the background the calendar draws for that cell. onCaldroidViewList
	 * and onChangeMonth hand it to the calendar, and each populateTaskEvents clears it first.
	 */
	private HashMap<Integer, LayerDrawable> dateViewBgList = new HashMap<Integer, LayerDrawable>();

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The stored month and year are only a fallback; they are overwritten below when the
		// arguments carry a Month key.
		month = SharedPreferenceUtil.getHomeMonthPref(getActivity()
				.getApplicationContext());
		year = SharedPreferenceUtil.getHomeYearPref(getActivity()
				.getApplicationContext());
		// MonthActivity hands its month and year over as arguments.
		if (getArguments() != null && getArguments().containsKey("Month")) {
			month = getArguments().getInt("Month");
			year = getArguments().getInt("Year");
		}
		
		// The ring starts on today when the shown month is the current one, otherwise on day 1.
		if (XpCalendarUtil.isCurrentMonth(month, year)) {
			oldId = XpCalendarUtil.getCurrentDay();	
		} else {
			oldId = 1;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_month, container, false);
		// Records 2 as the start fragment number; onLongClickDate writes 1 before it opens
		// ContentActivity.
		SharedPreferenceUtil
				.setStartFragmentNum(getActivity(), 2);

		caldroidFragment = new NewCaldroidFragment();

		// After recreation, the calendar restores its own state from the key that
		// onSaveInstanceState writes. Only a fresh start builds arguments, using the 1-based month
		// and the stored first day of the week.
		if (savedInstanceState != null) {
			caldroidFragment.restoreStatesFromKey(savedInstanceState,
					"CALDROID_SAVED_STATE");
		} else {
			Bundle caldroidArgs = new Bundle();
			caldroidArgs.putInt("month", month);
			caldroidArgs.putInt("year", year);
			caldroidArgs.putBoolean("enableSwipe", false);
			caldroidArgs.putBoolean("sixWeeksInCalendar", true);
			int weekDay = SharedPreferenceUtil
					.getWeekStartDay(getActivity().getApplicationContext());
			caldroidArgs.putInt("startDayOfWeek", weekDay);
			caldroidFragment.setArguments(caldroidArgs);
		}

		caldroidFragment.setCalLightHexColorCode(Common.getLightHexColorCode(
				month, year));
		caldroidFragment.setCaldroidListener(listener);

		// The child manager, so the calendar goes with this fragment when it is replaced.
		FragmentTransaction t = getChildFragmentManager().beginTransaction();
		t.replace(R.id.monthCalendar, caldroidFragment,
				"calendarFragment");
		t.commit();

		currentDateTV = (TextView) view.findViewById(R.id.currentDate);
		numberOfTasksTV = (TextView) view.findViewById(R.id.totalTasks);
		numberOfEventsTV = (TextView) view.findViewById(R.id.totalEvents);
		listview = (ListView) view.findViewById(R.id.day_tasks_events_list);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
					long id) {
				// Events are loaded with an empty status and the empty-day placeholder has id 0.
				// So events always pass the status test, and tapping the placeholder opens
				// nothing.
				TaskEventsDesc t = (TaskEventsDesc) adapterView.getAdapter().getItem(
						position);

				//Open the edit screen only for real entries that are not done
				if (!t.getStatus().equalsIgnoreCase("1")
						&& t.getTaskEventId()!= 0) {
					Intent myIntent = new Intent(getActivity(),
							CreateTaskEventActivity.class);
					myIntent.putExtra("TaskEventID", t.getTaskEventId());
					myIntent.putExtra("Type", t.getType());
					// taskEventFragNum is 1 for events and 2 for tasks; any other type sends no
					// such extra.
					if (t.getType().equalsIgnoreCase("event")) {
						myIntent.putExtra("taskEventFragNum", 1);
					} else if (t.getType()
							.equalsIgnoreCase("task")) {
						myIntent.putExtra("taskEventFragNum", 2);
					}
					getActivity().startActivity(myIntent);
				}
			}
		});

		// This call must run before getTaskEventDescriptionList below, which reads taskEventsList.
		// Because it clears dateViewBgList, the fallback background is added after it.
		populateTaskEvents(oldId, month, year);
		// No entry means the starting day has no tasks or events. It still needs a ring, plus the
		// month-coloured fill when the month is current, since onCreate then sets oldId to today.
		if (dateViewBgList.get(oldId) == null) {
			Drawable d1 = getResources().getDrawable(
					R.drawable.transparent_back);
			Drawable d4 = getResources().getDrawable(R.drawable.ring_border);
			GradientDrawable d2 = (GradientDrawable) getResources()
					.getDrawable(R.drawable.dark_bg_jan);
			d2.setColor(Color.parseColor(Common.getDarkHexColorCode(month,
					year)));

			LayerDrawable bg;
			if (XpCalendarUtil.isCurrentMonth(month, year)) {
				Drawable[] da = new Drawable[] { d1, d2, d4 };
				bg = new LayerDrawable(da);
				dateViewBgList.put(oldId, bg);
			} else {
				Drawable[] da = new Drawable[] { d1, d4 };
				bg = new LayerDrawable(da);
				dateViewBgList.put(oldId, bg);
			}
		}
		// month is 1-based and Calendar months are 0-based, hence month - 1. The header and list
		// show the starting day.
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, oldId);
		getTaskEventDescriptionList(calendar.getTime());
		this.getActivity().getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		ImageView homeWtr1 = (ImageView) view.findViewById(R.id.homeWtr1);
		homeWtr1.bringToFront();
		ImageView month_wtr2 = (ImageView) view.findViewById(R.id.month_wtr2);
		month_wtr2.bringToFront();
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("dummy", true);
		if (caldroidFragment != null) {
			// The key must match the one that restoreStatesFromKey reads in onCreateView.
			caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}



	/**
	 * Callbacks from the calendar fragment. The two that return maps give it dateViewBgList to
	 * draw cell backgrounds from.
	 */
	private CaldroidListener listener = new CaldroidListener() {

		@Override
		public void onSelectDate(Date date, View view) {
			// The order matters. The list is refilled first to learn whether the new day has
			// entries (3) or not (2). The old cell is un-ringed while oldId still names it. Then
			// the new cell is ringed, and oldId moves to it.
			int layers=getTaskEventDescriptionList(date);
			resetDateBackground(date);
			setDateBackground(view, date, layers);
			oldId = view.getId();
		}
		
		@Override
		public HashMap<Integer,LayerDrawable> onChangeMonth(int month, int year, View v)
		{
			Calendar c= Calendar.getInstance();
			// First day of the new month; month arrives 1-based.
			c.set(year, month-1, 1);
			taskEventsList.clear();	
			
			
			if (XpCalendarUtil.isCurrentMonth(month, year)) {
				 int currentDay = XpCalendarUtil.getCurrentDay();
				 populateTaskEvents(currentDay, month, year);
				 
				 Drawable d1 = getResources().getDrawable(R.drawable.transparent_back);
				 Drawable d3 = getResources().getDrawable(R.drawable.black_dot);
				 Drawable d4 = getResources().getDrawable(R.drawable.ring_border);
					GradientDrawable d2 = (GradientDrawable) getResources().getDrawable(R.drawable.dark_bg_jan);
					d2.setColor(Color.parseColor(Common.getDarkHexColorCode(month, year)));
					
					// When today has entries, populateTaskEvents has already given it a
					// background, which is replaced here by the same four layers. A day without
					// entries gets only the base, fill and ring.
					if(getDateViewBgList().get(currentDay) == null) {
					
					Drawable[] da = new Drawable[] { d1,d2,d4 };
					LayerDrawable bg = new LayerDrawable(da);
					getDateViewBgList().put(currentDay, bg);
					} else {
						Drawable[] da = new Drawable[] { d1,d2,d3,d4};
						LayerDrawable bg = new LayerDrawable(da);
						getDateViewBgList().put(currentDay, bg);
						
					}
					oldId = currentDay;
					getTaskEventDescriptionList(new Date());
			
			} else {
				// Other months start with day 1 selected. c is on the 1st, so the lookup below is
				// for day 1; when that day has no entries, it gets just the base and ring.
				populateTaskEvents(1, month, year);	
				if (getDateViewBgList().get(c.get(Calendar.DAY_OF_MONTH)) == null) {
				
					Drawable d1 = getResources().getDrawable(R.drawable.transparent_back);
					Drawable d3 = getResources().getDrawable(R.drawable.black_dot);
					Drawable d4 = getResources().getDrawable(R.drawable.ring_border);
					GradientDrawable d2 = (GradientDrawable) getResources().getDrawable(R.drawable.dark_bg_jan);
					d2.setColor(Color.parseColor(Common.getDarkHexColorCode(month, year)));
					
					Drawable[] da = new Drawable[] { d1,d4 };
					LayerDrawable bg = new LayerDrawable(da);
					
					getDateViewBgList().put(c.get(Calendar.DAY_OF_MONTH), bg);
				}
				oldId = 1;
				getTaskEventDescriptionList(c.getTime());

			}
			// v is tinted with the new month's light colour.
			v.setBackgroundColor(Color.parseColor(Common.getLightHexColorCode(month, year)));
			
			//Set the Preference so that when we come to home page , we show the calendar with latest change Month/Year
			if(XpCalendarUtil.isCurrentMonth(month, year)) {
				SharedPreferenceUtil.setCurrentDatePref(getActivity().getApplicationContext());
			} else {
				SharedPreferenceUtil.setHomeDayPref(getActivity().getApplicationContext(), 1);
				SharedPreferenceUtil.setHomeMonthPref(getActivity().getApplicationContext(), month);
				SharedPreferenceUtil.setHomeYearPref(getActivity().getApplicationContext(), year);
			}
			
			
			return getDateViewBgList();

		}

		@Override
		public void onLongClickDate(Date date, View view) {
			// The array is read as day, month and year in that order, matching the three setters
			// below.
			int[] d = XpCalendarUtil.getDateNum(date);
			SharedPreferenceUtil.setHomeDayPref(getActivity()
					.getApplicationContext(), d[0]);
			SharedPreferenceUtil.setHomeMonthPref(getActivity()
					.getApplicationContext(), d[1]);
			SharedPreferenceUtil.setHomeYearPref(getActivity()
					.getApplicationContext(), d[2]);
			SharedPreferenceUtil.setStartFragmentNum(getActivity()
					.getApplicationContext(), 1);
			Intent dayInt = new Intent(
					getActivity().getApplicationContext(),
					ContentActivity.class);
			startActivity(dayInt);

		}

		@Override
		public HashMap<Integer, LayerDrawable> onCaldroidViewList() {
			return getDateViewBgList();
		}

	};
	

	
	/**
	 * Reloads both maps for one month, with day being the day to ring. Events come from the view
	 * DAO for the range from the 1st to the last day, and tasks come from the task DAO by month
	 * and year. For example, in a 30-day month getActualMaximum on calStart puts calEnd on the
	 * 30th.
	 */
	private void populateTaskEvents(int day, int month, int year) {
		getDateViewBgList().clear();
		
		EventDataViewDAO eventTaskViewDAO = new EventDataViewDAO(getActivity().getApplicationContext()); 
		
		EventTaskDAO eventTaskDAO = new EventTaskDAO(getActivity().getApplicationContext());
		
		Calendar calStart = Calendar.getInstance();
		calStart.set(year, month - 1, 1, 0,0,0);
		
		Calendar calEnd = Calendar.getInstance();
		calEnd.set(year, month - 1 , calStart.getActualMaximum(Calendar.DAY_OF_MONTH), 0,0,0);
		
		List<EventDataView> eventTaskViewList = new ArrayList<EventDataView>();
		eventTaskViewList.addAll(eventTaskViewDAO.getEventViewList(getActivity().getApplicationContext(), calStart, calEnd));
		
		eventTaskViewList.addAll(eventTaskDAO.getTaskList("startDate", "endDate", month, year));
		
		// taskEventsList is created here on first use, which is why this method must run before
		// anything reads it.
		if (taskEventsList == null) {
			taskEventsList = new HashMap<Integer, TasksEvents>();
		} else {
			taskEventsList.clear();
		}
		for (int i = 0; i < eventTaskViewList.size(); i++) {
			EventDataView eventTask = eventTaskViewList.get(i);

			// Each row becomes a one-item TasksEvents. Events get an empty status; tasks keep
			// their own.
			TasksEvents taskEvents = new TasksEvents();
			if (eventTask.getType().equalsIgnoreCase("event")) {
				taskEvents.getEvents().add(
						new TaskEventsDesc(eventTask.getTaskEventFullId(), eventTask
								.getTitle(), eventTask.getType(),""));
			}

			else {
				taskEvents.getTasks().add(
						new TaskEventsDesc(eventTask.getTaskEventFullId(), eventTask
								.getTitle(), eventTask.getType(), eventTask.getStatus())); 
			}

			Calendar calViewDate = Calendar.getInstance();
			calViewDate.setTime(eventTaskViewList.get(i).getViewDate());

			// Rows are grouped by the day of month of their view date. Later rows on the same day
			// merge into the first, so three rows on the 5th give one entry holding all three.
			if (taskEventsList.containsKey(calViewDate
					.get(Calendar.DAY_OF_MONTH))) {
				TasksEvents alreadyObj = taskEventsList.get(calViewDate
						.get(Calendar.DAY_OF_MONTH));
				alreadyObj.getEvents().addAll(taskEvents.getEvents());
				alreadyObj.getTasks().addAll(taskEvents.getTasks());
			} else {
				taskEventsList.put(
						calViewDate.get(Calendar.DAY_OF_MONTH),
						taskEvents);
			}
				
			// Every row rewrites its day's background, so a day with several rows gets the same
			// stack each time. The selected day, if it is today, gets four layers; a selected
			// non-today day gets base, dot and ring; any other day gets base and dot. Days with no
			// rows get nothing here.
			if(calViewDate.get(Calendar.DAY_OF_MONTH) == day) {
					if (XpCalendarUtil.isCurrentDay(day, month, year)) {
						Drawable d1 = getResources().getDrawable(R.drawable.transparent_back);
						Drawable d3 = getResources().getDrawable(R.drawable.black_dot);
						Drawable d4 = getResources().getDrawable(R.drawable.ring_border);
						GradientDrawable d2 = (GradientDrawable) getResources().getDrawable(R.drawable.dark_bg_jan);
						d2.setColor(Color.parseColor(Common.getDarkHexColorCode(month, year)));
						
						Drawable[] da = new Drawable[] { d1,d2,d3,d4 };
						LayerDrawable bg = new LayerDrawable(da);
						dateViewBgList.put(calViewDate
								.get(Calendar.DAY_OF_MONTH), bg);
					} else {
						Drawable d1 = getResources().getDrawable(R.drawable.transparent_back);
						Drawable d3 = getResources().getDrawable(R.drawable.black_dot);
						Drawable d4 = getResources().getDrawable(R.drawable.ring_border);
						
						Drawable[] da = new Drawable[] { d1,d3,d4 };
						LayerDrawable bg = new LayerDrawable(da);
						dateViewBgList.put(calViewDate
								.get(Calendar.DAY_OF_MONTH), bg);
					}
				}else {
					Drawable d1 = getResources().getDrawable(R.drawable.transparent_back);
					Drawable d3 = getResources().getDrawable(R.drawable.black_dot);
					
					Drawable[] da = new Drawable[] { d1,d3 };
					LayerDrawable bg = new LayerDrawable(da);
					dateViewBgList.put(calViewDate
							.get(Calendar.DAY_OF_MONTH), bg);
				}

		}
	}

	/**
	 * Shows the given date's entries and returns the layer count its cell needs when selected and
	 * not today: 3 (base, dot, ring) with entries, 2 (base, ring) without. The lookup uses the day
	 * of month alone, so the date is taken to be in the loaded month.
	 */
	private int getTaskEventDescriptionList(Date date) {
		int layers;
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date);
		SimpleDateFormat formatter = new SimpleDateFormat("d MMM yyyy");
		currentDateTV.setText(formatter.format(date));
				
		List<TaskEventsDesc> list = new ArrayList<TaskEventsDesc>();
		TasksEvents te = taskEventsList.get(cal1.get(Calendar.DAY_OF_MONTH));
		if (te != null) {
			numberOfTasksTV.setText(te.getTasks().size() + " Task(s)");
			numberOfEventsTV.setText(te.getEvents().size() + " Event(s)");

			// Tasks are listed before events.
			list.addAll(te.getTasks());
			list.addAll(te.getEvents());
			layers=3;
		} else {
			numberOfTasksTV.setText("0 Tasks");
			numberOfEventsTV.setText("0 Events");
			// A placeholder with id 0 and an empty status, which the click handler ignores.
			list.add(new TaskEventsDesc(0L, "No Tasks/Events scheduled for today",
					"", ""));
			layers=2;
		}

		EventTaskListAdapter adp = new EventTaskListAdapter(getActivity()
				.getApplicationContext(), R.layout.task_event_item, list);
		listview.setAdapter(adp);
		return layers;
	}

	/**
	 * Rings the tapped cell. layers counts the base, an optional dot and the ring; today also gets
	 * the month-coloured fill, hence layers + 1. For example, today with entries gives 3 + 1 = 4
	 * layers: base, fill, dot and ring.
	 */
	private final int setDateBackground(View view, Date date, int layers) {
		Drawable d1 = getResources().getDrawable(R.drawable.transparent_back);
		Drawable d3 = getResources().getDrawable(R.drawable.black_dot);
		Drawable d4 = getResources().getDrawable(R.drawable.ring_border);

		
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date);

		if (XpCalendarUtil.isCurrentDay(cal1.get(Calendar.DAY_OF_MONTH), cal1.get(Calendar.MONTH)+1, cal1.get(Calendar.YEAR))) {
			GradientDrawable d2 = (GradientDrawable) getResources().getDrawable(R.drawable.dark_bg_jan);
			d2.setColor(Color.parseColor(Common.getDarkHexColorCode(cal1
					.get(Calendar.MONTH) + 1, cal1.get(Calendar.YEAR))));
			switch (layers + 1) {

			case 3:
				Drawable[] da = new Drawable[] { d1,d2, d4 };
				LayerDrawable bg = new LayerDrawable(da);
				// setBackground exists from API 16 (Jelly Bean); older releases use
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					view.setBackground(bg);
				} else {
					view.setBackgroundDrawable(bg);
				}
				
				break;

			case 4:
				Drawable[] da2 = new Drawable[] { d1, d2, d3, d4 };
				LayerDrawable bg2 = new LayerDrawable(da2);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					view.setBackground(bg2);
				} else {
					view.setBackgroundDrawable(bg2);
				}
				break;
			}
		} else {
			switch (layers) {
			case 2:
				Drawable[] da = new Drawable[] { d1, d4 };
				LayerDrawable bg = new LayerDrawable(da);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					view.setBackground(bg);
				} else {
					view.setBackgroundDrawable(bg);
				}
				break;

			case 3:
				Drawable[] da2 = new Drawable[] { d1, d3, d4 };
				LayerDrawable bg2 = new LayerDrawable(da2);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					view.setBackground(bg2);
				} else {
					view.setBackgroundDrawable(bg2);
				}
				break;

			}
		}
		// Returns the cell's view id.
		return view.getId();
	}

	/**
	 * Removes the ring from the cell named by oldId by rebuilding its stack one layer shorter,
	 * judging its former state by its layer count. To decide whether the old day was today, it is
	 * placed in the month of the new date. A count not matched below leaves that background as it
	 * is.
	 */
	private final void resetDateBackground(Date date) {
		View v = getActivity().findViewById(oldId);

		Drawable d1 = getResources().getDrawable(R.drawable.transparent_back);
		Drawable d2 = getResources().getDrawable(R.drawable.dark_bg_jan);
		
		Drawable d3 = getResources().getDrawable(R.drawable.black_dot);

		Calendar cal1 = Calendar.getInstance();
		
		cal1.setTime(date);
		cal1.set(Calendar.DAY_OF_MONTH, oldId);
		LayerDrawable bg = (LayerDrawable) v.getBackground();

		if (XpCalendarUtil.isCurrentDay(cal1.get(Calendar.DAY_OF_MONTH), cal1.get(Calendar.MONTH)+1, cal1.get(Calendar.YEAR))) {
			
			// Today: 3 layers meant base, fill and ring, and 4 added the dot. Both cases keep the
			// fill and drop the ring.
			switch (bg.getNumberOfLayers()) {
			case 3:
				Drawable[] da = new Drawable[] { d1, d2 };
				LayerDrawable bg2 = new LayerDrawable(da);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					v.setBackground(bg2);
				} else {
					v.setBackgroundDrawable(bg2);
				}
				
				break;

			case 4:
				Drawable[] da2 = new Drawable[] { d1, d2, d3 };
				bg = new LayerDrawable(da2);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					v.setBackground(bg);
				} else {
					v.setBackgroundDrawable(bg);
				}
				break;
			}
		} else {
			// Other days: 2 layers (base, ring) become the base alone, and 3 (base, dot, ring)
			// become base plus dot.
			switch (bg.getNumberOfLayers()) {
			case 2:
				Drawable d = getResources().getDrawable(R.drawable.transparent_back); 
                Drawable[] da = new Drawable[] { d };
                LayerDrawable bg2= new LayerDrawable(da);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                   v.setBackground(bg2);
                   } else {
                   	    v.setBackgroundDrawable(bg2);
                   	    }
				break;

			case 3:
				Drawable transparentBack = getResources().getDrawable(R.drawable.transparent_back); 
				Drawable blackDot = getResources().getDrawable(R.drawable.black_dot);
				Drawable[] da2 = new Drawable[] { transparentBack, blackDot };
				LayerDrawable bg3 = new LayerDrawable(da2);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					v.setBackground(bg3);
					} 
				else {
					v.setBackgroundDrawable(bg3);
				}
				break;
			}
		}
    }


}
