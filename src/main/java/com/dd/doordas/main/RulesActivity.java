/*
 * Shows the rules screen by inflating activity_rules, with no behavior beyond that layout.
 */
package com.dd.doordas.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dd.doordas.R;

public final class RulesActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules);
    }
}
