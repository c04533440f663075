/*
 * Shows a person's ratings after a name search. onCreate takes the person_name extra, URL-encodes
 * it and starts getPersonDetails, which downloads matching records from the search-results
 * endpoint on a background thread. The reply text is kept in result and the parsed record in
 * jsonobject, both activity fields, so onPostExecute on the UI thread can read what doInBackground
 * left there. If no record was read, only a dialog offering a new search is shown. Otherwise the
 * layout is set and filled with the record's details, four rounded averages, a gauge and a photo,
 * and two buttons are wired to the same record.
 */
package com.torrora.knowyourfate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

import pl.pawelkleczkowski.customgauge.CustomGauge;

public class SearchResultActivity extends MainActivity {

    /**
     * Static, so they hold the views of the most recently filled result screen; both stay null
     * until onPostExecute takes the data branch.
     */
    public static CustomGauge gauge1;
    public static TextView tv_gauge_per;
    JSONArray jsonarray;
    Bundle extras;
    /**
     * Holds the last element of the reply array after parsing; null means no record was read and
     * selects the dialog branch.
     */
    JSONObject jsonobject;
    /**
     * Raw reply text; stays null if the request fails, and the length test in doInBackground then
     * throws, which its catch absorbs.
     */
    String result = null;
    String person_name;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras returns null when the intent carries no extras, and the next line would then
        // throw; a missing person_name extra instead becomes the text "null" through
        // String.valueOf.
        extras = getIntent().getExtras();
        Log.e("SRA", String.valueOf(extras.get("person_name")));
        person_name = String.valueOf(extras.get("person_name"));

        // Encodes the name so it can be appended straight to the endpoint URL, e.g. "Ravi Kumar"
        // becomes "Ravi%20Kumar".
        person_name = Uri.encode(person_name);

