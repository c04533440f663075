/*
 * Shows one person's details for a constituency and lets the user rate them on four seek bars and
 * a retain choice, then hands those values to MpRatingActivity. onCreate binds the views, reads
 * the constituency name from the launching intent and calls mla_functionality, which attaches the
 * seek bar listeners and starts getPersonDetails. That task fetches a JSON array of arrays over
 * HTTP, then on the UI thread fills the text views and the static pi_person_ fields and sets the
 * next button's text by how many entries came back. onPostExecute loads the picture and, only when
 * that text reads "Submit and Vote for MP", wires the button to send the ratings, retain choice
 * and person fields on to the next screen.
 */
package com.torrora.knowyourfate;

import android.content.Context;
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
import android.widget.LinearLayout;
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class PersonRatingActivity extends MainActivity {

    private AdView mAdView;
    Intent iin;
    Bundle b;
    SeekBar sb_availability,sb_availability_mp ,sb_development,sb_development_mp,sb_fulfillment,sb_fulfillment_mp,sb_overall, sb_overall_mp;
    /**
     * Each label shows the last value its seek bar was released at, e.g. "73%", and that text,
     * percent sign included, is what goes into the bundle.
     */
    TextView tv_availabity_sb,tv_availabity_sb_mp , tv_development_sb,tv_development_sb_mp,tv_fulfillment_sb,tv_fulfillment_sb_mp,tv_overall_sb, tv_overall_sb_mp;
    LinearLayout ll_avail_mla,ll_avail_mp,ll_fulfil_mla,ll_fulfil_mp,ll_dev_mla,ll_dev_mp,ll_overall_mla,ll_overall_mp;

    SharedPreferences sharedPreferences;
    public static  final String MyPREFERENCES = "MyPrefs" ;
    /**
     * Static, so these views and the pi_person_ fields are shared by every instance of the class
     * rather than owned by one; each onCreate rebinds the views to its own layout.
     */
    public static TextView person_name , person_description, tv_constituency_name,tv_partyname ;
    public static  Button constituency_type;
    String constituency_name , retain_value;
    JSONArray jsonarray;
    JSONObject jsonobject;
    Button next;
    /**
     * Set together with both_mla_mp in the fetch runnable: true when the answer has two or more
     * entries, false otherwise.
     */
    public Boolean check_mlamp_btn = false;
    public static Boolean both_mla_mp = false;
    /**
     * Filled from the last JSON object read in the fetch runnable and copied into the bundle when
     * the button moves on to MpRatingActivity.
     */
    public static  String pi_person_cat , pi_person_name ,pi_person_description , pi_person_constituency,pi_person_party,pi_person_id,pi_person_image ;

    RadioGroup rg_retain;
    RadioButton radioButton ;
    /**
     * Order matters: every view and constituency_name must be set before mla_functionality runs,
     * since its listeners and the background fetch use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_rating);


        Toolbar my_toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        my_toolbar.setTitleTextColor(Color.WHITE);
        my_toolbar.setSubtitleTextColor(Color.WHITE);
        setSupportActionBar(my_toolbar);
        //enabling back toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        setSupportActionBar(my_toolbar);
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        next = (Button) findViewById(R.id.nxt_btnpp);
        Button vote = (Button) findViewById(R.id.btn_vote_mla);

        iin= getIntent();
        // b holds the launching intent's extras and is read here only for constituency_name.
        b = iin.getExtras();

        rg_retain = (RadioGroup) findViewById(R.id.rg_retain);
        // Starting with the cant-say option checked gives the group a checked id when the button
        // is pressed, so the lookup in the click handler finds a RadioButton.
        rg_retain.check(R.id.radio_cantsay);
        constituency_type =  (Button) findViewById(R.id.constituency_type);
        person_name =  (TextView) findViewById(R.id.person_name);
        person_description =  (TextView) findViewById(R.id.person_description);

        tv_constituency_name =  (TextView) findViewById(R.id.constituency_name);
        tv_partyname = (TextView) findViewById(R.id.tv_partyname);

        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        //for mla
        sb_availability  = (SeekBar)findViewById(R.id.seekBar_availability);
        tv_availabity_sb  = (TextView)findViewById(R.id.tv_availabity_sb);
        sb_development  = (SeekBar)findViewById(R.id.seekBar_development);
        tv_development_sb  = (TextView)findViewById(R.id.tv_development_sb);
        sb_fulfillment  = (SeekBar)findViewById(R.id.seekBar_fulfillment);
        tv_fulfillment_sb  = (TextView)findViewById(R.id.tv_fulfillment_sb);
        sb_overall  = (SeekBar)findViewById(R.id.seekBar_overall);
        tv_overall_sb  = (TextView)findViewById(R.id.tv_overall_sb);


        //for MP
        sb_availability_mp  = (SeekBar)findViewById(R.id.seekBar_availability_mp);
        tv_availabity_sb_mp  = (TextView)findViewById(R.id.tv_availabity_sb_mp);
        sb_development_mp  = (SeekBar)findViewById(R.id.seekBar_development_mp);
        tv_development_sb_mp  = (TextView)findViewById(R.id.tv_development_sb_mp);
        sb_fulfillment_mp  = (SeekBar)findViewById(R.id.seekBar_fulfillment_mp);
        tv_fulfillment_sb_mp  = (TextView)findViewById(R.id.tv_fulfillment_sb_mp);
        sb_overall_mp  = (SeekBar)findViewById(R.id.seekBar_overall_mp);
        tv_overall_sb_mp  = (TextView)findViewById(R.id.tv_overall_sb_mp);


        //for MLA and MP layouts
        ll_avail_mla = (LinearLayout) findViewById(R.id.ll_seekBar_Avai_mla);
        ll_avail_mp = (LinearLayout) findViewById(R.id.ll_seekBar_Avai_mp);

        ll_dev_mla = (LinearLayout) findViewById(R.id.ll_seekBar_Dev_mla);
        ll_dev_mp = (LinearLayout) findViewById(R.id.ll_seekBar_Dev_mp);

        ll_fulfil_mla = (LinearLayout) findViewById(R.id.ll_seekBar_fulfil_mla);
        ll_fulfil_mp = (LinearLayout) findViewById(R.id.ll_seekBar_fulfil_mp);

        ll_overall_mla = (LinearLayout) findViewById(R.id.ll_seekBar_Overall_mla);
        ll_overall_mp = (LinearLayout) findViewById(R.id.ll_seekBar_Overall_mp);


        // The name is kept as given, %20 for spaces included, e.g. "North%20East"; if the extra is
        // absent, String.valueOf turns the null into the text "null", which then becomes the
        // request's path segment.
        constituency_name=String.valueOf(b.get("constituency_name"));

        // Runs once here and again on every vote button press; each run replaces the four
        // listeners and starts a fresh fetch that rewrites the views and fields.
        mla_functionality();

        vote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mla_functionality();

            }
        });

    }

    /**
     * Each listener keeps its own progressChangedValue, updated on every change including ones not
     * made by the user, but writes the label only when a touch drag ends, so a bar moved only from
     * code leaves its label unchanged.
     */
    private void mla_functionality() {
        sb_availability.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    int progressChangedValue = 0;

                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        progressChangedValue = progress;
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // For example, releasing the bar at 73 sets the label to "73%".
                        tv_availabity_sb.setText(progressChangedValue+"%");
                    }
                });

        sb_development.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    int progressChangedValue = 0;

                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        progressChangedValue = progress;
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                        tv_development_sb.setText(progressChangedValue+"%");
                    }
                });

        sb_fulfillment.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    int progressChangedValue = 0;

                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        progressChangedValue = progress;
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                        tv_fulfillment_sb.setText(progressChangedValue+"%");
                    }
                });

        sb_overall.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    int progressChangedValue = 0;

                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        progressChangedValue = progress;
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                        tv_overall_sb.setText(progressChangedValue+"%");
                    }
                });

        // A new task object is made per call because an AsyncTask instance can be executed only
        // once.
        new  getPersonDetails().execute();
    }


    /**
     * Runs the request on a worker thread and posts the view updates back to the UI thread; its
     * Void type parameters pass no input, progress or result between stages, so data flows through
     * the activity fields instead.
     */
    private class getPersonDetails extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {

            String result = null;
            InputStream inputStream = null;

            try {
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                // The constituency name arrives with its spaces already written as %20 and forms the
                // last path segment of the request as it is.
                HttpGet httpGet = new HttpGet(Constants.MLA_DETAILS_END_POINT + constituency_name);
                httpGet.setHeader("Content-type", "application/json");
                HttpResponse response = httpClient.execute(httpGet);

                HttpEntity entity = response.getEntity();
                inputStream = entity.getContent();

                // Reads as UTF-8 with an 8-character buffer; readLine drops line endings, so each
                // line gets a "\n" back and the body's line breaks are kept.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                result = sb.toString();
                Log.e("result", result);
            }
            catch (Exception e) {
                // When anything in the request or read throws, result stays null and the runnable
                // below has no text to parse.
                Log.e("Error", e.toString());
            }
            finally {
                // Closing is attempted whether or not the read succeeded, and a failure to close
                // is ignored.
                try{if(inputStream != null)inputStream.close();}catch(Exception squish){}
            }

            // Copied into a final local because the anonymous Runnable can only capture a final
            // value, and result itself is reassigned above.
            final String finalResult = result;
            // Views may only be changed on the UI thread, so parsing and view updates are posted
            // there; doInBackground returns without waiting for this runnable, and onPostExecute
            // reads the jsonobject and button text it sets.
            runOnUiThread(new Runnable(){
                public void run(){
                    try {
                        jsonarray = new JSONArray(finalResult);
                        Log.e("jsonarray.length()", String.valueOf(jsonarray.length()));

                        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_mla_mp);

                        // Example: an answer of the form [[{...}],[{...}]] has length 2 and takes
                        // the else branch; a single inner array has length 1 and keeps the plain
                        // Next label.
                        if (jsonarray.length() < 2){
                            both_mla_mp = false;
                            check_mlamp_btn = false;
                            Log.e("both_mla_mp","no..");
                            next.setText("Next");

                        }
                        else
                        {
                            both_mla_mp = true;
                            check_mlamp_btn = true;
                            Log.e("both_mla_mp","both..");
                            // This exact text is compared in onPostExecute, so the two strings
                            // must stay identical.
                            next.setText("Submit and Vote for MP");
                        }

                        for (int i =0 ; i < jsonarray.length();i++){

                            // Each entry must itself be an array; a plain object here throws and
                            // ends both loops through the catch below.
                            JSONArray jsonarrayInner = jsonarray.getJSONArray(i);
                            Log.e("jsonarrayInner.length()", String.valueOf(jsonarrayInner.length()));

                            for (int j =0 ; j < jsonarrayInner.length();j++){

                                // Read at the outer index: with the [[MLA],[MP]] answer the first
                                // pass fills the views and the pi_person_ fields with the MLA this
                                // screen rates, and the second pass throws and is caught below.
                                jsonobject = jsonarrayInner.getJSONObject(i);

                                // optString returns an empty string for a missing key, so an
                                // absent field blanks its view rather than throwing.
                                constituency_type.setText(jsonobject.optString("category"));
                                person_description.setText(jsonobject.optString("person_description"));
                                // Decodes only %20, e.g. "North%20East" becomes "North East"; the
                                // encoded form stays in constituency_name for the request and the
                                // bundle.
                                String cn = constituency_name.replaceAll("%20"," ");

                                tv_constituency_name.setText(cn);
                                tv_partyname.setText(jsonobject.optString("party_name"));
                                person_name.setText(jsonobject.optString("name"));

                                //for passing the person values to intent


                                pi_person_cat =  jsonobject.optString("category");
                                //for passing the person values to intent
                                pi_person_name = jsonobject.optString("name");

                                //for passing the person values to intent
                                pi_person_description  =jsonobject.optString("person_description");

                                //for passing the person values to intent
                                pi_person_constituency = cn;

                                //for passing the person values to intent
                                pi_person_party =  jsonobject.optString("party_name");

                                //for passing the person values to intent
                                pi_person_id = jsonobject.optString("id");

                                //for passing the person values to intent
                                pi_person_image =  jsonobject.optString("person_image");

                            }
                        }
                    }
                    catch (Exception e) {
                        // Any parse or lookup failure stops the updates at that point, leaving the
                        // views and fields as far as they were set.
                        Log.e("Error", ""+e.getMessage());
                        e.printStackTrace();
                    }

                }});

            return null ;
        }
        @Override
        protected void onPostExecute(Void result) {
            // No person read: the MLA button fetches again
            if (jsonobject == null) return;

            // Reads the text the UI-thread runnable set, which decides below whether the button
            // gets a click handler.
            String btn_text = next.getText().toString();

            // Uses whichever object was read last, the same one the pi_person_image field came
            // from.
            String person_picture_link = jsonobject.optString("person_image");

            ImageView person_picture = (ImageView) findViewById(R.id.iv_mla_pic);

            // Picasso loads the picture in the background and scales it to 250 by 250 pixels
            // before placing it in the view.
            Picasso.with(ApplicationContextProvider.getContext())
                    .load(person_picture_link)
                    .resize(250, 250)
                    .into(person_picture);

            // Only in this branch is a click handler attached in this method; when the label stays
            // Next, nothing here sets one.
            if ("Submit and Vote for MP".equals(btn_text)){

                next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                            // The default check set in onCreate gives selectedId a button in the
                            // group, so radioButton is found and its text read.
                            int selectedId = rg_retain.getCheckedRadioButtonId();
                            radioButton = (RadioButton) findViewById(selectedId);

                              retain_value = radioButton.getText().toString();


                        Intent myIntent = new Intent ( PersonRatingActivity.this , MpRatingActivity.class);


                        Bundle bundle = new Bundle();

                        // Labels are sent as shown, e.g. "73%", not as the seek bars' integer
                        // progress.
                        String tv_overall_sbstr = tv_overall_sb.getText().toString();
                        String tv_fulfillment_sbstr = tv_fulfillment_sb.getText().toString();
                        String tv_development_sbstr = tv_development_sb.getText().toString();
                        String tv_availabity_sbstr = tv_availabity_sb.getText().toString();


                        // Add parameters

                        bundle.putString("tv_overall_sb",tv_overall_sbstr);
                        bundle.putString("tv_fulfillment_sb",tv_fulfillment_sbstr);
                        bundle.putString("tv_development_sb",tv_development_sbstr);
                        bundle.putString("tv_availabity_sb",tv_availabity_sbstr);
                        bundle.putString("retain",retain_value);

                        bundle.putString("pi_person_cat",pi_person_cat);
                        bundle.putString("pi_person_name",pi_person_name);
                        bundle.putString("pi_person_description",pi_person_description);
                        bundle.putString("pi_person_constituency",pi_person_constituency);
                        bundle.putString("pi_person_party",pi_person_party);
                        bundle.putString("pi_person_id",pi_person_id);
                        bundle.putString("pi_person_image",pi_person_image);

                        // The still-encoded name, unlike pi_person_constituency, which holds the
                        // decoded form.
                        bundle.putString("constituency",constituency_name);



                        myIntent.putExtras(bundle);
                        startActivity(myIntent);
                    }
                });
            }

            Log.e("both_mla_mp", both_mla_mp.toString());

        }
    }
}
