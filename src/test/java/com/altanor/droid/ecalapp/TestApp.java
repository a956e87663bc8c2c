package com.altanor.droid.ecalapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altanor.droid.common.Common;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import calendarbackend.CalendarBackend;

/** Test helpers: start activities as Android does, read a screen's texts, run the backend. */
public class TestApp {

    /**
     * Creates the activity and, unless it finished in onCreate (Android then skips the rest),
     * starts, resumes and shows it, then runs what its main looper has queued.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Launches the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** The texts of the visible TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Starts the backend stand-in on a free local port and points the app at it. */
    public static CalendarBackend startBackend() throws IOException {
        CalendarBackend backend = CalendarBackend.start(0);
        Common.WebServiceWsdlUrl = backend.url();
        return backend;
    }
}
