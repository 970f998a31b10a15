/*
 * Shows the details for one currency named in the launching intent: a title, an optional captured
 * photo, and content read from the Firebase Realtime Database under Currency/<name>. onCreate
 * wires up the views, starts text-to-speech and ads, then issues one-shot reads for the promoted
 * app, audio, wiki link, classification, facts and gallery nodes, plus one lasting listener for
 * the description, family and images. Each callback reveals its section only when its node exists.
 * One shared interstitial field is shown by several buttons and reloaded after each dismissal.
 * Gallery taps come back through onGalleryItemSelected, which parses a country and a time from the
 * image URL's file name into a dialog.
 */
package com.selbedex.currencyidentifier;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbedex.currencyidentifier.adapters.AnimalGalleryAdapter;
import com.selbedex.currencyidentifier.adapters.ScientificNameAdapter;
import com.selbedex.currencyidentifier.helper.CountryCodesList;
import com.selbedex.currencyidentifier.models.AnimalGalleryModel;
import com.selbedex.currencyidentifier.models.ClassificationModel;
import com.selbedex.currencyidentifier.models.CountryCode;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.apache.commons.io.FilenameUtils;

/**
 * Acts as the gallery adapter's listener, so the adapter built in the gallery callback can report
 * taps back to this activity.
 */
public class ResultsActivity extends AppCompatActivity implements AnimalGalleryAdapter.GalleryAdapterListener{
    TextView resultTitle, resultDesc, familyTextView, appTitle, appDescription;
    FloatingActionButton playButton, soundButton, wikiButton;

    FirebaseDatabase mDatabase;
    DatabaseReference mReference;
    /**
     * Kept so onDestroy can detach the lasting listener on the currency node; the one-shot
     * listeners need no handle.
     */
    ValueEventListener recordListener;
    CircleImageView animalCapturedImageView;
    ImageView animalImageView, appImage;

    private AdView mAdView;
    /**
     * Launch mode from the intent extra of the same name: "results" shows the captured photo in
     * the round image, and "lists" fills that view with the database thumbnail instead.
     */
    String location;
    /**
     * Currency key from the intent; it is the title, the text spoken by the play button and the
     * child name under Currency in the database.
     */
    String name;
    /**
     * Holds at most one player at a time; each audio click releases the previous one before
     * creating another, and onDestroy releases the last.
     */
    MediaPlayer mediaPlayer;
    MaterialButton downloadButton, viewClassificationButton, viewFactsButton;
    TextToSpeech textToSpeech;

    /**
     * Null until an interstitial loads, and null again once it is shown or a load fails; every
     * button that offers an ad checks it first.
     */
    private InterstitialAd mInterstitialAd;

    LinearLayout appLinearLayout;
    private LinearLayout scientificClassificationLL, scientificFactsLL;
    private ScientificNameAdapter classificationAdapter, factsAdapter;
    private AnimalGalleryAdapter galleryAdapter;
    /**
     * These lists are handed to their adapters by reference, so clearing and adding to them in
     * place is what the adapters display after notifyDataSetChanged.
     */
    private List<ClassificationModel> classificationModelList = new ArrayList<>();
    private List<ClassificationModel> factsModelList = new ArrayList<>();
    private List<AnimalGalleryModel> animalGalleryModels = new ArrayList<>();
    private RecyclerView classificationRecyclerView, factsRecyclerView, galleryRecyclerView;
    private LinearLayout animalGalleryLinearLayout;

