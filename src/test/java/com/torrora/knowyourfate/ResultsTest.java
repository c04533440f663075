/*
 * Drives the result screens against the test backend: votes are posted straight to the save
 * endpoint with Backend.vote, each screen is built with Robolectric, and settle() runs its
 * background fetches and their main-thread callbacks before anything is asserted. Each test votes
 * for ids that no other test in the class uses, and the figures it expects are the rounded
 * averages and shares of those votes, so the order in which the tests run does not matter. The
 * last test stops the backend to check that the screens survive failed requests, then restarts it
 * in finally so the remaining tests still have a server.
 */
package com.torrora.knowyourfate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** What a citizen sees once votes are in: their ratings, the top-rated list, the search and its results. */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest extends Backend {

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void thePersonViewShowsTheRatingsGivenThenTheStandInsSummaries() throws Exception {
        // Two MLA votes of 81 and 84 average 82.5, shown as 83%; their retain answers Yes and No
        // make 50%; the MP's 30 and 41 average 35.5, shown as 36%.
        vote("102", "201", 81, "Yes", 30, "No");
        vote("102", "201", 84, "No", 41, "No");
        PersonRatingActivity.both_mla_mp = true;
        Intent intent = new Intent()
                .putExtra("mla_person_name", "Bilal Oru").putExtra("mla_dev", "55%").putExtra("mla_ava", "65%")
                .putExtra("mla_ful", "75%").putExtra("mla_ovr", "85%").putExtra("mla_ret", "Yes")
                .putExtra("mp_person_name", "Ira Kestov").putExtra("mp_dev", "15%").putExtra("mp_ava", "25%")
                .putExtra("mp_ful", "35%").putExtra("mp_ovr", "45%").putExtra("mp_ret", "No");
        PersonViewActivity screen = Robolectric.buildActivity(PersonViewActivity.class, intent).setup().get();
        // The ratings passed in the intent show at once; the gauge figures come from the backend,
        // so they are read only after settle().
        assertEquals("55%", text(screen, R.id.ratingGivenDevTextView));

        settle();
        assertEquals("83%", text(screen, R.id.tv_gauge_per));
        // The retain switch uses figures already fetched, so it needs no settle(), unlike the
        // switch to the MP below.
        screen.findViewById(R.id.btn_retain).performClick();
        assertEquals("50%", text(screen, R.id.tv_gauge_per));

        screen.findViewById(R.id.btn_vote_mp).performClick();
        assertEquals("Ira Kestov", text(screen, R.id.tv_pv_name));
        assertEquals("MP", text(screen, R.id.btn_pv_cat));
        assertEquals("15%", text(screen, R.id.ratingGivenDevTextView));
        settle();
        assertEquals("36%", text(screen, R.id.tv_gauge_per));
    }

    @Test
    public void theHomeScreenListsTheStatesTopRatedAndSearches() throws Exception {
        // MLA 105 gets 90, MLA 106 gets 61 and 60 (60.5, shown as 61%), and MP 203 gets 40 each
        // time; the top-rated list is expected in falling order: 90, 61, 40.
        vote("105", "203", 90, "Yes", 40, "No");
        vote("106", "203", 61, "Yes", 40, "No");
        vote("106", "203", 60, "No", 40, "No");
        // MainActivity reads these at start: already_voted, as written after a saved vote, and the
        // state whose top-rated list is loaded.
        ApplicationContextProvider.getContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("already_voted", "yes").putString("state_id", "2").commit();
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        settle();
        ListAdapter list = ((ListView) home.findViewById(R.id.list_toprataed)).getAdapter();
        assertEquals(3, list.getCount());
        String[][] expected = {{"Esha Tamber", "90%"}, {"Farid Kolen", "61%"}, {"Kavi Marren", "40%"}};
        for (int i = 0; i < 3; i++) {
            // With no convertView and no parent, getView inflates a new row for each check.
            android.view.View row = list.getView(i, null, null);
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.personName)).getText().toString());
            assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.personPercentage)).getText().toString());
        }
        searchesFrom(home);
    }

    /** An empty search gives a toast; a name opens its result. */
    private static void searchesFrom(MainActivity screen) {
        // With the text field empty the click only shows a toast; a null next started activity
        // shows that nothing was launched.
        screen.findViewById(R.id.search_btn).performClick();
        assertEquals("Please enter some name!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        ((AutoCompleteTextView) screen.findViewById(R.id.autoCompleteTextView)).setText("Esha Tamber");
        screen.findViewById(R.id.search_btn).performClick();
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("Esha Tamber", result.getStringExtra("person_name"));
    }

    @Test
    public void theSearchScreenOffersEveryNameAndSearches() throws Exception {
        SearchActivity screen = Robolectric.setupActivity(SearchActivity.class);
        settle();
        ListAdapter names = ((AutoCompleteTextView) screen.findViewById(R.id.autoCompleteTextView)).getAdapter();
        // The count and the first item come from the backend's name list, which is why settle()
        // runs before they are read.
        assertEquals(12, names.getCount());
        assertEquals("Asha Verin", names.getItem(0));
        searchesFrom(screen);
    }

    @Test
    public void aSearchResultShowsTheAveragesAndTheRetainShare() throws Exception {
        // Overall ratings 70, 75, 80 and 81 average 76.5, shown as 77%; retain answers Yes, Yes,
        // No and Can't Say give 2 of 4, or 50%. The '+' stands for a space because Backend.vote
        // sends the query as written.
        vote("101", "202", 70, "Yes", 10, "No");
        vote("101", "202", 75, "Yes", 10, "No");
        vote("101", "202", 80, "No", 10, "No");
        vote("101", "202", 81, "Can't+Say", 10, "No");
        SearchResultActivity screen = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("person_name", "Asha Verin")).setup().get();
        settle();
        assertEquals("Asha Verin", text(screen, R.id.tv_pv_name));
        assertEquals("MLA", text(screen, R.id.btn_pv_cat));
        // 50% is the fixed development value that Backend.vote sends with every MLA vote.
        assertEquals("50%", text(screen, R.id.ratingGivenDevTextView));
        assertEquals("77%", text(screen, R.id.ratingGivenOverallTextView));
        assertEquals("77%", text(screen, R.id.tv_gauge_per));

        // The retain share on a search result is the "Yes" figure that getPersonRatingsJson writes
        // to the gauge, so the test settles before reading it.
        screen.findViewById(R.id.btn_retain).performClick();
        settle();
        assertEquals("50%", text(screen, R.id.tv_gauge_per));
        // Going back to overall needs no settle(), since 77% was already fetched.
        screen.findViewById(R.id.btn_overall).performClick();
        assertEquals("77%", text(screen, R.id.tv_gauge_per));
    }

    @Test
    public void aPersonWithoutVotesGetsTheDialogThatLeadsBackToTheSearch() throws Exception {
        SearchResultActivity screen = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("person_name", "Dev Anshar")).setup().get();
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Votes for this person yet! Search again.", shadowOf(dialog).getMessage().toString());
        // The positive button leads back to SearchActivity, which is checked after the click's
        // work has settled.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(SearchActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** With the backend down the person view keeps the ratings it was given, and a search offers to search again. */
    @Test
    public void theResultScreensStayUpWhileTheBackendIsDown() throws Exception {
        // stopBackend destroys the server process, so every request below fails; finally restarts
        // it for the tests that follow.
        stopBackend();
        try {
            PersonViewActivity view = Robolectric.buildActivity(PersonViewActivity.class,
                    new Intent().putExtra("mla_person_name", "Bilal Oru").putExtra("mla_ovr", "85%")).setup().get();
            settle();
            // The gauge keeps the 85% from the intent when the fetch fails.
            assertEquals("85%", text(view, R.id.tv_gauge_per));

            Robolectric.buildActivity(SearchResultActivity.class, new Intent().putExtra("person_name", "Asha Verin")).setup();
            settle();
            // A failed fetch for a search result ends in the same dialog as a person with no
            // votes.
            assertEquals("No Votes for this person yet! Search again.",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            startBackend();
        }
    }
}
