/*
 * Fills a RecyclerView grid with PhotoModel items, using one layout for the whole list as chosen
 * by the view type given to the constructor. Each cell loads the item's preview URL with Glide. It
 * then checks the item's category folder on disk to show either a download icon or a next icon.
 * The clickable area is tagged with its PhotoModel so that the one click listener passed in can
 * tell which item was tapped. setAllData swaps in a new list and redraws every cell.
 */
package com.quavidor.pip.camera.pip.collage.maker.pipmodule.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.quavidor.pip.camera.pip.collage.maker.R;
import com.quavidor.pip.camera.pip.collage.maker.object.PhotoModel;
import com.quavidor.pip.camera.pip.collage.maker.utils.Constant;

import java.io.File;
import java.util.ArrayList;

public class AllItemAdapter extends RecyclerView.Adapter<AllItemAdapter.ViewHolder> {

    /**
     * onCreateViewHolder handles only these two values of itemViewType.
     */
    public static final int VIEW_TYPE_SQUAR = 0;
    public static final int VIEW_TYPE_RECT = 1;
    String url;
    String urlThumb, folderPath;
    String topTabName;
    String bottomTabName;
    String catName;
    Activity act;
    String from;
    View.OnClickListener onClickListener;
    /**
     * Every position reports this same type, so all cells share one layout.
     */
    int itemViewType = 0;
    File filePath;
    ArrayList<PhotoModel> arrPhotoData = new ArrayList<>();
    ViewHolder holder;

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImageItem, ivDownload;
        RelativeLayout rlDownloadItem;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            rlDownloadItem =
                    itemView.findViewById(R.id.rlDownloadItem);
            ivImageItem = itemView.findViewById(R.id.ivImageItem);
            ivDownload = itemView.findViewById(R.id.ivDownload);
        }

    }

    public AllItemAdapter(Activity act, ArrayList<PhotoModel> arrPhotoData,
                          String from, View.OnClickListener onClickListener, int itemViewType) {
        this.act = act;
        // The list is kept by reference, so changes the caller makes to it show up here after a
        // notify call.
        this.arrPhotoData = arrPhotoData;
        this.from = from;
        this.onClickListener = onClickListener;
        this.itemViewType = itemViewType;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_SQUAR) {
            View view = LayoutInflater.from(act).
                    inflate(R.layout.layout_grid_item_row, parent, false);
            return new ViewHolder(view);
        } else if (viewType == VIEW_TYPE_RECT) {
            View view = LayoutInflater.from(act).
                    inflate(R.layout.layout_grid_item_row2, parent, false);
            return new ViewHolder(view);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return itemViewType;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // url and catName are fields that are overwritten on each bind, so they hold the values of
        // the last bound item.
        urlThumb = arrPhotoData.get(position).getUrlP();
        url = arrPhotoData.get(position).getUrlO();

        Glide.with(act)
                .load(urlThumb)
                .thumbnail(Glide.with(act)
                        .load(R.drawable.ic_placeholder_loader))
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop())
                .into(holder.ivImageItem);

        catName = arrPhotoData.get(position).getCatName();

        findImageAndSetButton(arrPhotoData.get(position), holder);
        // The tag carries the PhotoModel, so the shared listener can read the tapped item from
        // view.getTag().
        holder.rlDownloadItem.setTag(arrPhotoData.get(position));
        holder.rlDownloadItem.setOnClickListener(onClickListener);
    }

    // Shows the "next" icon when all files of the item are already downloaded, otherwise the download icon
    private void findImageAndSetButton(PhotoModel photito, ViewHolder holder) {
        String imageF, imageM, imageP;
        String imageFolder, imageFilePathF, imageFilePathM, imageFilePathP;

        // Downloaded files are named after the title with an f, m or p suffix; title "a1" in
        // category "love" gives BASE_DOWNLOAD_PATH2 + "love/a1f.png".
        imageF = photito.getTitle() + "f.png";
        imageM = photito.getTitle() + "m.png";
        imageP = photito.getTitle() + "p.png";
        imageFolder = Constant.BASE_DOWNLOAD_PATH2 + photito.getCatName();
        filePath = new File(imageFolder);
        imageFilePathF = imageFolder + "/" + imageF;
        imageFilePathM = imageFolder + "/" + imageM;
        imageFilePathP = imageFolder + "/" + imageP;

        // listFiles returns null if the folder is missing or is not a directory; that case and an
        // empty folder both mean nothing is downloaded.
        File[] allFileList = filePath.listFiles();
        if ((allFileList != null) && (allFileList.length > 0)) {

            // The file count decides which files must exist: 3 needs f, m and p, 2 needs f and p,
            // and 1 needs f only. Any other count leaves ivDownload as it was.
            if (photito.getFileCount() == 3) {
                if (new File(imageFilePathF).exists() && new File(imageFilePathM).exists()
                        && new File(imageFilePathP).exists()) {
                    holder.ivDownload.setImageResource(R.drawable.ic_next);
                } else {
                    holder.ivDownload.setImageResource(R.drawable.ic_download);
                }
            }
            if (photito.getFileCount() == 2) {
                if (new File(imageFilePathF).exists() && new File(imageFilePathP).exists()) {
                    holder.ivDownload.setImageResource(R.drawable.ic_next);
                } else {
                    holder.ivDownload.setImageResource(R.drawable.ic_download);
                }
            }
            if (photito.getFileCount() == 1) {
                if (new File(imageFilePathF).exists()) {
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
     * The reference is replaced and every cell is redrawn, with no per-item diffing.
     */
    public void setAllData(ArrayList<PhotoModel> allData) {
        arrPhotoData = allData;
        notifyDataSetChanged();
    }
}
