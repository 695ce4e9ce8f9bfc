package com.selbetia.vcodeinfosystems.vbc;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher activity: shows the News list with the Radio page under it.
 */
public class Home extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.news, new News())
                    .add(R.id.radio, new Radio())
                    .commit();
        }
    }
}
