/*
 * Shows one person's rating screen. onCreate fills the labels, gauge and photo from the launching
 * Intent's extras, which carry a set of values with the mla_ prefix and a set with the mp_ prefix.
 * It then starts getPersonRatingsJson for the MLA name. The MP and MLA vote buttons switch every
 * label to the other set, store that set's name in person_id and start the task again. The task
 * downloads ratings for person_id in the background and keeps the parsed values in the activity's
 * fields. Then, on the main thread, it moves the gauge to the rounded overall average and rebinds
 * the btn_overall and btn_retain handlers.
 */
package com.torrora.knowyourfate;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

import pl.pawelkleczkowski.customgauge.CustomGauge;

public class PersonViewActivity extends MainActivity {

    private AdView mAdView;
    ArrayList<RatingDisplay> dataModels;
    ListView listView;
    private static RatingDisplayListAdapter adapter;
    private CustomGauge gauge1;
    String person_id;
    TextView tv_gauge_per;
    JSONObject jsonobject;
    /**
     * Raw text of the Yes, No and CantSay values from the latest parsed ratings response, written
     * in doInBackground and read later on the main thread.
     */
    String yes, no, cantsay;
    /**
     * Overall average from the latest parsed response; it stays null until a parse reaches it, and
     * onPostExecute uses that null to skip every update.
     */
    Double overallAvg;
    /**
     * Extras of the launching Intent; the labels, the gauge and both vote buttons read their
     * values from it by mla_ or mp_ key.
     */
    Bundle b;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_person_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        final TextView dev = (TextView) findViewById(R.id.ratingGivenDevTextView);
        final TextView ava = (TextView) findViewById(R.id.ratingGivenAvailTextView);
        final TextView ful = (TextView) findViewById(R.id.ratingGivenratingFulfilTextView);
        final TextView ovrl = (TextView) findViewById(R.id.ratingGivenOverallTextView);
        final TextView tv_pv_name = (TextView) findViewById(R.id.tv_pv_name);
        tv_gauge_per = (TextView) findViewById(R.id.tv_gauge_per);
        final Button btn_pv_cat = (Button) findViewById(R.id.btn_pv_cat);
        final TextView tv_pv_desc = (TextView) findViewById(R.id.tv_pv_desc);
        final TextView tv_pv_const = (TextView) findViewById(R.id.tv_pv_const);
        final TextView tv_pv_party = (TextView) findViewById(R.id.tv_pv_party);
        final ImageView iv_pv_mla = (ImageView) findViewById(R.id.iv_pv_mla);

        b = getIntent().getExtras();

        dev.setText(String.valueOf(b.get("mla_dev")));
        ava.setText(String.valueOf(b.get("mla_ava")));
        ful.setText(String.valueOf(b.get("mla_ful")));
        ovrl.setText(String.valueOf(b.get("mla_ovr")));
        tv_pv_name.setText(String.valueOf(b.get("mla_person_name")));
        btn_pv_cat.setText("MLA");
        tv_pv_desc.setText(String.valueOf(b.get("mla_person_description")));
        tv_pv_const.setText(String.valueOf(b.get("mla_constituency")));
        tv_pv_party.setText(String.valueOf(b.get("mla_party")));


        gauge1 = (CustomGauge) findViewById(R.id.gauge1);

        String s = String.valueOf(b.get("mla_ovr"));
        // The gauge needs a whole number, so mla_ovr must be digits with optional percent signs:
        // "72%" becomes "72" and then 72, while the text view below keeps "72%".
        gauge1.setValue(Integer.parseInt(s.replace("%", "")));
        tv_gauge_per.setText(String.valueOf(b.get("mla_ovr")));

        String imgUrl = String.valueOf(b.get("mla_image"));
        // The photo is resized to 200 by 200 into iv_pv_mla; the MP button later loads its own
        // photo into this same view.
        Picasso.with(ApplicationContextProvider.getContext())
                .load(imgUrl)
                .resize(200, 200)
                .into(iv_pv_mla);

        // The person's name is also the lookup key, because the ratings task appends it to the
        // endpoint URL.
        person_id = String.valueOf(b.get("mla_person_name"));

