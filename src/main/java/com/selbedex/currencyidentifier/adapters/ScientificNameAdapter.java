/*
 * Binds key/value models to plain text rows of a RecyclerView: each row is inflated from the
 * classification row layout, and its two text views get the model's name and value. Nothing in the
 * rows reacts to taps.
 */
package com.selbedex.currencyidentifier.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selbedex.currencyidentifier.R;
import com.selbedex.currencyidentifier.models.ClassificationModel;

import java.util.List;

/**
 * One key/value row per classification or fact. The rows take no taps, so the listener, which
 * the callers pass as null, is not kept.
 */
public class ScientificNameAdapter extends RecyclerView.Adapter<ScientificNameAdapter.MyViewHolder> {
    /**
     * Held by reference; binding and the count read it at call time, so a caller that changes it
     * must notify the adapter afterwards.
     */
    private List<ClassificationModel> classificationList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, value;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            value = view.findViewById(R.id.value);
        }
    }

    public ScientificNameAdapter(Context context, List<ClassificationModel> classificationList, ScientificNameAdapterListener listener) {
        this.classificationList = classificationList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.classification_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Each bind sets both text views, so a recycled row never keeps the previous row's text.
        ClassificationModel classificationModel = classificationList.get(position);
        holder.name.setText(classificationModel.getName());
        holder.value.setText(classificationModel.getValue());
    }

    @Override
    public int getItemCount() {
        return classificationList.size();
    }

    public interface ScientificNameAdapterListener {
        void onClassificationSelected(ClassificationModel classificationModel);
    }
}
