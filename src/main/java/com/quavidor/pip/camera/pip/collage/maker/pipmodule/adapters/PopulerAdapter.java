/*
 * Fills a RecyclerView whose rows are either category rows or native app-install ad rows; each
 * entry in arrCommonData picks its row kind through its viewType. A category row shows the
 * category title and up to four photo tiles taken from hm4Data under the row's adapter position.
 * Each tile gets a badge that depends on whether the photo's files already sit in a local download
 * folder. Taps on tiles and on the "more" text go to the caller's single listener, with the data
 * carried in the tapped view's tag. Ad rows request their ad once, when the holder is created, and
 * setAllData swaps the data and refreshes either one row or all of them.
 */
package com.quavidor.pip.camera.pip.collage.maker.pipmodule.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.quavidor.pip.camera.pip.collage.maker.R;
import com.quavidor.pip.camera.pip.collage.maker.object.CategoryModel;
import com.quavidor.pip.camera.pip.collage.maker.object.PhotoModel;
import com.quavidor.pip.camera.pip.collage.maker.utils.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PopulerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds: these values are compared with each Category's viewType, which getItemViewType
     * returns unchanged, so both code paths must use the same numbers.
     */
    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_AD = 1;
    /**
     * One listener is shared by every tile and every "more" text. A tile's tag holds its
     * PhotoModel, while the "more" tag holds the row position as an Integer.
     */
    View.OnClickListener onClickListener;
    Activity act;
    /**
     * These are overwritten on each bind, so they only ever hold the thumbnail URLs of the row
     * bound last.
     */
    String urlThumb, urlThumb1, urlThumb2, urlThumb3;
    /**
     * Holds one entry per adapter position; its size is the item count, and each entry's viewType
     * decides which holder that row gets.
     */
    ArrayList<CategoryModel.Category> arrCommonData;
    /**
     * Keyed by adapter position, not by any id: the list under key i feeds row i, and a missing
     * key leaves that row without photos.
     */
    LinkedHashMap<Integer, ArrayList<PhotoModel>> hm4Data;
    /**
     * Reassigned on every category bind to the list of the row being bound.
     */
    ArrayList<PhotoModel> arrPhotoData;
    ArrayList<PhotoModel> data;
    /**
     * Overwritten by every findImageAndSetButton call with the folder that call checks.
     */
    File filePath;
    /**
     * Stores the caller's collections as they are, so later changes the caller makes to them show
     * on the next bind.
     */
    public PopulerAdapter(Activity act, ArrayList<CategoryModel.Category> arrCommonData, LinkedHashMap<Integer, ArrayList<PhotoModel>> hm4Data, View.OnClickListener onClickListener) {
        this.act = act;

        this.arrCommonData = arrCommonData;
        this.hm4Data = hm4Data;
        this.onClickListener = onClickListener;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than these two makes this method return null.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_row,parent,false);
            return new ViewHolder(view);
        } else if (viewType == VIEW_TYPE_AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad,parent,false);
            // The ad request is started inside the AdsHolder constructor, so each new ad holder
            // loads one ad, and rebinding a recycled ad holder loads nothing new.
            return new AdsHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int i) {
        // The row kind is read from the same field getItemViewType returns, so the holder created
        // for this position matches the cast below. Ad rows get no work on bind.
        if (arrCommonData.get(i).viewType == VIEW_TYPE_ITEM) {
            final ViewHolder holderItem = (ViewHolder) holder;

            // Loading an empty model with the placeholder as thumbnail clears a recycled row's old
            // picture right away. The real loads further down then replace this request on the
            // same ImageView.
            Glide.with(act)
                    .load("")

                    .thumbnail(Glide.with(act).load(R.drawable.ic_placeholder_loader))
                    .into(holderItem.ivFirst);

            Glide.with(act)
                    .load("")

                    .thumbnail(Glide.with(act).load(R.drawable.ic_placeholder_loader))
                    .into(holderItem.ivSec);
            Glide.with(act)
                    .load("")

                    .thumbnail(Glide.with(act).load(R.drawable.ic_placeholder_loader))
                    .into(holderItem.ivThird);

            Glide.with(act)
                    .load("")

                    .thumbnail(Glide.with(act).load(R.drawable.ic_placeholder_loader))
                    .into(holderItem.ivForth);

            // The title comes from the category entry at this position, while the photos come from
            // hm4Data under the same index.
            holderItem.tvCatTitle.setText(arrCommonData.get(i).getCatName());

            // This is null when hm4Data has no entry for this position.
            arrPhotoData = hm4Data.get(i);

            // A recycled row drops the taps of its previous category; the photos below set them
            // again.
            holderItem.rlFirst.setOnClickListener(null);
            holderItem.rlSec.setOnClickListener(null);
            holderItem.rlThird.setOnClickListener(null);
            holderItem.rlForth.setOnClickListener(null);
            holderItem.tvMore.setOnClickListener(null);

            // With a null or empty list the tiles keep the placeholder and whatever visibility an
            // earlier bind gave them, and take no tap.
            if (arrPhotoData != null && arrPhotoData.size() > 0) {
                // Logs the first photo of the row.
                Log.e("TAG", "Image => " + hm4Data.get(i).get(0));
                // Tiles are filled in order from the front of the list: with three photos, tiles
                // one to three are shown and the fourth is set to INVISIBLE, which keeps its
                // space in the layout.
                if (arrPhotoData.size() > 0) {
                    holderItem.cvFirst.setVisibility(View.VISIBLE);
                    urlThumb = arrPhotoData.get(0).getUrlP();
                    // Each thumbnail is decoded at 200×200 and center-cropped, and all its
                    // variants are kept in Glide's disk cache, with the placeholder shown until
                    // the load finishes.
                    Glide.with(act).load(urlThumb).thumbnail(Glide.with(act).load(R.drawable.ic_placeholder_loader)).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(200, 200).centerCrop()).into(holderItem.ivFirst);

                    // Index 0 selects ivDownload as the badge to update. Indices 1 to 3 select
                    // ivDownload1 to ivDownload3, in the same order as the tiles.
                    findImageAndSetButton(arrPhotoData.get(0), holderItem, 0);

                    // The whole PhotoModel is tagged on the tile so the shared listener can get
                    // the tapped photo back from the view.
                    holderItem.rlFirst.setTag(hm4Data.get(i).get(0));
                    holderItem.rlFirst.setOnClickListener(onClickListener);
                } else {
                    holderItem.cvFirst.setVisibility(View.INVISIBLE);
                }
                if (arrPhotoData.size() > 1) {
                    holderItem.cvSec.setVisibility(View.VISIBLE);
                    urlThumb1 = arrPhotoData.get(1).getUrlP();
                    Glide.with(act).load(urlThumb1).thumbnail(Glide.with(act).load(R.drawable.ic_placeholder_loader)).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(200, 200).centerCrop()).into(holderItem.ivSec);

                    findImageAndSetButton(arrPhotoData.get(1), holderItem, 1);

                    holderItem.rlSec.setTag(hm4Data.get(i).get(1));
                    holderItem.rlSec.setOnClickListener(onClickListener);
                } else {
                    holderItem.cvSec.setVisibility(View.INVISIBLE);
                }
                if (arrPhotoData.size() > 2) {
                    holderItem.cvThird.setVisibility(View.VISIBLE);
                    urlThumb2 = arrPhotoData.get(2).getUrlP();
                    Glide.with(act).load(urlThumb2).thumbnail(Glide.with(act).load(R.drawable.ic_placeholder_loader)).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(200, 200).centerCrop()).into(holderItem.ivThird);

                    findImageAndSetButton(arrPhotoData.get(2), holderItem, 2);

                    holderItem.rlThird.setTag(hm4Data.get(i).get(2));
                    holderItem.rlThird.setOnClickListener(onClickListener);
                } else {
                    holderItem.cvThird.setVisibility(View.INVISIBLE);
                }

                if (arrPhotoData.size() > 3) {
                    holderItem.cvForth.setVisibility(View.VISIBLE);
                    urlThumb3 = arrPhotoData.get(3).getUrlP();
                    Glide.with(act).load(urlThumb3).thumbnail(Glide.with(act).load(R.drawable.ic_placeholder_loader)).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(200, 200).centerCrop()).into(holderItem.ivForth);

                    findImageAndSetButton(arrPhotoData.get(3), holderItem, 3);

                    holderItem.rlForth.setTag(hm4Data.get(i).get(3));
                    holderItem.rlForth.setOnClickListener(onClickListener);
                } else {
                    holderItem.cvForth.setVisibility(View.INVISIBLE);
                }

                // Unlike the tiles, "more" carries the row position, so the listener gets an
                // Integer here rather than a PhotoModel.
                holderItem.tvMore.setTag(i);
                holderItem.tvMore.setOnClickListener(onClickListener);

            }
        }
    }
    /**
     * Builds three file names from the photo title, with the suffixes "f.png", "m.png" and
     * "p.png", inside BASE_DOWNLOAD_PATH2 followed by the category name. It sets ic_next when the
     * files needed for the photo's file count exist, and ic_download otherwise. Example: title "a"
     * and file count 2 need "af.png" and "ap.png". Those two are present and "am.png" is missing,
     * so the badge gets ic_next.
     */
    private void findImageAndSetButton(PhotoModel photoModel, ViewHolder holderItem, int i) {
        String frameName= photoModel.getTitle()+ "f.png";
        String maskName= photoModel.getTitle()+ "m.png";
        String photoName= photoModel.getTitle()+ "p.png";

        // The category name is appended with no separator, so any separator has to come from
        // BASE_DOWNLOAD_PATH2 itself.
        String filepath = Constant.BASE_DOWNLOAD_PATH2 + photoModel.getCatName();

        filePath = new File(filepath);
        String frameUrl = filepath + "/" + frameName;
        String maskUrl = filepath + "/" + maskName;
        String photoUrl = filepath + "/" + photoName;
        // listFiles returns null when the folder does not exist or is not a directory, and an
        // empty array when it is empty. Both cases fall through to the download icon.
        File[] files = filePath.listFiles();
        if (files != null && files.length > 0) {
            // Three files means frame, mask and photo must all exist. A file count other than 1, 2
            // or 3 sets no icon, so a recycled badge keeps the icon from its previous bind.
            if (photoModel.getFileCount() == 3) {
                if (new File(frameUrl).exists() && new File(maskUrl).exists() && new File(photoUrl).exists()) {
                    if(i==0){
                        holderItem.ivDownload.setImageResource(R.drawable.ic_next);
                    }else if(i==1){
                        holderItem.ivDownload1.setImageResource(R.drawable.ic_next);
                    }else if(i==2){
                        holderItem.ivDownload2.setImageResource(R.drawable.ic_next);
                    }else if(i==3){
                        holderItem.ivDownload3.setImageResource(R.drawable.ic_next);
                    }

                } else {
                    if(i==0){
                        holderItem.ivDownload.setImageResource(R.drawable.ic_download);
                    }else if(i==1){
                        holderItem.ivDownload1.setImageResource(R.drawable.ic_download);
                    }else if(i==2){
                        holderItem.ivDownload2.setImageResource(R.drawable.ic_download);
                    }else if(i==3){
                        holderItem.ivDownload3.setImageResource(R.drawable.ic_download);
                    }
                }
            }
            // Two files checks only the frame and the photo; the mask is not required.
            if (photoModel.getFileCount() == 2) {
                if (new File(frameUrl).exists() && new File(photoUrl).exists()) {
                    if(i==0){
                        holderItem.ivDownload.setImageResource(R.drawable.ic_next);
                    }else if(i==1){
                        holderItem.ivDownload1.setImageResource(R.drawable.ic_next);
                    }else if(i==2){
                        holderItem.ivDownload2.setImageResource(R.drawable.ic_next);
                    }else if(i==3){
                        holderItem.ivDownload3.setImageResource(R.drawable.ic_next);
                    }
                } else {
                    if(i==0){
                        holderItem.ivDownload.setImageResource(R.drawable.ic_download);
                    }else if(i==1){
                        holderItem.ivDownload1.setImageResource(R.drawable.ic_download);
                    }else if(i==2){
                        holderItem.ivDownload2.setImageResource(R.drawable.ic_download);
                    }else if(i==3){
                        holderItem.ivDownload3.setImageResource(R.drawable.ic_download);
                    }
                }
            }
            // One file checks only the frame.
            if (photoModel.getFileCount() == 1) {
                if (new File(frameUrl).exists()) {
                    if(i==0){
                        holderItem.ivDownload.setImageResource(R.drawable.ic_next);
                    }else if(i==1){
                        holderItem.ivDownload1.setImageResource(R.drawable.ic_next);
                    }else if(i==2){
                        holderItem.ivDownload2.setImageResource(R.drawable.ic_next);
                    }else if(i==3){
                        holderItem.ivDownload3.setImageResource(R.drawable.ic_next);
                    }
                } else {
                    if(i==0){
                        holderItem.ivDownload.setImageResource(R.drawable.ic_download);
                    }else if(i==1){
                        holderItem.ivDownload1.setImageResource(R.drawable.ic_download);
                    }else if(i==2){
                        holderItem.ivDownload2.setImageResource(R.drawable.ic_download);
                    }else if(i==3){
                        holderItem.ivDownload3.setImageResource(R.drawable.ic_download);
                    }
                }
            }
        }else {
            // With no folder or an empty folder, the badge gets the download icon whatever the
            // file count.
            if(i==0){
                holderItem.ivDownload.setImageResource(R.drawable.ic_download);
            }else if(i==1){
                holderItem.ivDownload1.setImageResource(R.drawable.ic_download);
            }else if(i==2){
                holderItem.ivDownload2.setImageResource(R.drawable.ic_download);
            }else if(i==3){
                holderItem.ivDownload3.setImageResource(R.drawable.ic_download);
            }
        }

        // The badge background is set after the icon on every call, whichever icon was chosen.
        if(i==0){
            holderItem.ivDownload.setBackground(act.getResources().getDrawable(R.drawable.bg_download));
        }else if(i==1){
            holderItem.ivDownload1.setBackground(act.getResources().getDrawable(R.drawable.bg_download));
        }else if(i==2){
            holderItem.ivDownload2.setBackground(act.getResources().getDrawable(R.drawable.bg_download));
        }else if(i==3){
            holderItem.ivDownload3.setBackground(act.getResources().getDrawable(R.drawable.bg_download));
        }
    }

    @Override
    public int getItemCount() {
        // The count includes ad rows, since they are entries of the same list.
        return arrCommonData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return arrCommonData.get(position).viewType;
    }

    /**
     * Each of the four tiles is made of a RelativeLayout that takes the tap, a CardView whose
     * visibility is toggled, an ImageView for the thumbnail, and a matching badge ImageView.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCatTitle, tvMore;
        LinearLayout llCatMain;
        RelativeLayout rlFirst, rlSec, rlThird, rlForth;
        CardView cvFirst, cvSec, cvThird, cvForth;
        ImageView ivFirst, ivSec, ivThird, ivForth, ivDownload,ivDownload1,ivDownload2,ivDownload3;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCatTitle = itemView.findViewById(R.id.tvCatTitle);
            tvMore = itemView.findViewById(R.id.tvMore);
            llCatMain = itemView.findViewById(R.id.llCatMain);
            rlFirst = itemView.findViewById(R.id.rlFirst);
            // The layout ids for the second tile are spelled "Second" while the fields use "Sec";
            // changes to the layout must keep these lookups matched.
            rlSec = itemView.findViewById(R.id.rlSecond);
            rlThird = itemView.findViewById(R.id.rlThird);
            rlForth = itemView.findViewById(R.id.rlForth);
            cvFirst = itemView.findViewById(R.id.cvFirst);
            cvSec = itemView.findViewById(R.id.cvSecond);
            cvThird = itemView.findViewById(R.id.cvThird);
            cvForth = itemView.findViewById(R.id.cvForth);
            ivFirst = itemView.findViewById(R.id.ivFirst);
            ivSec = itemView.findViewById(R.id.ivSecond);
            ivThird = itemView.findViewById(R.id.ivThird);
            ivForth = itemView.findViewById(R.id.ivForth);
            // The badges are numbered from ivDownload for tile one up to ivDownload3 for tile
            // four.
            ivDownload = itemView.findViewById(R.id.ivDownload);
            ivDownload1 = itemView.findViewById(R.id.ivDownload1);
            ivDownload2 = itemView.findViewById(R.id.ivDownload2);
            ivDownload3 = itemView.findViewById(R.id.ivDownload3);

        }
    }

    /**
     * Replaces both collections but notifies only one position, so other rows keep what they
     * showed until they are rebound. The new lists must still match the current item count, or the
     * adapter and RecyclerView disagree on size.
     */
    public void setAllData(ArrayList<CategoryModel.Category> arrCommonData, LinkedHashMap<Integer, ArrayList<PhotoModel>> hm4Data, int positions) {
        this.arrCommonData = arrCommonData;
        this.hm4Data = hm4Data;

        notifyItemChanged(positions);
    }

    /**
     * The adapter keeps references to the caller's collections, so changes the caller makes later
     * show up on the next bind.
     */
    public void setAllData(ArrayList<CategoryModel.Category> arrCommonData, LinkedHashMap<Integer, ArrayList<PhotoModel>> hm4Data) {
        this.arrCommonData = arrCommonData;
        this.hm4Data = hm4Data;

        // Every visible row is rebound against the new collections, and the item count is read
        // again.
        notifyDataSetChanged();
    }

    /**
     * Finds the ad views and builds an AdLoader for an app-install ad. When the ad arrives, the
     * ad's views are moved into mAdParentView.
     */
    public class AdsHolder extends RecyclerView.ViewHolder {
        RelativeLayout mAdParentView;
        ImageView mAdIcon;
        ImageView mAdImage;
        TextView mAdBody;
        TextView mAdHeadline;
        Button mAdButton;
        NativeAppInstallAdView mNativeAppInstallAdView;
        public AdsHolder(View v) {
            super(v);
            mAdParentView = v.findViewById(R.id.adCardView);
            mNativeAppInstallAdView = v.findViewById(R.id.nativeAppInstallAdView);
            mAdImage = v.findViewById(R.id.appinstall_image);
            mAdIcon = v.findViewById(R.id.appinstall_app_icon);
            mAdHeadline = v.findViewById(R.id.appinstall_headline);
            mAdBody = v.findViewById(R.id.appinstall_body);
            mAdButton = v.findViewById(R.id.appinstall_call_to_action);

            // The ad unit id comes from a string resource, and the loader is built with the
            // activity as its context.
            AdLoader.Builder builder = new AdLoader.Builder(act, act.getString(R.string.native_adid));
            // Runs when an app-install ad arrives. It registers each child view with the ad view,
            // fills the headline, body, call-to-action and icon, then hands the ad to the view.
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                    // Show the ad.
                    mNativeAppInstallAdView.setImageView(mAdImage);
                    mNativeAppInstallAdView.setIconView(mAdIcon);
                    mNativeAppInstallAdView.setHeadlineView(mAdHeadline);
                    mNativeAppInstallAdView.setBodyView(mAdBody);
                    mNativeAppInstallAdView.setCallToActionView(mAdButton);


                    ((TextView) mNativeAppInstallAdView.getHeadlineView()).setText(ad.getHeadline());
                    ((TextView) mNativeAppInstallAdView.getBodyView()).setText(ad.getBody());
                    ((Button) mNativeAppInstallAdView.getCallToActionView()).setText(ad.getCallToAction());
                    ((ImageView) mNativeAppInstallAdView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());

                    // Only the first image is shown. When the ad has no images, the image view
                    // keeps whatever it had before.
                    List<NativeAd.Image> images = ad.getImages();
                    if (images.size() > 0) {
                        ((ImageView) mNativeAppInstallAdView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                    }

                    // setNativeAd is called after the asset views are registered and filled, so
                    // the ad view is tied to views that already show the ad's content.
                    mNativeAppInstallAdView.setNativeAd(ad);
                    // addView throws if the child already has a parent. Clearing the container
                    // first detaches the ad view if it is already inside, and drops any older
                    // content.
                    mAdParentView.removeAllViews();
                    mAdParentView.addView(mNativeAppInstallAdView);
                }
            });
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The container is shown only once an ad has loaded.
                    mAdParentView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A failed load only logs the error code and leaves the container's visibility
                    // as the layout set it.
                    Log.e("", "onAdFailedToLoad: " + errorCode);
                }
            }).build().loadAd(new AdRequest.Builder().addTestDevice("478007FA590FFF9B84AEF991DB5E651E").build());
        }
        }
}
