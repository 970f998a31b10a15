/*
 * Lets the user take or pick a photo, crops it square with UCrop, labels it with a TensorFlow Lite
 * model from the app's assets through ML Kit, and lists a database entry for each label under the
 * Currency node, sorted by confidence. Control runs from the add button through the source dialog
 * and the camera or gallery intent into onActivityResult, which starts the crop and, once the crop
 * returns, labels the image on a worker thread. Label results fill resultList, which ResultAdapter
 * shares, and a row tap comes back to onResultSelected, which opens a bottom sheet and then
 * ResultsActivity with the compressed image. Remote config sets the label threshold and the upload
 * behaviour, and the labelled image may be uploaded to Firebase Storage; interstitial ads are
 * shown between steps. onCreateView must run before the other steps, because it sets up the
 * config, the database reference and the wait dialog they use.
 */
package com.selbedex.currencyidentifier.frags;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbedex.currencyidentifier.R;
import com.selbedex.currencyidentifier.ResultsActivity;
import com.selbedex.currencyidentifier.adapters.ResultAdapter;
import com.selbedex.currencyidentifier.models.ResultModel;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.mlkit.common.model.LocalModel;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.label.ImageLabel;
import com.google.mlkit.vision.label.ImageLabeler;
import com.google.mlkit.vision.label.ImageLabeling;
import com.google.mlkit.vision.label.custom.CustomImageLabelerOptions;
import com.yalantis.ucrop.UCrop;

import dmax.dialog.SpotsDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Receives taps on result rows from ResultAdapter through onResultSelected, because onCreateView
 * gives the adapter this fragment as its listener.
 */
public class CameraFragment extends Fragment implements ResultAdapter.ResultAdapterListener{

    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back, so
     * both sides must use the same key.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    Dialog imageSourceDialog, videoAdDialog;
    ImageView cameraImageView;
    Button addImageButton;

    private FirebaseRemoteConfig remoteConfig;

    /**
     * Passed to ResultAdapter by reference in onCreateView, so rows added here or cleared here
     * appear once notifyDataSetChanged is called; each new row re-sorts it by falling confidence.
     */
    private List<ResultModel> resultList = new ArrayList<>();
    private RecyclerView recyclerView;
    private ResultAdapter mAdapter;

    /**
     * Base name of the crop output; startCropActivity adds .jpg and writes the file into the cache
     * dir, so each crop overwrites the previous one.
     */
    private final String IMAGE_NAME = "image";

    private StorageReference mStorageRef;
    private FirebaseDatabase mDatabase;
    private DatabaseReference mReference;
    /**
     * resultUri holds the latest cropped image, set on the worker thread in onActivityResult and
     * read when labelling; capturedBitmap holds that image after scaling and is needed later by
     * onResultSelected.
     */
    Uri resultUri;
    Bitmap capturedBitmap;
    private AlertDialog waitingDialog;

    /**
     * Holds a loaded ad only between its load and its show; it is set back to null once the ad is
     * shown or a load fails, so callers test for null before showing.
     */
    private InterstitialAd mInterstitialAd;

    private RewardedAd mRewardedAd;

    /**
     * Rebuilt for every cropped image so that the confidence threshold follows the current remote
     * config; the previous labeler is closed first.
     */
    ImageLabeler labeler;
    LocalModel localModel;
    CustomImageLabelerOptions customImageLabelerOptions;

    private String mParam1;
    private String mParam2;

    public CameraFragment() {
        // Required empty public constructor
    }

