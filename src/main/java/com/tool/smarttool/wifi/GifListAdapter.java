/*
 * Binds a list of TaggedValue items to image cells and reports clicks. Each holder gets its click
 * listener once, when it is created. onBindViewHolder only swaps the cover image, and the listener
 * looks up the item when the click happens and passes its tag out. The list is held by reference.
 */
package com.tool.smarttool.wifi;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tool.smarttool.R;
import com.tool.smarttool.model.TaggedValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Call-show GIF grid. Each cell shows a cover drawable (the value); a click passes the GIF URL
 * (the tag) to the listener.
 */
public class GifListAdapter extends RecyclerView.Adapter<GifListAdapter.GifHolder> {

    public interface OnGifClickListener {
        void onGifClick(String url);
    }

    private final LayoutInflater inflater;
    private final List<TaggedValue> gifs;
    /**
     * Optional. Clicks are ignored while it is null, and it may be set or replaced at any time
     * because it is read on every click.
     */
    private OnGifClickListener listener;

    public GifListAdapter(Context context, List<TaggedValue> gifs) {
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so the grid shows nothing instead of throwing.
        this.gifs = gifs == null ? new ArrayList<TaggedValue>() : gifs;
    }

    public void setOnGifClickListener(OnGifClickListener listener) {
        this.listener = listener;
    }

    @Override
    public GifHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final GifHolder holder = new GifHolder(inflater.inflate(R.layout.item_gif, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so a rebound cell reports its current item.
                int position = holder.getAdapterPosition();
                // NO_POSITION means the cell's item was removed or the adapter is updating; such a
                // click is dropped.
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onGifClick(gifs.get(position).getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(GifHolder holder, int position) {
        holder.ivCover.setImageResource(gifs.get(position).getValue());
    }

    @Override
    public int getItemCount() {
        return gifs.size();
    }

    static class GifHolder extends RecyclerView.ViewHolder {
        final ImageView ivCover;

        GifHolder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_gif_cover);
        }
    }
}
