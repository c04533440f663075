/*
 * Search screen. onCreate starts a background download of all person names from the search
 * endpoint and gives the AutoCompleteTextView an adapter over the all_persons list. The task fills
 * that list in doInBackground; onPostExecute then closes the progress dialog and only then wires
 * the search button. The button opens SearchResultActivity with the typed text under
 * "person_name", or shows a toast when nothing was typed.
 */
package com.torrora.knowyourfate;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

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

public class SearchActivity extends MainActivity {

    AutoCompleteTextView actv;
    JSONObject jsonobject ;
    JSONArray jsonarray;
    /**
     * Suggestion source shared between the adapter and the download task; the task clears it
     * before refilling it from the response.
     */
    List<String> all_persons = new ArrayList<String>();
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Started before the adapter is built; the progress dialog covers the screen while the
        // names load.
        new getAllPersons(SearchActivity.this).execute();

        // SETTING AUTOCOMPLETEVIEW
        actv = (AutoCompleteTextView)findViewById(R.id.autoCompleteTextView);
        // The adapter gets the all_persons list that the task fills in the background.
        ArrayAdapter<String>adapter = new ArrayAdapter<String>(ApplicationContextProvider.getContext(),
                R.layout.search_acutocomplete_list,R.id.item,all_persons);
        // Suggestions start after the first typed character.
        actv.setThreshold(1);
        actv.setAdapter(adapter);
        actv.setTextColor(Color.WHITE);

    }


    public class getAllPersons extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;

        /**
         * The dialog is built on the activity passed in; SearchActivity passes itself, which works
         * because it extends MainActivity.
         */
        public getAllPersons(MainActivity activity) {
            dialog = new ProgressDialog(activity);
        }

        /**
         * Runs on the main thread before doInBackground, so the dialog is showing for the whole
         * download.
         */
        protected void onPreExecute() {
            dialog.setMessage("Please wait.");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpParams httpParameters = new BasicHttpParams();
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
            // A plain GET with no parameters returns the full list of names.
            HttpGet httpGet = new HttpGet(Constants.SEARCH_END_POINT);

            httpGet.setHeader("Content-type", "application/json");
            InputStream inputStream = null;
            String result = null;
            try {
                HttpResponse response = httpClient.execute(httpGet);
                HttpEntity entity = response.getEntity();

                inputStream = entity.getContent();
                // json is UTF-8 by default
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
                    Log.e("Error", squish.toString());
                }
            }

            try {
                // Expects a JSON array of objects that each have a "name" field. A failed request
                // leaves result null, and parsing throws before the list is touched.
                jsonarray = new JSONArray(result);
                Log.e("jsonarray", jsonarray.toString());
                // Clearing first means a repeated run replaces the names instead of appending a
                // second copy.
                all_persons.clear();
                for (int i = 0; i < jsonarray.length(); i++) {
                    jsonobject = jsonarray.getJSONObject(i);
                    // optString gives an empty string when an entry has no name, so such an entry
                    // still adds an empty suggestion.
                    String name = jsonobject.optString("name");
                    all_persons.add(name);
                }
            } catch (Exception e) {
                Log.e("Error", "" + e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The dialog closes whether or not the download and parse succeeded.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // The search button gets its listener only here, after the load ends, whether or not
            // it succeeded.
            SearchActivity.this.findViewById(R.id.search_btn).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // TextUtils.isEmpty rejects only zero-length text, so input made only
                            // of spaces passes and is sent as typed.
                            if (!TextUtils.isEmpty(actv.getText().toString()) &&
                                    actv.getText().toString() != null &&
                                    actv.getText().toString() != "") {
                                Bundle bundle = new Bundle();
                                Intent searchData = new Intent(SearchActivity.this, SearchResultActivity.class);
                                // The text goes to SearchResultActivity untrimmed, exactly as
                                // typed, under the "person_name" key.
                                bundle.putString("person_name", actv.getText().toString());
                                searchData.putExtras(bundle);
                                SearchActivity.this.startActivity(searchData);
                            }

                            else {
                                Toast.makeText(SearchActivity.this,
                                        "Please enter some name!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
            );

            super.onPostExecute(result);

        }
    }


}
