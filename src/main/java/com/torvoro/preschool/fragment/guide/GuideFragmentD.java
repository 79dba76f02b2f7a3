/*
 * Shows the last guide page and, when its activity is created, marks in CacheSp that the guide has
 * been seen, under StartUpActivity.IS_START_MAIN. Its enter button opens the login screen and
 * closes the hosting activity.
 */
package com.torvoro.preschool.fragment.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.lx.commlib.utils.CacheSp;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.StartUpActivity;
import com.torvoro.preschool.activity.login.LoginActivity;

public class GuideFragmentD extends Fragment {

    public GuideFragmentD() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide_d, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        InitContentView();
    }

    /*UI*/
    private void InitContentView() {
        // The flag is written as soon as this page is created, before the enter button is tapped.
        CacheSp.setBoolean(getActivity().getApplicationContext(), StartUpActivity.IS_START_MAIN, true);

        // The lookup goes through the activity's views, so R.id.enter must be in the hosting
        // activity's hierarchy, which includes this fragment's inflated view.
        getActivity().findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                // Finishing after starting the login screen removes the guide activity, so
                // pressing back from login does not return to it.
                getActivity().finish();
            }
        });

    }

}
