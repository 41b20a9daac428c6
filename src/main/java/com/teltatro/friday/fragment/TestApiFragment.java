/*
 * Shows the finish_store layout and creates a MemberApi tied to the activity. The nested thread
 * sends one postAddress call with fixed sample values and logs the string it gets back.
 */
package com.teltatro.friday.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltatro.friday.R;
import com.teltatro.friday.api.MemberApi;
import com.teltatro.friday.util.Logger;

public class TestApiFragment extends Fragment {

    private MemberApi api;
    private Logger l = Logger.getInstance(TestApiFragment.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // api is assigned here, so the thread's run() relies on onCreateView having already run,
        // or api is still null.
        api = new MemberApi(getActivity(), true);
        View rootView = inflater.inflate(R.layout.finish_store, null);

        return rootView;
    }

    class CountToTen extends Thread {

        @Override
        public void run() {
            super.run();
            // Any exception from postAddress only prints its stack trace; nothing reaches the
            // view.
            try {
                String s = api.postAddress("陳小明", "新北市", "板橋區", "220", "測試路100號1樓",
                        "test.user@mail.example", "0900000000", "02", "12345678", "12345678");
                l.d("Test: " + s);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        }
    }

}
