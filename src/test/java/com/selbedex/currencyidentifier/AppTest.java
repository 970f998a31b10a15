/*
 * Base class for the Robolectric tests: it boots the launcher activity, runs the main looper by
 * hand, and lets each test point the app at its own data through system properties. Data files go
 * into a per-test temporary folder, and helpers find the fragment in the container and lay a list
 * out so its rows exist.
 */
package com.selbedex.currencyidentifier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Runs the app from its launcher on data of each test's own, served by the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards, so written data files
     * never outlive the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void forgetData() {
        // Clearing all three properties keeps one test's database, settings or storage folder from
        // leaking into the next test in the same JVM.
        System.clearProperty("firebase.database.json");
        System.clearProperty("firebase.remoteconfig.json");
        System.clearProperty("firebase.storage.dir");
    }

    /** Serves the JSON (single quotes allowed) as the database. */
    void database(String json) throws IOException {
        System.setProperty("firebase.database.json", write("database.json", json).getPath());
    }

    File write(String name, String text) throws IOException {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    MainActivity start() {
        // setup takes the activity through create, start, resume and visible; idling then runs
        // work posted to the main looper, such as the home fragment commit.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static Fragment shown(MainActivity activity) {
        // Commits made by clicks are asynchronous, so pending ones are run first to find the
        // fragment now in the container.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread's work until the condition holds, as the app's worker threads go on. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        boolean done = false;
        // The condition is checked before each round of idling plus a 20 ms sleep, at most 1000
        // rounds or about 20 seconds, after which the assertion fails with "timed out".
        for (int i = 0; i < 1000 && !(done = condition.getAsBoolean()); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done);
    }

    static View row(RecyclerView list, int position) {
        // Measuring at 1080 wide and at most 5000 high, then laying out, makes the list create
        // holders for the rows that fit; a position beyond that height has no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
