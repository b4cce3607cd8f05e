/*
 * Shows the search layout and, when Ble is clicked, passes the text typed into eTxKey to
 * ReqSearchActivity as the string extra "Word". ReqSearchActivity sends that text as the search
 * request and routes by the reply. The options menu matches PlayerActivity's: Home opens
 * AdviceActivity and Search opens this screen again.
 */
package com.dalretra.createfifalegends;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class SearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
    }

    public void Ble(View v){
        EditText inputText = findViewById(R.id.eTxKey);
        String name=inputText.getText().toString();

        // The text is passed as typed, even when empty. ReqSearchActivity still sends the request
        // and, once it returns, sends an empty word to NoFoundActivity.
        Intent intent = new Intent(this, ReqSearchActivity.class);
        intent.putExtra("Word", name);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        Intent intent;

        switch (id) {
            case R.id.Home:
                Intent nI=new Intent(this,AdviceActivity.class);
                startActivity(nI);
                break;

            case R.id.Search:
                intent=new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
        }

        // Returns false for every item, so the platform's normal menu processing still goes on
        // after either case.
        return false;

    }
}
