package com.altanor.droid.DAO;

import android.content.Context;

import com.altanor.droid.models.EventDataView;

import garin.artemiy.sqlitesimple.library.SQLiteSimpleDAO;
import garin.artemiy.sqlitesimple.library.SQLiteSimpleHelper;

/**
 * DAO for EventDataView rows. It shares the cCalApp.sqlite file with EventTaskDAO.
 */
public class EventDataViewDAO extends SQLiteSimpleDAO<EventDataView> {

    SQLiteSimpleHelper sqLiteSimpleHelper;

    public EventDataViewDAO(Context context) {
        super(EventDataView.class, context, "cCalApp.sqlite");
    }

}
