/*
 * Shows the search layout, and from the Ble click handler starts PlayerActivity with the text
 * typed into eTxKey as the string extra "Word".
 */
package com.dalretra.createfifalegends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class ReqSearchActivity_O extends AppCompatActivity {

    long lPos2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

    }

    public void Ble(View v){
        EditText inputText = findViewById(R.id.eTxKey);
        String name=inputText.getText().toString();

        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("Word", name);
        startActivity(intent);
    }
}
