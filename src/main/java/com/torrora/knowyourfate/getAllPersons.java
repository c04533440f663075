/*
 * Downloads every person record from the search endpoint and replaces MainActivity.all_persons
 * with their names, showing a progress dialog while it runs. The constructor creates the dialog
 * for the given activity, onPreExecute shows it, doInBackground fetches and parses on a background
 * thread, and onPostExecute dismisses it.
 */
package com.torrora.knowyourfate;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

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

class getAllPersons extends AsyncTask<Void, Void, Void> {
    JSONArray jsonarray;
    JSONObject jsonobject;
    private ProgressDialog dialog;


    /**
     * The dialog is built on the given activity because onPreExecute shows it on that activity's
     * window.
     */
    public getAllPersons(MainActivity activity) {
        dialog = new ProgressDialog(activity);
    }


    @Override
    protected void onPreExecute() {
        dialog.setMessage("Please wait.");
        dialog.show();
    }


    @Override
    protected Void doInBackground(Void... params) {
        HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
        HttpGet httpGet = new HttpGet(Constants.SEARCH_END_POINT);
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
                Log.e("line", "read");
                sb.append(line + "\n");
            }

            result = sb.toString();
            Log.e("result", result);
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
            // A failed request leaves result null, so this throws and the catch below leaves the
            // previous all_persons list untouched.
            jsonarray = new JSONArray(result);
            Log.e("jsonarray",jsonarray.toString());

            // Cleared only after the array has parsed, so a bad reply never empties the list; a
            // record without a name adds an empty string.
            MainActivity.all_persons.clear();
            for (int i = 0; i < jsonarray.length(); i++) {
                jsonobject = jsonarray.getJSONObject(i);
                MainActivity.all_persons.add(jsonobject.optString("name"));
            }

        } catch (Exception e) {
            Log.e("Error", "" + e.getMessage());
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Checked so a dialog that is already closed, for example cancelled with Back, is not
        // dismissed again.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