    /**
     * Reads the intent extras, then wires every view and starts all database reads; the callbacks
     * arrive later on the main thread, so each section appears only as its data comes in.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the inflated layout uses it.
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_results);

        name = getIntent().getStringExtra("name");
        location = getIntent().getStringExtra("location");

        // The interstitial is requested only after the ads SDK reports that initialization is
        // complete, while the banner below is requested at once.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                createPersonlizedAd();
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        animalImageView = findViewById(R.id.animalImageView);
        animalCapturedImageView = findViewById(R.id.animalCapturedImageView);
        // The captured image travels as a byte array extra; if it is absent or decoding fails, the
        // exception is swallowed and the round view is left unchanged.
        try {
            Bundle bundle = getIntent().getExtras();
            byte[] byteArray = bundle.getByteArray("capturedImage");
            Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            // Only a "results" launch shows the photo; a "lists" launch fills this view from the
            // thumbnail in the lasting listener instead.
            if (location.equals("results"))animalCapturedImageView.setImageBitmap(bitmap);
        }catch (Exception ignored){}
        resultTitle = findViewById(R.id.resultTitle);
        resultDesc = findViewById(R.id.resultDesc);
        familyTextView = findViewById(R.id.familyTextView);
        playButton = findViewById(R.id.playButton);
        wikiButton = findViewById(R.id.wikiButton);
        soundButton = findViewById(R.id.soundButton);

        appImage = findViewById(R.id.appImage);
        appTitle = findViewById(R.id.appTitle);
        appDescription = findViewById(R.id.appDescription);
        downloadButton = findViewById(R.id.downloadButton);
        viewClassificationButton = findViewById(R.id.viewClassificationButton);
        viewFactsButton = findViewById(R.id.viewFactsButton);
        appLinearLayout = findViewById(R.id.appLinearLayout);

        // Initialization is asynchronous and onInit runs later, so the play button is enabled
        // there only when the engine started and US English is available; otherwise a toast
        // explains why.
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if ( status == TextToSpeech.SUCCESS) {
                    int lang = textToSpeech.setLanguage(Locale.US);
                    if(lang==TextToSpeech.LANG_MISSING_DATA || lang==TextToSpeech.LANG_NOT_SUPPORTED){
                        Toast.makeText(ResultsActivity.this, "Text to Speech is not Supported on Your Device.", Toast.LENGTH_LONG).show();
                    }
                    else{
                        playButton.setEnabled(true);
                    }
                }
                else{
                    Toast.makeText(ResultsActivity.this, "Text to Speech is not Enabled.", Toast.LENGTH_LONG).show();
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QUEUE_FLUSH drops any speech in progress, so repeated taps restart the name
                // rather than queue it; an interstitial, if one is loaded, is shown on the same
                // tap.
                textToSpeech.speak(name, TextToSpeech.QUEUE_FLUSH, null);
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(ResultsActivity.this);
                }
            }
        });

        resultTitle.setText(name);

        mDatabase = FirebaseDatabase.getInstance();
        // All later reads hang off this node, Currency/<name>, so the name extra must match a key
        // there for any content to appear.
        mReference = mDatabase.getReference().child("Currency").child(name);

        // One-shot read of the promoted app; the section is made visible in both branches, with
        // database values when the node exists and fixed fallback values otherwise.
        mReference.child("app").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()){
                    appLinearLayout.setVisibility(View.VISIBLE);
                    // Missing children come back as null; the text views then show nothing, and a
                    // null logo makes Glide show its error drawable, which here is the same
                    // placeholder.
                    String imageLink = snapshot.child("logo").getValue(String.class);
                    String title = snapshot.child("name").getValue(String.class);
                    String desc = snapshot.child("desc").getValue(String.class);
                    final String packageName = snapshot.child("package").getValue(String.class);
                    final String linkName = snapshot.child("link").getValue(String.class);
                    appTitle.setText(title);
                    appDescription.setText(desc);
                    Glide.with(getApplicationContext())
                            .load(imageLink)
                            .placeholder(R.drawable.animal_list_placeholder)
                            .error(R.drawable.animal_list_placeholder)
                            .into(appImage);
                    downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The market scheme opens the store app for packageName; when no
                                // activity handles it, ActivityNotFoundException switches to the
                                // web link stored alongside it.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkName)));
                            }
                        }
                    });
                }else{
                    // Fallback promotion with a fixed title, description, logo and store package,
                    // used when this currency has no app node.
                    appLinearLayout.setVisibility(View.VISIBLE);
                    appTitle.setText("Spider Species Identifier");
                    appDescription.setText("Identify any spider you encounter in less than a second!");
                    String imageLink = "https://play-lh.googleusercontent.com/Tji1lfDFdi43WxLZwSyaZRhJyuRmHcdgLg5gXsbsGBzvwL4wqzNh-Nc0vPDaR4704YY=s180-rw";
                    Glide.with(getApplicationContext())
                            .load(imageLink)
                            .placeholder(R.drawable.animal_list_placeholder)
                            .error(R.drawable.animal_list_placeholder)
                            .into(appImage);
                    downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.spiderspeciesidentifier")));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.spiderspeciesidentifier")));
                            }
                        }
                    });
                }
            }
            // A cancelled read does nothing, so the views stay as they were.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

        // The sound button appears only when an audio URL exists; the click listener keeps the
        // loaded snapshot instead of reading the database again.
        mReference.child("audio").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()){
                    soundButton.setVisibility(View.VISIBLE);
                    soundButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The URL is read at click time from the snapshot captured when the
                            // node loaded, and each click releases the last MediaPlayer and builds
                            // a new one, which buffers in the background and starts when ready.
                            String audioSrc = snapshot.getValue(String.class);
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                            }
                            mediaPlayer = new MediaPlayer();
                            try {
                                mediaPlayer.setDataSource(audioSrc);
                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        mp.start();
                                    }
                                });
                                // prepareAsync returns at once and playback starts in onPrepared,
                                // so the UI thread never blocks while the stream buffers.
                                mediaPlayer.prepareAsync();
                            } catch (IOException e) {
                                // If setDataSource fails, the new player is left unprepared and
                                // nothing plays; it is still released on the next click or in
                                // onDestroy.
                                e.printStackTrace();
                            }
                            if (mInterstitialAd != null) {
                                mInterstitialAd.show(ResultsActivity.this);
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // The wiki URL is read once and captured by the click listener.
        mReference.child("wiki").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()){
                    wikiButton.setVisibility(View.VISIBLE);
                    String wikiLink = snapshot.getValue(String.class);
                    wikiButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent wikiIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(wikiLink));
                            wikiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The intent is first pinned to one browser package; if that app is
                            // missing, ActivityNotFoundException is caught and the package is
                            // cleared so the system picks any handler for the URL.
                            wikiIntent.setPackage("com.android.chrome");
                            try {
                                startActivity(wikiIntent);
                            } catch (ActivityNotFoundException e) {
                                wikiIntent.setPackage(null);
                                startActivity(wikiIntent);
                            }
                        }
                    });
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // Unlike the one-shot reads, this listener keeps firing on every change anywhere under
        // this currency node until the activity is destroyed, and it redraws the description,
        // family and images each time.
        recordListener = mReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String animalCover = snapshot.child("cover").getValue(String.class);
                // Objects.toString turns a missing desc into an empty string, so Html.fromHtml
                // always receives non-null text.
                String animalDesc = Objects.toString(snapshot.child("desc").getValue(String.class), "");
                String animalThumbnail = snapshot.child("thumbnail").getValue(String.class);
                String animalFamily = snapshot.child("family").getValue(String.class);
                // Any exception while binding is swallowed, leaving the views as they were before
                // this update.
                try {
                    // API 24 and later use the overload that takes a flag; older releases use the
                    // single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        resultDesc.setText(Html.fromHtml(animalDesc, Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        resultDesc.setText(Html.fromHtml(animalDesc));
                    }
                    familyTextView.setText(animalFamily);
                    // The cover, and for list launches the thumbnail, are reloaded on every
                    // change, with the loading drawable shown until Glide finishes.
                    Glide.with(getApplicationContext())
                            .load(animalCover)
                            .placeholder(R.drawable.laoding)
                            .error(R.drawable.laoding)
                            .into(animalImageView);
                    // Only list launches replace the round image with the database thumbnail, so
                    // result launches keep the captured photo.
                    if(location.equals("lists")){
                        Glide.with(getApplicationContext())
                                .load(animalThumbnail)
                                .placeholder(R.drawable.ic_launcher_background)
                                .error(R.drawable.ic_launcher_foreground)
                                .into(animalCapturedImageView);
                    }
                }catch (Exception e){
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

        classificationRecyclerView = findViewById(R.id.recycler_view);
        // The adapter starts with the empty list and gets rows only when the classification button
        // is tapped.
        classificationAdapter = new ScientificNameAdapter(this, classificationModelList, null);
        RecyclerView.LayoutManager classificationLayoutManager = new LinearLayoutManager(this);
        classificationRecyclerView.setLayoutManager(classificationLayoutManager);
        classificationRecyclerView.setItemAnimator(new DefaultItemAnimator());
        classificationRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        classificationRecyclerView.setAdapter(classificationAdapter);
        scientificClassificationLL = findViewById(R.id.scientificClassificationLL);
        // The rows are built from the snapshot held by the click listener, so they reflect the
        // data at load time even if the database changes later.
        mReference.child("sclass").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()){
                    viewClassificationButton.setVisibility(View.VISIBLE);
                    viewClassificationButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The button hides itself on the first tap, so the list is filled
                            // once; clearing first keeps rows from doubling if it were clicked
                            // again.
                            viewClassificationButton.setVisibility(View.GONE);
                            scientificClassificationLL.setVisibility(View.VISIBLE);
                            classificationModelList.clear();
                            if (mInterstitialAd != null) {
                                mInterstitialAd.show(ResultsActivity.this);
                            }
                            // Each child becomes one row with its key as the label and its string
                            // value as the text, in the snapshot's child order; for example a
                            // child family: X yields the row (family, X). The adapter is refreshed
                            // after every add.
                            for(DataSnapshot child: snapshot.getChildren()){
                                String name = child.getKey();
                                String value = child.getValue(String.class);
                                classificationModelList.add(new ClassificationModel(name, value));
                                classificationAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

        factsRecyclerView = findViewById(R.id.recycler_view2);
        factsAdapter = new ScientificNameAdapter(this, factsModelList, null);
        RecyclerView.LayoutManager factsLayoutManager = new LinearLayoutManager(this);
        factsRecyclerView.setLayoutManager(factsLayoutManager);
        factsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        factsRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        factsRecyclerView.setAdapter(factsAdapter);
        scientificFactsLL = findViewById(R.id.scientificFactsLL);
        // Same pattern as the classification section, except the ad is offered before the section
        // is revealed.
        mReference.child("facts").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()){
                    viewFactsButton.setVisibility(View.VISIBLE);
                    viewFactsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mInterstitialAd != null) {
                                mInterstitialAd.show(ResultsActivity.this);
                            }
                            viewFactsButton.setVisibility(View.GONE);
                            scientificFactsLL.setVisibility(View.VISIBLE);
                            factsModelList.clear();
                            for(DataSnapshot child: snapshot.getChildren()){
                                String name = child.getKey();
                                String value = child.getValue(String.class);
                                factsModelList.add(new ClassificationModel(name, value));
                                factsAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

        mReference.child("gallery").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The gallery grid (three columns) is only built when the node has a "gallery"
                // child. Its adapter reports taps back to onGalleryItemSelected.
                if (snapshot.exists()){
                    galleryRecyclerView = findViewById(R.id.recycler_view3);
                    // Passing this activity as the listener routes taps on grid items to
                    // onGalleryItemSelected.
                    galleryAdapter = new AnimalGalleryAdapter(getApplicationContext(), animalGalleryModels, ResultsActivity.this);
                    RecyclerView.LayoutManager galleryLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
                    galleryRecyclerView.setLayoutManager(galleryLayoutManager);
                    galleryRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    galleryRecyclerView.setAdapter(galleryAdapter);
                    animalGalleryLinearLayout = findViewById(R.id.animalGalleryLinearLayout);
                    animalGalleryLinearLayout.setVisibility(View.VISIBLE);
                    // Each child's string value becomes a model's link, which
                    // onGalleryItemSelected later parses; the list is not cleared first because
                    // this read runs only once per activity.
                    for(DataSnapshot child: snapshot.getChildren()){
                        String link = child.getValue(String.class);
                        animalGalleryModels.add(new AnimalGalleryModel("", link, 123));
                        galleryAdapter.notifyDataSetChanged();
                    }
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The TextToSpeech engine, the record listener and the last MediaPlayer end with the
        // activity so they do not outlive it.
        textToSpeech.stop();
        textToSpeech.shutdown();
        mReference.removeEventListener(recordListener);
        // The player is null when the sound button was never tapped.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * Builds a default ad request and starts the interstitial load; it is called from the SDK
     * initialization callback.
     */
    private void createPersonlizedAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        createInterstitialAd(adRequest);
    }

    /**
     * Loads an interstitial into mInterstitialAd and serves as the reload path: after the user
     * dismisses a shown ad it calls itself again with the same request, so one ad stays ready.
     */
    private void createInterstitialAd(AdRequest adRequest){
        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            createInterstitialAd(adRequest);
                        }
                        // A failure to show leaves the field set, so the next button tap tries the
                        // same ad again.
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                        }
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Clearing the field as soon as the ad shows keeps a loaded ad from
                            // being shown twice; the next one arrives only after dismissal
                            // triggers a new load.
                            mInterstitialAd = null;
                        }
                    });
                }
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // No retry is scheduled here, so buttons skip the ad until onCreate runs
                    // again.
                    mInterstitialAd = null;
                }
            });
    }

    /**
     * Opens a dialog with the tapped image plus a country and a capture time, both parsed from the
     * image URL's file name; any parse or lookup failure shows the exception message in a toast
     * instead, and no dialog opens.
     */
    @Override
    public void onGalleryItemSelected(AnimalGalleryModel galleryModel) {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_item_gallery);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // URL.getPath does not decode percent escapes, so the encoded slashes stay inside the
            // last path segment that FilenameUtils.getName returns.
            URL url = new URL(galleryModel.getLink());
            String filePath = url.getPath();
            String filePathName = FilenameUtils.getName(filePath);
            // For example, the file name a%2Fb%2FUS-p-q-r-1600000000000.jpg splits on %2F into
            // three parts and keeps US-p-q-r-1600000000000.jpg; splitting that on hyphens puts
            // code US at index 0 and 1600000000000.jpg at index 4. Fewer than three segments or
            // five fields throws, and the toast takes over.
            String fileName = filePathName.split("%2F")[2];
            String[] fields = fileName.split("-");
            String code = fields[0];
            String countryName = countryName(code);
            String timestamp = fields[4];
            // The dot is escaped because split takes a regular expression; the part before the
            // first dot is the millisecond time that Long.parseLong reads.
            timestamp = timestamp.split("\\.")[0];
            long timeInMilli = Long.parseLong(timestamp);
            ImageView imageReference = dialog.findViewById(R.id.animalIV);
            TextView countryNameTV = dialog.findViewById(R.id.countryTV);
            TextView timeTV = dialog.findViewById(R.id.timeTV);
            countryNameTV.setText(countryName);
            timeTV.setText(time(timeInMilli));
            Glide.with(this)
                    .load(galleryModel.getLink())
                    .placeholder(R.drawable.animal_outline)
                    .error(R.drawable.animal_outline)
                    .into(imageReference);
            dialog.show();
        }catch (Exception e){
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Walks the CountryCodesList entries in order and returns the name of the first one whose code
     * contains the given code as a substring, so a match means containment, not equality; with no
     * match it returns a fixed fallback label.
     */
    private String countryName(String code){
        CountryCodesList countryCodesList = new CountryCodesList();
        List<CountryCode> countryCodes = countryCodesList.countryCodes();
        for (CountryCode countryCode : countryCodes) {
            if (countryCode.getCode().contains(code)){
                return countryCode.getName();
            }
        }
        return "Unknown Location";
    }

    /**
     * Formats epoch milliseconds as weekday, month name, day, year and 24-hour time, using the
     * device's default locale and time zone because none is given.
     */
    private String time(long currentTime){
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE, MMMM d, yyyy HH:mm");
        return formatter.format(new Date(currentTime));
    }
}
