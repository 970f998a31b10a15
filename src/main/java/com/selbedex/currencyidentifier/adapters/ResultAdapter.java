/*
 * Lists labeling results in a RecyclerView: each row is inflated from the result row layout, bound
 * from the model at its position, and reports taps with that model to the listener. The list is
 * held by reference, so whatever it holds at each bind and count call is what shows.
 */
package com.selbedex.currencyidentifier.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selbedex.currencyidentifier.R;
import com.selbedex.currencyidentifier.models.ResultModel;

import java.util.List;

/**
 * One row per label: name, confidence as a percentage, and the record's thumbnail.
 */
public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.MyViewHolder> {
    private Context context;
    private List<ResultModel> resultList;
    private ResultAdapterListener listener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, confidence;
        public ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            confidence = view.findViewById(R.id.confidence);
            thumbnail = view.findViewById(R.id.thumbnail);

            // The model is looked up at tap time by the holder's current position, not fixed when
            // the holder is created.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onResultSelected(resultList.get(getAdapterPosition()));
                }
            });
        }
    }

    public ResultAdapter(Context context, List<ResultModel> resultList, ResultAdapterListener listener) {
        this.context = context;
        this.resultList = resultList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ResultModel resultModel = resultList.get(position);
        holder.name.setText(resultModel.getName());
        // Confidence is scaled to a whole percent: 0.876 times 100 is 87.6, Math.round gives 88,
        // shown as "88%"; a confidence of 1.0 shows "100%".
        holder.confidence.setText(Math.round(resultModel.getConfidence() * 100) + "%");
        // Glide fills the thumbnail from the model's thumbnail value, with the list placeholder
        // until it loads.
        Glide.with(context)
                .load(resultModel.getThumbnail())
                .placeholder(R.drawable.animal_list_placeholder)
                .into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return resultList.size();
    }

    /**
     * Receives the model of the tapped result row.
     */
    public interface ResultAdapterListener {
        void onResultSelected(ResultModel resultModel);
    }
}
