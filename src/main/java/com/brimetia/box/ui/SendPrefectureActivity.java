/*
 * Displays the activity_send_prefecture layout on creation and holds no state, listeners or data
 * of its own.
 */
package com.brimetia.box.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brimetia.box.R;

public class SendPrefectureActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_prefecture);
    }
}
