/*
 * Feeds a RecyclerView grid from a list of gallery models: each cell is inflated from the gallery
 * item layout, gets its picture loaded by Glide from the model's link, and reports taps to the
 * listener given at construction. The list is kept by reference, so the item count follows
 * whatever that list holds each time RecyclerView asks.
 */
package com.selbedex.currencyidentifier.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selbedex.currencyidentifier.R;
import com.selbedex.currencyidentifier.models.AnimalGalleryModel;

import java.util.List;

/**
 * One grid cell per gallery link.
 */
public class AnimalGalleryAdapter extends RecyclerView.Adapter<AnimalGalleryAdapter.MyViewHolder> {
    /**
     * Context handed to Glide for every load; the inflater uses the parent's context instead.
     */
    private Context context;
    private List<AnimalGalleryModel> galleryList;
    private GalleryAdapterListener listener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public MyViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);

            // One listener per holder, set once at creation; it looks the model up by the holder's
            // position at tap time, so a recycled holder reports the row it now shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onGalleryItemSelected(galleryList.get(getAdapterPosition()));
                }
            });
        }
    }

    public AnimalGalleryAdapter(Context context, List<AnimalGalleryModel> galleryList, GalleryAdapterListener listener) {
        this.context = context;
        this.galleryList = galleryList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The placeholder drawable shows in the cell while Glide fetches the image at the link.
        Glide.with(context)
                .load(galleryList.get(position).getLink())
                .placeholder(R.drawable.animal_outline)
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        return galleryList.size();
    }

    public interface GalleryAdapterListener {
        void onGalleryItemSelected(AnimalGalleryModel animalGalleryModel);
    }
}
