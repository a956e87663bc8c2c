package com.altanor.droid.DAO;

import android.content.Context;

import com.altanor.droid.models.EventTask;

import garin.artemiy.sqlitesimple.library.SQLiteSimpleDAO;

public class EventTaskDAO extends SQLiteSimpleDAO<EventTask> {


    /**
     * Same cCalApp.sqlite file as EventDataViewDAO.
     */
    public EventTaskDAO(Context context) {
        super(EventTask.class, context, "cCalApp.sqlite");
    }
}
