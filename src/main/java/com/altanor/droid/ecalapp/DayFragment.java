package com.altanor.droid.ecalapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.altanor.droid.common.SharedPreferenceUtil;

/**
 * The day view: the strip of days (DayListFragment) in dayList, beside the dayDetails container
 * where DayListFragment shows the selected day's DayDetailsFragment. Both are child fragments, so
 * DayListFragment's getFragmentManager() is this fragment's child manager.
 */
public class DayFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_day, container, false);
        // Recorded so a notification reopens the day view.
        SharedPreferenceUtil.setStartFragmentNum(getActivity(), 1);

        // On recreation the child fragment manager restores the list itself.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.dayList, new DayListFragment());
            transaction.commit();
        }
        return view;
    }
}
