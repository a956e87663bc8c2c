/*
 * Static helpers for a calendar app: naming months and weekdays, building the day list for a month
 * grid, looking up per-month colours, text and alert messages, turning reminder labels into
 * millisecond spans, checking connectivity and copying the app database to external storage. The
 * methods share no state apart from the public WebServiceWsdlUrl field. Index conventions differ:
 * getMonthName takes a zero-based month as Calendar.MONTH gives it, while the colour, description
 * and alert lookups take months 1 to 12 and throw ArrayIndexOutOfBoundsException outside that
 * range. The REMINDERTYPE labels are the same strings getRepeatTime compares against.
 */
package com.altanor.droid.common;

import android.app.AlarmManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.altanor.droid.ecalapp.R;
import com.altanor.droid.models.DayData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;

public class Common {
    /**
     * Public, static and not final, so any caller can replace the address at run time and every
     * later reader sees the new value.
     */
    public static String WebServiceWsdlUrl = "http://calendar-service.example/cCal.php?wsdl";
    /**
     * Repeat choices for reminders. toString returns the display label, which getRepeatTime turns
     * into an interval. getIntValue returns a code that rises by one from 0 in declaration order.
     */
    public static enum REMINDERTYPE{
        NOREPEAT("No Repeat", 0),
        EVERYDAY("Every Day", 1),
        EVERYWEEK("Every Week", 2),
        EVERYWEEKDAY("Every Weekday", 3),
        EVERYMONTH("Every Month", 4);

        private String stringValue;
        private int intValue;
        private REMINDERTYPE(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }
        @Override
        public String toString() {
            return stringValue;
        }
        public int getIntValue(){
            return intValue;
        }
    }

