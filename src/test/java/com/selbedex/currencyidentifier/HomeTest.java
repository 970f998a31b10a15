/*
 * Checks the home screen: its tiles, the daily entry card and sheet read from the animal-day node
 * under today's month and day, and the share chooser. The keys are built from the current date at
 * run time, so the tests hold on any day.
 */
package com.selbedex.currencyidentifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.selbedex.currencyidentifier.frags.HomeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;

public class HomeTest extends AppTest {

    @Test
    public void startOpensHomeScreen() throws Exception {
        // On the stand-ins' sample data, as the README's start command runs it.
        MainActivity activity = start();
        assertTrue(shown(activity) instanceof HomeFragment);
        View home = shown(activity).requireView();
        // isShown is true only when the view and all its ancestors are visible and attached.
        assertTrue(home.findViewById(R.id.cameraLinearLayout).isShown());
        assertTrue(home.findViewById(R.id.exploreLinearLayout).isShown());
        assertTrue(home.findViewById(R.id.shareLinearLayout).isShown());
        assertTrue(home.findViewById(R.id.homeFragmentSearchView).isShown());
    }

    @Test
    public void todaysEntryShowsOnCardAndSheet() throws Exception {
        // The full month name and the two-digit day form the keys, matching what the app looks up
        // for today.
        String month = DateFormat.format("MMMM", new Date()).toString(), day = DateFormat.format("dd", new Date()).toString();
        database("{'animal-day': {'" + month + "': {'days': {'" + day + "': {'title': 'First coins', 'article': '<p>Minted in <b>1794</b></p>'}}}}}");
        View home = shown(start()).requireView();

        View card = home.findViewById(R.id.animalDayCardView);
        assertEquals(View.VISIBLE, card.getVisibility());
        // The date line is the month, a space, the two-digit day, a comma, a space and the current
        // year.
        assertEquals(month + " " + day + ", " + Calendar.getInstance().get(Calendar.YEAR), text(home, R.id.animalDateTextView));
        assertEquals("First coins", text(home, R.id.animalDayTitleTextView));

        card.performClick();
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.animalNameTextView).getRootView();
        assertEquals("First coins", text(sheet, R.id.animalNameTextView));
        // The article's HTML shows as plain text, and the details button must be gone for this
        // sheet.
        assertEquals("Minted in 1794", text(sheet, R.id.animalDescTextView).trim());
        assertEquals(View.GONE, sheet.findViewById(R.id.viewAnimalDetailsButton).getVisibility());
    }

    @Test
    public void entryWithoutArticleOpensSheetWithTitle() throws Exception {
        String month = DateFormat.format("MMMM", new Date()).toString(), day = DateFormat.format("dd", new Date()).toString();
        database("{'animal-day': {'" + month + "': {'days': {'" + day + "': {'title': 'First coins'}}}}}");
        shown(start()).requireView().findViewById(R.id.animalDayCardView).performClick();
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.animalNameTextView).getRootView();
        assertEquals("First coins", text(sheet, R.id.animalNameTextView));
        // With no article the sheet still opens, its description empty.
        assertEquals("", text(sheet, R.id.animalDescTextView));
    }

    @Test
    public void noEntryForTodayLeavesCardHidden() throws Exception {
        // A month key that no real date produces, so no entry matches today.
        database("{'animal-day': {'Nonember': {'days': {'01': {'title': 'Elsewhen', 'article': 'x'}}}}}");
        View home = shown(start()).requireView();
        assertEquals(View.GONE, home.findViewById(R.id.animalDayCardView).getVisibility());
    }

    @Test
    public void shareOffersStoreLink() throws Exception {
        // An empty database, since sharing reads no data.
        database("{}");
        MainActivity activity = start();
        shown(activity).requireView().findViewById(R.id.shareLinearLayout).performClick();

        // The share tile must start a chooser wrapping a plain-text send of the store link.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.selbedex.animalidentifier", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Reads the text of the view with that id under root; the id must name a TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
