/*
 * Binds a list of DayData rows to day_list_item views, reusing recycled row views through a
 * ViewHolder kept in each view's tag. A non-empty row shows its day-of-month and a week-day name
 * from Common.getWeekName. It takes the dark background when selected and the light one otherwise.
 * It shows an indicator image when the events map has a key equal to that day-of-month. An empty
 * row is blanked, made transparent and set clickable. The map can be swapped with setEventsTask,
 * and a notifyDataSetChanged call then redraws the rows, as TaskListAdapter does after a task's
 * status changes.
 */
package com.altanor.droid.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.roomorama.caldroid.Fonts;
import com.altanor.droid.common.Common;
import com.altanor.droid.ecalapp.R;
import com.altanor.droid.ecalapp.TasksEvents;
import com.altanor.droid.models.DayData;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class DayListAdapter extends ArrayAdapter<DayData> {
	Context context;
	/**
	 * Both color strings go through Color.parseColor on every bind, so they must be in a format
	 * that method accepts, such as "#RRGGBB"; otherwise it throws IllegalArgumentException when a
	 * row is drawn.
	 */
	String lightColor;
	String darkColor;
	/**
	 * Keys are day-of-month numbers only, so key 14 marks the 14th of whatever month the rows
	 * show; the constructor replaces this empty initial map with the caller's map reference.
	 */
	HashMap<Integer, TasksEvents> eventsTask = new HashMap<Integer, TasksEvents>();
	
    public DayListAdapter(Context context, int resourceId, List<DayData> items,String lightColor, String darkColor,HashMap<Integer, TasksEvents> daysEventsTask) {
        super(context, resourceId, items);
        this.context = context;
        this.lightColor = lightColor;
        this.darkColor = darkColor;
        this.eventsTask = daysEventsTask;
    }

    public HashMap<Integer,TasksEvents> getEventsTask() {
		return eventsTask;
	}
    
    /**
     * Only swaps the lookup map; rows already on screen keep their indicator state until the
     * adapter is told its data changed.
     */
    public void setEventsTask(HashMap<Integer,TasksEvents> map) {
    	eventsTask = map;
    }
    
    /*private view holder class*/
    private class ViewHolder {
        /**
         * Cached child views of one row, looked up once per inflated view and reused when the list
         * recycles that view.
         */
        TextView txtWeekDay;
        TextView txtDay;
        RelativeLayout relDay;
        ImageView imgData;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        DayData rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled view keeps whatever the previous row set on it, so both branches below must
        // reset text, typeface, background, indicator and clickability.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.day_list_item, null);
            holder = new ViewHolder();
            holder.txtWeekDay = (TextView) convertView.findViewById(R.id.txtWeekDay);
            holder.txtDay = (TextView) convertView.findViewById(R.id.txtDay);
            holder.imgData = (ImageView) convertView.findViewById(R.id.imgData);
            holder.relDay = (RelativeLayout) convertView.findViewById(R.id.relDay);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        if (!rowItem.isEmpty()) {
        	holder.txtDay.setText(String.valueOf(rowItem.getDay().get(Calendar.DATE)));
        	holder.txtDay.setTypeface(Fonts.getFonts().GetHelveticaLight(getContext()));
        	
        	holder.txtWeekDay.setText(Common.getWeekName(rowItem.getDay().get(Calendar.DAY_OF_WEEK)));
        	holder.txtWeekDay.setTypeface(Fonts.getFonts().GetHelveticaLight(getContext()));
        	
        	// The selected state is re-applied on each bind, so a reused view never keeps the
        	// previous row's highlight.
        	if (rowItem.isSelected()) {
        		holder.relDay.setBackgroundColor(Color.parseColor(darkColor));
        	} else {
        		holder.relDay.setBackgroundColor(Color.parseColor(lightColor));
        	}
        	// Example: a row whose Calendar is the 14th gives displayedDate 14, and the indicator
        	// shows only if the map contains key 14.
        	int displayedDate = rowItem.getDay().get(Calendar.DATE);
            if(eventsTask.containsKey(displayedDate)){
            	holder.imgData.setVisibility(View.VISIBLE);
            }else{
            	holder.imgData.setVisibility(View.INVISIBLE);
            }
            
        	// Non-empty rows are set non-clickable, and empty placeholder rows below are set
        	// clickable, so the row view itself takes touches only for placeholders.
        	convertView.setClickable(false);
        } else {
        	holder.relDay.setBackgroundColor(Color.TRANSPARENT);
        	holder.txtDay.setText("");
        	holder.txtDay.setTypeface(Fonts.getFonts().GetHelveticaLight(getContext()));
        	
        	holder.txtWeekDay.setText("");
        	holder.txtWeekDay.setTypeface(Fonts.getFonts().GetHelveticaLight(getContext()));
        	
        	holder.imgData.setVisibility(View.INVISIBLE);
        	
        	convertView.setClickable(true);
        }

        return convertView;
    }
    
}