        // Until a fetch returns an overall average, this button puts back the MLA rating from the
        // extras; onPostExecute replaces this listener afterwards.
        findViewById(R.id.btn_overall).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String s = String.valueOf(b.get("mla_ovr"));
                        gauge1.setValue(Integer.parseInt(s.replace("%", "")));
                        tv_gauge_per.setText(String.valueOf(b.get("mla_ovr")));
                    }
                });

        new getPersonRatingsJson().execute();


        final LinearLayout layout_mla_mp = (LinearLayout) findViewById(R.id.layout_mla_mp);
        // The MLA/MP switch row appears only when the static flag on PersonRatingActivity is set;
        // otherwise the screen stays on the MLA values.
        if (PersonRatingActivity.both_mla_mp) {
            layout_mla_mp.setVisibility(View.VISIBLE);
        } else {
            layout_mla_mp.setVisibility(View.GONE);
        }
        //VOTE MP or VOTE MLA//
        final Button vmp = (Button) findViewById(R.id.btn_vote_mp);
        final Button vmla = (Button) findViewById(R.id.btn_vote_mla);
        // Switches the labels, the photo and person_id to the mp_ extras, then reloads the ratings
        // for that name.
        vmp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The pressed button takes the selected colours and the other button the swapped
                // pair, so the two show which set is on screen.
                vmp.setTextColor(Color.WHITE);
                vmp.setBackgroundColor(Color.parseColor("#009fa7"));

                vmla.setTextColor(Color.parseColor("#009fa7"));
                vmla.setBackgroundColor(Color.parseColor("#3a3a3a"));

                dev.setText(String.valueOf(b.get("mp_dev")));
                ava.setText(String.valueOf(b.get("mp_ava")));
                ful.setText(String.valueOf(b.get("mp_ful")));
                ovrl.setText(String.valueOf(b.get("mp_ovr")));
                tv_pv_name.setText(String.valueOf(b.get("mp_person_name")));
                btn_pv_cat.setText("MP");
                tv_pv_desc.setText(String.valueOf(b.get("mp_person_description")));
                tv_pv_const.setText(String.valueOf(b.get("mp_constituency")));
                tv_pv_party.setText(String.valueOf(b.get("mp_party")));

                String imgUrl = String.valueOf(b.get("mp_image"));
                Picasso.with(ApplicationContextProvider.getContext())
                        .load(imgUrl)
                        .resize(200, 200)
                        .into(iv_pv_mla);

                // person_id must change before execute, since doInBackground reads the field when
                // it runs, not when the task is created.
                person_id = String.valueOf(b.get("mp_person_name"));
                new getPersonRatingsJson().execute();
            }
        });


        // Mirror of the MP handler for the mla_ extras, restoring the values that onCreate first
        // showed.
        vmla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vmla.setTextColor(Color.WHITE);
                vmla.setBackgroundColor(Color.parseColor("#009fa7"));

                vmp.setTextColor(Color.parseColor("#009fa7"));
                vmp.setBackgroundColor(Color.parseColor("#3a3a3a"));

                dev.setText(String.valueOf(b.get("mla_dev")));
                ava.setText(String.valueOf(b.get("mla_ava")));
                ful.setText(String.valueOf(b.get("mla_ful")));
                ovrl.setText(String.valueOf(b.get("mla_ovr")));
                tv_pv_name.setText(String.valueOf(b.get("mla_person_name")));
                btn_pv_cat.setText("MLA");
                tv_pv_desc.setText(String.valueOf(b.get("mla_person_description")));
                Log.e("mla_constituency", String.valueOf(b.get("mla_constituency")));
                tv_pv_const.setText(String.valueOf(b.get("mla_constituency")));
                tv_pv_party.setText(String.valueOf(b.get("mla_party")));

                String imgUrl = String.valueOf(b.get("mla_image"));
                Picasso.with(ApplicationContextProvider.getContext())
                        .load(imgUrl)
                        .resize(200, 200)
                        .into(iv_pv_mla);

                person_id = String.valueOf(b.get("mla_person_name"));
                new getPersonRatingsJson().execute();
            }
        });


    }

    @Override
    public void onBackPressed() {
        // Back starts a fresh MainActivity instead of the default behaviour of finishing this
        // screen.
        this.startActivity(new Intent(PersonViewActivity.this, MainActivity.class));
    }


    /**
     * Runs one ratings request for the current person_id. A new instance is made for each request,
     * because an AsyncTask can be executed only once.
     */
    private class getPersonRatingsJson extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            Log.e("person_id", person_id);
            HttpParams httpParameters = new BasicHttpParams();
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
            // The name is URL-encoded before it is appended, so a space becomes a plus: "A B" is
            // sent as "A+B".
            String url = Constants.PERSON_RATINGS_END_POINT +
                    URLEncoder.encode(person_id);

            HttpGet httpGet = new HttpGet(url);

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
                // Reads the whole body line by line and adds a newline after each line, so the
                // JSON text reaches the parser intact.
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                result = sb.toString();
                Log.e("result", result);
            } catch (Exception e) {
                Log.e("Error", e.toString());
            } finally {
                try {
                    // The stream is closed whether reading finished or failed; an error while
                    // closing is ignored.
                    if (inputStream != null) inputStream.close();
                } catch (Exception squish) {
                }
            }

            try {
                // If the request failed, result is still null and parsing throws. That is caught
                // below, and yes, no, cantsay and overallAvg keep their earlier values.
                jsonobject = new JSONObject(result);

                // optString returns an empty string for a missing key. A missing or non-numeric
                // Overall therefore makes Double.valueOf throw after yes, no and cantsay were
                // already set, so those three update while overallAvg keeps its earlier value.
                yes = jsonobject.optString("Yes");
                no = jsonobject.optString("No");
                cantsay = jsonobject.optString("CantSay");
                overallAvg = Double.valueOf(jsonobject.optString("Overall"));

            } catch (Exception e) {
                Log.e("Error", "" + e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.e("yes", "" + yes);
            super.onPostExecute(result);
            // With no ratings ever read, the screen keeps the rating given and the handler set in
            // onCreate.
            if (overallAvg == null) return;
            // Math.round gives a long, so 67.5 becomes 68 and 67.4 becomes 67; that text is parsed
            // back to an int for the gauge and shown with a percent sign.
            String overallAvgSt = String.valueOf(Math.round(overallAvg));
            gauge1.setValue(Integer.parseInt(overallAvgSt));
            tv_gauge_per.setText(overallAvgSt+"%");

            // From now on the Overall button shows the fetched average rather than the extras'
            // value. The listener captures this string, so each later successful fetch installs
            // its own listener instead of changing this one.
            PersonViewActivity.this.findViewById(R.id.btn_overall).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gauge1.setValue(Integer.parseInt(overallAvgSt));
                            tv_gauge_per.setText(overallAvgSt+"%");
                        }
                    });

            // The Retain button shows the Yes value, which parseInt needs as a whole number such
            // as "40". yes is read when the button is pressed, so the button uses whatever the
            // latest parse set.
            PersonViewActivity.this.findViewById(R.id.btn_retain).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gauge1.setValue(Integer.parseInt(yes));
                            tv_gauge_per.setText(yes+"%");
                        }
                    });

        }



    }


}
