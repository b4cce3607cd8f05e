package com.dalretra.createfifalegends;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Says that no player was found for the "Word" that ReqSearchActivity passes on.
 */
public class NoFoundActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nofound);

        String Word = getIntent().getExtras().getString("Word");
        TextView tv = findViewById(R.id.tvNoFound);
        tv.setText(getString(R.string.not_found, Word));
    }
}
