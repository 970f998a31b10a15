/*
 * Drives the photo flow end to end: a gallery pick or a camera capture goes through the crop
 * screen, the cropped image is labeled, and the result rows, the detail sheet, the details screen
 * and the stored upload are checked against a small currency database. The database template takes
 * extra Dollar children through its %s slot. Each run starts a new activity on fresh data and a
 * fresh storage folder, so one test can run the flow several times.
 */
package com.selbedex.currencyidentifier;

import static com.selbedex.currencyidentifier.HomeTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest extends AppTest {
    /**
     * Solid colour used for the photo when a test expects Dollar as the top label.
     */
    static final int DOLLAR_GREEN = Color.rgb(0x2E, 0x7D, 0x32);
    /**
     * The %s sits inside the Dollar record so a test can add children there; Human has no
     * thumbnail, and the first test expects no row for it.
     */
    static final String CURRENCIES = "{'Currency': {"
            + "'Dollar': {'thumbnail': 'd.png', 'desc': '<p>Green <b>notes</b></p>', 'audio': 'a.mp3'%s},"
            + "'Euro': {'thumbnail': 'e.png', 'desc': 'Blue'},"
            + "'Rupee': {'thumbnail': 'r.png', 'desc': 'Red'},"
            + "'Human': {'desc': 'Not a currency'}}}";

    MainActivity activity;
    File storage;

    @Test
    public void galleryPhotoIsCroppedLabelledAndListed() throws Exception {
        RecyclerView rows = identify(DOLLAR_GREEN, "");

        // The cropped image lands in the cache directory as image.jpg at 448 by 448, from a 1000
        // by 800 source.
        Bitmap cropped = BitmapFactory.decodeFile(new File(activity.getCacheDir(), "image.jpg").getPath());
        assertEquals(448, cropped.getWidth());
        assertEquals(448, cropped.getHeight());
        // The wait dialog's message is checked, then that the dialog has closed once the rows are
        // in.
        assertEquals("Please wait", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("Dollar", text(row(rows, 0), R.id.name));
        // Starting above 100 lets the first row pass; each later percent must not exceed the one
        // before, so rows come in falling confidence.
        int previous = 101;
        for (int i = 0; i < 3; i++) {
            assertFalse(text(row(rows, i), R.id.name).equals("Human"));
            int percent = Integer.parseInt(text(row(rows, i), R.id.confidence).replace("%", ""));
            assertTrue(percent <= previous);
            previous = percent;
        }

        row(rows, 0).performClick();
        // The sheet's root view is reached from its name view in the latest dialog.
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.animalNameTextView).getRootView();
        assertEquals("Dollar", text(sheet, R.id.animalNameTextView));
        // The description's HTML shows as plain text with its tags dropped; trim removes the line
        // breaks the paragraph adds.
        assertEquals("Green notes", text(sheet, R.id.animalDescTextView).trim());
        sheet.findViewById(R.id.viewAnimalDetailsButton).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Dollar", details.getStringExtra("name"));
        // The details screen gets the record name, "results" as the location, and the photo as
        // JPEG bytes, which start with FF D8.
        assertEquals("results", details.getStringExtra("location"));
        byte[] photo = details.getByteArrayExtra("capturedImage");
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, new byte[] {photo[0], photo[1]});
    }

    @Test
    public void cameraPhotoGoesToCropThroughFileProvider() throws Exception {
        database(String.format(CURRENCIES, ""));
        activity = start();
        openImageSource(R.id.cameraLinearLayout);
        // The capture intent must carry an output URI under the app's file provider authority.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.selbedex.currencyidentifier.fileprovider", output.getAuthority());
        // The test writes the photo into that URI as a camera app would, then returns RESULT_OK
        // with no data, so the app has to read the image from the URI it supplied.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            photo(DOLLAR_GREEN).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);

        crop(cropStarted());
        Bitmap cropped = BitmapFactory.decodeFile(new File(activity.getCacheDir(), "image.jpg").getPath());
        assertEquals(448, cropped.getWidth());
        assertEquals(448, cropped.getHeight());
    }

    @Test
    public void firstLabelPhotoIsUploaded() throws Exception {
        identify(DOLLAR_GREEN, "");
        // Uploads go under Currency/Currency_v01 and the label name in the storage folder; only
        // the top label's folder gets a file.
        File[] uploads = new File(storage, "Currency/Currency_v01/Dollar").listFiles();
        assertEquals(1, uploads.length);
        // Expected name: the network country code set in cropAndLabel, "-conf-", the confidence as
        // a decimal below 1, "-t-", then 13 digits and ".jpg".
        assertTrue(uploads[0].getName(), uploads[0].getName().matches("us-conf-0\\.\\d+-t-\\d{13}\\.jpg"));
        // A first byte of 0xFF matches the start of a JPEG file.
        assertEquals((byte) 0xFF, java.nio.file.Files.readAllBytes(uploads[0].toPath())[0]);
        assertFalse(new File(storage, "Currency/Currency_v01/Euro").exists());
    }

    @Test
    public void uploadFollowsConfidenceNodeAndSetting() throws Exception {
        // A Dollar confidence child of 100 stops the upload, while a value of 10 lets it happen.
        identify(DOLLAR_GREEN, ", 'confidence': 100");
        assertFalse(new File(storage, "Currency/Currency_v01/Dollar").exists());

        identify(DOLLAR_GREEN, ", 'confidence': 10");
        assertEquals(1, new File(storage, "Currency/Currency_v01/Dollar").listFiles().length);

        // Fetched values apply: no upload, and labels below the model confidence give no row.
        System.setProperty("firebase.remoteconfig.json", write("config.json", "{'store_animal_images': 'false', 'model_confidence': 0.9}").getPath());
        // This settings file stays in force for the rest of the test, as only the cleanup clears
        // the property.
        RecyclerView rows = identify(DOLLAR_GREEN, "");
        assertFalse(new File(storage, "Currency/Currency_v01/Dollar").exists());
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void onlyHumanLabelEndsTheWait() throws Exception {
        System.setProperty("firebase.remoteconfig.json", write("config.json", "{'model_confidence': 0.9}").getPath());
        // identify can't be used here, since it waits for at least one row and this run must end
        // with none.
        cropAndLabel(Color.rgb(0xF1, 0xC2, 0x7D), "");
        // Waits for the latest alert dialog to exist and be closed, which the test takes as the
        // end of labeling even though no record gives a row.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        RecyclerView rows = shown(activity).requireView().findViewById(R.id.results_recycler_view);
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    /** Runs a gallery photo of the colour through crop and labeling; returns the result rows. */
    RecyclerView identify(int colour, String dollarNodes) throws Exception {
        cropAndLabel(colour, dollarNodes);
        RecyclerView rows = shown(activity).requireView().findViewById(R.id.results_recycler_view);
        // The rows of all labels are answered together, so the first row brings them all.
        idleUntil(() -> rows.getAdapter().getItemCount() > 0);
        return rows;
    }

    void cropAndLabel(int colour, String dollarNodes) throws Exception {
        database(String.format(CURRENCIES, dollarNodes));
        // A fresh storage folder per run means an earlier run's uploads can't pass or fail a later
        // check.
        storage = folder.newFolder();
        System.setProperty("firebase.storage.dir", storage.getPath());
        activity = start();
        // The network country code "us" is what the expected upload file name begins with.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("us");
        openImageSource(R.id.galleryLinearLayout);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = folder.newFile();
        try (OutputStream out = new FileOutputStream(picked)) {
            photo(colour).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The pick result carries a file URI of a PNG written into the temporary folder.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        crop(cropStarted());
    }

    void openImageSource(int source) {
        // The camera tile on home leads to the camera screen, whose add-image button opens the
        // source dialog, where the given option is clicked.
        shown(activity).requireView().findViewById(R.id.cameraLinearLayout).performClick();
        shown(activity).requireView().findViewById(R.id.addImageButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
    }

    Intent cropStarted() throws InterruptedException {
        // A one-element array lets the lambda keep the intent it polled; polling is needed because
        // the crop starts only after the app's background work.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        assertEquals(UCropActivity.class.getName(), started[0].intent.getComponent().getClassName());
        return started[0].intent;
    }

    /** Plays the crop screen and hands its result back to the app. */
    void crop(Intent cropIntent) {
        // Setup must leave the crop screen with RESULT_OK, which is asserted before its result
        // intent goes back to the app.
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropIntent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(activity).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
    }

    static Bitmap photo(int colour) {
        // A 1000 by 800 solid colour, so a 448 by 448 result shows the image was both cropped
        // square and scaled.
        Bitmap photo = Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888);
        photo.eraseColor(colour);
        return photo;
    }
}
