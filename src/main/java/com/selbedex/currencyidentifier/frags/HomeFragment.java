/*
 * Builds the home screen: it inflates the layout, reads today's "animal-day" entry from Firebase
 * once to fill a card, and wires the remaining rows to navigation and sharing. The entry is looked
 * up at animal-day/<month name>/days/<two-digit day>, and the card is made visible and clickable
 * only when that node exists. Tapping the card opens a bottom sheet showing the entry's title and
 * its article rendered from HTML. The camera, search and explore taps replace this fragment in its
 * own container and push it on the back stack, so Back returns here. The share row sends a
 * plain-text intent through a chooser.
 */
package com.selbedex.currencyidentifier.frags;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selbedex.currencyidentifier.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public class HomeFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Copied from the arguments bundle in onCreate when one is present.
     */
    private String mParam1;
    private String mParam2;
    LinearLayout cameraLinearLayout, exploreLinearLayout, arLinearLayout, shareLinearLayout;
    SearchView homeFragmentSearchView;
    CardView animalDayCardView;
    TextView animalDateTextView, animalDayTitleTextView;

    private FirebaseDatabase mDatabase;
    /**
     * Set in onCreateView to the "animal-day" root; the per-day lookup is built from it as child
     * nodes.
     */
    private DatabaseReference mReference;

    public HomeFragment() {
        // Required empty public constructor
    }
    /**
     * Stores both strings in the arguments bundle rather than in fields, so the framework hands
     * them back when it re-creates the fragment.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the plain constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        cameraLinearLayout = view.findViewById(R.id.cameraLinearLayout);
        exploreLinearLayout = view.findViewById(R.id.exploreLinearLayout);
        shareLinearLayout = view.findViewById(R.id.shareLinearLayout);
        homeFragmentSearchView  = view.findViewById(R.id.homeFragmentSearchView);

        mDatabase = FirebaseDatabase.getInstance();
        mReference = mDatabase.getReference("animal-day");

        // "MMMM" gives the full month name in the device's default locale and "dd" gives the day
        // with a leading zero, so the database keys must be spelled the same way; a device in
        // another locale looks up a different month key.
        String month = (String) android.text.format.DateFormat.format("MMMM", new Date());    //Month
        String date = (String) android.text.format.DateFormat.format("dd", new Date());    //Date
        // The year is only shown in the date text and plays no part in the lookup.
        int year = Calendar.getInstance().get(Calendar.YEAR);    //Year
        animalDayCardView = view.findViewById(R.id.animalDayCardView);
        animalDateTextView = view.findViewById(R.id.animalDateTextView);
        animalDayTitleTextView = view.findViewById(R.id.animalDayTitleTextView);

        // A single-value read: the callback runs once, after onCreateView has returned, and later
        // changes to the entry do not update the card.
        mReference.child(month).child("days").child(date).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // When today's node is missing nothing is touched, so the card keeps whatever
                // visibility the layout gives it.
                if (dataSnapshot.exists()){
                    animalDayCardView.setVisibility(View.VISIBLE);
                    // Text is month name, space, two-digit day, comma and space, then the year.
                    animalDateTextView.setText(month+" "+date+", "+year);

                    // The title is null and the article empty when that child is missing under
                    // today's entry.
                    String title = dataSnapshot.child("title").getValue(String.class);
                    // The empty-string fallback means the Html.fromHtml calls below always receive
                    // a string.
                    String article = Objects.toString(dataSnapshot.child("article").getValue(String.class), "");
                    animalDayTitleTextView.setText(title);
                    // The click listener captures the title and article read in this callback, so
                    // the sheet shows the data as it was at load time.
                    animalDayCardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // requireActivity throws if the fragment is no longer attached when
                            // the card is tapped.
                            final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireActivity(), R.style.BottomSheetDialogTheme);
                            // Inflated with no parent because the dialog supplies one through
                            // setContentView below.
                            View dialogView = getLayoutInflater().inflate(R.layout.bottom_sheet_result, null);

                            TextView animalNameTextView = dialogView.findViewById(R.id.animalNameTextView);
                            TextView animalDescTextView = dialogView.findViewById(R.id.animalDescTextView);
                            Button viewDetailsButton = dialogView.findViewById(R.id.viewAnimalDetailsButton);
                            // The details button in the shared sheet layout is hidden, leaving
                            // only the name and text.
                            viewDetailsButton.setVisibility(View.GONE);
                            animalNameTextView.setText(title);

                            // From API 24 the flag form is available; COMPACT plus the separator
                            // flags put a single line break, not a blank line, between blocks,
                            // lists, list items and blockquotes.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                animalDescTextView.setText(Html.fromHtml(article, Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST | Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM ));
                            } else {
                                // Older releases only offer the one-argument form, which keeps the
                                // legacy spacing.
                                animalDescTextView.setText(Html.fromHtml(article));
                            }
                            bottomSheetDialog.setContentView(dialogView);
                            bottomSheetDialog.show();
                        }
                    });
                }
            }

            // A failed or denied read leaves the card as the layout set it.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        cameraLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // перейти к следующему фрагменту
                CameraFragment cameraFragment = new CameraFragment();
                FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
                // The target container is the parent of this fragment's view, so the new fragment
                // lands where this one sits; addToBackStack lets Back restore the home screen.
                fragmentTransaction.replace(((ViewGroup)requireView().getParent()).getId(), cameraFragment, "findThisFragment")
                        .addToBackStack(null)
                        .commit();
            }
        });

        // Tapping the search field does not search here; it opens the full list screen, the same
        // transaction the explore row runs.
        homeFragmentSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // перейти к следующему фрагменту
                ListFragment listFragment = new ListFragment();
                FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(((ViewGroup)requireView().getParent()).getId(), listFragment, "findThisFragment")
                        .addToBackStack(null)
                        .commit();
            }
        });

        exploreLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // перейти к следующему фрагменту
                ListFragment listFragment = new ListFragment();
                FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(((ViewGroup)requireView().getParent()).getId(), listFragment, "findThisFragment")
                        .addToBackStack(null)
                        .commit();
            }
        });

        // Shares a fixed subject and link as plain text.
        shareLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // share the app link
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                // Add data to the intent, the receiving app will decide
                // what to do with it.
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Download Animal Identification App");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.selbedex.animalidentifier");
                // createChooser shows the app picker on every tap instead of using a remembered
                // default.
                startActivity(Intent.createChooser(sendIntent, "Share Animal Identifier"));
            }
        });

        // The view is returned before the database callback runs, so the card is filled in
        // afterwards.
        return  view;
    }
}
