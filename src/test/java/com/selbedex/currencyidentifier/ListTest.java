/*
 * Checks the explore list: it opens from the home tile or the search view, lists every record with
 * its family, filters by name ignoring case, and opens the details screen for a tapped row.
 */
package com.selbedex.currencyidentifier;

import static com.selbedex.currencyidentifier.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbedex.currencyidentifier.frags.ListFragment;

import org.junit.Test;

public class ListTest extends AppTest {
    /**
     * Rupee comes first in this text, yet the tests expect Dollar at row 0 and Euro at row 1, so
     * the rows follow key order rather than this order.
     */
    static final String CURRENCIES = "{'Currency': {"
            + "'Rupee': {'thumbnail': 'r.png', 'family': 'Asia'},"
            + "'Dollar': {'thumbnail': 'd.png', 'family': 'North America'},"
            + "'Euro': {'thumbnail': 'e.png', 'family': 'Europe'}}}";

    @Test
    public void exploreListsSearchesAndOpensRecord() throws Exception {
        database(CURRENCIES);
        MainActivity activity = start();
        shown(activity).requireView().findViewById(R.id.exploreLinearLayout).performClick();
        idle();
        View list = shown(activity).requireView();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("Dollar", text(row(rows, 0), R.id.name));
        assertEquals("North America", text(row(rows, 0), R.id.family));

        ((SearchView) list.findViewById(R.id.searchList)).setQuery("eU", false);
        idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        row(rows, 0).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Euro", intent.getStringExtra("name"));
        assertEquals("lists", intent.getStringExtra("location"));
        // A list tap sends the record's icon bytes; bytes 1 to 3 of a PNG file read "PNG".
        byte[] icon = intent.getByteArrayExtra("capturedImage");
        assertEquals("PNG", new String(icon, 1, 3, "US-ASCII"));
    }

    @Test
    public void searchViewOpensListAndFilterKeepsMatchesOnly() throws Exception {
        database(CURRENCIES);
        MainActivity activity = start();
        shown(activity).requireView().findViewById(R.id.homeFragmentSearchView).performClick();
        idle();
        assertTrue(shown(activity) instanceof ListFragment);
        View list = shown(activity).requireView();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        SearchView search = list.findViewById(R.id.searchList);

        // "xyz" is in no name, so no rows remain.
        search.setQuery("xyz", false);
        idleUntil(() -> rows.getAdapter().getItemCount() == 0);
        // Clearing the query brings back all three rows in their first order.
        search.setQuery("", false);
        idleUntil(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("Euro", text(row(rows, 1), R.id.name));
    }
}
