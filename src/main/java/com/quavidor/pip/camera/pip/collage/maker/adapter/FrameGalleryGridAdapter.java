/*
 * Binds each PipTheme to a single image view and picks the load path by the theme's view type.
 * Taps are reported back through Listener as an adapter position, which the owner maps back into
 * its own pipThemes list. The list and listener are set once in the constructor and never
 * replaced.
 */
package com.quavidor.pip.camera.pip.collage.maker.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quavidor.pip.camera.pip.collage.maker.R;
import com.quavidor.pip.camera.pip.collage.maker.object.PipTheme;
import com.quavidor.pip.camera.pip.collage.maker.utils.Constant;

import java.util.ArrayList;

/**
 * Row of theme previews: bundled themes (view type 0) by drawable name, downloaded ones from their
 * preview file. A tap hands the theme's position to the listener.
 */
public class FrameGalleryGridAdapter extends RecyclerView.Adapter<FrameGalleryGridAdapter.ViewHolder> {

    Activity act;
    ArrayList<PipTheme> pipThemes;
    Listener listener;

    public FrameGalleryGridAdapter(Activity act, ArrayList<PipTheme> pipThemes, Listener listener) {
        this.act = act;
        this.pipThemes = pipThemes;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(act).inflate(R.layout.item_frame_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        PipTheme theme = pipThemes.get(position);
        // For view type 0, getPreviewImga holds a drawable resource name that getResourceId
        // resolves; any other view type treats it as something Glide can load, such as a file
        // path.
        if (theme.getViewType() == 0) {
            holder.ivFrame.setImageResource(Constant.getResourceId(act, theme.getPreviewImga()));
        } else {
            Glide.with(act).load(theme.getPreviewImga()).into(holder.ivFrame);
        }
        // The listener sits on the image, not the row, so only taps on the picture count.
        holder.ivFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the index at bind time; if the list changes without a rebind, it can
                // point to a different theme.
                listener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return pipThemes.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivFrame;

        ViewHolder(View itemView) {
            super(itemView);
            ivFrame = itemView.findViewById(R.id.ivFrame);
        }
    }

    public interface Listener {
        void onClick(int position);
    }
}
