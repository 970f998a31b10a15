/*
 * Shows the full list in a RecyclerView and narrows it by name as the user types. Two list
 * references are kept: the full list that every filter pass reads, and the list the rows come
 * from, which starts as the same object and is replaced by each filter result. The Filter builds
 * its result in performFiltering, and only publishResults, which Android runs on the main thread,
 * swaps the shown list and redraws. Taps read the shown list, so they hand back the model of the
 * filtered row that was tapped.
 */
package com.selbedex.currencyidentifier.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selbedex.currencyidentifier.R;
import com.selbedex.currencyidentifier.models.AnimalListModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the full list. Until a filter narrows it, the rows are the caller's own list, so a
 * clear, refill and notifyDataSetChanged on that list shows the new rows.
 */
public class CompleteListAdapter extends RecyclerView.Adapter<CompleteListAdapter.MyViewHolder> implements Filterable {
    private Context context;
    /**
     * Source for every filter pass; it is never reassigned after construction.
     */
    private List<AnimalListModel> animalList;
    /**
     * What the rows show; binding, the item count and taps all read this list.
     */
    private List<AnimalListModel> animalListFiltered;
    private CompleteListAdapterListener listener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, family;
        public ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            family = view.findViewById(R.id.family);
            thumbnail = view.findViewById(R.id.thumbnail);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onListItemSelected(animalListFiltered.get(getAdapterPosition()));
                }
            });
        }
    }

    public CompleteListAdapter(Context context, List<AnimalListModel> animalList, CompleteListAdapterListener listener) {
        this.context = context;
        this.animalList = animalList;
        this.animalListFiltered = animalList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.complete_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        AnimalListModel animalListModel = animalListFiltered.get(position);
        holder.name.setText(animalListModel.getName());
        holder.family.setText(animalListModel.getFamily());
        Glide.with(context)
                .load(animalListModel.getImage())
                .placeholder(R.drawable.animal_list_placeholder)
                .into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return animalListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Matching ignores case by lowercasing both sides with the root locale: the query
                // "eU" becomes "eu", which is found in "euro" but not in "rupee" or "dollar", so
                // only Euro stays.
                String query = charSequence.toString().toLowerCase(Locale.ROOT);
                List<AnimalListModel> filteredList = animalList;
                // An empty query shows the caller's list itself again.
                if (!query.isEmpty()) {
                    // A fresh list per pass, so filtering never adds to or removes from the
                    // caller's list.
                    filteredList = new ArrayList<>();
                    for (AnimalListModel row : animalList) {
                        if (row.getName().toLowerCase(Locale.ROOT).contains(query)) {
                            filteredList.add(row);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replacing the reference and then notifying the whole set redraws every row; no
                // per-item change events are sent.
                animalListFiltered = (List<AnimalListModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Receives the tapped row's model from the shown, possibly filtered, list.
     */
    public interface CompleteListAdapterListener {
        void onListItemSelected(AnimalListModel animalListModel);
    }
}
