/*
 * Shows one PIP store category as a three-column grid in which each item bundles several photoset
 * images sharing a title prefix. getAllData must be called first to set the static album id,
 * title, per-item file count and download flag. init picks adapter mode 1 for the magazine
 * category and 0 for others, then fetches the photoset JSON in the background. setData groups
 * photos by prefix into one PhotoModel each, and tapping a download item passes that model to
 * DownloadImgManager.dialogDownloadApply.
 */
package com.quavidor.pip.camera.pip.collage.maker.pipmodule;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quavidor.pip.camera.pip.collage.maker.R;
import com.quavidor.pip.camera.pip.collage.maker.object.PhotoModel;
import com.quavidor.pip.camera.pip.collage.maker.object.PhotosetMainModel;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.adapters.AllItemAdapter;
import com.quavidor.pip.camera.pip.collage.maker.utils.AdManager;
import com.quavidor.pip.camera.pip.collage.maker.utils.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class StoreCategoryListActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static so getAllData can fill them before the activity exists; they persist until the next
     * getAllData call.
     */
    private static String strImageResult, catName, actionId, from;
    private String strCatId, strTitle;
    public static int fileCount, downloadFlag;
    private ArrayList<PhotoModel> arrPhotoData, arrNewData1, arrNewData11;
    public static AllItemAdapter allItemAdapter;
    private GridLayoutManager manager;
    private RecyclerView rvAll;
    public LinearLayout pbLayout;
    public WebServiceCalling wsc;
    private TextView tvTitle;
    private Toolbar mToolbar;
    private LinkedHashMap<Integer, ArrayList<PhotoModel>> hmPhotosMain, hm4PhotosMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_store_category_list);
        init();
        setToolbar();
        FrameLayout fl_adplaceholder = findViewById(R.id.addbar);
        AdManager.getInstance().LoadBannerAd(getApplicationContext(), fl_adplaceholder);
    }

    public void setToolbar() {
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
     * numberOfFiles sets how many photos make up one grid item in setData, and downloadOFF is
     * later passed to the download dialog.
     */
    public static void getAllData(String actionPhotoID, String actionTitle, int numberOfFiles, String activity, int downloadOFF) {
        actionId = actionPhotoID;
        catName = actionTitle;
        from = activity;
        downloadFlag = downloadOFF;
        fileCount = numberOfFiles;
    }

    public void init() {
        wsc = new WebServiceCalling(this);
        rvAll = findViewById(R.id.rvAll);
        pbLayout = findViewById(R.id.pbLayout);
        arrNewData1 = new ArrayList<>();

        if (catName != null && !catName.isEmpty()) {
            // The title is matched ignoring case, so Magazine also selects adapter mode 1; both
            // branches use three columns.
            if (catName.equalsIgnoreCase("magazine")) {
                manager = new GridLayoutManager(this, 3);
                rvAll.setLayoutManager(manager);
                allItemAdapter = new AllItemAdapter(this, arrNewData1, from, this, 1);
                rvAll.setAdapter(allItemAdapter);
            } else {
                manager = new GridLayoutManager(this, 3);
                rvAll.setLayoutManager(manager);
                allItemAdapter = new AllItemAdapter(this, arrNewData1, from, this, 0);
                rvAll.setAdapter(allItemAdapter);
            }
        }
        new GetAllImagesAsync(actionId).execute();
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
            // Only page one is fetched, with at most 500 photos.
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
        // For each outer index j, the inner loop scans all photos for titles sharing photo j's
        // prefix and fills one model from up to fileCount of them. With fileCount 2 and titles
        // a_1_f, a_1_p, b_2_f, b_2_p, j=0 and j=1 build item a_1_, j=2 and j=3 item b_2_.
        try {
            Gson gson = new Gson();
            PhotosetMainModel mainData = gson.fromJson(strResult, PhotosetMainModel.class);
            PhotosetMainModel.Photoset photoData = mainData.getPhotoset();
            arrPhotoData = photoData.getPhoto();
            Log.e("TAG", "setData:>> " + arrPhotoData.size());
            // advances one entry per pass, so an item of a single file is not skipped
            for (int j = 0; j < arrPhotoData.size(); j++) {
                PhotoModel model = new PhotoModel();
                // Counts the matching photos consumed for this j; it restarts at zero on each
                // outer pass.
                int count = 0;
                for (PhotoModel modelPhotoData : arrPhotoData) {
                    String strTitle = null;
                    String title = modelPhotoData.getTitle();
                    Log.e("TAG", "setData:>>=== " + title);
                    if (title.split("_").length > 1) {
                        String[] separated = title.split("_");
                        // The prefix is the first two underscore-separated parts, for example
                        // a_1_f gives a_1_.
                        strTitle = separated[0] + "_" + separated[1] + "_";
                    }
                    // A title without two "_"-separated parts has no prefix and joins no item.
                    if (strTitle != null && arrPhotoData.get(j).getTitle().startsWith(strTitle)) {
                        // Only the first fileCount matching photos fill the model; their _f, _p or
                        // _m suffix decides which URL they set.
                        if (count < fileCount) {
                            if (title != null && title.endsWith("_f")) {
                                model.setTitle(strTitle);
                                model.setUrlF(modelPhotoData.getUrlO());
                                model.setImageStoringPath(Constant.DOWNLOAD_PATH_PIP);
                                model.setCatName(catName);
                            }
                            if (title != null && title.endsWith("_p")) {
                                model.setUrlP(modelPhotoData.getUrlO());
                                model.setFileCount(fileCount);
                                model.setCatName(catName);
                            }
                            if (title != null && title.endsWith("_m")) {
                                model.setUrlM(modelPhotoData.getUrlO());
                            }
                            count++;
                        }
                        // A model is added only once it has exactly fileCount parts; a group with
                        // fewer photos never produces an item.
                        if (count == fileCount) {
                            if (arrNewData1.size() > 0) {
                                boolean isAdd = false;
                                for (int i = 0; i < arrNewData1.size(); i++) {
                                    Log.e("TAG", "onPostExecute: " + arrNewData1.get(i).getTitle() + " >>> " + strTitle);
                                    // Needed because every later photo of a group already built
                                    // builds it again; the rebuilt model is then dropped.
                                    if (arrNewData1.get(i).getTitle().contains(strTitle)) {
                                        isAdd = true;
                                    }
                                }
                                if (!isAdd) {
                                    arrNewData1.add(model);
                                }

                            } else {
                                arrNewData1.add(model);
                            }
                            // Stops scanning once this group is complete, so later photos with the
                            // same prefix are ignored.
                            break;
                        }
                    }
                }
            }
            rvAll.setVisibility(View.VISIBLE);
            pbLayout.setVisibility(View.GONE);
            allItemAdapter.setAllData(arrNewData1);
        } catch (Exception e) {
            e.printStackTrace();
            // An answer that can't be read ends the loading with the app's network message.
            pbLayout.setVisibility(View.GONE);
            Toast.makeText(this, "It seems to be a network issue...!", Toast.LENGTH_SHORT).show();
        }
    }


    //================================Download===================================
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the download item view is handled; clicks from other views fall through.
            case R.id.rlDownloadItem:
                PhotoModel modelMain = (PhotoModel) view.getTag();
                File fStoreSticker = new File(modelMain.getImageStoringPath() + File.separator + modelMain.getCatName());
                if (!fStoreSticker.exists()) {
                    fStoreSticker.mkdirs();
                }
                // The class name string tells the dialog which screen called it.
                DownloadImgManager.dialogDownloadApply(this, modelMain, "StoreCategoryListActivity", allItemAdapter, downloadFlag);
                // Redraws every row right after the dialog call returns, not after the download
                // finishes.
                allItemAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The static adapter holds this screen; a closed screen lets it go.
        if (rvAll.getAdapter() == allItemAdapter) {
            allItemAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home item closes this screen, just like the toolbar back icon.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
