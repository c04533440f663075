package com.torrora.knowyourfate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends Backend {

    @Test
    public void firstStartAsksForANameAndStoresIt() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Button next = main.findViewById(R.id.nxt_btn);

        next.performClick();
        assertEquals("Please enter some name!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        ((EditText) main.findViewById(R.id.input_name)).setText("Ravi");
        next.performClick();
        assertEquals("Ravi", main.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("name", ""));
        assertEquals(StateSelectionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
