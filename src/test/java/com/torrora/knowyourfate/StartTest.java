/*
 * Covers the first start, the my-vote menu item and back navigation, using the MyPrefs
 * SharedPreferences the app writes. Tests put values such as already_voted into prefs before
 * building MainActivity, so the screen sees them when it is created. Robolectric's shadows record
 * toasts, dialogs and the next started activity, which is how each check learns where a click led
 * without running the screen it would open.
 */
package com.torrora.knowyourfate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, the way back out, and the user's own vote. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends Backend {

    /**
     * The file name must match MainActivity.MyPREFERENCES, which the app code uses, or the tests
     * would read and write a different file.
     */
    private static SharedPreferences prefs() {
        return ApplicationContextProvider.getContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call yields the next queued
     * start, or null once none is left.
     */
    private static String started(android.app.Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstStartAsksForANameAndStoresIt() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Button next = main.findViewById(R.id.nxt_btn);

        // An empty name only shows a toast and starts nothing.
        next.performClick();
        assertEquals("Please enter some name!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        ((EditText) main.findViewById(R.id.input_name)).setText("Ravi");
        next.performClick();
        // The name is stored before the next screen opens; the my-vote greeting below reads it
        // back from the same key.
        assertEquals("Ravi", prefs().getString("name", ""));
        assertEquals(StateSelectionActivity.class.getName(), started(main));
    }

    @Test
    public void myVoteShowsTheStoredVoteOnceVoted() throws Exception {
        // Without already_voted the my-vote item only shows a toast.
        MainActivity unvoted = Robolectric.setupActivity(MainActivity.class);
        shadowOf(unvoted).clickMenuItem(R.id.action_myVote);
        assertEquals("Please rate to see your vote!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(unvoted).getNextStartedActivity());

        // Swaps the api/ part of the endpoint for person.png, so the image requests go to the test
        // server.
        String picture = Constants.API_END_POINT.replace("api/", "person.png");
        prefs().edit().putString("already_voted", "yes").putString("name", "Ravi")
                .putString("mla_person_image", picture).putString("mp_person_image", picture)
                .putString("mla_person_name", "Chitra Malo").putString("development", "20%").putString("retain", "Yes")
                .putString("mp_person_name", "Jai Lumar").putString("development_mp", "30%").putString("retain_mp", "No").commit();
        // A fresh MainActivity is built after the commit so it starts with already_voted set.
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        shadowOf(home).clickMenuItem(R.id.action_myVote);
        assertEquals(AlreadyVotedActivity.class.getName(), started(home));

        // Built with no intent extras: everything it shows comes from the prefs written above.
        AlreadyVotedActivity mine = Robolectric.setupActivity(AlreadyVotedActivity.class);
        assertEquals("Hello Ravi! Below is rating given by you.", ((TextView) mine.findViewById(R.id.tv_av_desc)).getText().toString());
        assertEquals("Chitra Malo", ((TextView) mine.findViewById(R.id.tv_pv_name)).getText().toString());
        assertEquals("20%", ((TextView) mine.findViewById(R.id.ratingGivenDevTextView)).getText().toString());
        // The MP button refills the same views from the _mp keys, e.g. development_mp gives 30%.
        mine.findViewById(R.id.btn_vote_mp).performClick();
        assertEquals("Jai Lumar", ((TextView) mine.findViewById(R.id.tv_pv_name)).getText().toString());
        assertEquals("30%", ((TextView) mine.findViewById(R.id.ratingGivenDevTextView)).getText().toString());
        assertEquals("No", ((TextView) mine.findViewById(R.id.retainGivenOverallTextView)).getText().toString());
        // Back here just finishes, while home and the vote screens handle back themselves.
        mine.onBackPressed();
        assertTrue(mine.isFinishing());
    }

    @Test
    public void backAsksBeforeLeavingHomeAndReturnsHomeFromTheVoteScreens() throws Exception {
        prefs().edit().putString("already_voted", "yes").commit();
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // Back on home opens a confirmation dialog; its positive button starts the launcher (an
        // intent with CATEGORY_HOME) and finishes the activity.
        home.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent launcher = shadowOf(home).getNextStartedActivity();
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.isFinishing());

        // Set as the MLA screen would before the MP screen is built; the constituency extra stays
        // URL-encoded, with %20 for the space.
        PersonRatingActivity.pi_person_constituency = "Lumen Town";
        MpRatingActivity mp = Robolectric.buildActivity(MpRatingActivity.class, new Intent().putExtra("constituency", "Lumen%20Town")).setup().get();
        mp.onBackPressed();
        assertEquals(MainActivity.class.getName(), started(mp));

        // Only the overall rating is passed, which is enough to build the person view.
        PersonViewActivity view = Robolectric.buildActivity(PersonViewActivity.class, new Intent().putExtra("mla_ovr", "10%")).setup().get();
        view.onBackPressed();
        assertEquals(MainActivity.class.getName(), started(view));
        // Drains the person view's background fetches so none of them is still pending when the
        // next test starts.
        settle();
    }
}
