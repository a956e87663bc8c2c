/*
 * Renders TaskEventsDesc items into task_event_item rows, each with a title and a rounded,
 * translucent type badge. The badge reads "EVENT" on blue for type "event" and "TASK" on a fixed
 * custom color for type "task". For any other type the badge is hidden. A fresh row is inflated on
 * every call, so no state carries over between rows.
 */
package com.altanor.droid.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.altanor.droid.ecalapp.R;
import com.altanor.droid.ecalapp.TaskEventsDesc;

import java.util.List;

public class EventTaskListAdapter extends ArrayAdapter<TaskEventsDesc> {
	private final Context context;
	/**
	 * The same list handed to the superclass, so a position indexes the same item here as in
	 * getItem.
	 */
	private List<TaskEventsDesc> taskEventsDescList;

	public EventTaskListAdapter(Context context,int resource, List<TaskEventsDesc> tmpArr) {
		super(context, resource, tmpArr);
		this.context = context;
		this.taskEventsDescList = tmpArr;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is ignored, which is why the branches below never need to undo one another,
		// such as restoring visibility after GONE.
		View rowView = inflater.inflate(R.layout.task_event_item, parent, false);
		TextView taskEventDesc = (TextView) rowView.findViewById(R.id.task_event_desc); 
		TextView itemType = (TextView) rowView.findViewById(R.id.itemType);
		taskEventDesc.setText(taskEventsDescList.get(position).getTaskEventTitle());
		// The comparison is case-sensitive: "Event" or "TASK" falls through to the hidden-badge
		// branch.
		if(taskEventsDescList.get(position).getType().equals("event")){
			itemType.setText("EVENT");	
			GradientDrawable shape =  new GradientDrawable();
			// Eight values give x and y radii for the four corners in order top-left, top-right,
			// bottom-right, bottom-left, here 5 pixels each.
			shape.setCornerRadii(new float[] { 5, 5, 5, 5, 5, 5, 5, 5});
			shape.setColor(Color.BLUE);
			// Alpha runs from 0 to 255, so 60 draws the badge fill at roughly a quarter of full
			// opacity.
			shape.setAlpha(60);
			
			int currentapiVersion = android.os.Build.VERSION.SDK_INT;
			// View.setBackground only exists from API 16, so older devices fall back to the
			// deprecated setBackgroundDrawable.
			if (currentapiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN){
			    itemType.setBackground(shape);
			} else{
				itemType.setBackgroundDrawable(shape);
			}
		}else if (taskEventsDescList.get(position).getType().equals("task")){
			GradientDrawable shape =  new GradientDrawable();
			shape.setCornerRadii(new float[] { 5, 5, 5, 5, 5, 5, 5, 5});
			shape.setColor(Color.parseColor("#a3a60f"));
			shape.setAlpha(60);
			itemType.setText("TASK");
			
			int currentapiVersion = android.os.Build.VERSION.SDK_INT;
			if (currentapiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN){
			    itemType.setBackground(shape);
			} else{
				itemType.setBackgroundDrawable(shape);
			}
		}else{
			// GONE removes the badge from layout, so the title keeps the row's space.
			itemType.setVisibility(View.GONE);
		}
		return rowView;
	}
}
