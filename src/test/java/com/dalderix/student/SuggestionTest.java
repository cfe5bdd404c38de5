/*
 * Drives the suggestion form as user 101 against the local server and checks three cases in one
 * sequence. A whitespace-only title is refused with the enter_title toast. A filled form reaches
 * the server once, with user id, title and description, and then clears both fields. With the
 * server stopped, the form shows the try_again_server dialog and keeps the typed text.
 */
package com.dalderix.student;

import static org.junit.Assert.*;

import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.dalderix.student.activity.SuggestionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SuggestionTest extends AppTest {

    @Test
    public void sendsFilledFormOnly() throws Exception {
        loggedIn("101", "101");
        SuggestionActivity a = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        EditText title = a.findViewById(R.id.edt_title), desc = a.findViewById(R.id.edt_description);
        desc.setText("More library hours");
        // Two spaces count as no title; the later check of exactly one stored suggestion confirms
        // this click sent nothing.
        title.setText("  ");
        a.findViewById(R.id.txt_submit).performClick();
        assertEquals(a.getString(R.string.enter_title), ShadowToast.getTextOfLatestToast());

        title.setText("Library");
        a.findViewById(R.id.txt_submit).performClick();
        // The send finishes some time after the click, so the test waits for the cleared title
        // rather than asserting right after performClick.
        waitFor(() -> title.length() == 0);
        assertEquals(0, desc.length());
        assertEquals(1, server.suggestions.size());
        assertEquals("101", server.suggestions.get(0).get("user_id"));
        assertEquals("Library", server.suggestions.get(0).get("title"));
        assertEquals("More library hours", server.suggestions.get(0).get("description"));

        server.stop(); // a failed send keeps the text for another try
        title.setText("Canteen");
        desc.setText("Hot food");
        a.findViewById(R.id.txt_submit).performClick();
        // Waits for the error dialog, since the failed request also completes after the click; the
        // message is then read from the standard android.R.id.message view.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView msg = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(a.getString(R.string.try_again_server), msg.getText().toString());
        assertEquals("Canteen", title.getText().toString());
    }
}
