package com.dalretra.createfifalegends;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The Home screen: a short advice on using the app.
 */
public class AdviceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);
    }
}
