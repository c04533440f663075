/*
 * Shows one MP for the user to rate next to an MLA rated on an earlier screen. onCreate binds the
 * views, sets each slider to show its percentage and selects a default retain choice, then starts
 * getMPDetails. That task fetches the MP list for PersonRatingActivity.pi_person_constituency off
 * the UI thread, then fills the screen from the last JSON object and arms Next. Next merges the
 * MLA values from the incoming extras with the MP ratings read from the labels. It sends them to
 * PersonViewActivity and also stores them in the "MyPrefs" preferences.
 */
package com.torrora.knowyourfate;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class MpRatingActivity extends MainActivity {
    /**
     * These statics are written only in onPostExecute, from the last MP object and the
     * "constituency" extra, so they stay null or stale until a fetch finishes.
     */
    public static String pi_person_description_mp;
    public static String pi_person_constituency_mp;
    public static String pi_person_party_mp;
    public static String pi_person_name_mp;
    public static String pi_person_id_mp;
    public static String pi_person_cat_mp;
    Bundle b;
    RadioGroup rg_retain;
    TextView tv_constituency_name;
    TextView person_name;
    TextView person_description;
    TextView constituency_type;
    TextView tv_partyname;
    /**
     * jsonarray and jsonobject are written on the background thread and read on the UI thread in
     * onPostExecute and the Next handler; AsyncTask runs onPostExecute after doInBackground
     * returns, so those reads see the finished values.
     */
    JSONArray jsonarray;
    JSONObject jsonobject;
    private AdView mAdView;
    SeekBar sb_availability, sb_development, sb_fulfillment, sb_overall;
    TextView tv_availabity_sb, tv_development_sb, tv_fulfillment_sb, tv_overall_sb;

    /**
     * Replaced by a new map for each array element, so after the loop it holds only the last
     * object's fields, under the "getMP_" keys.
     */
    public static Map<String, String> map;

    /**
     * Name of the private preferences file that the Next handler writes both ratings into.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp_rating);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitleTextColor(Color.WHITE);
        myToolbar.setSubtitleTextColor(Color.WHITE);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        constituency_type = (TextView) findViewById(R.id.constituency_type);
        person_name = (TextView) findViewById(R.id.person_name);
        person_description = (TextView) findViewById(R.id.person_description);
        tv_constituency_name = (TextView) findViewById(R.id.constituency_name);
        tv_partyname = (TextView) findViewById(R.id.tv_partyname);

        sb_availability = (SeekBar) findViewById(R.id.seekBar_availability);
        sb_fulfillment = (SeekBar) findViewById(R.id.seekBar_fulfillment);
        sb_development = (SeekBar) findViewById(R.id.seekBar_development);
        sb_overall = (SeekBar) findViewById(R.id.seekBar_overall);

        tv_availabity_sb = (TextView) findViewById(R.id.tv_availabity_sb);
        tv_development_sb = (TextView) findViewById(R.id.tv_development_sb);
        tv_fulfillment_sb = (TextView) findViewById(R.id.tv_fulfillment_sb);
        tv_overall_sb = (TextView) findViewById(R.id.tv_overall_sb);

        // Holds the MLA data from the previous screen; the Next handler reads it, and
        // onPostExecute reads its "constituency" key.
        b = getIntent().getExtras();

        rg_retain = (RadioGroup) findViewById(R.id.rg_retain);
        // A default choice means getCheckedRadioButtonId returns a real id, so the Next handler's
        // findViewById finds a RadioButton to read text from.
        rg_retain.check(R.id.radio_cantsay);


        // each seek bar shows its value as a percentage once the user lets go
        sb_availability.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Each listener keeps its own last progress. The label changes only when a touch ends.
            // If a bar is never touched, its label keeps the layout's text, and Next sends that
            // text.
            int progressChangedValue = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChangedValue = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tv_availabity_sb.setText(progressChangedValue + "%");
            }
        });

        sb_development.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressChangedValue = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChangedValue = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tv_development_sb.setText(progressChangedValue + "%");
            }
        });

        sb_fulfillment.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressChangedValue = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChangedValue = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tv_fulfillment_sb.setText(progressChangedValue + "%");
            }
        });

        sb_overall.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressChangedValue = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChangedValue = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tv_overall_sb.setText(progressChangedValue + "%");
            }
        });


        // Started last because onPostExecute writes into the views and reads b, which must already
        // be assigned.
        new getMPDetails(MpRatingActivity.this).execute();

    }

    @Override
    public void onBackPressed() {
        // Back opens MainActivity as a new start instead of running the inherited back handling.
        Intent intent = new Intent(MpRatingActivity.this, MainActivity.class);
        startActivity(intent);


    }


    /**
     * Loads the MP for the chosen constituency in doInBackground, then updates the screen in
     * onPostExecute; a progress dialog covers the wait.
     */
    private class getMPDetails extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;

        /**
         * The dialog is tied to the activity passed in so it shows over this screen.
         */
        public getMPDetails(MpRatingActivity activity) {
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Please wait.");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... args) {
            DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            // Only spaces are escaped, so a constituency like "North Goa" becomes "North%20Goa" at
            // the end of the endpoint URL; other characters go through as they are.
            HttpGet httpGet = new HttpGet(Constants.MP_DETAILS_END_POINT + PersonRatingActivity.pi_person_constituency.replaceAll(" ", "%20"));
            httpGet.setHeader("Content-type", "application/json");
            InputStream inputStream = null;
            String result = null;
            try {
                HttpResponse response = httpClient.execute(httpGet);
                HttpEntity entity = response.getEntity();
                inputStream = entity.getContent();
                // Each line gets a "\n" added back, so the result keeps its line breaks plus a
                // trailing one.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                result = sb.toString();
                Log.e("result", result);
            } catch (Exception e) {

                // Any request or read error is only logged; result stays null and the parse below
                // throws and is caught in turn.
                Log.e("Error", e.toString());
            } finally {
                try {
                    // The stream is closed whether or not reading succeeded; errors from close are
                    // ignored.
                    if (inputStream != null) inputStream.close();

                } catch (Exception squish) {

                }
            }

            try {

                // Parse failure, including a null result, is caught below, leaving jsonobject at
                // whatever it held before.
                jsonarray = new JSONArray(result);

                // Every pass overwrites jsonobject and map, so with three elements only index 2
                // survives; with an empty array neither is touched.
                for (int i = 0; i < jsonarray.length(); i++) {
                    jsonobject = jsonarray.getJSONObject(i);
                    map = new HashMap<String, String>();
                    map.put("getMP_constituency_type", jsonobject.optString("category"));
                    map.put("getMP_person_description", jsonobject.optString("person_description"));
                    map.put("getMP_party_name", jsonobject.optString("party_name"));
                    map.put("getMP_person_name", jsonobject.optString("name"));
                    map.put("getMP_person_constituency_name", jsonobject.optString("constituency_name"));
                    map.put("getMP_person_id", jsonobject.optString("id"));

                }
            } catch (Exception e) {

                Log.e("Error", "" + e.getMessage());
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Dismissed before the null check so the dialog closes even when no MP was read.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // No MP read: the screen stays empty and Next is not armed
            if (jsonobject == null) return;

            // Photo URL comes from the same last object; Picasso loads it asynchronously and
            // scales it to 250 by 250 pixels.
            String image = jsonobject.optString("person_image");
            ImageView person_picture = (ImageView) findViewById(R.id.iv_mp_pic);
            Picasso.with(ApplicationContextProvider.getContext())
                    .load(image)
                    .resize(250, 250)
                    .into(person_picture);

            Button nxt_btn = (Button) findViewById(R.id.nxt_btnpp);
            constituency_type.setText(jsonobject.optString("category"));
            person_description.setText(jsonobject.optString("person_description"));
            tv_constituency_name.setText(jsonobject.optString("constituency_name"));
            tv_partyname.setText(jsonobject.optString("party_name"));
            person_name.setText(jsonobject.optString("name"));
            pi_person_cat_mp = jsonobject.optString("category");
            pi_person_name_mp = jsonobject.optString("name");
            pi_person_description_mp = jsonobject.optString("person_description");
            // Unlike the other statics, the constituency comes from the incoming extras rather
            // than the JSON; String.valueOf turns a missing key into "null".
            pi_person_constituency_mp = String.valueOf(b.get("constituency"));
            pi_person_party_mp = jsonobject.optString("party_name");
            pi_person_id_mp = jsonobject.optString("id");

            // The click handler is set only here, after data arrived, so it can rely on jsonobject
            // being non-null.
            nxt_btn.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int checkedRadioButtonID = rg_retain.getCheckedRadioButtonId();
                    RadioButton r = (RadioButton) findViewById(checkedRadioButtonID);
                    // The retain value is the visible label of the checked button, not an id.
                    String retain = r.getText().toString();

                    // MLA values come from the previous screen's extras; b.get returns Object, so
                    // a missing key yields the string "null", not null.
                    String get_mla_person_description = String.valueOf(b.get("pi_person_description"));
                    String get_mla_person_name = String.valueOf(b.get("pi_person_name"));
                    String get_mla_constituency = String.valueOf(b.get("pi_person_constituency"));
                    String get_mla_party = String.valueOf(b.get("pi_person_party"));
                    String get_mla_id = String.valueOf(b.get("pi_person_id"));
                    String get_mla_image = String.valueOf(b.get("pi_person_image"));

                    String get_mla_dev_string = String.valueOf(b.get("tv_development_sb"));
                    String get_mla_ful_string = String.valueOf(b.get("tv_fulfillment_sb"));
                    String get_mla_ava_string = String.valueOf(b.get("tv_availabity_sb"));
                    String get_mla_ovr_string = String.valueOf(b.get("tv_overall_sb"));
                    String get_mla_ret_string = String.valueOf(b.get("retain"));

                    String get_mp_person_description = jsonobject.optString("person_description");
                    String get_mp_person_name = jsonobject.optString("name");
                    String get_mp_constituency = jsonobject.optString("constituency_name");
                    String get_mp_party = jsonobject.optString("party_name");
                    String get_mp_id = jsonobject.optString("id");
                    String get_mp_image = jsonobject.optString("person_image");
                    // state_id is taken from the MP object and is stored only in preferences, not
                    // in the bundle.
                    String get_state_id = jsonobject.optString("state_id");


                    // MP ratings are the label texts, including the percent sign, e.g. "75%", not
                    // the raw seek bar numbers.
                    String get_mp_dev_string = tv_development_sb.getText().toString();
                    String get_mp_ful_string = tv_fulfillment_sb.getText().toString();
                    String get_mp_ava_string = tv_availabity_sb.getText().toString();
                    String get_mp_ovr_string = tv_overall_sb.getText().toString();

                    // The bundle uses "mla_" and "mp_" prefixed keys so both people's data travel
                    // together to PersonViewActivity.
                    Intent intent = new Intent(MpRatingActivity.this, PersonViewActivity.class);
                    Bundle b2 = new Bundle();
                    // bundle for MLA
                    b2.putString("mla_person_description", get_mla_person_description);
                    b2.putString("mla_person_name", get_mla_person_name);
                    b2.putString("mla_constituency", get_mla_constituency);
                    b2.putString("mla_party", get_mla_party);
                    b2.putString("mla_id", get_mla_id);
                    b2.putString("mla_image", get_mla_image);
                    b2.putString("mla_dev", get_mla_dev_string);
                    b2.putString("mla_ful", get_mla_ful_string);
                    b2.putString("mla_ava", get_mla_ava_string);
                    b2.putString("mla_ovr", get_mla_ovr_string);
                    b2.putString("mla_ret", get_mla_ret_string);


                    // bundle for MP
                    b2.putString("mp_person_description", get_mp_person_description);
                    b2.putString("mp_person_name", get_mp_person_name);
                    b2.putString("mp_constituency", get_mp_constituency);
                    b2.putString("mp_party", get_mp_party);
                    b2.putString("mp_id", get_mp_id);
                    b2.putString("mp_image", get_mp_image);

                    b2.putString("mp_dev", get_mp_dev_string);
                    b2.putString("mp_ful", get_mp_ful_string);
                    b2.putString("mp_ava", get_mp_ava_string);
                    b2.putString("mp_ovr", get_mp_ovr_string);

                    b2.putString("mp_ret", retain);


                    intent.putExtras(b2);

                    // Preferences store the same data; MP ratings use keys ending in "_mp", while
                    // MLA ratings use the bare names like "overall".
                    sharedPreferences = ApplicationContextProvider.getContext().getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();

                    editor.putString("overall_mp", get_mp_ovr_string);
                    editor.putString("fulfillment_mp", get_mp_ful_string);
                    editor.putString("development_mp", get_mp_dev_string);

                    editor.putString("availabity_mp", get_mp_ava_string);
                    editor.putString("person_id_mp", get_mp_id);
                    editor.putString("retain_mp", retain);

                    editor.putString("mp_person_description", get_mp_person_description);
                    editor.putString("mp_person_name", get_mp_person_name);
                    editor.putString("mp_person_image", get_mp_image);
                    editor.putString("mp_constituency", get_mp_constituency);
                    editor.putString("mp_party", get_mp_party);
                    editor.putString("mp_id", get_mp_id);

                    // MLA ratings are saved under unsuffixed keys, so a later save overwrites the
                    // previous MLA values.
                    editor.putString("overall", get_mla_ovr_string);
                    editor.putString("fulfillment", get_mla_ful_string);
                    editor.putString("development", get_mla_dev_string);
                    editor.putString("availabity", get_mla_ava_string);
                    editor.putString("person_id", get_mla_id);
                    editor.putString("retain", get_mla_ret_string);
                    editor.putString("mla_person_description", get_mla_person_description);
                    editor.putString("mla_person_name", get_mla_person_name);
                    editor.putString("mla_person_image", get_mla_image);
                    editor.putString("mla_constituency", get_mla_constituency);
                    editor.putString("mla_party", get_mla_party);
                    editor.putString("mla_id", get_mla_id);
                    editor.putString("state_id", get_state_id);


                    // commit writes synchronously, so the values are stored before the save task
                    // starts and the next screen opens.
                    editor.commit();

                    SDC sdc = new SDC();
                    sdc.showAd();


                    // The save task is started before startActivity, and both run after the
                    // preferences are committed.
                    new savePersonDetails(MpRatingActivity.this).execute();
                    startActivity(intent);
                }
            });

        }
    }
}
