/*
 * Drives a RecyclerView showing one sticker pack's detail. Position 0 is a header with the pack's
 * name, description and banner, and every later position is a grid cell with one sticker.
 * getItemViewType picks the kind by position, onCreateViewHolder inflates the matching layout and
 * holder, and onBindViewHolder fills it. Each image URL is the pack's base URL followed by a file
 * name, and Glide loads it with full disk caching.
 */
package com.quavidor.pip.camera.pip.collage.maker.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quavidor.pip.camera.pip.collage.maker.R;
import com.quavidor.pip.camera.pip.collage.maker.object.StickerData;

import java.util.ArrayList;

public class StickerdownloaddetailGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder: the header is
     * 0 and a sticker cell is 1.
     */
    private final int VIEW_TYPE_ITEM = 1;
    private final int VIEW_TYPE_HEADER = 0;
    /**
     * Sticker file names indexed by adapter position; because the header takes position 0, entry 0
     * is never bound to a cell.
     */
    ArrayList<String> data;
    StickerData stickerData;
    Activity ctx;

    public StickerdownloaddetailGridAdapter(Activity ctx, ArrayList<String> data, StickerData stickerData) {
        this.ctx = ctx;
        this.data = data;
        this.stickerData = stickerData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        // Any other viewType leaves the holder null, but getItemViewType only ever returns these
        // two codes.
        if (viewType == VIEW_TYPE_ITEM) {
            v = inflater.inflate(R.layout.grid_item_sticker_detail, parent, false);
            viewHolder = new ViewHolder(v);
        } else if (viewType == VIEW_TYPE_HEADER) {
            v = inflater.inflate(R.layout.lout_sticker_detail_header, parent, false);
            viewHolder = new HeaderViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {

            ViewHolder viewHolder = ((ViewHolder) holder);

            // A cell at position p loads the base URL followed by data.get(p), so position 3 shows
            // entry 3 of the list.
            Glide.with(ctx).load(stickerData.getBaseurl() + data.get(position))
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.ivSticker);

        } else if (holder instanceof HeaderViewHolder) {

            HeaderViewHolder viewHolder = ((HeaderViewHolder) holder);

            viewHolder.tvName.setText(stickerData.getName());
            viewHolder.tvDesc.setText(stickerData.getDesc());

            // The banner's file name comes from the pack's page image, not from the data list.
            Glide.with(ctx).load(stickerData.getBaseurl() + stickerData.getPageimg())
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.ivBanner);

        }
    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing, not even the header; with 5 entries the header plus 4
        // sticker cells appear.
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return VIEW_TYPE_HEADER;
        else
            return VIEW_TYPE_ITEM;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivSticker;
        RelativeLayout lout_main;


        public ViewHolder(View itemView) {
            super(itemView);
            ivSticker = itemView.findViewById(R.id.ivSticker);
            lout_main = itemView.findViewById(R.id.lout_main);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView ivBanner;
        TextView tvName;
        TextView tvDesc;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ivBanner = itemView.findViewById(R.id.ivBanner);
            tvName = itemView.findViewById(R.id.tvName);
            tvDesc = itemView.findViewById(R.id.tvDesc);
        }
    }
}
