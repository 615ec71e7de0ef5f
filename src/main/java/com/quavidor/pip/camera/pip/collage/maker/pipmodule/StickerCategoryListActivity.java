/*
 * Shows one sticker album as a three-column grid and downloads single stickers on tap. getAllData
 * must be called before the activity starts, because init and setToolbar read the album id, title
 * and source screen from static fields. init fetches the Flickr photoset JSON on a background
 * AsyncTask. setData turns each photo into a PhotoModel and passes the list to the static adapter.
 * A tap either opens an already saved file in FullScreenViewActivity or starts
 * DownloadStickerWithProgress, which streams the file to disk and then refreshes that grid row.
 */
package com.quavidor.pip.camera.pip.collage.maker.pipmodule;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quavidor.pip.camera.pip.collage.maker.R;
import com.quavidor.pip.camera.pip.collage.maker.object.PhotoModel;
import com.quavidor.pip.camera.pip.collage.maker.object.PhotosetMainModel;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.adapters.AllStickerItemAdapter;
import com.quavidor.pip.camera.pip.collage.maker.utils.AdManager;
import com.quavidor.pip.camera.pip.collage.maker.utils.Constant;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class StickerCategoryListActivity extends AppCompatActivity implements AllStickerItemAdapter.Listener {
    /**
     * Static so getAllData can fill them before any instance exists; they keep their values across
     * instances until the next getAllData call.
     */
    private static String strImageResult,catName,actionId,from;
    /**
     * Stored by getAllData but not read anywhere in this class.
     */
    public static int fileCount,downloadFlag;
    private ArrayList<PhotoModel> arrPhotoData,arrNewData1;
    /**
     * Replaced whenever init runs with a non-empty catName, so it always points at the most
     * recently created grid's adapter.
     */
    public static AllStickerItemAdapter adapter;
    private GridLayoutManager manager;
    private RecyclerView rvAll;
    public LinearLayout pbLayout;
    public WebServiceCalling wsc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is requested before setContentView so the layout is inflated without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_store_category_list);
        init();
        setToolbar();
        FrameLayout fl_adplaceholder = findViewById(R.id.addbar);
        AdManager.getInstance().LoadBannerAd(getApplicationContext(),fl_adplaceholder);
    }

    public void setToolbar(){
        ImageView iv_back = findViewById(R.id.iv_back);
        TextView tv_tital = findViewById(R.id.tv_tital);
        tv_tital.setText(catName);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Only assigns the static fields; the caller must invoke it before launching this activity or
     * init will use stale or null values.
     */
    public static void getAllData(String albumId,String categoryName,int fileCout, String fromScreen,int downloadF){
        actionId = albumId;
        catName = categoryName;
        from = fromScreen;
        downloadFlag = downloadF;
        fileCount = fileCout;
    }

    public void init(){
        wsc = new WebServiceCalling(this);
        rvAll = findViewById(R.id.rvAll);
        pbLayout = findViewById(R.id.pbLayout);
        arrNewData1 = new ArrayList<>();
        // The grid and adapter are created only when a title is present; the adapter starts on the
        // empty arrNewData1 list that setData fills later.
        if (catName != null && !catName.isEmpty()) {
            manager = new GridLayoutManager(this, 3);
            rvAll.setLayoutManager(manager);
            adapter = new AllStickerItemAdapter(this, arrNewData1,from, this);
            rvAll.setAdapter(adapter);
        }
        // The fetch runs off the UI thread, and onPostExecute hands the raw JSON to setData back
        // on the UI thread.
        new GetAllImagesAsync(actionId).execute();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The row view carries its PhotoModel as its tag; the cast fails if the tag holds any
        // other object.
        PhotoModel modelMain = (PhotoModel) view.getTag();
        File fStoreSticker = new File(modelMain.getImageStoringPath() + File.separator + modelMain.getCatName());
        if (!fStoreSticker.exists()) {
            fStoreSticker.mkdirs();
        }
        SetUrlData(view, modelMain, position);
    }

    public class GetAllImagesAsync extends AsyncTask<String, Void, String> {
        String albumId;
        public GetAllImagesAsync(String albumId) {
            this.albumId = albumId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Asks for at most 500 photos from page one only, with original and medium URLs; the
            // response is also kept in the static strImageResult.
            strImageResult = wsc.getGETResponse(Constant.IMAGE_COMMON_URL + albumId);
            return strImageResult;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            setData(s);
        }
    }

    public void setData(String strResult) {
        try {
            Gson gson = new Gson();
            // Any parse failure or missing photoset jumps to the catch, which hides the progress
            // layout and shows the app's network message over the empty grid.
            PhotosetMainModel mainData = gson.fromJson(strResult, PhotosetMainModel.class);
            PhotosetMainModel.Photoset photoData = mainData.getPhotoset();
            arrPhotoData = photoData.getPhoto();
            Log.e("TAG", "setData:>>> " + arrPhotoData.size());
            for (int j = 0; j < arrPhotoData.size(); j++) {
                PhotoModel model = new PhotoModel();
                PhotoModel modelPhotoData = arrPhotoData.get(j);
                // A photo with no original URL, or one without an extension, can't be downloaded.
                if (modelPhotoData.getUrlO() == null || !modelPhotoData.getUrlO().contains(".")) {
                    continue;
                }
                // The trailing underscore feeds the file name built in SetUrlData, for example
                // title star becomes star_ and then star_f.png.
                model.setTitle(modelPhotoData.getTitle()+ "_" );
                // Both the F and M URLs point at the original-size image.
                model.setUrlF(modelPhotoData.getUrlO());
                model.setUrlM(modelPhotoData.getUrlO());
                model.setCatName(catName);
                // Each sticker is a single file, unlike store items built from several photos.
                model.setFileCount(1);
                model.setImageStoringPath(Constant.DOWNLOAD_PATH_STICKER);
                arrNewData1.add(model);
            }
            rvAll.setVisibility(View.VISIBLE);
            pbLayout.setVisibility(View.GONE);
            adapter.setAllData(arrNewData1);
        } catch (Exception e) {
            e.printStackTrace();
            pbLayout.setVisibility(View.GONE);
            Toast.makeText(this, "It seems to be a network issue...!", Toast.LENGTH_SHORT).show();
        }
    }

    public void SetUrlData(View vHolder, PhotoModel model, int position) {
        RelativeLayout rlItemClick = (RelativeLayout) vHolder;
        ImageView ivDownload = rlItemClick.findViewById(R.id.ivDownload);
        // Storing path and category name are joined without a separator here, unlike the folder
        // created in onItemClick.
        File file = new File(model.getImageStoringPath() + model.getCatName());
        if (!file.exists()) {
            file.mkdirs();
        }
        ProgressBar progress_bar = rlItemClick.findViewById(R.id.progress_bar);
        String fileName;
        String fPath = file.getAbsolutePath();

        String dowloaUrl = model.getUrlF();
        // The extension is everything from the last dot of the URL, for example .png from a URL
        // ending in abc_o.png.
        String photoType = dowloaUrl.substring(dowloaUrl.lastIndexOf("."));
        fileName = model.getTitle() + "f" + photoType;
        File mediumFile = new File(fPath, fileName);
        String destinationMediumPath = mediumFile.getAbsolutePath();

        // An existing file works as a cache: it opens straight in full-screen view instead of
        // downloading again.
        if (mediumFile.exists()) {
            Intent intent = new Intent(getApplicationContext(), FullScreenViewActivity.class);
            intent.putExtra("path", destinationMediumPath);
            startActivity(intent);
        } else {
            // Swaps the download icon for the progress bar; onPostExecute swaps them back once the
            // file exists.
            progress_bar.setVisibility(View.VISIBLE);
            ivDownload.setVisibility(View.GONE);
            new DownloadStickerWithProgress(this, fPath, fileName, dowloaUrl, progress_bar, ivDownload, position).execute();
        }

    }

    public class DownloadStickerWithProgress extends AsyncTask<Void, String, String> {
        String fileParth = "", fileName = "", dowloaUrl = "";
        ProgressBar progress_bar;
        int index=0;
        ImageView ivDownload;
        public DownloadStickerWithProgress(Activity context, String fPath, String fileName, String downloadUrl, ProgressBar progress_bar, ImageView ivDownload, int index) {
            this.fileParth = fPath;
            this.dowloaUrl = downloadUrl;
            this.fileName = fileName;
            this.progress_bar = progress_bar;
            this.ivDownload = ivDownload;
            // index is the adapter position to refresh once the download finishes.
            this.index=index;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... voids) {
            File file1 = new File(fileParth);
            if (!file1.exists()) {
                file1.mkdirs();
            }

            File mFile = new File(fileParth, fileName);
            int count;
            try {
                URL url = new URL(dowloaUrl);
                URLConnection conection = url.openConnection();
                // This connection gives the content length and then the bytes.
                conection.connect();
                int lenghtOfFile = conection.getContentLength();
                InputStream input = new BufferedInputStream(conection.getInputStream());
                OutputStream output = new FileOutputStream(mFile);
                try {
                    byte data[] = new byte[1024];
                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        output.write(data, 0, count);
                        // Percent done, for example 51200 of 102400 bytes gives 50; total is a long
                        // so total times 100 stays in range for large files. An unknown length
                        // (-1) or 0 gives no percentage.
                        if (lenghtOfFile > 0)
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    }
                    output.flush();
                } catch (IOException e) {
                    // A file cut short would open later as a finished sticker.
                    output.close();
                    mFile.delete();
                    throw e;
                } finally {
                    output.close();
                    input.close();
                }
            } catch (IOException e) {
                // Errors are only logged and the path is still returned, so onPostExecute judges
                // success by whether the file exists; a download cut short leaves no file.
                e.printStackTrace();
            }
            return mFile.getAbsolutePath();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Progress arrives as strings from publishProgress and is parsed back to an int.
            progress_bar.setProgress(Integer.parseInt(values[0]));
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("TAG", "onPostExecute: "+s );
            progress_bar.setProgress(100);
            // If no file was written, the progress bar stays visible at 100 and the download icon
            // stays hidden.
            if (new File(s).exists()) {
                progress_bar.setVisibility(View.GONE);
                ivDownload.setVisibility(View.VISIBLE);
            }

            // Goes through the static adapter so the row at the tapped position is redrawn.
            adapter.notifyItemChanged(index);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
