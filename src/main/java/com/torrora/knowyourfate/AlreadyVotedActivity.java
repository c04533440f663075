/*
 * Shows the user's own stored ratings for the representatives they rated, and lets them switch
 * between the MLA and MP views. All values come from the "MyPrefs" shared preferences, with no
 * network call. onCreate fills every view with the MLA values first. The two button listeners then
 * rewrite the same views: the MLA one uses the unsuffixed keys, the MP one uses keys prefixed
 * "mp_" or suffixed "_mp", and each recolours the button pair so the chosen one stands out. As a
 * MainActivity subclass it inherits that class's options menu and back handling.
 */
package com.torrora.knowyourfate;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;

public class AlreadyVotedActivity extends MainActivity {
    public static final String MyPREFERENCES = "MyPrefs";
    private AdView mAdView;
    /**
     * Hides MainActivity's field of the same name; this class uses only its own copy, assigned in
     * onCreate, though both open the same "MyPrefs" file.
     */
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs MainActivity.onCreate in full, which reads the same preferences and sets a layout
        // of its own; the setContentView that follows replaces it, so every lookup below is
        // against activity_already_voted.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_already_voted);
        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        sharedPreferences.getString("already_voted", "");
        final Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        // No up handling is defined here, so a tap on the arrow reaches
        // MainActivity.onOptionsItemSelected, whose default branch hands it to the superclass.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        final TextView dev =(TextView)findViewById(R.id.ratingGivenDevTextView) ;
        final TextView ava = (TextView) findViewById(R.id.ratingGivenAvailTextView);
        final TextView ful = (TextView)findViewById(R.id.ratingGivenratingFulfilTextView) ;
        final TextView ovrl = (TextView)findViewById(R.id.ratingGivenOverallTextView);
        final TextView tv_pv_name = (TextView)findViewById(R.id.tv_pv_name);
        final Button btn_pv_cat = (Button)findViewById(R.id.btn_pv_cat);
        final TextView tv_pv_desc = (TextView)findViewById(R.id.tv_pv_desc);
        final TextView tv_pv_const = (TextView)findViewById(R.id.tv_pv_const);
        final TextView tv_pv_party = (TextView)findViewById(R.id.tv_pv_party);
        final ImageView iv_av_mla_mp = (ImageView)findViewById(R.id.iv_av_mla_mp);
        final TextView tv_av_desc = (TextView)findViewById(R.id.tv_av_desc);
        final TextView retain = (TextView)findViewById(R.id.retainGivenOverallTextView);
        // The greeting uses the "name" saved by MainActivity's name page; with no saved name it
        // reads "Hello ! Below is rating given by you.".
        tv_av_desc.setText("Hello "+sharedPreferences.getString("name","")+"! "+"Below is rating given by you.");

        final Button btn_mla = (Button)findViewById(R.id.btn_vote_mla);
        final Button  btn_mp = (Button)findViewById(R.id.btn_vote_mp);
        String imageUri = sharedPreferences.getString("mla_person_image","");
        Log.e("imageUri",imageUri);
        // Picasso loads asynchronously and scales the photo to 200 by 200 pixels, so the text
        // fields below are filled without waiting for the image.
        Picasso.with(ApplicationContextProvider.getContext())
                .load(imageUri)
                .resize(200,200)
                .into(iv_av_mla_mp);
        // This first fill matches the MLA button handler exactly, so the screen opens in the MLA
        // view. The keys, including the spelling "availabity", must match the ones the rating flow
        // stored.
        dev.setText(sharedPreferences.getString("development",""));
        ava.setText(sharedPreferences.getString("availabity",""));
        ful.setText(sharedPreferences.getString("fulfillment",""));
        ovrl.setText(sharedPreferences.getString("overall",""));
        retain.setText(sharedPreferences.getString("retain",""));
        tv_pv_name.setText(sharedPreferences.getString("mla_person_name",""));
        btn_pv_cat.setText("MLA");
        tv_pv_desc.setText(sharedPreferences.getString("mla_person_description",""));
        tv_pv_const.setText(sharedPreferences.getString("mla_constituency",""));
        tv_pv_party.setText(sharedPreferences.getString("mla_party",""));

        SDC sdc = new SDC();
        sdc.showAd();

        btn_mla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Highlight rule: the selected button gets white text on #009fa7, and the other
                // gets #009fa7 text on #3a3a3a; the MP handler mirrors this with the roles
                // swapped.
                btn_mla.setTextColor(Color.WHITE);
                btn_mla.setBackgroundColor(Color.parseColor("#009fa7"));
                btn_mp.setTextColor(Color.parseColor("#009fa7"));
                btn_mp.setBackgroundColor(Color.parseColor("#3a3a3a"));
                // Preferences are read again on every click rather than cached, so the view always
                // shows the currently stored values.
                String image_mla = sharedPreferences.getString("mla_person_image","");
               Picasso.with(ApplicationContextProvider.getContext())
               .load(image_mla)
               .resize(200,200)
               .into(iv_av_mla_mp);
                dev.setText(sharedPreferences.getString("development",""));
                ava.setText(sharedPreferences.getString("availabity",""));
                ful.setText(sharedPreferences.getString("fulfillment",""));
                ovrl.setText(sharedPreferences.getString("overall",""));
                retain.setText(sharedPreferences.getString("retain",""));
                tv_pv_name.setText(sharedPreferences.getString("mla_person_name",""));
                btn_pv_cat.setText("MLA");
                tv_pv_desc.setText(sharedPreferences.getString("mla_person_description",""));
                tv_pv_const.setText(sharedPreferences.getString("mla_constituency",""));
                tv_pv_party.setText(sharedPreferences.getString("mla_party",""));
            }
        });
        btn_mp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_mp.setTextColor(Color.WHITE);
                btn_mp.setBackgroundColor(Color.parseColor("#009fa7"));
                btn_mla.setTextColor(Color.parseColor("#009fa7"));
                btn_mla.setBackgroundColor(Color.parseColor("#3a3a3a"));
                // The MP view reads identity data from keys prefixed "mp_" and ratings from keys
                // suffixed "_mp". For example, the overall score comes from "overall_mp" instead
                // of "overall", and the category label changes to "MP".
                String image_mp = sharedPreferences.getString("mp_person_image","");
                Picasso.with(ApplicationContextProvider.getContext())
                .load(image_mp)
                .resize(200,200)
                .into(iv_av_mla_mp);
                dev.setText(sharedPreferences.getString("development_mp",""));
                ava.setText(sharedPreferences.getString("availabity_mp",""));
                ful.setText(sharedPreferences.getString("fulfillment_mp",""));
                ovrl.setText(sharedPreferences.getString("overall_mp",""));
                retain.setText(sharedPreferences.getString("retain_mp",""));
                tv_pv_name.setText(sharedPreferences.getString("mp_person_name",""));
                btn_pv_cat.setText("MP");
                tv_pv_desc.setText(sharedPreferences.getString("mp_person_description",""));
                tv_pv_const.setText(sharedPreferences.getString("mp_constituency",""));
                tv_pv_party.setText(sharedPreferences.getString("mp_party",""));
            }
        });

    }


}
