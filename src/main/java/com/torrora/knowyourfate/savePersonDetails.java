/*
 * Reads the stored vote from the MyPrefs SharedPreferences, sends it to the save endpoint as an
 * encoded query string on a POST, and sets already_voted to "yes" when the reply's status is
 * "saved". A progress dialog covers the request from onPreExecute to onPostExecute. The vote must
 * be written to MyPrefs before execute is called, since doInBackground reads it only then.
 */
package com.torrora.knowyourfate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.net.URLEncoder;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Sends the vote that MpRatingActivity committed to MyPrefs; once the backend has stored it, the
 * phone counts as voted.
 */
class savePersonDetails extends AsyncTask<Void, Void, Void> {
    // The MyPrefs keys of the vote, sent under the same names
    static final String[] VOTE_KEYS = {"name", "person_id", "development", "availabity", "fulfillment", "overall", "retain",
            "person_id_mp", "development_mp", "availabity_mp", "fulfillment_mp", "overall_mp", "retain_mp"};
    private ProgressDialog dialog;

    public savePersonDetails(MpRatingActivity activity) {
        dialog = new ProgressDialog(activity);
    }

    @Override
    protected void onPreExecute() {
        dialog.setMessage("Please wait.");
        dialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        SharedPreferences sharedPreferences = ApplicationContextProvider.getContext().getSharedPreferences(MainActivity.MyPREFERENCES, Context.MODE_PRIVATE);
        try {
            StringBuilder query = new StringBuilder();
            for (String key : VOTE_KEYS) {
                // Keys missing from MyPrefs are sent as empty values. Example: name "Ravi" and
                // person_id "103" start the query as name=Ravi&person_id=103&..., and a value such
                // as 73% is sent as 73%25.
                query.append(query.length() == 0 ? "" : "&").append(key).append('=')
                        .append(URLEncoder.encode(sharedPreferences.getString(key, ""), "UTF-8"));
            }
            HttpPost httpPost = new HttpPost(Constants.SAVE_DETAILS_END_POINT + query);
            String result = EntityUtils.toString(new DefaultHttpClient(new BasicHttpParams()).execute(httpPost).getEntity(), "UTF-8");
            Log.e("savePersonDetails", result);
            // Any other status, a failed request or an unparsable reply leaves already_voted
            // unset; commit writes synchronously, which is acceptable here because this runs off
            // the main thread.
            if ("saved".equals(new JSONObject(result).optString("status"))) {
                sharedPreferences.edit().putString("already_voted", "yes").commit();
            }
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
