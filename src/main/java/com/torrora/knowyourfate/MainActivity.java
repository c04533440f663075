/*
 * Acts as the entry screen and picks one of two layouts from the "already_voted" preference. When
 * it is "yes", it shows the top-rated list for the stored state_id, fetched by the getToprated
 * task, plus a name search with autocomplete that opens SearchResultActivity. Otherwise it asks
 * for the user's name, saves it and moves on to StateSelectionActivity. The options menu opens the
 * search page or, once the user has voted, AlreadyVotedActivity. Subclasses reuse this onCreate,
 * menu and back handling, and the exit dialog is limited to this exact class.
 */
package com.torrora.knowyourfate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity{
    public static final String MyPREFERENCES = "MyPrefs" ;
    ListView listView;
    /**
     * Static, so one adapter is shared by all instances of this class and its subclasses; it is
     * replaced each time getToprated finishes.
     */
    private static RatingDisplayListAdapter adapter;
    ArrayList<RatingDisplay> dataModels;
    AutoCompleteTextView actv;
    private AdView mAdView;
    /**
     * Static and so shared across instances and subclasses; the search box's ArrayAdapter is built
     * over this list.
     */
    public static List<String> all_persons = new ArrayList<String> ();
    /**
     * Written by getToprated on its background thread; they hold the last parsed array and
     * element.
     */
    JSONArray jsonarray;
    JSONObject jsonobject;
    String state_id;
    SharedPreferences sharedPreferences;
    /**
     * Read once in onCreate; the "My vote" menu check uses this value, not a fresh read of the
     * preferences.
     */
    String is_voted;
    public Button search;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Missing keys default to "", so until "already_voted" is exactly "yes" the name-entry
        // branch below is taken.
        is_voted = sharedPreferences.getString("already_voted","");
        state_id = sharedPreferences.getString("state_id","");
        Log.e("isVoted",is_voted);

        if(is_voted.equals("yes")){
            setContentView(R.layout.toprated);
            search = (Button) findViewById(R.id.search_btn);
            // Setting the tool bar
            final Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setSubtitleTextColor(Color.WHITE);
            setSupportActionBar(toolbar);
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);


            listView=(ListView)findViewById(R.id.list_toprataed);
            // dataModels and listView must exist before getToprated starts, because its background
            // work appends to dataModels and its onPostExecute binds listView.
            dataModels = new ArrayList<>();

            // To fill top rated people list
            new getToprated().execute();
            // To get list of all persons
            new getAllPersons(this).execute();
            actv = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(ApplicationContextProvider.getContext(),R.layout.search_acutocomplete_list,R.id.item,all_persons);
            // Suggestions from all_persons appear as soon as one character is typed.
            actv.setThreshold(1);
            actv.setAdapter(adapter);
            actv.setTextColor(Color.WHITE);
            // To go to search results page
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only empty input is rejected with a toast; any other text, even just spaces,
                    // is passed on to the results page.
                    if(TextUtils.isEmpty(actv.getText().toString()) || actv.getText().toString()==null || actv.getText().toString()=="") {
                        // Check if EditText is empty
                        Toast.makeText(MainActivity.this,"Please enter some name!",Toast.LENGTH_SHORT).show();
                    }
                    else {
                        final Bundle bundle = new Bundle();
                        Intent searchPageIntent = new Intent(MainActivity.this, SearchResultActivity.class);
                        // SearchResultActivity receives the typed text under the key
                        // "person_name".
                        bundle.putString("person_name",actv.getText().toString());
                        searchPageIntent.putExtras(bundle);
                        startActivity(searchPageIntent);
                    }
                }
            });

        }
        else{
            setContentView(R.layout.testlayout);
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            // Setting the toolbar
            final Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setSubtitleTextColor(Color.WHITE);
            setSupportActionBar(toolbar);

            final EditText name = (EditText)findViewById(R.id.input_name);
            final SharedPreferences.Editor editor = sharedPreferences.edit();

            // To go to the second page
            final Button nxt_btn = (Button) findViewById(R.id.nxt_btn);
            nxt_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(TextUtils.isEmpty(name.getText().toString()) || name.getText().toString()==null || name.getText().toString()=="") {
                        Toast.makeText(MainActivity.this,"Please enter some name!",Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // commit writes synchronously, so the name is stored before
                        // StateSelectionActivity starts; AlreadyVotedActivity later greets the
                        // user with this "name" value.
                        editor.putString("name", name.getText().toString());
                        editor.commit();
                        Intent nxt_page = new Intent(MainActivity.this, StateSelectionActivity.class);
                        startActivity(nxt_page);
                    }
                }
            });
        }
    }

    // To make menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    // Opens the search page or the user's own vote depending on the menu item
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.action_favorite:

                Intent searchPageIntent = new Intent(this, SearchActivity.class);
                startActivity(searchPageIntent);
                return true;
            case R.id.action_myVote:
                // Uses is_voted as read in onCreate; the user's vote page opens only when it was
                // "yes".
                if(is_voted.equals("yes")) {
                    Intent myVotePageIntent = new Intent(this, AlreadyVotedActivity.class);
                    startActivity(myVotePageIntent);
                }
                else{
                    Toast.makeText(this,"Please rate to see your vote!",Toast.LENGTH_SHORT).show();
                }
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // When back button is pressed; only the home screen itself asks before leaving the app
    @Override
    public void onBackPressed() {
        // Only an exact MainActivity asks before leaving; subclasses such as AlreadyVotedActivity
        // get the normal back behaviour.
        if (getClass() != MainActivity.class) {
            super.onBackPressed();
            return;
        }
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Exit")
                .setMessage("Are you sure?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {

                    public void onClick(DialogInterface dialog, int which) {
                        // "Yes" sends a HOME intent in a new task and finishes this activity, so
                        // the user lands on the launcher. "No" has a null listener, so it only
                        // dismisses the dialog.
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startMain);
                        finish();
                    }

                })
                .setNegativeButton("No", null)
                .show();

    }

    // To get data for top rated by making API call
    private class getToprated extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            DefaultHttpClient httpClient;
            String result = null;


            HttpParams httpParameters = new BasicHttpParams();
            httpClient = new DefaultHttpClient(httpParameters);
            // The trimmed state id is appended to TOP_RATED_END_POINT; for example, " 7 " becomes
            // "topRated/7". An empty state_id requests the bare endpoint.
            String url = Constants.TOP_RATED_END_POINT+state_id.trim();
            HttpGet httpGet = new HttpGet(url);

            // adding a header for the request indicating the type of request being made
            // to the server.
            httpGet.setHeader("Content-type", "application/json");

            InputStream inputStream = null;
            try {
                // Any network or read error is only logged, result stays null, and the finally
                // block still closes the stream.
                HttpResponse response = httpClient.execute(httpGet);
                HttpEntity entity = response.getEntity();

                inputStream = entity.getContent();
                // Lines are read through an 8-character buffer and rejoined with "\n", so result
                // ends with a trailing newline.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);


                StringBuilder sb = new StringBuilder();


                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");

                }
                result = sb.toString();
                Log.e("result", result);

            } catch (Exception e) {
                Log.e("Error", e.toString());
            } finally {
                // Errors while closing the stream are ignored so they cannot mask the result.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception squish) {
                }
            }




            // Parsing has its own try, so a failure here is only logged. Entries appended before
            // the failure stay in dataModels, and onPostExecute still shows them.
            try {
                jsonarray = new JSONArray(result);
                for (int j=0 ; j < jsonarray.length(); j++) {


                    jsonobject = jsonarray.getJSONObject(j);

                        String overall = jsonobject.optString("average");
                        // The average is rounded to a whole percentage; for example, "73.6" gives
                        // 74, then "74%". A missing average makes optString return "", so
                        // Double.valueOf throws and the loop ends at the catch, skipping the
                        // remaining entries.
                        overall =Long.toString(Math.round(Double.valueOf(overall))) +"%";
                    dataModels.add(new RatingDisplay(jsonobject.optString("name"), overall,jsonobject.optString("person_image")));
                }

            } catch (Exception e) {
                Log.e("Error", "" + e.getMessage());
                e.printStackTrace();
            }



            return null;
        }



        @Override
        protected void onPostExecute(Void result) {

            // Runs on the UI thread after doInBackground returns, building a fresh adapter over
            // dataModels with the application context and attaching it to the list.
            adapter= new RatingDisplayListAdapter(dataModels,getApplicationContext());

            listView.setAdapter(adapter);
        }
    }
}
