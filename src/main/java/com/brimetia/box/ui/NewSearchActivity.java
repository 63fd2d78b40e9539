/*
 * Displays the new-search layout and nothing else; it has no fields, listeners or data loading.
 */
package com.brimetia.box.ui;

import android.app.Activity;
import android.os.Bundle;

import com.brimetia.box.R;

public class NewSearchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_search);
    }
}
