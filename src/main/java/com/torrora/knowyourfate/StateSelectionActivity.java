/*
 * Lets the user pick a place through chained spinners before rating. onCreate sets the layout and
 * starts getStatesJson, which downloads the state list in the background and fills the state
 * spinner. Choosing a state stores its id in the static state_id and starts getDistrictsJson with
 * this activity. The next button reads the constituency held in
 * getConstituenciesJson.s_constituency and passes it on to PersonRatingActivity.
 */
package com.torrora.knowyourfate;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class StateSelectionActivity extends MainActivity {

    public Spinner state;
    public Spinner district;
    public Spinner constituency;

    /**
     * Static so the district task can read the chosen state's id; null until a state is selected.
     */
    public static String state_id;
    JSONArray jsonarray;
    JSONObject jsonobject;
    /**
     * sdclist holds the names shown in the spinner and sdc the matching ids, filled in the same
     * loop so index i in one matches index i in the other.
     */
    ArrayList<String> sdclist;
    ArrayList<SDC> sdc;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_state_selection);

        Toolbar tb = (Toolbar) findViewById(R.id.my_toolbar);
        tb.setTitleTextColor(Color.WHITE);
        tb.setSubtitleTextColor(Color.WHITE);

        setSupportActionBar(tb);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        district = (Spinner) findViewById(R.id.district_spinner);
        constituency = (Spinner) findViewById(R.id.constituency_spinner);
        // Started after the layout is set, so the state spinner exists when onPostExecute looks it
        // up.
        new getStatesJson().execute();

        Button btn_nxt = (Button) findViewById(R.id.btn_nxt);

        btn_nxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to rate until a constituency has been picked
                if (getConstituenciesJson.s_constituency == null) return;

                Intent next_intent = new Intent(StateSelectionActivity.this, PersonRatingActivity.class);
                Bundle extras = new Bundle();

                // Only spaces are escaped, e.g. "North Goa" becomes "North%20Goa"; other
                // characters pass through unchanged.
                extras.putString("constituency_name", getConstituenciesJson.s_constituency.replaceAll(" ", "%20"));

                next_intent.putExtras(extras);
                startActivity(next_intent);
            }
        });
    }

    private class getStatesJson extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // Fresh lists on each run, so a repeated download never appends to an earlier list.
            sdc = new ArrayList<SDC>();
            sdclist = new ArrayList<String>();

            HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            HttpGet httpGet = new HttpGet(Constants.STATES_END_POINT);
            httpGet.setHeader("Content-type", "application/json");
            InputStream inputStream = null;
            String result = null;
            try {
                HttpResponse response = httpClient.execute(httpGet);
                HttpEntity entity = response.getEntity();
                inputStream = entity.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }

                result = sb.toString();
            } catch (Exception e) {
                Log.e("Error", e.toString());
            } finally {
                try {
                    if (inputStream != null) inputStream.close();
                } catch (Exception squish) {
                }
            }

            try {
                // If the request failed, result is null and this throws; the catch below leaves
                // both lists empty, so the spinner shows no items.
                jsonarray = new JSONArray(result);

                for (int i = 0; i < jsonarray.length(); i++) {

                    jsonobject = jsonarray.getJSONObject(i);

                    SDC mSDC = new SDC();
                    // The id is stored before the name is added and optString does not throw, so
                    // the two lists always grow together even if a later element fails to parse.
                    mSDC.setStateID(jsonobject.optString("id"));
                    sdc.add(mSDC);

                    sdclist.add(jsonobject.optString("name"));

                }

            } catch (Exception e) {
                Log.e("Error", "" + e.getMessage());
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            state = (Spinner) findViewById(R.id.states_spinner);

            // Uses the lists filled in the background; the adapter is attached on the UI thread
            // only after doInBackground has finished.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ApplicationContextProvider.getContext(), R.layout.spinner_text, sdclist);

            dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown);

            // attaching data adapter to spinner
            state.setAdapter(dataAdapter);

            state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The spinner position indexes sdc directly, which works because both lists
                    // share the same order.
                    state_id = sdc.get(position).getStateID();
                    // A new district download starts on every selection, with this activity passed
                    // in.
                    new getDistrictsJson(StateSelectionActivity.this).execute();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


        }
    }

}
