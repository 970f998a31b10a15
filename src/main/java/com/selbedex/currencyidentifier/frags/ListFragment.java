/*
 * Shows the "Currency" node as a searchable list. onCreateView raises a non-cancelable progress
 * dialog, builds the adapter over animalListModels, and attaches a persistent value listener whose
 * every callback rebuilds that list from the snapshot and dismisses the dialog. Typed text goes to
 * the adapter's filter. The listener is detached in onDestroyView, and a tap handed back by the
 * adapter starts ResultsActivity with the row's name and the launcher icon as PNG bytes.
 */
package com.selbedex.currencyidentifier.frags;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbedex.currencyidentifier.R;
import com.selbedex.currencyidentifier.ResultsActivity;
import com.selbedex.currencyidentifier.adapters.CompleteListAdapter;
import com.selbedex.currencyidentifier.models.AnimalListModel;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists every child of the "Currency" node and opens ResultsActivity for the tapped row. The
 * adapter reports taps through onListItemSelected.
 */
public class ListFragment extends Fragment implements CompleteListAdapter.CompleteListAdapterListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private CompleteListAdapter mAdapter;
    /**
     * The adapter is given this list; the listener clears and refills it in place and then
     * notifies the adapter, so the field is never reassigned.
     */
    private List<AnimalListModel> animalListModels = new ArrayList<>();
    private RecyclerView recyclerView;
    SearchView searchList;
    private String mParam1;
    private String mParam2;
    FirebaseDatabase mDatabase;
    DatabaseReference mReference;
    /**
     * Kept so onDestroyView can remove exactly the listener that was added.
     */
    ValueEventListener listListener;
    ProgressDialog progressDialog;
    /**
     * Only set in onListItemSelected.
     */
    Bitmap capturedBitmap;

    /**
     * Fixed value passed into every model built from the snapshot.
     */
    String language = "English";

    public ListFragment() {
        // Required empty public constructor
    }

    public static ListFragment newInstance(String param1, String param2) {
        ListFragment fragment = new ListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // ссылка на узел "Currency" в Firebase
        mDatabase = FirebaseDatabase.getInstance();
        mReference = mDatabase.getReference("Currency");

        recyclerView = view.findViewById(R.id.recycler_view);

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading, please wait!");
        // Back cannot dismiss the dialog; only the listener's success or failure callbacks close
        // it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Passing this as the listener is how row taps reach onListItemSelected.
        mAdapter = new CompleteListAdapter(requireActivity().getApplicationContext(), animalListModels, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(requireActivity().getApplicationContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        searchList = view.findViewById(R.id.searchList);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Looks up the searchable configuration of the hosting activity for this SearchView.
        searchList.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // Integer.MAX_VALUE removes the width cap so the field can stretch across the toolbar.
        searchList.setMaxWidth(Integer.MAX_VALUE);
        // слушаем вводимые данные
        searchList.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets the SearchView also run its default submit action.
                mAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering on every change keeps the list in step with each keystroke; submit
                // just reapplies the same text.
                mAdapter.getFilter().filter(newText);
                return false;
            }
        });

        // This listener stays live until the view is destroyed. It fires on the first load and
        // again on every change under "Currency", and each call rebuilds the list from scratch so
        // entries never duplicate.
        listListener = mReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                animalListModels.clear();
                for (DataSnapshot dataSnapshot: snapshot.getChildren()) {

                    // The child key becomes the row name, and that name is what gets sent to
                    // ResultsActivity.
                    String name = dataSnapshot.getKey();
                    // A missing child yields null for that field instead of failing.
                    String image = dataSnapshot.child("thumbnail").getValue(String.class);
                    String family = dataSnapshot.child("family").getValue(String.class);
                    String overlay = dataSnapshot.child("cover").getValue(String.class);
                    String info = dataSnapshot.child("html").getValue(String.class);
                    String pronunciation = dataSnapshot.child("audio").getValue(String.class);

                    // Constructor order matters: thumbnail goes in as image, cover as overlay,
                    // html as info and audio as pronunciation.
                    animalListModels.add(new AnimalListModel(language, name, image, family, overlay, info, pronunciation));
                    mAdapter.notifyDataSetChanged();
                }
                // Dismissed on each data callback, including the first load.
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Dismissing on failure keeps the screen from staying blocked behind the
                // non-cancelable dialog.
                progressDialog.dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here stops callbacks from reaching the list and dialog after the view is gone;
        // a new view adds a fresh listener in onCreateView.
        mReference.removeEventListener(listListener);
    }

    @Override
    public void onListItemSelected(AnimalListModel animalListModel) {
        // The image sent is always the launcher icon; PNG is lossless, so the quality value of 100
        // has no effect.
        capturedBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_launcher);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        capturedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();

        Intent intent = new Intent(getActivity().getApplicationContext(), ResultsActivity.class);
        intent.putExtra("name", animalListModel.getName());
        intent.putExtra("capturedImage", byteArray);
        // "lists" marks that ResultsActivity was opened from this screen.
        intent.putExtra("location", "lists");
        startActivity(intent);
    }
}
