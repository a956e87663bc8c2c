/*
 * Hosts the create-or-edit screen for a task or event inside a SlidingLayout root, with three
 * image buttons that leave it for ContentActivity. Each button first shows a confirm dialog. On
 * Continue, it writes the current date and a start fragment number to shared preferences, then
 * starts ContentActivity. The launching intent's extras are copied into the arguments of a
 * CreateTaskEventFragment, which is placed in the content container only on the activity's first
 * creation.
 */
package com.altanor.droid.ecalapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageButton;

import com.altanor.droid.common.ActionBarUtility;
import com.altanor.droid.common.SharedPreferenceUtil;
import com.altanor.droid.common.SlidingLayout;

public class CreateTaskEventActivity extends ActionBarActivity {

    private ImageButton dailyLinkBtn, monthlyLinkBtn, yearlyLinkBtn;
    private SlidingLayout sLayout;
    private CreateTaskEventFragment createTaskEventFragment;
    private CreateTaskFragment createTaskFragment;
    private CreateEventFragment createEventFragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root is inflated by hand rather than set by layout id, so the SlidingLayout instance
        // can be kept in sLayout for the isMenuSliding checks and for the action bar setup.
        sLayout = (SlidingLayout) getLayoutInflater().inflate(R.layout.activity_create_task_event, null);
        setContentView(sLayout);
        final FragmentManager fM = getSupportFragmentManager();
        // One builder is shared by all three buttons. Each click sets its message and both buttons
        // again before create(), so the shown dialog carries that button's own actions.
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        ActionBarUtility.AddEventTaskActivity(getSupportActionBar(), sLayout, this, fM);
        dailyLinkBtn = (ImageButton) findViewById(R.id.dailyLinkBtn1);
        dailyLinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when no fragment tagged "dayFragment" is in this activity's manager
                // and the sliding menu is not moving; otherwise the tap is ignored.
                if (fM.findFragmentByTag("dayFragment") == null && !sLayout.isMenuSliding()) {
                    // With setCancelable(false), back or an outside tap cannot dismiss the dialog,
                    // so the user must pick Continue or Cancel.
                    alertDialogBuilder.setMessage("All the unsaved data will be lost. Are you sure you want to continue?")
                            .setCancelable(false)
                            .setPositiveButton("Continue",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Preferences are written before startActivity so they
                                            // are already stored when ContentActivity starts. The
                                            // daily button stores start number 1, and the monthly
                                            // and yearly buttons store 2 and 3.
                                            SharedPreferenceUtil.setCurrentDatePref(getApplicationContext());
                                            SharedPreferenceUtil.setStartFragmentNum(getApplicationContext(), 1);
                                            Intent dayInt = new Intent(getApplicationContext(), ContentActivity.class);
                                            startActivity(dayInt);
                                        }
                                    })
                            .setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Cancelling only closes the dialog, leaving this
                                            // screen and its unsaved input as they were.
                                            dialog.cancel();
                                        }
                                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        });

        monthlyLinkBtn = (ImageButton) findViewById(R.id.monthlyLinkBtn1);
        monthlyLinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as the daily button, checked against the tag "monthFragment".
                if (fM.findFragmentByTag("monthFragment") == null && !sLayout.isMenuSliding()) {
                    alertDialogBuilder.setMessage("All the unsaved data will be lost. Are you sure you want to continue?")
                            .setCancelable(false)
                            .setPositiveButton("Continue",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            SharedPreferenceUtil.setCurrentDatePref(getApplicationContext());
                                            // Unlike the daily path, the monthly and yearly paths
                                            // also store false for the today flag.
                                            SharedPreferenceUtil.setIsFragmentToday(getApplicationContext(), false);
                                            SharedPreferenceUtil.setStartFragmentNum(getApplicationContext(), 2);
                                            Intent monthInt = new Intent(getApplicationContext(), ContentActivity.class);
                                            startActivity(monthInt);
                                        }
                                    })
                            .setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        });
        yearlyLinkBtn = (ImageButton) findViewById(R.id.yearlyLinkBtn1);
        yearlyLinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard again, checked against the tag "yearFragment".
                if (fM.findFragmentByTag("yearFragment") == null && !sLayout.isMenuSliding()) {
                    alertDialogBuilder.setMessage("All the unsaved data will be lost. Are you sure you want to continue?")
                            .setCancelable(false)
                            .setPositiveButton("Continue",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            SharedPreferenceUtil.setCurrentDatePref(getApplicationContext());
                                            SharedPreferenceUtil.setIsFragmentToday(getApplicationContext(), false);
                                            SharedPreferenceUtil.setStartFragmentNum(getApplicationContext(), 3);
                                            Intent yearInt = new Intent(getApplicationContext(), ContentActivity.class);
                                            startActivity(yearInt);
                                        }
                                    })
                            .setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        });

        Intent intent = getIntent();

        // The extras are repacked under the keys the fragment reads: "taskEventFragNum" becomes
        // "taskEventFrag", where 1 shows the event form and 2 the task form. The other keys keep
        // their names.
        Bundle args = new Bundle();
        args.putInt("taskEventFrag", getIntent().getExtras().getInt("taskEventFragNum"));
        // getLongExtra yields 0 when no "TaskEventID" was sent.
        args.putLong("TaskEventID", intent.getLongExtra("TaskEventID", 0));
        // Start hour, end hour and date are copied as strings, which are null when absent.
        // CreateTaskEventFragment itself does not read these three keys.
        args.putString("startHour", getIntent().getExtras().getString("startHour"));
        args.putString("endHour", getIntent().getExtras().getString("endHour"));
        args.putString("currentDate", getIntent().getExtras().getString("currentDate"));

        // A new instance with fresh arguments is built on every onCreate. On recreation it is
        // never added, so it goes unused.
        createTaskEventFragment = new CreateTaskEventFragment();
        createTaskEventFragment.setArguments(args);

        // Only on the first creation: a recreated activity keeps the restored instance with the
        // user's input.
        if (savedInstanceState == null) {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            // replace removes whatever is already in the container before adding the fragment
            // under the tag "createTaskEventFragment".
            t.replace(R.id.eventTask_content_fragment, createTaskEventFragment, "createTaskEventFragment");
            t.commit();
        }
    }

}