    /**
     * Passes the two strings through the arguments Bundle, which survives the fragment being
     * recreated, unlike constructor parameters.
     */
    public static CameraFragment newInstance(String param1, String param2) {
        CameraFragment fragment = new CameraFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with the no-argument constructor, and
        // the two params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_camera, container, false);

        // The ad SDK initializes asynchronously, so the first interstitial is requested only from
        // the completion callback.
        MobileAds.initialize(requireContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

                createPersonlizedAd();

            }
        });

        addImageButton = view.findViewById(R.id.addImageButton);
        cameraImageView = view.findViewById(R.id.addImage);

        mStorageRef = FirebaseStorage.getInstance().getReference();

        mDatabase = FirebaseDatabase.getInstance();

        // All label lookups and per-label upload thresholds read child nodes of this single path,
        // keyed by the label text.
        mReference = mDatabase.getReference("Currency");

        recyclerView = view.findViewById(R.id.results_recycler_view);

        // Passing this fragment as the listener routes row taps to onResultSelected.
        mAdapter = new ResultAdapter(requireActivity().getApplicationContext(), resultList, this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(requireActivity().getApplicationContext());

        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(mAdapter);

        // These defaults apply until fetched values are activated, and for any key with no remote
        // value. model_confidence sets the labeler threshold, image_quality the JPEG quality of
        // the upload bytes, and store_animal_images whether storeImage is called.
        Map<String, Object> firebaseDefaultMap = new HashMap<>();

        firebaseDefaultMap.put("model_confidence", 0.01f);
        firebaseDefaultMap.put("store_animal_images", true);
        firebaseDefaultMap.put("image_quality", 100);
        firebaseDefaultMap.put("human_confidence", 70);

        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setConfigSettingsAsync(
                new FirebaseRemoteConfigSettings.Builder()
                        .build()
        );

        remoteConfig.setDefaultsAsync(firebaseDefaultMap);

        // After a successful fetch, fetchAndActivate makes the fetched values live for later
        // getDouble and getBoolean calls. The listener is scoped to the hosting activity, so it is
        // removed if that activity stops first.
        remoteConfig.fetch()
                .addOnSuccessListener((Activity) getContext(), new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        remoteConfig.fetchAndActivate();
                    }
                });

        // Not cancelable, so it stays until the lookup of the labels ends and dismisses it.
        waitingDialog = new SpotsDialog.Builder().setContext(getContext()).setMessage("Please wait")
                .setCancelable(false)
                .build();

        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If an ad is ready it is shown and the chooser opens behind it at once; without a
                // loaded ad the chooser opens alone.
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(requireActivity());
                    imageSourceChooser();
                } else {

                    imageSourceChooser();
                }
            }
        });

        return view;

    }

    /**
     * Each option dismisses the dialog before it launches its intent, so the chooser does not stay
     * open behind the camera or the gallery.
     */
    private void imageSourceChooser() {

        imageSourceDialog = new Dialog(requireActivity());
        imageSourceDialog.setContentView(R.layout.image_source_dialog);
        imageSourceDialog.setCancelable(true);
        // Clears the default window background so that only the inflated layout is drawn.
        imageSourceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        imageSourceDialog.show();

        LinearLayout cameraLayout, galleryLayout;

        cameraLayout = imageSourceDialog.findViewById(R.id.cameraLinearLayout);
        galleryLayout = imageSourceDialog.findViewById(R.id.galleryLinearLayout);

        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imageSourceDialog.dismiss();

                startCameraIntent();

            }
        });

        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imageSourceDialog.dismiss();

                startGalleryIntent();
            }
        });

    }

    private void startGalleryIntent() {

        // Accepts any image MIME type; the pick returns to onActivityResult under GALLERY_CODE,
        // with the chosen Uri in data.
        Intent intent = new Intent().setAction(Intent.ACTION_GET_CONTENT).setType("image/*");

        startActivityForResult(intent, GALLERY_CODE);
    }

    /**
     * Request codes 1 for the camera, 0 for the gallery and UCrop.REQUEST_CROP for the cropper
     * must stay distinct, because onActivityResult picks its branch by comparing requestCode with
     * each of them.
     */
    int REQ_CODE = 1;
    /**
     * Set before the camera starts and read again when it returns, since a capture made with
     * EXTRA_OUTPUT puts the photo in this file rather than in the result intent.
     */
    File photoFile;

    String FILE_NAME = "photo.jpg";
    private final int GALLERY_CODE = 0; // request code for gallery picks in onActivityResult();
    /**
     * Creates a new temp file for every capture; if creating it fails, the stack trace is printed
     * and the camera is not launched.
     */
    private void startCameraIntent() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //file to image location
            photoFile = getPhotoFile(FILE_NAME);
            // The camera app writes the full-size photo to this content Uri; the authority must
            // match a FileProvider declared for the app, or getUriForFile throws.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(requireActivity(), "com.selbedex.currencyidentifier.fileprovider", photoFile));

            startActivityForResult(takePictureIntent, REQ_CODE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * createTempFile uses the argument as a prefix and appends a unique number plus the .jpg
     * suffix, giving names such as photo.jpg1234567.jpg in the app's own pictures folder, so
     * captures never overwrite each other.
     */
    private File getPhotoFile(String FILE_NAME) throws IOException {

        File storageDir = requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        return File.createTempFile(FILE_NAME, ".jpg", storageDir);
    }

    /**
     * Fixes a 1:1 ratio and caps the output at 448 by 448, so the labeler always gets a square
     * image; a 3000 by 4000 photo, for example, is cropped square and scaled down to 448 by 448.
     * The result returns to this fragment's onActivityResult under UCrop.REQUEST_CROP.
     */
    private void startCropActivity(@NonNull Uri uri) {
        String destinationFileName = IMAGE_NAME;

        destinationFileName += ".jpg";

        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File((requireActivity().getCacheDir()), destinationFileName)));
        uCrop.withAspectRatio(1, 1);
        uCrop.withMaxResultSize(448, 448);

        uCrop.withOptions(options());
        uCrop.start(requireActivity(), this);

    }

    /**
     * Freestyle cropping is off so the user cannot change the 1:1 ratio, and a 5 by 5 grid guides
     * the crop. JPEG output matches the .jpg destination name.
     */
    private UCrop.Options options() {

        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setFreeStyleCropEnabled(false);
        options.setToolbarTitle("Crop Image");
        options.setHideBottomControls(false);
        options.setCropGridColumnCount(5);
        options.setCropGridRowCount(5);
        options.setStatusBarColor(getResources().getColor(R.color.colorCropper));
        options.setToolbarColor(getResources().getColor(R.color.colorCropper));

        return options;
    }

    /**
     * Handles all three request codes on a new thread; every UI change made inside goes back
     * through runOnUiThread or showToast.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        new Thread(new Runnable() {
            @Override
            public void run() {

                //image from camera
                if (REQ_CODE == requestCode && resultCode == Activity.RESULT_OK) {

                    if (photoFile != null) {
                        startCropActivity(Uri.fromFile(photoFile));
                    } else {
                        showToast("Could not crop image!");
                    }
                }

                //image from gallery
                if (requestCode == GALLERY_CODE && resultCode == Activity.RESULT_OK) {

                    // The gallery returns the chosen image's Uri in data; a null Uri gives a toast
                    // instead of a crop.
                    Uri imageUri = data.getData();

                    if (imageUri != null) {
                        startCropActivity(imageUri);
                    } else {
                        showToast("Could not crop image!");
                    }

                }

                // Crop branch: only RESULT_OK goes on to labelling, and any exception thrown in
                // here ends as a toast with its message.
                if (requestCode == UCrop.REQUEST_CROP) {

                    try {

                        Uri output = UCrop.getOutput(data);

                        if (resultCode == Activity.RESULT_OK) {

                            resultUri = output;

                            // The preview and the blocking wait dialog must be set on the main
                            // thread; the dialog stays up until one of the dismiss paths below
                            // runs.
                            requireActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    cameraImageView.setImageURI(resultUri);
                                    waitingDialog.show();

                                }
                            });

                            try {

                                // Loads the model from the app's assets. The threshold comes from
                                // remote config, so the default 0.01 lets almost any label
                                // through, and at most 8 labels are returned.
                                localModel =
                                        new LocalModel.Builder()
                                                .setAssetFilePath("model/currency_true_5_fp16.tflite")
                                                .build();

                                customImageLabelerOptions =
                                        new CustomImageLabelerOptions.Builder(localModel)
                                                .setConfidenceThreshold((float) remoteConfig.getDouble("model_confidence"))
                                                .setMaxResultCount(8)
                                                .build();

                                if (labeler != null) {
                                    labeler.close();
                                }
                                labeler = ImageLabeling.getClient(customImageLabelerOptions);

                                // Reading the image from the Uri can throw IOException, which
                                // dismisses the dialog and shows the exception's message.
                                InputImage image = InputImage.fromFilePath(requireActivity(), resultUri);

                                labeler.process(image)
                                        .addOnSuccessListener(new OnSuccessListener<List<ImageLabel>>() {
                                            @Override
                                            public void onSuccess(final List<ImageLabel> labels) {

                                                // count gates the block that scales, compresses and
                                                // may upload the image. It rises only when an upload
                                                // is requested, so with uploads turned off that
                                                // block runs again for each label. lookedUp records
                                                // whether any database read was started.
                                                int count = 0;
                                                boolean lookedUp = false;
                                                for (ImageLabel label : labels) {

                                                    final String text = label.getText();
                                                    final float conf = label.getConfidence();

                                                    if (count == 0) {

                                                        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                        Bitmap croppedBitmap = null;
                                                        Bitmap scaledBitmap = null;

                                                        try {

                                                            croppedBitmap = MediaStore.Images.Media.getBitmap(requireActivity().getApplicationContext().getContentResolver(), resultUri);

                                                            // An image taller than 672 is scaled to 672 by 672,
                                                            // and a smaller one, such as a 448 by 448 crop, is
                                                            // used unchanged. The result is kept in
                                                            // capturedBitmap for onResultSelected.
                                                            if (croppedBitmap.getHeight() > 672) {

                                                                scaledBitmap = Bitmap.createScaledBitmap(croppedBitmap, 672, 672, true);
                                                            } else {
                                                                scaledBitmap = croppedBitmap;
                                                            }

                                                            capturedBitmap = scaledBitmap;

                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        }


                                                        // Compresses at the remote image_quality, default
                                                        // 100; these bytes are what storeImage uploads.
                                                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, (int) remoteConfig.getDouble("image_quality"), baos);

                                                        cameraImageView.setScaleType(ImageView.ScaleType.FIT_XY);

                                                        cameraImageView.setImageBitmap(croppedBitmap);

                                                        // The country code becomes part of the uploaded
                                                        // file's name.
                                                        final String country = getCountryCode();

                                                        if (remoteConfig.getBoolean("store_animal_images")) {
                                                            storeImage(conf, text, country, baos);
                                                            count++;
                                                        }

                                                    }

                                                    // A label with the text Human is never looked up.
                                                    // Every other label clears the list and starts a
                                                    // read of its node, so with labels A and B both
                                                    // reads are sent and each adds one row when it
                                                    // returns.
                                                    if (!text.equals("Human")) {

                                                        lookedUp = true;
                                                        resultList.clear();

                                                        // Each matching database entry adds one result row.
                                                        // The waiting dialog stays up until the first row
                                                        // arrives or the read is cancelled.
                                                        mReference.child(text).addListenerForSingleValueEvent(new ValueEventListener() {
                                                            @Override
                                                            public void onDataChange(DataSnapshot snapshot) {

                                                                String thumbnail, audio, desc;

                                                                // A missing child gives a null thumbnail or audio; a
                                                                // missing desc becomes an empty string, so
                                                                // Html.fromHtml later receives text.
                                                                thumbnail = snapshot.child("thumbnail").getValue(String.class);

                                                                audio = snapshot.child("audio").getValue(String.class);


                                                                desc = Objects.toString(snapshot.child("desc").getValue(String.class), "");

                                                                resultList.add(new ResultModel(text, thumbnail, audio, desc, conf));

                                                                // Keeps the highest confidence first: with rows at
                                                                // 0.4 and 0.9, comparing o2 with o1 puts 0.9 at the
                                                                // top.
                                                                Collections.sort(resultList, new Comparator<ResultModel>() {
                                                                    @Override
                                                                    public int compare(ResultModel o1, ResultModel o2) {

                                                                        return Float.compare(o2.getConfidence(), o1.getConfidence());
                                                                    }
                                                                });

                                                                mAdapter.notifyDataSetChanged();

                                                                // The first row to return ends the wait; later rows
                                                                // only update the list.
                                                                waitingDialog.dismiss();

                                                            }

                                                            @Override
                                                            public void onCancelled(@NonNull DatabaseError error) {
                                                                waitingDialog.dismiss();
                                                            }
                                                        });



                                                        // A loaded ad is shown whenever a label's lookup has
                                                        // been started.
                                                        if (mInterstitialAd != null) {
                                                            mInterstitialAd.show(requireActivity());
                                                        }
                                                    }

                                                }

                                                // With no label to look up, no row ends the wait.
                                                if (!lookedUp) {
                                                    waitingDialog.dismiss();
                                                }
                                            }
                                        })
                                        .addOnFailureListener(
                                                new OnFailureListener() {
                                                    // A labelling failure ends the wait and shows the
                                                    // exception's message.
                                                    @Override
                                                    public void onFailure(@NonNull Exception e) {
                                                        waitingDialog.dismiss();
                                                        showToast(e.getMessage());
                                                    }
                                                });

                            } catch (IOException e) {
                                waitingDialog.dismiss();
                                showToast(e.getMessage());
                            }
                        }
                    } catch (final Exception e) {
                        showToast(e.getMessage());
                    }

                }

            }
        }).start();
    }

    /**
     * Toasts must be made on the main thread, and onActivityResult's worker thread calls this
     * method, so it always posts through runOnUiThread.
     */
    private void showToast(String message) {

        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(requireActivity(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onResultSelected(final ResultModel resultModel) {

        try {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(requireActivity());
            } else {
                createPersonlizedAd();
            }
        } catch (final Exception e) { }

        // Uses a fixed quality of 50, independent of image_quality, to produce the bytes sent on
        // to ResultsActivity.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        final byte[] byteArray = baos.toByteArray();

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireActivity(), R.style.BottomSheetDialogTheme);

        @SuppressLint("InflateParams") View bottomSheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_result, null);

        TextView animalNameTextView, animalDescTextView;

        animalNameTextView = bottomSheetView.findViewById(R.id.animalNameTextView);
        animalDescTextView = bottomSheetView.findViewById(R.id.animalDescTextView);

        animalNameTextView.setText(resultModel.getName());
        // FROM_HTML_MODE_COMPACT exists only from Android N onward; older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            animalDescTextView.setText(Html.fromHtml(resultModel.getDesc(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            animalDescTextView.setText(Html.fromHtml(resultModel.getDesc()));
        }

        Button viewAnimalDetailsButton = bottomSheetView.findViewById(R.id.viewAnimalDetailsButton);

        viewAnimalDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ResultsActivity receives the label name, the compressed image bytes, the audio
                // value, and location set to results.
                Intent intent = new Intent(requireActivity().getApplicationContext(), ResultsActivity.class);
                intent.putExtra("name", resultModel.getName());
                intent.putExtra("capturedImage", byteArray);
                intent.putExtra("audio", resultModel.getAudio());
                intent.putExtra("location", "results");
                startActivity(intent);

            }
        });

        // Set the content view to the bottom sheet.
        bottomSheetDialog.setContentView(bottomSheetView);

        // Show the bottom sheet.
        bottomSheetDialog.show();
    }

    /**
     * Builds a default request and starts a load; any exception is swallowed so that ad trouble
     * does not stop the calling flow.
     */
    private void createPersonlizedAd() {

        try {

            AdRequest adRequest = new AdRequest.Builder().build();

            createInterstitialAd(adRequest);

        } catch (final Exception e) {
        }
    }

    /**
     * A loaded ad is stored, cleared when shown, and replaced by loading again with the same
     * request once it is dismissed. A failed load leaves the field null until onResultSelected
     * starts a new load.
     */
    private void createInterstitialAd(final AdRequest pubAdrequest) {

        InterstitialAd.load(requireActivity().getApplicationContext(),"YOUR_INTERSTITIAL_AD_UNIT_ID", pubAdrequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                        mInterstitialAd = interstitialAd;

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {

                                createInterstitialAd(pubAdrequest);

                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared on show so the same ad object is not shown twice; the
                                // null checks elsewhere skip showing until a reload finishes.
                                mInterstitialAd = null;

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Returns the network's ISO country code, such as us; an empty code, for example with no
     * cellular network, or any exception falls back to world.
     */
    private String getCountryCode() {

        String country = "world";

        try {

            TelephonyManager manager = (TelephonyManager) requireActivity().getSystemService(Context.TELEPHONY_SERVICE);

            String countryCodeValue = manager.getNetworkCountryIso();

            if (!countryCodeValue.equals("")) {
                country = countryCodeValue;
            }

        } catch (Exception e) {

        }

        return country;
    }

    /**
     * If the label's node has a confidence child, read as a whole percent, the image uploads only
     * when conf exceeds that value over 100: 60 gives 0.60, so 0.72 uploads and 0.55 does not. If
     * the value cannot be read as an Integer, 50 is used. Without a confidence child the image
     * always uploads, and a cancelled read uploads nothing.
     */
    private void storeImage(final float conf, final String text, final String country, final ByteArrayOutputStream baos) {
        // Reads the label's node once, so each call decides about at most one upload.
        mReference.child(text).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                if (snapshot.child("confidence").exists()) {
                    int thresholdPercent = 50;

                    try {
                        thresholdPercent = snapshot.child("confidence").getValue(Integer.class);
                    } catch (Exception e) {
                    }
                    // The path joins label, country, confidence and current millis, so repeated
                    // uploads for one label do not overwrite each other.
                    final StorageReference imageRef = mStorageRef.child("Currency/" + "Currency_v01" + "/" + text + "/" + country + "-conf-" + conf +
                            "-t-" + System.currentTimeMillis() + ".jpg");

                    if (conf > ((float)thresholdPercent/100)) {

                        // Upload results are ignored, since both the success and the failure
                        // listener are empty.
                        imageRef.putBytes(baos.toByteArray())
                                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                    @Override
                                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {

                                    }
                                });

                    }
                } else {

                    try {
                        final StorageReference imageRef = mStorageRef.child("Currency/" + "Currency_v01" + "/" + text + "/" + country + "-conf-" + conf +
                                "-t-" + System.currentTimeMillis() + ".jpg");

                        imageRef.putBytes(baos.toByteArray())
                                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                    @Override
                                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                    }
                                });

                    } catch (final Exception e) { }

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }
}
