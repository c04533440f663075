/*
 * Downloads a JSON array of places from one URL on a background thread and puts their names into a
 * spinner, keeping each entry's id at the same index in a parallel list. The one-argument
 * constructor targets the districts of the state in StateSelectionActivity.state_id and the
 * district spinner; a subclass passes its own URL and spinner and overrides onPicked. A progress
 * dialog covers the work from onPreExecute to onPostExecute. onPostExecute then sets the adapter
 * and routes each selection to onPicked, so picking a district starts a constituency download for
 * that district's id.
 */
package com.torrora.knowyourfate;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills the state screen's district spinner with the districts of StateSelectionActivity.state_id,
 * each name's id kept beside it; picking a district loads its constituencies.
 */
class getDistrictsJson extends AsyncTask<Void, Void, Void> {
    JSONArray jsonarray;
    JSONObject jsonobject;
    /**
     * names and ids are filled in step, so spinner position i belongs to ids.get(i); both stay
     * empty if the download or parse fails, which leaves an empty spinner.
     */
    ArrayList<String> names = new ArrayList<String>();
    ArrayList<String> ids = new ArrayList<String>();
    StateSelectionActivity activity;
    private ProgressDialog dialog;
    private String url;
    private Spinner spinner;

    public getDistrictsJson(StateSelectionActivity activity) {
        this(activity, Constants.DISTRICTS_END_POINT + StateSelectionActivity.state_id, activity.district);
    }

    getDistrictsJson(StateSelectionActivity activity, String url, Spinner spinner) {
        this.activity = activity;
        this.url = url;
        this.spinner = spinner;
        // The dialog is built from the activity, not the application context, because a dialog
        // needs an activity window to show in.
        dialog = new ProgressDialog(activity);
    }

    // Called with the position of the item picked in the spinner.
    void onPicked(int position) {
        // Runs on the main thread from the spinner listener; position indexes ids, e.g. picking
        // the second district (position 1) loads the constituencies of ids.get(1).
        new getConstituenciesJson(activity, ids.get(position)).execute();
    }

    @Override
    protected void onPreExecute() {
        dialog.setMessage("Please wait.");
        dialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // A blocking request, which is why it runs in doInBackground; the body is read as
            // UTF-8.
            String result = EntityUtils.toString(new DefaultHttpClient(new BasicHttpParams()).execute(new HttpGet(url)).getEntity(), "UTF-8");
            jsonarray = new JSONArray(result);
            for (int i = 0; i < jsonarray.length(); i++) {
                jsonobject = jsonarray.getJSONObject(i);
                // optString gives an empty string for a missing key instead of throwing, so an
                // entry without an id or name still keeps both lists the same length.
                ids.add(jsonobject.optString("id"));
                names.add(jsonobject.optString("name"));
            }
        } catch (Exception e) {
            // Any failure, network or JSON, is only logged; entries added before it stay, and
            // onPostExecute still runs with what was collected.
            Log.e("Error", url + ": " + e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ApplicationContextProvider.getContext(), R.layout.spinner_text, names);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        spinner.setAdapter(dataAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onPicked(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
