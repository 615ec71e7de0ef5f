/*
 * Shows a dialog for one store item, decides from the files on disk whether it can be applied at
 * once or must be downloaded, and downloads its files in a chain. All state lives in static
 * fields: dialogDownloadApply sets photoData, fileCount and the dialog views, and SetUrlData and
 * the AsyncTask read them later. Each task's onPostExecute either calls SetUrlData again for the
 * next file or ends the chain, resets Count and refreshes the calling screen's adapter. Two chains
 * running at once would share the one Count.
 */
package com.quavidor.pip.camera.pip.collage.maker.pipmodule;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.quavidor.pip.camera.pip.collage.maker.R;
import com.quavidor.pip.camera.pip.collage.maker.object.PhotoModel;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.fragments.PopularFragment;
import com.quavidor.pip.camera.pip.collage.maker.utils.AdManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class DownloadImgManager {

    public static boolean isImageDownload;
    /**
     * Apply replaces this with a fresh one-item list before handing it to PIPStoreActivity.call.
     */
    public static ArrayList<PhotoModel> arrDownloadedImagePath = new ArrayList<>();
    public static Dialog d;
    public static View dialogLayout;
    public static Activity activity;
    public static AlertDialog.Builder builder;
    public static PhotoModel photoData;
    /**
     * Count picks the file in the chain: 0 for f, 1 for p, 2 for m; fileCount is copied from the
     * item each time the dialog opens and caps the chain.
     */
    public static int Count = 0, fileCount = 0;
    /**
     * Compared case-insensitively in onPostExecute with "StoreCategoryListActivity" and
     * "PopulerAdapter" to choose which adapter to refresh.
     */
    public static String from = "from";
    public static ProgressBar progress_bar;
    public static TextView tvDownloadMsg;
    public static Button btnDownloadApply;
    /**
     * Chooses the click branch: true hands the item back, false starts the download.
     */
    public static boolean isApply;


    /**
     * Sets the button to Apply when every file the item needs is already on disk, otherwise to
     * Download. adapter and catPos are not read here.
     */
    public static void dialogDownloadApply(final Activity act, PhotoModel selectedItem, String fromActivity, RecyclerView.Adapter adapter, int catPos) {
        // These statics keep only the last item opened, and SetUrlData and onPostExecute read them
        // after this method returns.
        isImageDownload = false;
        photoData = selectedItem;
        from = fromActivity;
        activity = act;
        fileCount = photoData.getFileCount();
        builder = new AlertDialog.Builder(act);
        dialogLayout = act.getLayoutInflater().inflate(R.layout.layout_dowanload_item, null);
        btnDownloadApply = dialogLayout.findViewById(R.id.btnDownloadApply);
        tvDownloadMsg = dialogLayout.findViewById(R.id.tvDownloadMsg);
        progress_bar = dialogLayout.findViewById(R.id.progress_bar);
        FrameLayout frameBanner = dialogLayout.findViewById(R.id.addbar);
        AdManager.getInstance().LoadBannerAd2(activity,frameBanner);
        ImageView ivClose = dialogLayout.findViewById(R.id.ivClose);
        ImageView ivImageItem = dialogLayout.findViewById(R.id.ivImageItem);
        // The preview URL is shown when set and non-empty, otherwise the frame URL; Glide caches
        // both the source and the resized image on disk.
        if (photoData.getUrlP() != null && !photoData.getUrlP().equals("")) {
            Glide.with(act)
                    .load(photoData.getUrlP())
                    .thumbnail(Glide.with(act).load(R.drawable.ic_placeholder_loader))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(ivImageItem);
        } else {
            Glide.with(act)
                    .load(photoData.getUrlF())
                    .thumbnail(Glide.with(act).load(R.drawable.ic_placeholder_loader))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(ivImageItem);
        }

        File mioDir = new File(photoData.getImageStoringPath() + photoData.getCatName());
        if (!mioDir.exists()) {
            mioDir.mkdirs();
        }
        String path = photoData.getImageStoringPath() + photoData.getCatName();
        String imagePath = photoData.getUrlF();
        // Each name takes the extension of its own URL, as SetUrlData writes it, e.g. "...x.png"
        // with title "a" gives "af.png"; the frame's extension stands in for a missing p or m URL.
        String ext = imagePath.substring(imagePath.lastIndexOf("."));
        String urlM = photoData.getUrlM() != null ? photoData.getUrlM() : imagePath;
        String urlP = photoData.getUrlP() != null ? photoData.getUrlP() : imagePath;
        String fnmF = photoData.getTitle() + "f" + ext;
        String fnmM = photoData.getTitle() + "m" + urlM.substring(urlM.lastIndexOf("."));
        String fnmP = photoData.getTitle() + "p" + urlP.substring(urlP.lastIndexOf("."));

        Log.e("TAG", "dialogDownloadApply: " + path);
        Log.e("TAG", "dialogDownloadApply: " + fnmF);

        // The order f, p, m matches fileCount, so only the first fileCount entries are checked:
        // with fileCount 2 only the f and p files must exist.
        File filAr[] = {new File(path, fnmF), new File(path, fnmP), new File(path, fnmM)};

        if (photoData.getFileCount() == 3) {
            if (filAr[0].exists() && filAr[1].exists() && filAr[2].exists()) {
                btnDownloadApply.setText(act.getString(R.string.label_apply));
                isApply = true;

            } else {
                isApply = false;
                btnDownloadApply.setText(act.getString(R.string.label_download));
            }
        } else if (photoData.getFileCount() == 2) {
            if (filAr[0].exists() && filAr[1].exists()) {
                btnDownloadApply.setText(act.getString(R.string.label_apply));
                isApply = true;
            } else {
                isApply = false;
                btnDownloadApply.setText(act.getString(R.string.label_download));
            }
        } else if (photoData.getFileCount() == 1) {
            if (filAr[0].exists()) {
                btnDownloadApply.setText(act.getString(R.string.label_apply));
                isApply = true;
            } else {
                isApply = false;
                btnDownloadApply.setText(act.getString(R.string.label_download));
            }
        } else {
            isApply = false;
            btnDownloadApply.setText(act.getString(R.string.label_download));
        }

        btnDownloadApply.setVisibility(View.VISIBLE);
        btnDownloadApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isApply) {
                    // PIPStoreActivity.call must be set by now, since it is called without a
                    // check; the activity then backs out with RESULT_OK.
                    act.setResult(Activity.RESULT_OK);
                    arrDownloadedImagePath = new ArrayList<>();
                    arrDownloadedImagePath.add(photoData);
                    PIPStoreActivity.call.downloadedImagesArray(arrDownloadedImagePath);
                    act.onBackPressed();
                } else {
                    // Hides the button while downloading; onPostExecute shows it again when the
                    // chain ends, as Apply once the last file exists.
                    btnDownloadApply.setVisibility(View.GONE);
                    // The chain starts at the current Count, which is 0 once any earlier chain has
                    // ended.
                    SetUrlData();
                    // The label is set while the button is hidden; onPostExecute sets it again
                    // before it shows the button.
                    btnDownloadApply.setText(act.getString(R.string.label_apply));
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses the dialog; a running download carries on and still
                // updates these views and Count.
                d.dismiss();
            }
        });
        builder.setView(dialogLayout);
        // Back presses and touches outside do not dismiss the dialog; the close icon does.
        builder.setCancelable(false);
        d = builder.show();
        // Clears the window's default background so only the inflated layout is drawn.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

    }


    // Downloads the f, p and m images one after another, picked by Count
    public static void SetUrlData() {
        File mioDir2 = new File(photoData.getImageStoringPath() + photoData.getCatName());
        if (!mioDir2.exists()) {
            mioDir2.mkdirs();
        }

        Log.e("TAG", "SetUrlData: " + Count);
        // A Count above 2 starts no task, so the chain stops without another onPostExecute.
        if (Count == 0) {
            String path = mioDir2.getAbsolutePath();
            String imagePath = photoData.getUrlF();
            String ext = imagePath.substring(imagePath.lastIndexOf("."));
            String fnm = photoData.getTitle() + "f" + ext;
            new DownloadImageWithProgress(activity, path, fnm, imagePath).execute();
        } else if (Count == 1) {
            String path = mioDir2.getAbsolutePath();
            String imagePath = photoData.getUrlP();
            // The p and m names take their extension from their own URLs, as dialogDownloadApply
            // looks for them.
            String ext = imagePath.substring(imagePath.lastIndexOf("."));
            String fnm = photoData.getTitle() + "p" + ext;
            new DownloadImageWithProgress(activity, path, fnm, imagePath).execute();
        } else if (Count == 2) {
            String path = mioDir2.getAbsolutePath();
            String imagePath = photoData.getUrlM();
            String ext = imagePath.substring(imagePath.lastIndexOf("."));
            String fnm = photoData.getTitle() + "m" + ext;
            new DownloadImageWithProgress(activity, path, fnm, imagePath).execute();
        }
    }


    /**
     * Downloads one file off the main thread, then on the main thread either starts the next file
     * or ends the chain. The activity argument is not stored.
     */
    public static class DownloadImageWithProgress extends AsyncTask<Void, Integer, String> {

        String fileParth = "";
        String fileName = "";
        String dowloaUrl = "";

        public DownloadImageWithProgress(Activity activity, String path, String fnm, String dowloaUrl) {
            this.fileParth = path;
            this.dowloaUrl = dowloaUrl;
            this.fileName = fnm;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(Void... param) {
            // Returns the target path whether or not the download worked; onPostExecute checks the
            // file itself.
            return saveFile(fileParth, fileName, dowloaUrl);
        }

        @Override
        protected void onPostExecute(String param) {
            super.onPostExecute(param);
            Log.e("TAG", "onPostExecute: " + param);
            // Count is reset to 0 when the chain ends so the next item starts with f again.
            Count++;
            // A file that failed ends the chain, so Apply needs every file of the item.
            if (Count >= fileCount || !new File(param).exists()) {
                Count = 0;
                // The bar reads 100 whether every file arrived or one failed.
                progress_bar.setProgress(100);
                arrDownloadedImagePath.add(photoData);
                // The file just fetched exists only when every file before it did too.
                if (new File(param).exists()) {
                    // A screen closed during the download has released its adapter.
                    if (from.equalsIgnoreCase("StoreCategoryListActivity") && StoreCategoryListActivity.allItemAdapter != null) {
                        StoreCategoryListActivity.allItemAdapter.notifyDataSetChanged();
                    } else if (from.equalsIgnoreCase("PopulerAdapter") && PopularFragment.populerAdapter != null) {
                        PopularFragment.populerAdapter.notifyDataSetChanged();
                    }

                    btnDownloadApply.setText(activity.getString(R.string.label_apply));
                    // The next click takes the Apply branch and hands the item back.
                    isApply = true;

                    btnDownloadApply.setVisibility(View.VISIBLE);
                } else {
                    // A file failed: the button comes back to download again.
                    btnDownloadApply.setText(activity.getString(R.string.label_download));
                    btnDownloadApply.setVisibility(View.VISIBLE);
                }
            } else {
                // Worked through with fileCount 3: after f Count is 1, so 35 and p is fetched;
                // after p it is 2, so 70 and m is fetched; after m it is 3, which ends the chain
                // at 100. With fileCount 1 the chain ends right after f.
                if (Count == 1) {
                    progress_bar.setProgress(35);
                } else if (Count == 2) {
                    progress_bar.setProgress(70);
                }
                SetUrlData();
            }


        }
    }


    /**
     * Writes the URL's bytes to fileParth/fileName and returns that path even when the download
     * fails, so callers must check the file exists; a download cut short leaves no file.
     */
    public static String saveFile(String fileParth, String fileName, String dowloaUrl) {

        File mioDir = new File(fileParth);
        if (!mioDir.exists())
            mioDir.mkdirs();
        File imageFile = new File(fileParth, fileName);


        int count;
        try {
            // Rejects a name whose canonical path leaves the folder, e.g. "../x.png"; the
            // IOException is caught below and the path is still returned, with no file written.
            if (!isInsideFolder(mioDir, imageFile)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            URL url = new URL(dowloaUrl);
            URLConnection conexion = url.openConnection();
            conexion.connect();

            InputStream input = new BufferedInputStream(conexion.getInputStream());
            OutputStream output = new FileOutputStream(imageFile);
            try {
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                byte data[] = new byte[1024];

                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                output.flush();
            } catch (IOException e) {
                // A file cut short would pass for a finished download.
                output.close();
                imageFile.delete();
                throw e;
            } finally {
                output.close();
                input.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageFile.getAbsolutePath();
    }

    /**
     * Canonical paths resolve ".." and symbolic links; the added separator keeps a sibling such as
     * "/a/catX" from passing as inside "/a/cat".
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }


}
