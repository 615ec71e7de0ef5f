/*
 * Binds a list of sticker categories to rows that each show a title and up to four sticker
 * thumbnails, taking the photos for row N from the map entry keyed N. For each visible thumbnail,
 * the bind step loads the image with Glide, sets a download or next badge by checking the
 * category's download folder on disk, and wires a click that reports the row position to a
 * Listener. setAllData swaps the list and map references and refreshes either one row or all rows.
 * The adapter fields urlThumb to urlThumb3, arrPhotoData and filePath are overwritten on every
 * bind, so they only reflect the most recent row bound. A separate AdsHolder starts loading a
 * native app-install ad as soon as it is constructed.
 */
package com.quavidor.pip.camera.pip.collage.maker.pipmodule.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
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

/**
 * Every row uses the same layout and holder, and each row fills at most four sticker slots from
 * its photo list, even when the list holds more.
 */
public class StickerCommonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Categories in row order. Row N's title and view type come from entry N.
     */
    ArrayList<CategoryModel.Category> arrCommonData;
    /**
     * Photo lists keyed by row index. Only entries 0 to 3 of a list are shown.
     */
    LinkedHashMap<Integer, ArrayList<PhotoModel>> hm4Data;
    Activity act;
    private Listener callback;
    /**
     * Scratch holders for the slot URLs, reassigned on each bind and not read anywhere else in
     * this class.
     */
    String urlThumb, urlThumb1, urlThumb2, urlThumb3;
    GridLayoutManager gridManager;

    /**
     * arrPhotoData holds the photo list of the row bound last.
     */
    ArrayList<PhotoModel> data, arrPhotoData, arrPhotos;

    /**
     * Keeps the list and map references as given, so changes the caller later makes to them show
     * up on the next bind.
     */
    public StickerCommonAdapter(Activity act, ArrayList<CategoryModel.Category> arrCommon, LinkedHashMap<Integer, ArrayList<PhotoModel>> hmCommon, Listener callback) {
        this.act = act;
        arrCommonData = arrCommon;
        hm4Data = hmCommon;
        this.callback = callback;
    }


    /**
     * Inflates against the parent without attaching it, because RecyclerView adds the row view
     * itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_row, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Fills one category row. Each slot becomes visible, gets its image, badge, tag and click
     * listener only when the list holds at least that many photos.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder ignores the category's view type and always inflates the row layout,
        // and the cast below assumes that row holder.
        ViewHolder mHolder = (ViewHolder) holder;
        // Starts a new request with the placeholder loader as thumbnail on all four images first,
        // so a recycled row does not keep showing the previous category's stickers when it has
        // fewer photos.
        Glide.with(act).load("").
                thumbnail(Glide.with(act).load(R.drawable.ic_placeholder_loader))
                .into(mHolder.ivFirst);
        Glide.with(act).load("").
                thumbnail(Glide.with(act).load(R.drawable.ic_placeholder_loader))
                .into(mHolder.ivSec);
        Glide.with(act).load("").
                thumbnail(Glide.with(act).load(R.drawable.ic_placeholder_loader))
                .into(mHolder.ivThird);
        Glide.with(act).load("").
                thumbnail(Glide.with(act).load(R.drawable.ic_placeholder_loader))
                .into(mHolder.ivForth);

        mHolder.tvCatTitle.setText(arrCommonData.get(position).getCatName());

        // Photos are looked up by adapter position, so the map's keys must be row indices in step
        // with arrCommonData. A row with no list, or an empty list, keeps the cards left by the
        // previous bind but none of its click listeners.
        mHolder.rlFirst.setOnClickListener(null);
        mHolder.rlSec.setOnClickListener(null);
        mHolder.rlThird.setOnClickListener(null);
        mHolder.rlForth.setOnClickListener(null);
        mHolder.tvMore.setOnClickListener(null);
        // Kept in a field and read by each slot below. A null result, meaning no key for this
        // position, skips all slot work.
        arrPhotoData = hm4Data.get(position);
        if (arrPhotoData != null) {

            if (arrPhotoData.size() > 0) {
                // Debug log of the first PhotoModel's toString output, written at error level.
                Log.e("TAG", "Image => " + hm4Data.get(position).get(0));
                if (arrPhotoData.size() > 0) {
                    mHolder.cvFirst.setVisibility(View.VISIBLE);
                    urlThumb = arrPhotoData.get(0).getUrlF();
                    // Caches both the source and the resized result on disk, and decodes at 200 by
                    // 200 with a center crop, so repeat scrolling reuses the small bitmap.
                    Glide.with(act)
                            .load(urlThumb)
                            .thumbnail(Glide.with(act).load(R.drawable.ic_placeholder_loader))
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(200, 200).centerCrop())
                            .into(mHolder.ivFirst);
                    // Runs after the load request so the slot 0 badge matches this sticker's
                    // download state.
                    findImageAndSetButton(arrPhotoData.get(0), mHolder, 0);
                    // The view's tag carries the PhotoModel, so the listener can read the clicked
                    // sticker from v.getTag() along with the row position.
                    mHolder.rlFirst.setTag(hm4Data.get(position).get(0));
                    // Uses the final position captured at bind time. If rows move without a
                    // rebind, the callback gets the old index.
                    mHolder.rlFirst.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null) {
                                callback.onItemClick1(v, position);
                            }
                        }
                    });
                } else {
                    // INVISIBLE rather than GONE, so the remaining cards keep their grid places.
                    mHolder.cvFirst.setVisibility(View.INVISIBLE);
                }
                // With two photos, for example, slots 0 and 1 show and slots 2 and 3 go invisible.
                if (arrPhotoData.size() > 1) {
                    mHolder.cvSec.setVisibility(View.VISIBLE);
                    urlThumb1 = arrPhotoData.get(1).getUrlF();
                    Glide.with(act)
                            .load(urlThumb1)
                            .thumbnail(Glide.with(act).load(R.drawable.ic_placeholder_loader))
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(200, 200).centerCrop())
                            .into(mHolder.ivSec);
                    findImageAndSetButton(arrPhotoData.get(1), mHolder, 1);
                    mHolder.rlSec.setTag(hm4Data.get(position).get(1));
                    mHolder.rlSec.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null) {
                                callback.onItemClick2(v, position);
                            }
                        }
                    });
                } else {
                    mHolder.cvSec.setVisibility(View.INVISIBLE);
                }
                if (arrPhotoData.size() > 2) {
                    mHolder.cvThird.setVisibility(View.VISIBLE);
                    urlThumb2 = arrPhotoData.get(2).getUrlF();
                    Glide.with(act)
                            .load(urlThumb2)
                            .thumbnail(Glide.with(act).load(R.drawable.ic_placeholder_loader))
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(200, 200).centerCrop())
                            .into(mHolder.ivThird);
                    findImageAndSetButton(arrPhotoData.get(2), mHolder, 2);
                    mHolder.rlThird.setTag(hm4Data.get(position).get(2));
                    mHolder.rlThird.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null) {
                                callback.onItemClick3(v, position);
                            }
                        }
                    });
                } else {
                    mHolder.cvThird.setVisibility(View.INVISIBLE);
                }
                if (arrPhotoData.size() > 3) {
                    mHolder.cvForth.setVisibility(View.VISIBLE);
                    urlThumb3 = arrPhotoData.get(3).getUrlF();
                    Glide.with(act)
                            .load(urlThumb3)
                            .thumbnail(Glide.with(act).load(R.drawable.ic_placeholder_loader))
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(200, 200).centerCrop())
                            .into(mHolder.ivForth);
                    findImageAndSetButton(arrPhotoData.get(3), mHolder, 3);
                    mHolder.rlForth.setTag(hm4Data.get(position).get(3));
                    mHolder.rlForth.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null) {
                                callback.onItemClick4(v, position);
                            }
                        }
                    });
                } else {
                    mHolder.cvForth.setVisibility(View.INVISIBLE);
                }
                // The More button is tagged with the row index, not with a photo.
                mHolder.tvMore.setTag(position);
                mHolder.tvMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onMoreItemClick(v, position);
                        }
                    }
                });
            }
        }
    }

    /**
     * Shared field rewritten on each call to findImageAndSetButton.
     */
    File filePath;
    // Shows "next" when the sticker file is already downloaded, otherwise "download"
    private void findImageAndSetButton(PhotoModel photoModel, ViewHolder mHolder, int pos) {
        // The expected file name is the title plus "f.png". A title of "star" in category "love"
        // gives DOWNLOAD_PATH_STICKER + "love/starf.png".
        String fileName = photoModel.getTitle() + "f" + ".png";
        String folder = Constant.DOWNLOAD_PATH_STICKER + photoModel.getCatName();
        filePath = new File(folder);

        String file = folder + "/" + fileName;
        // listFiles returns null when the folder does not exist or is not a directory, which sends
        // the flow to the download badge below.
        File[] result = filePath.listFiles();
        // A folder that exists but is empty is handled the same as a missing one.
        if (result != null && result.length > 0) {
            // "next" needs a file count of exactly 1 and the file on disk; anything else shows
            // "download".
            if (photoModel.getFileCount() == 1 && new File(file).exists()) {
                // pos picks one of the four badge views. Any value outside 0 to 3 changes nothing.
                if (pos == 0) {
                    mHolder.ivDownload.setImageResource(R.drawable.ic_next);
                } else if (pos == 1) {
                    mHolder.ivDownload1.setImageResource(R.drawable.ic_next);
                } else if (pos == 2) {
                    mHolder.ivDownload2.setImageResource(R.drawable.ic_next);
                } else if (pos == 3) {
                    mHolder.ivDownload3.setImageResource(R.drawable.ic_next);
                }
            } else {
                if (pos == 0) {
                    mHolder.ivDownload.setImageResource(R.drawable.ic_download);
                } else if (pos == 1) {
                    mHolder.ivDownload1.setImageResource(R.drawable.ic_download);
                } else if (pos == 2) {
                    mHolder.ivDownload2.setImageResource(R.drawable.ic_download);
                } else if (pos == 3) {
                    mHolder.ivDownload3.setImageResource(R.drawable.ic_download);
                }
            }
        } else {
            // Reached when the category folder is missing, unreadable or empty.
            if (pos == 0) {
                mHolder.ivDownload.setImageResource(R.drawable.ic_download);
            } else if (pos == 1) {
                mHolder.ivDownload1.setImageResource(R.drawable.ic_download);
            } else if (pos == 2) {
                mHolder.ivDownload2.setImageResource(R.drawable.ic_download);
            } else if (pos == 3) {
                mHolder.ivDownload3.setImageResource(R.drawable.ic_download);
            }
        }

        // The badge background is set for the slot whichever icon was chosen above.
        if (pos == 0) {
            mHolder.ivDownload.setBackground(act.getResources().getDrawable(R.drawable.bg_download));
        } else if (pos == 1) {
            mHolder.ivDownload1.setBackground(act.getResources().getDrawable(R.drawable.bg_download));
        } else if (pos == 2) {
            mHolder.ivDownload2.setBackground(act.getResources().getDrawable(R.drawable.bg_download));
        } else if (pos == 3) {
            mHolder.ivDownload3.setBackground(act.getResources().getDrawable(R.drawable.bg_download));
        }
    }

    /**
     * The row count follows the category list alone. The map may hold fewer keys, and those rows
     * show only title and placeholders.
     */
    @Override
    public int getItemCount() {
        return arrCommonData.size();
    }

    /**
     * Passes the category's own viewType through to RecyclerView, which keeps recycled holders
     * separate per type.
     */
    @Override
    public int getItemViewType(int position) {
        return arrCommonData.get(position).viewType;
    }

    /**
     * Swaps both data references but redraws only row pos, so it suits a change confined to that
     * row, such as a finished download.
     */
    public void setAllData(ArrayList<CategoryModel.Category> arrCommon, LinkedHashMap<Integer, ArrayList<PhotoModel>> hmCommon, int pos) {
        arrCommonData = arrCommon;
        hm4Data = hmCommon;
        notifyItemChanged(pos);
    }

    /**
     * Swaps both data references and redraws every row, as needed when rows are added, removed or
     * reordered.
     */
    public void setAllData(ArrayList<CategoryModel.Category> arrCommon, LinkedHashMap<Integer, ArrayList<PhotoModel>> hmCommon) {
        arrCommonData = arrCommon;
        hm4Data = hmCommon;

        notifyDataSetChanged();
    }

    /**
     * Holds the title, the More button and four slots per row. Each slot has a clickable layout, a
     * card, a thumbnail and a badge, and the field suffixes map to slots 0 to 3.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llCatMain;
        RelativeLayout rlFirst, rlSec, rlThird, rlForth;
        TextView tvCatTitle, tvMore;
        ImageView ivFirst, ivSec, ivThird, ivForth, ivDownload, ivDownload1, ivDownload2, ivDownload3;
        CardView cvFirst, cvSec, cvThird, cvForth;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCatTitle = itemView.findViewById(R.id.tvCatTitle);
            tvMore = itemView.findViewById(R.id.tvMore);
            llCatMain = itemView.findViewById(R.id.llCatMain);
            rlFirst = itemView.findViewById(R.id.rlFirst);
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
            ivDownload = itemView.findViewById(R.id.ivDownload);
            ivDownload1 = itemView.findViewById(R.id.ivDownload1);
            ivDownload2 = itemView.findViewById(R.id.ivDownload2);
            ivDownload3 = itemView.findViewById(R.id.ivDownload3);
        }
    }

    /**
     * One callback per thumbnail slot plus one for More. Each callback gets the clicked view,
     * whose tag holds the PhotoModel, or the row index for More, together with the row position.
     */
    public interface Listener {
        void onItemClick1(View v, int position);

        void onItemClick2(View v, int position);

        void onItemClick3(View v, int position);

        void onItemClick4(View v, int position);

        void onMoreItemClick(View v, int position);
    }

    /**
     * Loads a native app-install ad into the card each time a holder is constructed, not on bind,
     * so one holder keeps the ad it got first.
     */
    public class AdsHolder extends RecyclerView.ViewHolder  {

        RelativeLayout mAdParentView;
        NativeAppInstallAdView mNativeAppInstallAdView;
        ImageView mAdImage, mAdIcon;
        TextView mAdHeadline;
        TextView mAdBody;
        Button mAdButton;
        public AdsHolder(View itemView) {
            super(itemView);
            mAdParentView = itemView.findViewById(R.id.adCardView);
            mNativeAppInstallAdView = itemView.findViewById(R.id.nativeAppInstallAdView);
            mAdImage = itemView.findViewById(R.id.appinstall_image);
            mAdIcon = itemView.findViewById(R.id.appinstall_app_icon);
            mAdHeadline = itemView.findViewById(R.id.appinstall_headline);
            mAdBody = itemView.findViewById(R.id.appinstall_body);
            mAdButton = itemView.findViewById(R.id.appinstall_call_to_action);

            // The ad unit id comes from a string resource, and the loader uses the adapter's
            // Activity as context.
            AdLoader.Builder builder = new AdLoader.Builder(act, act.getString(R.string.native_adid));
            // Binds the holder's views as the ad's asset views, fills them from the ad, then hands
            // the ad to the ad view.
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                    // Show the app install ad.
                    mNativeAppInstallAdView.setImageView(mAdImage);
                    mNativeAppInstallAdView.setIconView(mAdIcon);
                    mNativeAppInstallAdView.setHeadlineView(mAdHeadline);
                    mNativeAppInstallAdView.setBodyView(mAdBody);
                    mNativeAppInstallAdView.setCallToActionView(mAdButton);
                    ((TextView) mNativeAppInstallAdView.getHeadlineView()).setText(ad.getHeadline());
                    ((TextView) mNativeAppInstallAdView.getBodyView()).setText(ad.getBody());
                    ((Button) mNativeAppInstallAdView.getCallToActionView()).setText(ad.getCallToAction());
                    ((ImageView) mNativeAppInstallAdView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
                    // Some ads carry no images, so the main image is set only when at least one
                    // exists.
                    List<NativeAd.Image> images = ad.getImages();
                    if (images.size() > 0)
                        ((ImageView) mNativeAppInstallAdView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                    // Assign native ad object to the native view.
                    mNativeAppInstallAdView.setNativeAd(ad);
                    // Clears the card before adding the ad view, so the card holds only that view.
                    mAdParentView.removeAllViews();
                    mAdParentView.addView(mNativeAppInstallAdView);

                }
            });
            // The card is made visible only on a successful load, so if loading fails the card
            // keeps whatever visibility the layout gave it.
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Show the ad.
                    mAdParentView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A failed load only logs the error code and does not retry.
                    Log.e("", "onAdFailedToLoad: " + errorCode);
                }
            }).build();
            // The request marks one device id as a test device.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("478007FA590FFF9B84AEF991DB5E651E").build();
            // Loading runs asynchronously, and the listeners above update the views when it
            // completes.
            adLoader.loadAd(adRequest);
        }
    }
}