        // No layout is set here; it is set only in onPostExecute once a record arrives.
        new getPersonDetails().execute();

    }

    /**
     * Fetches and parses the search reply in doInBackground, then builds either the no-result
     * dialog or the result screen in onPostExecute.
     */
    private class getPersonDetails extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            String api_uri = Constants.SEARCH_RESULTS_END_POINT + person_name;

            Log.e("api_uri", api_uri);
            HttpGet httpGet = new HttpGet(api_uri);
            httpGet.setHeader("Content-type", "application/json");
            InputStream inputStream = null;

            try {
                HttpResponse response = httpClient.execute(httpGet);
                HttpEntity entity = response.getEntity();
                inputStream = entity.getContent();

                // Reads the body line by line and re-adds a newline after each, so a non-empty
                // result always ends with a newline.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }

                result = sb.toString();
            } catch (Exception e) {
                // A failed request leaves result null; the parsing step below then throws and is
                // caught, so jsonobject stays null.
                Log.e("Error", e.toString());
            } finally {
                try {
                    if (inputStream != null) inputStream.close();
                } catch (Exception squish) {
                    Log.e("Error", squish.toString());
                }
            }

            try {
                // A reply of exactly 10 characters is not parsed as an array, and onPostExecute
                // repeats the same test to show the dialog; swapping quotes for dashes keeps the
                // length unchanged.
                if (result.replace('"', '-').length() != 10) {
                    jsonarray = new JSONArray(result);

                    // Each pass overwrites jsonobject, so only the last element of the array is
                    // displayed; an empty array leaves it null.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        jsonobject = jsonarray.getJSONObject(i);

                    }
                }

            } catch (Exception e) {
                Log.e("Error", "" + e.getMessage());
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // No person read (a failed request, an empty array or "No Data") offers a new search
            if (jsonobject == null || result.replace('"', '-').length() == 10) {
                Log.e("person_name", "no result");
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SearchResultActivity.this);

                // Setting Dialog Message
                alertDialogBuilder.setMessage("No Votes for this person yet! Search again.");

                // Setting Cancelable
                alertDialogBuilder.setCancelable(true);

                alertDialogBuilder.setPositiveButton("Search another",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // This activity is not finished here, so it stays on the back
                                // stack beneath the new SearchActivity.
                                startActivity(new Intent(SearchResultActivity.this,SearchActivity.class));
                            }
                        });



                // Showing Alert Message
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            } else {

                // The layout is inflated only in this branch, so the no-result path never shows it
                // and every view lookup below must come after this call.
                setContentView(R.layout.activity_search_result);

                Toolbar tb = (Toolbar) findViewById(R.id.my_toolbar);
                tb.setTitleTextColor(Color.WHITE);
                tb.setSubtitleTextColor(Color.WHITE);

                setSupportActionBar(tb);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);

                mAdView = (AdView) findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);

                TextView tv_name = (TextView) findViewById(R.id.tv_pv_name);
                Button btn_cat = (Button) findViewById(R.id.btn_pv_cat);
                ImageView iv_mla = (ImageView) findViewById(R.id.iv_pv_mla);
                TextView tv_desc = (TextView) findViewById(R.id.tv_pv_desc);
                TextView tv_const = (TextView) findViewById(R.id.tv_pv_const);
                TextView tv_party = (TextView) findViewById(R.id.tv_pv_party);

                Button btn_retain = (Button) findViewById(R.id.btn_retain);
                Button btn_overall = (Button) findViewById(R.id.btn_overall);

                tv_gauge_per = (TextView) findViewById(R.id.tv_gauge_per);

                gauge1 = (CustomGauge) findViewById(R.id.gauge1);

                final TextView tv_dev_percentage = (TextView) findViewById(R.id.ratingGivenDevTextView);
                final TextView tv_avail_percentage = (TextView) findViewById(R.id.ratingGivenAvailTextView);
                final TextView tv_fulfil_percentage = (TextView) findViewById(R.id.ratingGivenratingFulfilTextView);
                final TextView tv_overall_percentage = (TextView) findViewById(R.id.ratingGivenOverallTextView);

                tv_name.setText(jsonobject.optString("name"));
                btn_cat.setText(jsonobject.optString("category"));
                tv_desc.setText(jsonobject.optString("person_description"));
                tv_const.setText(jsonobject.optString("constituency_name"));
                tv_party.setText(jsonobject.optString("party_name"));

                // optString gives an empty string for a missing key, and Double.valueOf throws
                // NumberFormatException on that or any non-numeric text; nothing here catches it.
                final Double development_average = Double.valueOf(jsonobject.optString("development_average"));
                final Double availability_average = Double.valueOf(jsonobject.optString("availability_average"));
                final Double fulfilment_average = Double.valueOf(jsonobject.optString("fulfilment_average"));
                final Double overall_average = Double.valueOf(jsonobject.optString("overall_average"));

                tv_gauge_per.setText(String.valueOf(Math.round(overall_average)) + "%");
                // Math.round returns a long; going through its text yields the int that setValue
                // takes, e.g. 72.6 rounds to 73.
                gauge1.setValue(Integer.parseInt(String.valueOf(Math.round(overall_average))));

                tv_dev_percentage.setText(String.valueOf(Math.round(development_average)) + "%");
                tv_avail_percentage.setText(String.valueOf(Math.round(availability_average)) + "%");
                tv_fulfil_percentage.setText(String.valueOf(Math.round(fulfilment_average)) + "%");
                tv_overall_percentage.setText(String.valueOf(Math.round(overall_average)) + "%");


                String img_url = jsonobject.optString("person_image");
                // Picasso loads the photo asynchronously and scales it to 200 by 200 pixels before
                // placing it in the image view.
                Picasso.with(ApplicationContextProvider.getContext()).load(img_url).resize(200, 200).into(iv_mla);

                btn_retain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = jsonobject.optString("name");
                        // Passes the plain name from the record, not the encoded search text, to
                        // getPersonRatingsJson.
                        new getPersonRatingsJson().execute(name);
                    }
                });

                btn_overall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets the gauge and its label to the overall average again, the same
                        // values written when the screen was filled.
                        tv_gauge_per.setText(String.valueOf(Math.round(overall_average)) + "%");
                        gauge1.setValue(Integer.parseInt(String.valueOf(Math.round(overall_average))));

                    }
                });

                new SDC().showAd();
                super.onPostExecute(aVoid);

            }
        }
    }

}
