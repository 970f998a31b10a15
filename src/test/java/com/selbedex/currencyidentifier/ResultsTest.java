/*
 * Drives ResultsActivity under Robolectric through the details screen for one currency record.
 * Each test calls record, which serves a record built from a JSON template and two generated
 * images, opens the activity with a small captured photo, and lets the posted database answer
 * arrive. The test then checks text, images, buttons, lists and dialogs. The thumbnail and cover
 * are solid red and solid blue, so a view's colour shows which of them it holds. browserOnly
 * changes the shadow package manager so that only a plain browser intent resolves, which sends the
 * store and Chrome paths to their link fallbacks.
 */
package com.selbedex.currencyidentifier;

import static com.selbedex.currencyidentifier.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultsTest extends AppTest {
    /**
     * The two %s take the thumbnail and cover file paths, in that order. Each %% keeps an encoded
     * slash in the gallery links through String.format, so the first link becomes
     * ...Currency%2FDollar%2Fus-conf-0.9-t-1600000000000.jpg. The third gallery entry is not a
     * link, and the malformed-link test relies on that.
     */
    static final String FULL_RECORD = "{'Currency': {'Dollar': {'thumbnail': '%s', 'cover': '%s', 'family': 'North America',"
            + "'desc': '<p>Green <b>notes</b></p>', 'audio': 'http://localhost:8080/dollar.mp3', 'wiki': 'http://localhost:8080/wiki/Dollar',"
            + "'sclass': {'Code': 'USD', 'Symbol': '$'}, 'facts': {'Introduced': '1792'},"
            + "'gallery': ['file:///g/Currency%%2FDollar%%2Fus-conf-0.9-t-1600000000000.jpg', 'file:///g/Currency%%2FDollar%%2Fzz-conf-0.8-t-1600000000000.jpg', 'not a link'],"
            + "'app': {'logo': 'l.png', 'name': 'Coin Identifier', 'desc': 'Coins too', 'package': 'com.example.coins', 'link': 'http://localhost:8080/coins'}}}}";

    /**
     * Kept so that a test can destroy the activity after record returns.
     */
    ActivityController<ResultsActivity> controller;

    /**
     * Serves the record, opens the screen with the given location extra and returns the activity
     * once the database answer has been delivered. The tests expect "results" to show the captured
     * photo and "lists" to show the thumbnail in the captured-image view.
     */
    ResultsActivity record(String json, String location) throws IOException {
        database(String.format(json, image("thumbnail.png", Color.RED), image("cover.png", Color.BLUE)));
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // The photo is 20x10, wider than the 16-pixel record images, so a width of 20 proves that
        // the captured photo is the one shown.
        Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 50, photo);
        // As the app's list and camera screens build it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultsActivity.class)
                .putExtra("name", "Dollar").putExtra("capturedImage", photo.toByteArray()).putExtra("location", location);
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(ResultsActivity.class, intent).setup();
        // The database stub posts its answer to the main looper instead of answering inside the
        // call, so the record reaches the screen only after the looper runs here.
        idle();
        return controller.get();
    }

    @Test
    public void recordShowsDetailsAndCapturedPhoto() throws Exception {
        ResultsActivity activity = record(FULL_RECORD, "results");
        assertEquals("Dollar", text(activity.getWindow().getDecorView(), R.id.resultTitle));
        assertEquals("Green notes", activity.resultDesc.getText().toString().trim());
        assertEquals("North America", activity.familyTextView.getText().toString());
        assertEquals(20, ((BitmapDrawable) activity.animalCapturedImageView.getDrawable()).getBitmap().getWidth());
        // The cover loads after the record arrives, so the test waits until the centre pixel of
        // that view turns blue.
        idleUntil(() -> colour(activity.animalImageView) == Color.BLUE);
    }

    @Test
    public void listsRecordShowsThumbnailInsteadOfPhoto() throws Exception {
        ResultsActivity activity = record(FULL_RECORD, "lists");
        idleUntil(() -> colour(activity.animalCapturedImageView) == Color.RED);
    }

    @Test
    public void playSpeaksNameAndSoundPlaysAudio() throws Exception {
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        // The shadow player needs media info for a source before it can play it. This source lasts
        // 1000 ms and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:8080/dollar.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ResultsActivity activity = record(FULL_RECORD, "results");
        // SUCCESS is delivered to the activity's init listener here, and the play button is then
        // expected to be enabled.
        shadowOf(activity.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(activity.playButton.isEnabled());
        activity.playButton.performClick();
        assertEquals("Dollar", shadowOf(activity.textToSpeech).getLastSpokenText());

        assertEquals(View.VISIBLE, activity.soundButton.getVisibility());
        activity.soundButton.performClick();
        MediaPlayer first = activity.mediaPlayer;
        // It buffers without holding up the screen and starts when ready.
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(first).getState());
        // Running the looper completes the zero-delay preparation, after which the player is
        // expected to have started.
        idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
        assertEquals(DataSource.toDataSource("http://localhost:8080/dollar.mp3"), shadowOf(first).getDataSource());

        // Another tap and closing the screen release the players.
        activity.soundButton.performClick();
        // The second tap ends the first player and leaves a new one in mediaPlayer. Destroying the
        // screen must end that second player too.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer second = activity.mediaPlayer;
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }

    @Test
    public void wikiOpensInChromeThenAnyBrowser() throws Exception {
        ResultsActivity activity = record(FULL_RECORD, "results");
        activity.wikiButton.performClick();
        // Activity checking is still off, so the Chrome-targeted intent is recorded as started
        // even though no browser is installed.
        Intent chrome = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("http://localhost:8080/wiki/Dollar"), chrome.getData());
        assertEquals("com.android.chrome", chrome.getPackage());

        // From here on, the Chrome intent no longer resolves, so the click is expected to fall
        // back to an intent with no package.
        browserOnly("http://localhost:8080/wiki/Dollar");
        activity.wikiButton.performClick();
        Intent any = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("http://localhost:8080/wiki/Dollar"), any.getData());
        assertEquals(null, any.getPackage());
    }

    @Test
    public void classificationAndFactsListTheirRows() throws Exception {
        ResultsActivity activity = record(FULL_RECORD, "results");
        activity.viewClassificationButton.performClick();
        assertEquals(View.GONE, activity.viewClassificationButton.getVisibility());
        RecyclerView classification = activity.findViewById(R.id.recycler_view);
        assertTrue(classification.isShown());
        // sclass has two keys, Code and Symbol. The database stub sorts text keys alphabetically,
        // so Code is row 0.
        assertEquals(2, classification.getAdapter().getItemCount());
        assertEquals("Code", text(row(classification, 0), R.id.name));
        assertEquals("USD", text(row(classification, 0), R.id.value));

        activity.viewFactsButton.performClick();
        assertEquals(View.GONE, activity.viewFactsButton.getVisibility());
        RecyclerView facts = activity.findViewById(R.id.recycler_view2);
        assertTrue(facts.isShown());
        assertEquals("Introduced", text(row(facts, 0), R.id.name));
        assertEquals("1792", text(row(facts, 0), R.id.value));
    }

    @Test
    public void galleryPhotoOpensWithCountryAndTime() throws Exception {
        ResultsActivity activity = record(FULL_RECORD, "results");
        RecyclerView gallery = activity.findViewById(R.id.recycler_view3);
        assertTrue(gallery.isShown());
        // All three gallery entries get a row, the unparseable one included.
        assertEquals(3, gallery.getAdapter().getItemCount());
        row(gallery, 0).performClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.countryTV).getRootView();
        assertEquals("United States", text(dialog, R.id.countryTV));
        // The time is expected to come from the t- part of the first link's file name,
        // 1600000000000 ms, formatted with the default locale and time zone as the expected string
        // is.
        assertEquals(new SimpleDateFormat("EEEE, MMMM d, yyyy HH:mm").format(new Date(1600000000000L)), text(dialog, R.id.timeTV));
    }

    @Test
    public void galleryUnknownCountryAndMalformedLink() throws Exception {
        ResultsActivity activity = record(FULL_RECORD, "results");
        RecyclerView gallery = activity.findViewById(R.id.recycler_view3);
        row(gallery, 1).performClick();
        // The zz code of the second link is expected to give Unknown Location.
        assertEquals("Unknown Location", text(ShadowDialog.getLatestDialog().findViewById(R.id.countryTV).getRootView(), R.id.countryTV));

        int dialogs = ShadowDialog.getShownDialogs().size();
        row(gallery, 2).performClick();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // The third entry is not a link, so a click must show a toast and open no dialog;
        // comparing the dialog count before and after checks this.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void appPromotionDownloadsFromStoreThenLink() throws Exception {
        ResultsActivity activity = record(FULL_RECORD, "results");
        assertEquals(View.VISIBLE, activity.appLinearLayout.getVisibility());
        assertEquals("Coin Identifier", activity.appTitle.getText().toString());
        assertEquals("Coins too", activity.appDescription.getText().toString());
        activity.downloadButton.performClick();
        // The promotion first tries the store, using the package from the app node.
        assertEquals(Uri.parse("market://details?id=com.example.coins"), shadowOf(activity).getNextStartedActivity().getData());

        // Once only a browser resolves, the store intent fails and the app's own link is opened
        // instead.
        browserOnly("http://localhost:8080/coins");
        activity.downloadButton.performClick();
        assertEquals(Uri.parse("http://localhost:8080/coins"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void missingNodesHideSectionsAndShowDefaultPromotion() throws Exception {
        // This record has no audio, wiki, sclass, facts, gallery or app node.
        ResultsActivity activity = record("{'Currency': {'Dollar': {'thumbnail': '%s', 'cover': '%s', 'desc': 'Green'}}}", "results");
        for (View hidden : new View[] {activity.soundButton, activity.wikiButton, activity.viewClassificationButton,
                activity.viewFactsButton, activity.findViewById(R.id.animalGalleryLinearLayout)}) {
            assertEquals(View.GONE, hidden.getVisibility());
        }
        assertEquals(View.VISIBLE, activity.appLinearLayout.getVisibility());
        // Without an app node the promotion still shows, with a default title.
        assertEquals("Spider Species Identifier", activity.appTitle.getText().toString());
    }

    /** Only a browser is installed: an intent for a given app or a store finds nothing. */
    static void browserOnly(String link) {
        // Turns on activity checking, so starting an intent that nothing resolves fails instead of
        // being recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        // Only a VIEW intent for exactly this link, with no package set, resolves to the browser.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
    }

    String image(String name, int colour) throws IOException {
        File file = new File(folder.getRoot(), name);
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the centre pixel read back by colour is exactly the colour
            // given.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    static int colour(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Pixel (8, 8) is the centre of the 16x16 images. A view with no bitmap yet gives 0, which
        // matches neither red nor blue, so the waits above stay unmet until an image loads.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getPixel(8, 8) : 0;
    }
}
