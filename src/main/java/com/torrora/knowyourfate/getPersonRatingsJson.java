/*
 * Looks up one person's ratings by name in the background and shows the reply's "Yes" share on
 * SearchResultActivity's static gauge and percentage label.
 */
package com.torrora.knowyourfate;

import android.os.AsyncTask;
import android.util.Log;

import java.net.URLEncoder;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Fetches the ratings of the person named and shows the share of votes to retain them on the search
 * result's gauge.
 */
class getPersonRatingsJson extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... names) {
        try {
            // The name is URL-encoded as UTF-8, so a space in it becomes '+'.
            HttpGet httpGet = new HttpGet(Constants.PERSON_RATINGS_END_POINT + URLEncoder.encode(names[0], "UTF-8"));
            return EntityUtils.toString(new DefaultHttpClient(new BasicHttpParams()).execute(httpGet).getEntity(), "UTF-8");
        } catch (Exception e) {
            Log.e("Error", e.toString());
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // A null result from a failed request makes the JSON parse throw; that, a missing "Yes"
        // (empty string) or a non-numeric value all end in the log and leave the gauge as it was.
        try {
            String yes = new JSONObject(result).optString("Yes");
            SearchResultActivity.gauge1.setValue(Integer.parseInt(yes));
            SearchResultActivity.tv_gauge_per.setText(yes + "%");
        } catch (Exception e) {
            Log.e("Error", "" + e.getMessage());
        }
    }
}
