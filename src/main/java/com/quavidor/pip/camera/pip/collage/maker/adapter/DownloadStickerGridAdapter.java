/*
 * Maps each list entry to one of three view types in getItemViewType, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder fills only pack rows, because header and loading
 * rows are bare holders with static layouts. The list is held by reference, so the owner adds or
 * removes the null loading entry in that same list and then notifies the adapter. Tapping a pack
 * passes the whole StickerData as a serializable extra.
 */
package com.quavidor.pip.camera.pip.collage.maker.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavidor.pip.camera.pip.collage.maker.R;
import com.quavidor.pip.camera.pip.collage.maker.activity.StickerDownloadDetailActivity;
import com.quavidor.pip.camera.pip.collage.maker.object.StickerData;

import java.util.ArrayList;

/**
 * The online sticker packs: the header entry (type 2) and the loading row (a null entry, added
 * while the next page loads) span the grid; every other entry is a pack showing its icon and
 * name, and a tap opens its detail screen for result with request code 2.
 */
public class DownloadStickerGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_LOADING = 1;
    public static final int VIEW_TYPE_HEADER = 2;
    Activity act;
    /**
     * Shared with the owner; entries may be null, which marks the loading row.
     */
    ArrayList<StickerData> stickerDatas;

    public DownloadStickerGridAdapter(Activity act, ArrayList<StickerData> stickerDatas) {
        this.act = act;
        this.stickerDatas = stickerDatas;
    }

    @Override
    public int getItemViewType(int position) {
        // Checked first, since calling getType on the null loading entry would throw.
        if (stickerDatas.get(position) == null) {
            return VIEW_TYPE_LOADING;
        }
        // Any type other than 2, e.g. 0 or 5, renders as a pack row.
        return stickerDatas.get(position).getType() == VIEW_TYPE_HEADER ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_LOADING) {
            // Anonymous subclasses are needed because RecyclerView.ViewHolder is abstract; these
            // rows have nothing to bind.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_loading, parent, false)) {
            };
        } else if (viewType == VIEW_TYPE_HEADER) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_download_header, parent, false)) {
            };
        }
        return new ViewHolder(inflater.inflate(R.layout.item_download_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and loading holders fail this check, so they get no binding and no click
        // listener.
        if (holder instanceof ViewHolder) {
            final StickerData stickerData = stickerDatas.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tvName.setText(stickerData.getName());
            // baseurl and icon are joined with no separator, so baseurl must end exactly where the
            // icon name begins, e.g. ".../stickers/" plus "icon.png".
            Glide.with(act).load(stickerData.getBaseurl() + stickerData.getIcon()).into(viewHolder.ivIcon);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(act, StickerDownloadDetailActivity.class);
                    intent.putExtra("stickerData", stickerData);
                    // Started from the activity, so the result arrives in act's onActivityResult
                    // with request code 2.
                    act.startActivityForResult(intent, 2);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return stickerDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }
}
