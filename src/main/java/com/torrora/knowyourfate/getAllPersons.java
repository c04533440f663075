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
        HttpClient httpClient2 = new DefaultHttpClient(new BasicHttpParams());
        HttpGet httpPost2 = new HttpGet(Constants.SEARCH_END_POINT);
        httpPost2.setHeader("Content-type", "application/json");
        InputStream inputStream2 = null;
        String result = null;
        try {
            HttpResponse response2 = httpClient2.execute(httpPost2);
            HttpEntity entity2 = response2.getEntity();
            inputStream2 = entity2.getContent();

            BufferedReader reader2 = new BufferedReader(new InputStreamReader(inputStream2, "UTF-8"), 8);
            StringBuilder sb2 = new StringBuilder();
            String line2 = null;
            while ((line2 = reader2.readLine()) != null) {
                Log.e("asass3","dad");
                sb2.append(line2 + "\n");
            }

            result = sb2.toString();
            Log.e("asas3",result);
        } catch (Exception e) {
            Log.e("asas4", e.toString());
        } finally {
            try {
                if (inputStream2 != null) inputStream2.close();
            } catch (Exception squish) {
                Log.e("sdasds",squish.toString());
            }
        }

        try {
            jsonarray = new JSONArray(result);
            Log.e("jsonarray",jsonarray.toString());

            MainActivity.all_persons.clear();
            for (int i = 0; i < jsonarray.length(); i++) {
                jsonobject = jsonarray.getJSONObject(i);
                MainActivity.all_persons.add(jsonobject.optString("name"));
            }

        } catch (Exception e) {
            Log.e("Errsors", "" + e.getMessage());
            e.printStackTrace();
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
