/*
 * Loads one player's record each time the screen resumes and shows it in the layout's TextViews.
 * onResume re-inflates the layout and starts GetPlayer. GetPlayer shows a progress dialog that
 * back cannot close, requests the id passed as the long extra "lPos", and parses the "Players"
 * array into the string fields and playersList on the worker thread. onPostExecute then copies the
 * fields into the views on the UI thread, and onPause cancels the task and closes the dialog. The
 * options menu and GoAd open AdviceActivity or SearchActivity.
 */
package com.dalretra.createfifalegends;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerActivity extends AppCompatActivity {
    /**
     * Log tag, used for the raw server response and for both failure paths in doInBackground.
     */
    private String TAG = PlayerActivity.class.getSimpleName();

    private ProgressDialog pDialog;
    /**
     * Holds the load started in onResume, so onPause can cancel that same task.
     */
    private AsyncTask<Void, Void, Void> task;
    private ListView lv;

    long iPos;

    /**
     * The fields from here to GKReflexes hold the last parsed player. doInBackground writes them
     * on the worker thread, and onPostExecute reads them on the UI thread once doInBackground has
     * returned.
     */
    String Name;
    String Valutation;
    String Role;
    String Nationality;
    String Birth;
    String Height;
    String Weight;
    String Foot;
    String Weak;
    String Crossing;
    String Finishing;
    String Heading;
    String Passing;
    String Volleys;
    String Dribbling;
    String Curve;
    String Accuracy;
    String LongP;
    String Control;
    String Acceleration;
    String Sprint;
    String Agility;
    String Reactions;
    String Balance;
    String Shot;
    String Jumping;
    String Stamina;
    String Strenght;
    String LShots;
    String Aggression;
    String Interceptions;
    String Positioning;
    String Vision;
    String Penalties;
    String Marking;
    String Standing;
    String Tackle;
    String GKDiving;
    String GKHandling;
    String GKKicking;
    String GKPositioning;
    String GKReflexes;

    // parsed players, one HashMap per player
    ArrayList<HashMap<String, String>> playersList;

    /**
     * The layout set here is set again in onResume, which always follows onCreate, so the
     * TextViews filled later belong to that second inflation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
    }

    @Override
    protected void onResume() {
        // Every resume rebuilds the views and clears playersList, so a load after returning to the
        // screen does not add its entries to an earlier one's.
        super.onResume();

        setContentView(R.layout.activity_player);
        playersList = new ArrayList<>();
        // The task is stored before onPause can run, since onPause cancels it. A cancelled
        // AsyncTask does not call onPostExecute, so an interrupted load leaves the views unfilled.
        task = new GetPlayer().execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A load still running ends with its dialog when the screen leaves, also before a
        // rotation destroys it; onResume starts a new one.
        task.cancel(true);
        pDialog.dismiss();
    }

    /**
     * Takes a View so it can serve as a click handler, and opens AdviceActivity the same way the
     * Home menu item does.
     */
    public void GoAd(View v) {
        Intent nI = new Intent(this, AdviceActivity.class);
        startActivity(nI);
    }

    /**
     * Async task class to get json by making HTTP call
     */
    private class GetPlayer extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on the UI thread before doInBackground. The dialog created here is the one that
         * onPostExecute and onPause later dismiss.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(PlayerActivity.this);
            pDialog.setMessage("Please wait...");
            // The dialog cannot be dismissed with back while the request runs. Only onPostExecute,
            // or onPause when the screen leaves, closes it.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            // The id is the long extra "lPos" put in by the screen that starts this one, such as
            // ReqSearchActivity after a numeric search reply.
            long lPos = getIntent().getExtras().getLong("lPos");
            // Making a request to url and getting response
            String url = "http://fifa-db.example/Projects/CreateFifaPlayers/Utilities/selectplayer.php?id="+lPos;
            // A null result is the case the else branch below reports. Any non-null string goes to
            // the JSON parser.
            String jsonStr = sh.makeServiceCall(url);

            Log.e(TAG, "Response from url: " + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray players = jsonObj.getJSONArray("Players");

                    // looping through all players
                    for (int i = 0; i < players.length(); i++) {
                        // Each entry overwrites the shared fields, so with two players the views
                        // end up showing the second one. With an empty array the fields keep their
                        // earlier values and playersList stays empty.
                        JSONObject c = players.getJSONObject(i);

                        // getString throws JSONException when a key is missing. That ends the
                        // loop, and players added before it stay in playersList while the fields
                        // may hold a mix of old and new values.
                        Name = c.getString("Name");
                        Valutation = c.getString("Valutation");
                        Role = c.getString("Role");
                        Nationality = c.getString("Nationality");
                        Birth= c.getString("Birth");
                        Height= c.getString("Height");
                        Weight= c.getString("Weight");
                        Foot= c.getString("Foot");
                        // The JSON key "WFoot" is stored as Weak; likewise "Power" becomes Shot
                        // and "Shots" becomes LShots. The JSON keys, field names and view ids do
                        // not always match.
                        Weak= c.getString("WFoot");
                        Crossing= c.getString("Crossing");
                        Finishing= c.getString("Finishing");
                        Heading= c.getString("Heading");
                        Passing= c.getString("Passing");
                        Volleys= c.getString("Volleys");
                        Dribbling= c.getString("Dribbling");
                        Curve= c.getString("Curve");
                        Accuracy= c.getString("Accuracy");
                        LongP= c.getString("LongP");
                        Control= c.getString("Control");
                        Acceleration= c.getString("Acceleration");
                        Sprint= c.getString("Sprint");
                        Agility= c.getString("Agility");
                        Reactions= c.getString("Reactions");
                        Balance= c.getString("Balance");
                        Shot= c.getString("Power");
                        Jumping= c.getString("Jumping");
                        Stamina= c.getString("Stamina");
                        Strenght= c.getString("Strenght");
                        LShots= c.getString("Shots");
                        Aggression= c.getString("Aggression");
                        Interceptions= c.getString("Interceptions");
                        Positioning= c.getString("Positioning");
                        Vision= c.getString("Vision");
                        Penalties= c.getString("Penalties");
                        Marking= c.getString("Marking");
                        Standing= c.getString("Standing");
                        Tackle= c.getString("Tackle");
                        GKDiving= c.getString("GKDiving");
                        GKHandling= c.getString("GKHandling");
                        GKKicking= c.getString("GKKicking");
                        GKPositioning= c.getString("GKPositioning");
                        GKReflexes= c.getString("GKReflexes");

                        // tmp hash map for single player
                        HashMap<String, String> player = new HashMap<>();

                        // adding each child node to HashMap key => value
                        player.put("Name", Name);
                        // The map keys follow the field names rather than the JSON keys, so the
                        // weak-foot value is under "Weak" and shot power under "Shot".
                        player.put("Valutation",Valutation);
                        player.put("Role", Role);
                        player.put("Nationality", Nationality);
                        player.put("Birth", Birth);
                        player.put("Height", Height);
                        player.put("Weight", Weight);
                        player.put("Foot", Foot);
                        player.put("Weak", Weak);
                        player.put("Crossing", Crossing);
                        player.put("Finishing", Finishing);
                        player.put("Heading", Heading);
                        player.put("Passing", Passing);
                        player.put("Volleys", Volleys);
                        player.put("Dribbling", Dribbling);
                        player.put("Curve", Curve);
                        player.put("Accuracy", Accuracy);
                        player.put("LongP", LongP);
                        player.put("Control", Control);
                        player.put("Acceleration", Acceleration);
                        player.put("Sprint", Sprint);
                        player.put("Agility", Agility);
                        player.put("Reactions", Reactions);
                        player.put("Balance", Balance);
                        player.put("Shot", Shot);
                        player.put("Jumping", Jumping);
                        player.put("Stamina", Stamina);
                        player.put("Strenght", Strenght);
                        player.put("LShots", LShots);
                        player.put("Aggression", Aggression);
                        player.put("Interceptions", Interceptions);
                        player.put("Positioning", Positioning);
                        player.put("Vision", Vision);
                        player.put("Penalties", Penalties);
                        player.put("Marking", Marking);
                        player.put("Standing", Standing);
                        player.put("Tackle", Tackle);
                        player.put("GKDiving", GKDiving);
                        player.put("GKHandling", GKHandling);
                        player.put("GKKicking", GKKicking);
                        player.put("GKPositioning", GKPositioning);
                        player.put("GKReflexes", GKReflexes);

                        // adding player to players list
                        playersList.add(player);
                    }
                } catch (final JSONException e) {
                    // The error is logged, then the toast is posted with runOnUiThread because
                    // this code runs on the worker thread. e is final so the anonymous Runnable
                    // can capture it.
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "Json parsing error: " + e.getMessage(),
                                    Toast.LENGTH_LONG)
                                    .show();
                        }
                    });

                }
            } else {
                // Reached when the service call returned null. As with the parse error, the toast
                // is posted to the UI thread.
                Log.e(TAG, "Couldn't get json from server.");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Couldn't get json from server. Check LogCat for possible errors!",
                                Toast.LENGTH_LONG)
                                .show();
                    }
                });

            }

            // Nothing is returned on success or failure. onPostExecute runs either way, so after
            // an error the views are filled with whatever the fields still hold.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after doInBackground, unless the task was cancelled. isShowing
            // guards against a dialog that is already closed.
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
            /**
             * Showing parsed JSON data in the TextViews
             * */
            final TextView n=findViewById(R.id.Name);
            // Each lookup searches the layout inflated by the latest setContentView in onResume.
            // Note that the weak-foot view id is WeakF.
            final TextView v=findViewById(R.id.Valutation);
            final TextView r=findViewById(R.id.Role);
            final TextView na=findViewById(R.id.Nationality);
            final TextView b=findViewById(R.id.Birth);
            final TextView h=findViewById(R.id.Height);
            final TextView w=findViewById(R.id.Weight);
            final TextView f=findViewById(R.id.Foot);
            final TextView we=findViewById(R.id.WeakF);
            final TextView c=findViewById(R.id.Crossing);
            final TextView fi=findViewById(R.id.Finishing);
            final TextView he=findViewById(R.id.Heading);
            final TextView p=findViewById(R.id.Passing);
            final TextView vo=findViewById(R.id.Volleys);
            final TextView dri=findViewById(R.id.Dribbling);
            final TextView cu=findViewById(R.id.Curve);
            final TextView acc=findViewById(R.id.Accuracy);
            final TextView l=findViewById(R.id.LongP);
            final TextView co=findViewById(R.id.Control);

            final TextView a=findViewById(R.id.Acceleration);
            final TextView s=findViewById(R.id.Sprint);
            final TextView ag=findViewById(R.id.Agility);
            final TextView re=findViewById(R.id.Reactions);
            final TextView ba=findViewById(R.id.Balance);
            final TextView sh=findViewById(R.id.Shot);
            final TextView ju=findViewById(R.id.Jumping);
            final TextView st=findViewById(R.id.Stamina);
            final TextView str=findViewById(R.id.Strenght);

            final TextView lS=findViewById(R.id.LShots);
            final TextView ag2=findViewById(R.id.Aggression);
            final TextView in=findViewById(R.id.Interceptions);

            final TextView pos=findViewById(R.id.Positioning);
            final TextView vi=findViewById(R.id.Vision);
            final TextView pe=findViewById(R.id.Penalties);

            final TextView ma=findViewById(R.id.Marking);
            final TextView sta=findViewById(R.id.Standing);
            final TextView ta=findViewById(R.id.Tackle);

            final TextView d=findViewById(R.id.GKDiving);
            final TextView h2=findViewById(R.id.GKHandling);
            final TextView k=findViewById(R.id.GKKicking);
            final TextView p2=findViewById(R.id.GKPositioning);
            final TextView rf=findViewById(R.id.GKReflexes);

            // Each setText copies one shared field into its view, in the same order the views were
            // looked up.
            n.setText(Name);
            v.setText(Valutation);
            r.setText(Role);
            na.setText(Nationality);
            b.setText(Birth);
            h.setText(Height);
            w.setText(Weight);
            f.setText(Foot);
            we.setText(Weak);
            c.setText(Crossing);
            fi.setText(Finishing);
            he.setText(Heading);
            p.setText(Passing);
            vo.setText(Volleys);
            dri.setText(Dribbling);
            cu.setText(Curve);
            acc.setText(Accuracy);
            l.setText(LongP);
            co.setText(Control);

            a.setText(Acceleration);
            s.setText(Sprint);
            ag.setText(Agility);
            re.setText(Reactions);
            ba.setText(Balance);
            sh.setText(Shot);
            ju.setText(Jumping);
            st.setText(Stamina);
            str.setText(Strenght);

            lS.setText(LShots);
            ag2.setText(Aggression);
            in.setText(Interceptions);

            pos.setText(Positioning);
            vi.setText(Vision);
            pe.setText(Penalties);

            ma.setText(Marking);
            sta.setText(Standing);
            ta.setText(Tackle);

            d.setText(GKDiving);
            h2.setText(GKHandling);
            k.setText(GKKicking);
            p2.setText(GKPositioning);
            rf.setText(GKReflexes);
        }

    }

    /**
     * Uses the same R.menu.main as SearchActivity, so both screens offer Home and Search.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Home opens AdviceActivity and Search opens SearchActivity. Any other item only falls through
     * to the return.
     */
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

        // Returns false for every item, including the two handled above, so the platform's normal
        // menu processing still goes on.
        return false;

    }
}
