/*
 * Shows a two-tab form area in which one tab hosts CreateEventFragment and the other
 * CreateTaskFragment. The initial tab comes from the "taskEventFrag" argument, and both forms are
 * prebuilt with the received TaskEventID. Tab buttons swap in a fresh form with TaskEventID 0 and
 * flip the tab icons. On recreation the restored form is kept, and only the icons are set to match
 * it.
 */
package com.altanor.droid.ecalapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

public class CreateTaskEventFragment extends Fragment {
    private CreateEventFragment eventFragment;
    private ImageButton tasktabbtn, eventtabbtn;
    private CreateTaskFragment taskFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_create_task_event, container, false);
        Bundle args = getArguments();
        // 1 selects the event tab and 2 the task tab; any other value attaches neither form at
        // first.
        int fragment = args.getInt("taskEventFrag");
        final long TaskEventID = args.getLong("TaskEventID");
        // getFragmentManager returns the manager this fragment lives in, the activity's. The forms
        // and their tags therefore sit beside this fragment rather than in a child manager.
        final FragmentManager fM = getFragmentManager();
        FragmentTransaction t = fM.beginTransaction();
        tasktabbtn = (ImageButton) view.findViewById(R.id.tasktabbtn);
        // The same bundle carries the received ID to both prebuilt forms, though only the one
        // chosen by the switch is shown.
        Bundle argsevent = new Bundle();
        argsevent.putLong("TaskEventID", TaskEventID);
        eventFragment = new CreateEventFragment();
        eventFragment.setArguments(argsevent);
        taskFragment = new CreateTaskFragment();
        taskFragment.setArguments(argsevent);
        tasktabbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the task tab while the task form is showing does nothing. Otherwise a
                // new form with TaskEventID 0, not the received ID, replaces the container's
                // content, and the icons swap.
                if (fM.findFragmentByTag("taskFragment") == null) {
                    FragmentTransaction t = fM.beginTransaction();
                    Bundle b = new Bundle();
                    b.putLong("TaskEventID", 0L);
                    taskFragment = new CreateTaskFragment();
                    taskFragment.setArguments(b);
                    t.replace(R.id.main_eventTask_fragment, taskFragment, "taskFragment");
                    t.commit();
                    tasktabbtn.setImageResource(R.drawable.task_white);
                    eventtabbtn.setImageResource(R.drawable.event_black);
                }
            }
        });
        // The task listener above reads eventtabbtn only when clicked, which happens after this
        // assignment.
        eventtabbtn = (ImageButton) view.findViewById(R.id.eventtabbtn);
        eventtabbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fM.findFragmentByTag("eventFragment") == null) {
                    FragmentTransaction t = fM.beginTransaction();
                    Bundle b = new Bundle();
                    b.putLong("TaskEventID", 0L);
                    eventFragment = new CreateEventFragment();
                    eventFragment.setArguments(b);
                    t.replace(R.id.main_eventTask_fragment, eventFragment, "eventFragment");
                    t.commit();
                    eventtabbtn.setImageResource(R.drawable.event_white);
                    tasktabbtn.setImageResource(R.drawable.task_black);
                }
            }
        });

        // A recreated screen keeps the form that was restored with the user's input, and shows
        // its tab as on.
        if (savedInstanceState != null) {
            // Example: after a rotation with the task form showing, "taskFragment" is found and
            // fragment becomes 2, so only the icons are set. With neither tag present, fragment
            // becomes 0 and the icons keep their layout defaults.
            fragment = fM.findFragmentByTag("taskFragment") != null ? 2
                    : fM.findFragmentByTag("eventFragment") != null ? 1 : 0;
        }
        switch (fragment) {
            case 1:
                eventtabbtn.setImageResource(R.drawable.event_white);
                tasktabbtn.setImageResource(R.drawable.task_black);
                // The restored form is already in the container, and replacing it would discard
                // the user's input. The commit still runs, with an empty transaction.
                if (savedInstanceState == null) {
                    t.replace(R.id.main_eventTask_fragment, eventFragment, "eventFragment");
                }
                t.commit();
                break;
            case 2:
                tasktabbtn.setImageResource(R.drawable.task_white);
                eventtabbtn.setImageResource(R.drawable.event_black);
                if (savedInstanceState == null) {
                    t.replace(R.id.main_eventTask_fragment, taskFragment, "taskFragment");
                }
                t.commit();
                break;
            default:
                break;
        }
        // ADJUST_PAN pans the window to keep the focused field above the soft keyboard instead of
        // resizing the layout. It is set on the host activity's window.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return view;
    }
}
