/*
 * Feeds a RecyclerView one text cell per Integer in the list, showing the number as a decimal
 * string. The list is kept by reference, so changes to it show only after the adapter is notified.
 */
package com.tool.smarttool.wifi;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tool.smarttool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The flashlight's gear strip: one cell per gear number. Selection and taps are handled by the
 * AutoLocateHorizontalView that shows it.
 */
public class GearAdapter extends RecyclerView.Adapter<GearAdapter.GearHolder> {

    private final LayoutInflater inflater;
    private final List<Integer> gears;

    public GearAdapter(Context context, List<Integer> gears) {
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
        this.gears = gears == null ? new ArrayList<Integer>() : gears;
    }

    @Override
    public GearHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GearHolder(inflater.inflate(R.layout.item_gear, parent, false));
    }

    @Override
    public void onBindViewHolder(GearHolder holder, int position) {
        holder.tvGear.setText(String.valueOf(gears.get(position)));
    }

    @Override
    public int getItemCount() {
        return gears.size();
    }

    static class GearHolder extends RecyclerView.ViewHolder {
        final TextView tvGear;

        GearHolder(View itemView) {
            super(itemView);
            // The view is looked up once per holder, so each bind only sets the text.
            tvGear = itemView.findViewById(R.id.tv_gear);
        }
    }
}
