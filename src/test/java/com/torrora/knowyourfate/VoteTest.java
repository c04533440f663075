/*
 * Walks the voting flow against the test backend: the state screen's three chained spinners, the
 * MLA screen, and the MP screen that submits the vote. Each step that fetches data is followed by
 * settle(), so the background tasks such as getDistrictsJson, getConstituenciesJson and
 * savePersonDetails, and their callbacks, have run before the checks. Constituency names pass
 * between screens URL-encoded, with %20 for a space, and are shown decoded. The last test stops
 * the backend to check that failed fetches leave the screens usable, then restarts it and fetches
 * the MLA again.
 */
package com.torrora.knowyourfate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Spinner;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The vote: state, district and constituency, then the MLA, then the MP and the submit. */
@RunWith(RobolectricTestRunner.class)
public class VoteTest extends Backend {

    @Test
    public void pickingStateAndDistrictLoadsTheirPlacesAndNextOpensTheMlaScreen() throws Exception {
        // States are loaded during setup; the backend offers two of them.
        StateSelectionActivity screen = Robolectric.setupActivity(StateSelectionActivity.class);
        settle();
        Spinner states = screen.findViewById(R.id.states_spinner);
        assertEquals(2, states.getCount());
        assertEquals("Avalora", states.getItemAtPosition(0));

        // Selecting the second state starts the download of its districts, and settle() waits for
        // it.
        states.setSelection(1);
        settle();
        Spinner districts = screen.findViewById(R.id.district_spinner);
        assertEquals(2, districts.getCount());
        assertEquals("Marrow", districts.getItemAtPosition(0));

        // This runs getDistrictsJson.onPicked(1), which starts getConstituenciesJson with the
        // second district's id.
        districts.setSelection(1);
        settle();
        Spinner constituencies = screen.findViewById(R.id.constituency_spinner);
        assertEquals(2, constituencies.getCount());
        assertEquals("Dunmere", constituencies.getItemAtPosition(0));

        // getConstituenciesJson.onPicked stores the chosen name in the static s_constituency that
        // the Next button reads.
        constituencies.setSelection(1);
        settle();
        screen.findViewById(R.id.btn_nxt).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PersonRatingActivity.class.getName(), next.getComponent().getClassName());
        // The picked name reaches the MLA screen encoded, with %20 for the space.
        assertEquals("Nettle%20Ford", next.getStringExtra("constituency_name"));
    }

    /** Opens the MLA screen of Lumen Town as the state screen does, rates the MLA and moves on. */
    private Intent rateTheMla() throws Exception {
        // The name is URL-encoded, as the state screen sends it.
        Intent intent = new Intent().putExtra("constituency_name", "Lumen%20Town");
        PersonRatingActivity screen = Robolectric.buildActivity(PersonRatingActivity.class, intent).setup().get();
        settle();
        assertEquals("Chitra Malo", ((TextView) screen.findViewById(R.id.person_name)).getText().toString());
        assertEquals("Lantern Party", ((TextView) screen.findViewById(R.id.tv_partyname)).getText().toString());
        assertEquals("Doctor, second term.", ((TextView) screen.findViewById(R.id.person_description)).getText().toString());
        assertEquals("Lumen Town", ((TextView) screen.findViewById(R.id.constituency_name)).getText().toString());
        TextView next = screen.findViewById(R.id.nxt_btnpp);
        assertEquals("Submit and Vote for MP", next.getText().toString());

        // setProgress alone does not report the end of a drag; calling onStopTrackingTouch on the
        // registered listener makes the screen copy the value into its label, 73 becoming "73%".
        SeekBar overall = screen.findViewById(R.id.seekBar_overall);
        overall.setProgress(73);
        shadowOf(overall).getOnSeekBarChangeListener().onStopTrackingTouch(overall);
        assertEquals("73%", ((TextView) screen.findViewById(R.id.tv_overall_sb)).getText().toString());
        screen.findViewById(R.id.radio_yes).performClick();

        // Next starts the MP screen; the returned intent lets callers inspect the hand-off or
        // launch that screen with it.
        next.performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void theMlaScreenShowsTheMlaAndHandsTheRatingsOnToTheMpScreen() throws Exception {
        Intent mp = rateTheMla();
        assertEquals(MpRatingActivity.class.getName(), mp.getComponent().getClassName());
        // 103 is the MLA id loaded for this constituency; 10% is the development rating, which the
        // test never moves.
        assertEquals("103", mp.getStringExtra("pi_person_id"));
        assertEquals("Chitra Malo", mp.getStringExtra("pi_person_name"));
        assertEquals("73%", mp.getStringExtra("tv_overall_sb"));
        assertEquals("10%", mp.getStringExtra("tv_development_sb"));
        assertEquals("Yes", mp.getStringExtra("retain"));
    }

    @Test
    public void theMpScreenSendsTheWholeVote() throws Exception {
        Intent intent = rateTheMla();
        // Built from the MLA screen's own intent, so the MLA ratings arrive exactly as that screen
        // handed them on.
        MpRatingActivity screen = Robolectric.buildActivity(MpRatingActivity.class, intent).setup().get();
        settle();
        assertEquals("Jai Lumar", ((TextView) screen.findViewById(R.id.person_name)).getText().toString());
        assertEquals("Lumen Seat", ((TextView) screen.findViewById(R.id.constituency_name)).getText().toString());

        // Submitting stores the vote in MyPrefs and runs savePersonDetails; settle() waits for the
        // POST and the already_voted write.
        screen.findViewById(R.id.nxt_btnpp).performClick();
        settle();
        SharedPreferences prefs = screen.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        assertEquals("73%", prefs.getString("overall", ""));
        assertEquals("202", prefs.getString("person_id_mp", ""));
        assertEquals("yes", prefs.getString("already_voted", ""));
        // A single vote with retain Yes and overall 73 gives Yes 100, No 0, CantSay 0 and Overall
        // 73.
        assertEquals("{\"Yes\": \"100\", \"No\": \"0\", \"CantSay\": \"0\", \"Overall\": \"73\"}", get("ratingsDetails/Chitra+Malo"));
        assertEquals(PersonViewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** With the backend down the vote screens stay up, and the MLA button fetches the MLA again once it is back. */
    @Test
    public void theVoteScreensStayUpWhileTheBackendIsDown() throws Exception {
        // Both extras carry the same encoded name: the MLA screen reads constituency_name and the
        // MP screen reads constituency.
        Intent intent = new Intent().putExtra("constituency_name", "Lumen%20Town").putExtra("constituency", "Lumen%20Town");
        // Declared before the try so the screen built while the backend is down can still be used
        // after finally restarts it.
        PersonRatingActivity mla;
        stopBackend();
        try {
            // Clearing the static pick means no constituency is chosen, and with nothing picked
            // Next starts no screen.
            getConstituenciesJson.s_constituency = null;
            StateSelectionActivity places = Robolectric.setupActivity(StateSelectionActivity.class);
            settle();
            places.findViewById(R.id.btn_nxt).performClick();
            assertNull(shadowOf(places).getNextStartedActivity());

            mla = Robolectric.buildActivity(PersonRatingActivity.class, intent).setup().get();
            settle();
            // With the MLA fetch failed, the button reads Next rather than Submit and Vote for MP.
            assertEquals("Next", ((TextView) mla.findViewById(R.id.nxt_btnpp)).getText().toString());

            PersonRatingActivity.pi_person_constituency = "Lumen Town";
            MpRatingActivity mp = Robolectric.buildActivity(MpRatingActivity.class, intent).setup().get();
            settle();
            // The MP's name stays empty when its fetch fails.
            assertEquals("", ((TextView) mp.findViewById(R.id.person_name)).getText().toString());
        } finally {
            startBackend();
        }
        // The MLA button fetches again; with the server back up, the name is filled in.
        mla.findViewById(R.id.btn_vote_mla).performClick();
        settle();
        assertEquals("Chitra Malo", ((TextView) mla.findViewById(R.id.person_name)).getText().toString());
    }
}