    /**
     * Walks the tree depth first, setting each child before descending into it, so every
     * descendant ends up in the same enabled state; the viewGroup passed in is not itself changed.
     */
    public static void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
        final int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View view = viewGroup.getChildAt(i);
            view.setEnabled(enabled);
            if (view instanceof ViewGroup) {
                enableDisableViewGroup((ViewGroup) view, enabled);
            }
        }
    }

    /**
     * Takes a zero-based month, so 0 gives January and 11 gives December; anything outside 0 to 11
     * throws ArrayIndexOutOfBoundsException.
     */
    public static String getMonthName(int month){
        String[] monthName = {"January", "February", "March", "April", "May", "June", "July",
                "August", "September", "October", "November", "December"};
        return monthName[month];
    }

    /**
     * Takes a one-based day number as Calendar.DAY_OF_WEEK gives it, so Calendar.SUNDAY (1)
     * returns "SUN" and Calendar.SATURDAY (7) returns "SAT".
     */
    public static String getWeekName(int weekNum){
		String[] weekName = {"SUN","MON","TUE","WED","THU","FRI","SAT"};
		return weekName[weekNum - 1];
	}

	/**
	 * Maps an abbreviation back to a zero-based number, SUN being 0 and SAT 6, so the result is
	 * one less than the number getWeekName takes for the same day; the match is case-sensitive.
	 */
	public static int getWeekNum(String wkName){
		// Any string that is not one of the seven abbreviations falls through and returns 7; a
		// null argument throws NullPointerException.
		int weekNum = 7;
		if(wkName.equals("SUN")) weekNum = 0;
		else if(wkName.equals("MON")) weekNum = 1;
		else if(wkName.equals("TUE")) weekNum = 2;
		else if(wkName.equals("WED")) weekNum = 3;
		else if(wkName.equals("THU")) weekNum = 4;
		else if(wkName.equals("FRI")) weekNum = 5;
		else if(wkName.equals("SAT")) weekNum = 6;
		return weekNum;
	}



    /**
     * Returns one DayData per day of calInst's month, in order, with exactly one entry marked
     * selected. For a calInst of 14 February 2016, getActualMaximum gives 29, so 29 entries are
     * built and the fourteenth is selected.
     */
    public static ArrayList<DayData> getDatesListFor(Calendar calInst){
        ArrayList<DayData> tmp = new ArrayList<DayData>();
        int dayCount = calInst.getActualMaximum(Calendar.DAY_OF_MONTH);
        boolean selected = false;
        DayData emptyData = new DayData();
        emptyData.setEmpty(true);
        for(int i = 0; i < dayCount; i++){
            // A fresh instance per day, so no two entries are handed the same Calendar object;
            // set() changes only year, month and day, so the time of day stays at the moment
            // getInstance ran.
            Calendar newCalInst = Calendar.getInstance();
            DayData addDay = new DayData();
            newCalInst.set(calInst.get(Calendar.YEAR), calInst.get(Calendar.MONTH),
                    i + 1);
            // The day is selected when its year, month and day all equal calInst's; time of day is
            // not compared.
            if(newCalInst.get(Calendar.DAY_OF_MONTH) == calInst.get(Calendar.DAY_OF_MONTH)
                    && newCalInst.get(Calendar.MONTH) == calInst.get(Calendar.MONTH)
                    && newCalInst.get(Calendar.YEAR) == calInst.get(Calendar.YEAR)){
                addDay.setSelected(true);
                selected = true;
            }else{
                addDay.setSelected(false);
            }
            addDay.setDay(newCalInst);
            tmp.add(addDay);
        }
        // Fallback that selects the first day when no entry matched; every month has at least 28
        // days, so get(0) always finds an entry.
        if(!selected){
            DayData getData = tmp.get(0);
            getData.setSelected(true);
            tmp.set(0, getData);
        }
        return tmp;
    }

    /* Color schemes from here on */
	
	/**
	 * One background serves every month, as in MonthFragment and YearFragment, which colour it.
	 */
	public static int getDarkCellBackground(int month){
        int[] darkCellBg = {
                R.drawable.dark_bg_jan
        };
        // With a one-element array, month % 1 is always 0, so every month, negative values
        // included, yields the same drawable.
        return darkCellBg[month % darkCellBg.length];
	}
		
	/**
	 * Returns one colour string per month, 1 to 12, for 2014 and a single fixed colour for every
	 * other year; the month is only indexed, and so only able to fail, when the year is 2014.
	 */
	public static String getLightHexColorCode(int month, int year) {
       String lightCol = "";
       if(2014 == year){
           String[] lightColor = {"#71bf45",
                   "#ecab13",
                   "#6f9ed4",
                   "#a3a60f",
                   "#19c1e8",
                   "#bb5f14",
                   "#c362a7",
                   "#ef3e36",
                   "#00b2a2",
                   "#c196c4",
                   "#c4178d",
                   "#009cd9"};
           lightCol = lightColor[month - 1];
       }else{
           lightCol = "#a49f79";
       }
       return lightCol;
	}
	
    /**
     * Same lookup as getLightHexColorCode with a second palette, so both methods answer from
     * matching positions; 2014 month 3 gives the third entry of each array.
     */
    public static String getDarkHexColorCode(int month, int year) {
        String darkCol = "";
        if(2014 == year){
            String[] darkColor = {"#579335",
                    "#b5830f",
                    "#5579a3",
                    "#7d800c",
                    "#1394b2",
                    "#90490f",
                    "#964b80",
                    "#b8302a",
                    "#00897d",
                    "#947397",
                    "#97126c",
                    "#0078a7"};
            darkCol = darkColor[month - 1]; // We will receive month number from 1 to 12
        }else{
            darkCol = "#878260";
        }
        return darkCol;
    }

    /**
     * Follows the same rule as the colour lookups: a per-month paragraph for 2014, indexed by
     * month - 1, and one shared five-line text for every other year.
     */
    public static String getMonthDescription(int month, int year){
        String monthDesc = "";
        if(2014 == year){
            String[] monthDesc2014 = {
                    "At our manufacturing facilities we have zero discharge effluent treatment, green fuel for power generation, green belt development, rainwater harvesting and advanced water management procedures\u2026.in the HOPE for a greener world.",
                    "Whether millions are affected, or a few hundreds, we care for all. We\u2019ve been a beacon of HOPE to those suffering from are diseases. We are one of the few companies to offer medicines for Idiopathic Pulmonary Fibrosis (IPF), Pulmonary Arterial Hypertension (PAH) and Thalassaemia.",
                    "We have several products that give women HOPE for a healthy reproductive life, right from menarche to menopause. We also help pregnant women with HIV/AIDS experience the joys of motherhood with our range of antiretroviral medicines that prevent transmission of the virus to the baby.",
                    "Our R&D focuses on platform technologies that improve existing products and develop innovative ones, so that people can HOPE for medicines that are more convenient and more effective. In the last decade we introduced over 40 products every year and have been granted around 100 patents.",
                    "When people cannot breathe freely, we HOPE to bring a breath of fresh air. We have the world\u2019s largest range of inhaled medication and devices for respiratory diseases \u2013 from innovative combination therapy inhalers to simple monitoring tools.",
                    "When the H1N1 virus threatened to become pandemic, when the fear of bird flu cast its shadow over India\u2026whether there has been a war, an earthquake or a flood, we\u2019ve always been there. We\u2019ve offered medical aid and care, wiped away tears and helped people HOPE for a better tomorrow.",
                    "We back the medical community, from Post Graduates to Specialists, with customized knowledge material: CMEs, seminars, lectures by international experts, webcasts, a dedicated portal \u2013 vantoramed.example\u2026All in the HOPE of assisting the doctor to deliver the highest quality of care to patients.",
                    "We support the doctor\u2019s practice with our specialized patient services. We work at dispelling myths regarding diseases, raising awareness and provide user-friendly educational material in the HOPE that patients lead healthier lives.",
                    "We HOPE to change the lives of communities around our factories and in other parts of India. From setting up a school for children with AIDS to one for orphans. From improving the hygiene standards in schools to providing medical aid to families. From giving education in healthcare to creating awareness on safety issues\u2026our small way of caring for society.",
                    "When some people are beyond cure, we give them love, compassionate care and dignity to the end. For over 15 years, the Vantora Palliative Care Centre, Pune has provided free holistic treatment to more than 8,500 terminally ill cancer patients. It\u2019s our small way of bringing a ray of HOPE to their lives.",
                    "Our mission to bring HOPE begins with our own people\u2026over 20,000 Vantorians. Our consistent growth as a company enables us to create an environment that encourages their personal and professional development, and helps them live their dreams.",
                    "Our business partners are our fellow travelers without whose support we could not have come this far. As we continue on our journey, we HOPE our relationship grows stronger each day and that we scale newer heights together."};
           monthDesc = monthDesc2014[month - 1];
        }else{
            monthDesc = "One of the world's leading healthcare companies with a legacy of over 75 years. \n"
            +"Over 30 state-of-the-act manufacturing facilities approved by major international regulatory agencies. \n"
            +"A continuous commitment to innovation in R&D; over 20 world firsts. \n"
            +"2000+ products in a wide range of therapeutic categories and over 40 dosage forms. \n"
            +"Creating access to affordable medicines in over 170 counties.\n";
        }

        return monthDesc;

    }

    /**
     * Unlike the colour and description lookups, this does not depend on the year; month must be 1
     * to 12, and 12 gives the last message.
     */
    public static String getMonthAlertMessage(int month){
        String[] monthAlert = {
                "Hope for a greener world. See calendar to learn about Vantora's initiatives.",
                "Hope for people suffering from rare diseases. See calendar to know how Vantora is making a difference.",
                "Hope for healthy reproductive life. See your Vantora calendar to know more.",
                "Hope for convenient and effective medicines. See your Vantora calendar to know more.",
                "Hope to bring a breath of fresh air. See your Vantora calendar to know more.",
                "Hope for a better tomorrow. See your Vantora calendar to know more.",
                "Hope for highest quality of care. See your Vantora calendar to know more.",
                "Hope to lead healthy lives. See your Vantora calendar to know more.",
                "Hope to make a difference to society. See your Vantora calendar to know more.",
                "Hope for millions suffering from Cancer. See your Vantora calendar to know more.",
                "Hope for holistic growth of all vantorians.See your Vantora calendar to know more.",
                "Hope to nurture long lasting relations. See your Vantora calendar to know more."
        };

        return monthAlert[month - 1];
    }
    /* Check Network Connection */
    public static boolean isConnectedToInternet(Context _context) {
        // Returns true as soon as any reported network is CONNECTED, whatever its type. Returns
        // false when the service is unavailable, the list is null or nothing is connected.
        ConnectivityManager connectivity = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Converts a repeat label, the text REMINDERTYPE.toString gives, into an AlarmManager interval
     * in milliseconds. "No Repeat" and any label not listed, including "Every Month", give 0. Both
     * "Every Week" and "Every Weekday" give 86,400,000 × 7 = 604,800,000. The match is
     * case-sensitive, and a null label throws NullPointerException.
     */
    public static long getRepeatTime(String RepeatTime) {
        long RepeatTimeLong = 0;
        if (RepeatTime.equals("No Repeat")) {

        } else if (RepeatTime.equals("Every Day")) {
            RepeatTimeLong = AlarmManager.INTERVAL_DAY;
        } else if (RepeatTime.equals("Every Week")) {
            RepeatTimeLong = AlarmManager.INTERVAL_DAY * 7;
        } else if (RepeatTime.equals("Every Weekday")) {
            RepeatTimeLong = AlarmManager.INTERVAL_DAY * 7;
        }


        return RepeatTimeLong;
    }

    /**
     * Turns a reminder-lead label into milliseconds, and an unknown label gives 0. The products
     * are computed in int before widening; the largest, "1 Week", is 60,000 × 60 × 24 × 7 =
     * 604,800,000, which stays below Integer.MAX_VALUE.
     */
    public static long getReminderTimeSpan(String reminderTime) {
        // Reminder time
        long reminderTimeSpan = 0;
        if (reminderTime.equals("1 min")) {
            reminderTimeSpan = 60000;
        } else if (reminderTime.equals("5 min")) {
            reminderTimeSpan = 60000 * 5;
        } else if (reminderTime.equals("10 min")) {
            reminderTimeSpan = 60000 * 10;
        } else if (reminderTime.equals("15 min")) {
            reminderTimeSpan = 60000 * 15;
        } else if (reminderTime.equals("30 min")) {
            reminderTimeSpan = 60000 * 30;
        } else if (reminderTime.equals("1 Hour")) {
            reminderTimeSpan = 60000 * 60;
        } else if (reminderTime.equals("2 Hour")) {
            reminderTimeSpan = 60000 * 60 * 2;
        } else if (reminderTime.equals("5 Hour")) {
            reminderTimeSpan = 60000 * 60 * 5;
        } else if (reminderTime.equals("12 Hour")) {
            reminderTimeSpan = 60000 * 60 * 12;
        } else if (reminderTime.equals("1 Day")) {
            reminderTimeSpan = 60000 * 60 * 24;
        } else if (reminderTime.equals("2 Days")) {
            reminderTimeSpan = 60000 * 60 * 24 * 2;
        } else if (reminderTime.equals("1 Week")) {
            reminderTimeSpan = 60000 * 60 * 24 * 7;
        }

        return reminderTimeSpan;
    }

    /**
     * Copies the database file byte for byte to Download/cCalApp.sqlite under external storage and
     * shows the destination path in a toast; nothing happens when the storage is not writable.
     */
    public static void exportDB(Context contxt){
    try {
            File sd = Environment.getExternalStorageDirectory();

            if (sd.canWrite()) {
                String backupDBPath = "/Download/cCalApp.sqlite";
                File currentDB = contxt.getDatabasePath(MainApplication.DATABASE_NAME);
                File backupDB = new File(sd, backupDBPath);
                // Both channels are closed, also when opening the output or the copy throws.
                try (FileChannel src = new FileInputStream(currentDB).getChannel();
                     FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                    // Copies the whole source size in one call, starting at position 0; an
                    // existing backup file was already truncated when its output stream opened.
                    dst.transferFrom(src, 0, src.size());
                }
                Toast.makeText(contxt, backupDB.toString(), Toast.LENGTH_LONG).show(); // Notify Location

            }
        } catch (Exception e) {
        	// Any failure, from a missing database file to a denied write, is reported only as a
        	// toast with the exception text; nothing is rethrown, so callers cannot tell whether
        	// the copy succeeded.
        	Toast.makeText(contxt, e.toString(), Toast.LENGTH_LONG).show();


        }
    }

}
