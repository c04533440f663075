/*
 * Checks that RatingDisplayListAdapter reuses a row view passed back in as convertView and rebinds
 * it to the new position, so the reused row shows the second item's name and percentage rather
 * than the first's.
 */
package com.torrora.knowyourfate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RatingDisplayListAdapterTest {

    @Test
    public void aRecycledRowShowsItsNewItem() {
        RatingDisplayListAdapter adapter = new RatingDisplayListAdapter(new ArrayList<>(Arrays.asList(
                new RatingDisplay("Asha Verin", "80%", "http://127.0.0.1:1/a.png"),
                new RatingDisplay("Bilal Oru", "40%", "http://127.0.0.1:1/b.png"))),
                ApplicationContextProvider.getContext());
        ListView parent = new ListView(ApplicationContextProvider.getContext());
        View row = adapter.getView(0, null, parent);
        // assertSame proves the passed-in row was returned rather than a new one inflated; the
        // text checks that follow prove it was rebound to item 1.
        assertSame(row, adapter.getView(1, row, parent));
        assertEquals("Bilal Oru", ((TextView) row.findViewById(R.id.personName)).getText().toString());
        assertEquals("40%", ((TextView) row.findViewById(R.id.personPercentage)).getText().toString());
    }
}
