/*
 * A fragment that only inflates the fixed fragment_pre_detail layout; it reads no arguments and
 * holds no state.
 */
package com.brimetia.box.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brimetia.box.R;

public class PreDetailFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return  inflater.inflate(R.layout.fragment_pre_detail, container, false);
    }

    /**
     * Attaches an empty Bundle; onCreateView reads no arguments, so none need to be put into it.
     */
    public static PreDetailFragment newInstance() {

        Bundle args = new Bundle();

        PreDetailFragment fragment = new PreDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
