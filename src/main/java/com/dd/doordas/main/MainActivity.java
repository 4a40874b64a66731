/*
 * Main menu screen: Start opens GameActivity, Rules opens RulesActivity, and Exit finishes this
 * activity.
 */
package com.dd.doordas.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dd.doordas.R;

public final class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TextView start = findViewById(R.id.start_main_button);
        TextView rules = findViewById(R.id.rules_main_button);
        TextView exit = findViewById(R.id.exit_main_button);

        start.setOnClickListener(view -> {
            // Each screen is launched with an explicit Intent that names its activity class.
            Intent intent = new Intent(MainActivity.this, GameActivity.class);
            startActivity(intent);
        });
        rules.setOnClickListener(view -> {
            Intent intent = new Intent(MainActivity.this, RulesActivity.class);
            startActivity(intent);
        });
        // finish ends only this menu activity.
        exit.setOnClickListener(view -> MainActivity.this.finish());
    }
}
