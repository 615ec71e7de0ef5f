/*
 * Fills a RecyclerView grid with sticker items in a single layout. Each cell loads the item's
 * getUrlF image with Glide. It then checks the sticker folder on disk to show either a download
 * icon or a next icon. A tap reports the view and the bound position through the Listener given to
 * the constructor. setAllData swaps in a new list and redraws every cell.
 */
package com.quavidor.pip.camera.pip.collage.maker.pipmodule.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.quavidor.pip.camera.pip.collage.maker.R;
import com.quavidor.pip.camera.pip.collage.maker.object.PhotoModel;
import com.quavidor.pip.camera.pip.collage.maker.utils.Constant;

import java.io.File;
import java.util.ArrayList;

public class AllStickerItemAdapter extends RecyclerView.Adapter<AllStickerItemAdapter.ViewHolder> {

    String urlThumb;
    String catName;
    Activity act;
    String from;
    File filePath;
    ArrayList<PhotoModel> arrPhotoData = new ArrayList<>();
    ViewHolder holder;
    /**
     * This callback receives every cell tap and must not be null once cells are bound.
     */
    private Listener callback;

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImageItem,ivDownload;
        RelativeLayout rlDownloadItem;
        ProgressBar progress_bar;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            rlDownloadItem =
                    itemView.findViewById(R.id.rlDownloadItem);
            ivImageItem = itemView.findViewById(R.id.ivImageItem);
            ivDownload = itemView.findViewById(R.id.ivDownload);
            progress_bar = itemView.findViewById(R.id.progress_bar);
        }

    }

    public AllStickerItemAdapter(Activity act, ArrayList<PhotoModel> arrPhotoData,
                                 String from,Listener callback) {
        this.act= act;
        this.arrPhotoData = arrPhotoData;
        this.from = from;
        this.callback = callback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(act).
                inflate(R.layout.layout_grid_sticker_item_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // The preview shown in the grid is the item's getUrlF image.
        urlThumb = arrPhotoData.get(position).getUrlF();

        Glide.with(act)
                .load(urlThumb)
                .thumbnail(Glide.with(act)
                        .load(R.drawable.ic_placeholder_loader))
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop())
                .into(holder.ivImageItem);

        // catName is overwritten on each bind, so it holds the category of the last bound item.
        catName = arrPhotoData.get(position).getCatName();

        findImageAndSetButton(arrPhotoData.get(position), holder);

        holder.rlDownloadItem.setTag(arrPhotoData.get(position));
        // A new listener is made on each bind and captures position as it was at bind time; that
        // value is what the callback receives.
        holder.rlDownloadItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onItemClick(view, position);
            }
        });
    }

    // Shows the "next" icon when the sticker file is already downloaded, otherwise the download icon
    private void findImageAndSetButton(PhotoModel photito, ViewHolder holder) {
        String imageF;
        String imageFolder, imageFilePath;
        // Only the f file is checked; title "s3" in category "fun" gives DOWNLOAD_PATH_STICKER +
        // "fun/s3f.png".
        imageF = photito.getTitle() + "f.png";
        imageFolder = Constant.DOWNLOAD_PATH_STICKER+photito.getCatName();
        filePath = new File(imageFolder);
        imageFilePath = imageFolder+"/"+imageF;
        // A missing, non-directory or empty folder gives a null or empty array, and the cell shows
        // the download icon.
        File[] allFileList = filePath.listFiles();
        if ((allFileList != null) && (allFileList.length > 0)){
            Log.e("TAG", "findImageAndSetButton:== "+photito.getFileCount() );
        // Only a file count of 1 is handled; any other count leaves ivDownload as it was.
        if(photito.getFileCount()==1){
            if(new File(imageFilePath).exists()){
                holder.ivDownload.setImageResource(R.drawable.ic_next);
            } else {
                holder.ivDownload.setImageResource(R.drawable.ic_download);
            }
        }
        } else {
            holder.ivDownload.setImageResource(R.drawable.ic_download);
        }
    }


    @Override
    public int getItemCount() {
        return arrPhotoData.size();
    }

    /**
     * The reference is replaced and every cell is redrawn.
     */
    public void setAllData(ArrayList<PhotoModel> allData) {
        arrPhotoData = allData;
        notifyDataSetChanged();
    }

    /**
     * The callback gets the rlDownloadItem view, whose tag holds the PhotoModel, and the adapter
     * position captured at bind time.
     */
    public interface Listener {
        void onItemClick(View view, int position);
    }


}
