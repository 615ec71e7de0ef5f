/*
 * Lists popular categories, each row with up to four photo sets, and loads them in two stages.
 * GetPopularDataAsync fetches the category list, and loadData keeps the visible categories and
 * their album ids in matching order before a PopulerAdapter is set. GetAllImagesAsync then fetches
 * one album at a time and starts the next from its onPostExecute, so categoryIndex and
 * imageCallCount move forward together and each result fills the row at that index. After each
 * album the rows are saved in preferences and a static flag is set, so later views are restored
 * from preferences instead of the network. Tapping a photo tile opens the download dialog, and
 * "more" opens StoreCategoryListActivity, whose result with code 202 finishes the host activity.
 */
package com.quavidor.pip.camera.pip.collage.maker.pipmodule.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quavidor.pip.camera.pip.collage.maker.R;
import com.quavidor.pip.camera.pip.collage.maker.object.CategoryModel;
import com.quavidor.pip.camera.pip.collage.maker.object.PhotoModel;
import com.quavidor.pip.camera.pip.collage.maker.object.PhotosetMainModel;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.DownloadImgManager;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.PreferenceHelper;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.StoreCategoryListActivity;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.WebServiceCalling;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.adapters.PopulerAdapter;
import com.quavidor.pip.camera.pip.collage.maker.utils.Constant;
import com.quavidor.pip.camera.pip.collage.maker.utils.Globals;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PopularFragment extends Fragment implements View.OnClickListener {

    RecyclerView rvPopular;
    private WebServiceCalling wsc;
    private LinearLayoutManager manager;
    private LinearLayout pbLayout;
    String strPopularResult;
    private ArrayList<CategoryModel.Category> arrPopularCategories;
    /**
     * Row index to the photo sets shown for that category, at most four per row.
     */
    private LinkedHashMap<Integer, ArrayList<PhotoModel>> hmPopular4Photos = new LinkedHashMap<>();
    private LinkedHashMap<Integer, ArrayList<PhotoModel>> hmPopularPhotos = new LinkedHashMap<>();
    /**
     * Static, so it is shared by all instances; it is replaced on each load and cleared in
     * onDestroy.
     */
    public static PopulerAdapter populerAdapter;

    /**
     * Index in arrAlbumId of the next album to fetch; it is reset to 0 after the last album. Being
     * static, a chain that stops partway leaves its position for the next instance.
     */
    public static int imageCallCount;
    String strPopularImageResult;
    /**
     * Row that the next album result is written to; it goes up by one after each album finishes.
     */
    public static int categoryIndex;

    private ArrayList<String> arrAlbumId = new ArrayList<>();
    private ArrayList<PhotoModel> arrNew4Data;
    private ArrayList<PhotoModel> arrPhotoData;

    private Activity act;

    public PopularFragment getInstance(Activity act) {
        return new PopularFragment(act);
    }

    @SuppressLint("ValidFragment")
    public PopularFragment(Activity act) {
        this.act = act;
    }

    public PopularFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment that the system made again through the empty constructor has no act yet.
        if (act == null) {
            act = getActivity();
        }
        View view = inflater.inflate(R.layout.fragment_popular, container, false);
        initView(view);
        return view;
    }


    public void initView(View view) {
        // The network check uses getActivity() directly, while the rest of the method uses act.
        if (Globals.isNetworkAvailable(getActivity())) {
            wsc = new WebServiceCalling(act);
            rvPopular = view.findViewById(R.id.rvPopular);
            pbLayout = view.findViewById(R.id.pbLayout);
            manager = new LinearLayoutManager(act);
            rvPopular.setLayoutManager(manager);
            // Turns off nested scrolling so that an enclosing scrolling parent handles the scroll.
            ViewCompat.setNestedScrollingEnabled(rvPopular, false);

            // A static flag, set after the first album finishes, that decides between a network
            // load and a restore from preferences.
            if (!Constant.IS_POPULAR_DATA_CALLED) {
                new GetPopularDataAsync().execute();
            } else {
                String strPrefResponse = PreferenceHelper.getValue(act, PreferenceHelper.POPULAR_RESPONSE, "");
                if (strPrefResponse != null && !strPrefResponse.equals("")) {
                    // loadData lists the album ids anew, so a restore keeps one id per row.
                    loadData(strPrefResponse);
                    // The stored category list replaces the one loadData just built, so the rows
                    // match what was saved after the last album.
                    arrPopularCategories = PreferenceHelper.getCategoryPreferences(act, PreferenceHelper.POPULAR_CATEGORY_DATA);
                    hmPopular4Photos = PreferenceHelper.getImageHashMapPreferences(act, PreferenceHelper.POPULAR_FOUR_IMAGE_DATA);
                    hmPopularPhotos = PreferenceHelper.getImageHashMapPreferences(act, PreferenceHelper.POPULAR_IMAGE_DATA);
                    populerAdapter = new PopulerAdapter(act, arrPopularCategories, hmPopular4Photos, PopularFragment.this);
                    rvPopular.setAdapter(populerAdapter);
                    rvPopular.setVisibility(View.VISIBLE);
                    pbLayout.setVisibility(View.GONE);
                    rvPopular.setPadding(0, 0, 0, 230);
                }
            }
        } else {
            Toast.makeText(act, "It seems to be a network issue...!", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class GetPopularDataAsync extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            strPopularResult = wsc.getGETResponse(Constant.POPULAR_URL);
            return strPopularResult;
        }

        protected void onPostExecute(String strPopularResult) {
            super.onPostExecute(strPopularResult);
            try {
                loadData(strPopularResult);
                // On a fresh load the photo map is still empty, so rows appear without photos and
                // are filled in one at a time as each album arrives through setAllData.
                populerAdapter = new PopulerAdapter(act, arrPopularCategories, hmPopular4Photos, PopularFragment.this);
                rvPopular.setAdapter(populerAdapter);
                PreferenceHelper.setValue(act, PreferenceHelper.POPULAR_RESPONSE, strPopularResult);
                // Starts the album chain at the static imageCallCount. An empty category list
                // makes get throw; the catch below then hides the progress layout and shows the
                // network message.
                new GetAllImagesAsync(arrAlbumId.get(imageCallCount)).execute();
            } catch (Exception e) {
                e.printStackTrace();
                // A list that can't be read ends the loading with the network message.
                pbLayout.setVisibility(View.GONE);
                Toast.makeText(act, "It seems to be a network issue...!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Gson maps the response into CategoryModel, and only entries with isHide equal to 0 are kept.
     * Row i of arrPopularCategories and entry i of arrAlbumId always belong to the same category,
     * which the album chain and the tvMore click rely on. A failure is logged and leaves both
     * lists as far as they got.
     */
    public void loadData(String strPopularResult) {
        try {
            Gson gson = new Gson();
            CategoryModel categoryModel = gson.fromJson(strPopularResult, CategoryModel.class);
            arrPopularCategories = new ArrayList<>();
            arrAlbumId.clear();
            for (int i = 0; i < categoryModel.getCategory().size(); i++) {
                if (categoryModel.getCategory().get(i).getIsHide() == 0) {
                    arrPopularCategories.add(categoryModel.getCategory().get(i));
                    arrAlbumId.add(categoryModel.getCategory().get(i).getAlbumId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one album by appending albumId to IMAGE_COMMON_URL; title and arrTitle are scratch
     * space for the matching loop.
     */
    public class GetAllImagesAsync extends AsyncTask<String, Void, String> {
        String title;
        String[] arrTitle;
        String albumId;

        public GetAllImagesAsync(String albumId) {
            this.albumId = albumId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            strPopularImageResult = wsc.getGETResponse(Constant.IMAGE_COMMON_URL + albumId);
            return strPopularImageResult;
        }

        @Override
        protected void onPostExecute(String strPopularImageResult) {
            super.onPostExecute(strPopularImageResult);

            try {
                Gson gson = new Gson();
                PhotosetMainModel photosetMainModel = gson.fromJson(strPopularImageResult, PhotosetMainModel.class);

                arrNew4Data = new ArrayList<>();
                arrPhotoData = photosetMainModel.getPhotoset().getPhoto();
                // Collect up to four complete photo sets, grouped by their "prefix_name_" title
                for (int i = 0; i < arrPhotoData.size(); i++) {
                    // fileCount is the number of files that make up one set for this row's
                    // category.
                    int fileCount = arrPopularCategories.get(categoryIndex).getFileCount();
                    PhotoModel photoModel = new PhotoModel();
                    if (arrNew4Data.size() >= 0 && arrNew4Data.size() < 4) {
                        // Counts the files matched so far for the set that starts from photo i.
                        int catIndex = 0;
                        for (PhotoModel pModel : arrPhotoData) {
                            title = pModel.getTitle();
                            String catTitle = null;
                            // Builds the group key from the first two parts of the title, so
                            // "a_b_p" gives "a_b_". A title without two such parts leaves catTitle
                            // null, and the photo joins no group.
                            if (title.split("_").length > 1) {
                                arrTitle = title.split("_");
                                catTitle = arrTitle[0] + "_" + arrTitle[1] + "_";
                            }
                            // For each photo i, every photo whose key is a prefix of photo i's
                            // title is added to the same set. With fileCount 2 and photos a_b_f,
                            // a_b_p, c_d_f, c_d_p: i=0 matches both a_b_ files and gives set
                            // "a_b_"; i=1 builds the same set again, which is not added; i=2 gives
                            // "c_d_", so the row ends with 2 sets.
                            if (catTitle != null && arrPhotoData.get(i).getTitle().startsWith(catTitle)) {
                                // Matches beyond fileCount are not counted or used.
                                if (catIndex < fileCount) {
                                    // The suffix picks the slot. _f sets the title, storing path
                                    // and category name; _p sets the file count; _m sets only its
                                    // URL. Each slot takes the photo's original-size URL from
                                    // getUrlO.
                                    if (title != null && title.endsWith("_f")) {
                                        photoModel.setTitle(catTitle);
                                        photoModel.setUrlF(pModel.getUrlO());
                                        photoModel.setImageStoringPath(Constant.DOWNLOAD_PATH_PIP);
                                        photoModel.setCatName(arrPopularCategories.get(categoryIndex).getCatName());
                                    }
                                    if (title != null && title.endsWith("_p")) {
                                        photoModel.setUrlP(pModel.getUrlO());
                                        photoModel.setFileCount(fileCount);
                                        photoModel.setCatName(arrPopularCategories.get(categoryIndex).getCatName());
                                    }
                                    if (title != null && title.endsWith("_m")) {
                                        photoModel.setUrlM(pModel.getUrlO());
                                    }
                                    catIndex++;
                                }
                                // Once fileCount files are counted, the set is complete and the
                                // scan for photo i stops at the break.
                                if (catIndex == fileCount) {
                                    if (arrNew4Data.size() > 0) {
                                        boolean flag = false;
                                        // Every photo of a group rebuilds the same set, so a set
                                        // is added only if no stored set already has that key,
                                        // compared without regard to case.
                                        for (int j = 0; j < arrNew4Data.size(); j++) {
                                            if (arrNew4Data.get(j).getTitle().equalsIgnoreCase(catTitle)) {
                                                flag = true;
                                            }
                                        }
                                        if (!flag) {
                                            arrNew4Data.add(photoModel);
                                        }
                                    } else {
                                        arrNew4Data.add(photoModel);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // Stops after four distinct sets, the most one row shows.
                    if (arrNew4Data.size() == 4) {
                        break;
                    }
                }
            } catch (Exception e) {
                // An album that can't be read leaves its row empty; the next album still loads.
                e.printStackTrace();
                arrNew4Data = new ArrayList<>();
            }

            try {
                // The row is written even when it is empty after a failed parse, so the adapter
                // still moves on past it.
                hmPopular4Photos.put(categoryIndex, arrNew4Data);
                // Passes the row index so the adapter can update that row.
                populerAdapter.setAllData(arrPopularCategories, hmPopular4Photos, categoryIndex);
                categoryIndex++;
                rvPopular.setVisibility(View.VISIBLE);
                pbLayout.setVisibility(View.GONE);
                rvPopular.setPadding(0, 0, 0, 230);

                Constant.IS_POPULAR_DATA_CALLED = true;
                // Saved after every album, so a restore shows all the albums finished so far, even
                // if the chain stopped partway.
                PreferenceHelper.setCategoryPreferences(act, PreferenceHelper.POPULAR_CATEGORY_DATA, arrPopularCategories);
                PreferenceHelper.setImageHashMapPreferences(act, PreferenceHelper.POPULAR_FOUR_IMAGE_DATA, hmPopular4Photos);
                PreferenceHelper.setImageHashMapPreferences(act, PreferenceHelper.POPULAR_IMAGE_DATA, hmPopularPhotos);
                imageCallCount++;
                // The next album is requested only after this one has finished, so requests run
                // one at a time and in row order.
                if (imageCallCount < arrAlbumId.size()) {
                    new GetAllImagesAsync(arrAlbumId.get(imageCallCount)).execute();
                } else {
                    imageCallCount = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onDestroy() {
        // The static adapter holds this fragment and its activity; a closed store lets it go.
        if (rvPopular != null && rvPopular.getAdapter() == populerAdapter) {
            // Compares with the list's own adapter, so an adapter set by a newer instance is left
            // in place.
            populerAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBanner:
                Toast.makeText(act, "", Toast.LENGTH_SHORT).show();
                break;
            // The four tile ids all do the same thing: the tag is the PhotoModel, a folder named
            // after its category is created under BASE_DOWNLOAD_PATH2 if it is missing, and the
            // download dialog opens with the static adapter.
            case R.id.rlFirst:
                PhotoModel photoModel = (PhotoModel) v.getTag();
                File folder = new File(Constant.BASE_DOWNLOAD_PATH2 + photoModel.getCatName());
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                DownloadImgManager.dialogDownloadApply(act, photoModel, "PopulerAdapter", populerAdapter,0);
                break;
            case R.id.rlSecond:
                photoModel = (PhotoModel) v.getTag();
                folder = new File(Constant.BASE_DOWNLOAD_PATH2 + photoModel.getCatName());
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                DownloadImgManager.dialogDownloadApply(act, photoModel, "PopulerAdapter", populerAdapter,0);
                break;
            case R.id.rlThird:
                photoModel = (PhotoModel) v.getTag();
                folder = new File(Constant.BASE_DOWNLOAD_PATH2 + photoModel.getCatName());
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                DownloadImgManager.dialogDownloadApply(act, photoModel, "PopulerAdapter", populerAdapter,0);
                break;
            case R.id.rlForth:
                photoModel = (PhotoModel) v.getTag();
                folder = new File(Constant.BASE_DOWNLOAD_PATH2 + photoModel.getCatName());
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                DownloadImgManager.dialogDownloadApply(act, photoModel, "PopulerAdapter", populerAdapter,0);
                break;
            case R.id.tvMore:
                // The tag is the row position, which indexes arrAlbumId and arrPopularCategories
                // together because loadData keeps them in step.
                int position = (int) v.getTag();

                // Hands the album id, category name and file count to the activity through a
                // static call before the activity is started.
                StoreCategoryListActivity.getAllData(arrAlbumId.get(position),arrPopularCategories.get(position).getCatName(),arrPopularCategories.get(position).getFileCount(),"popular",0);
                Intent intent = new Intent(act, StoreCategoryListActivity.class);
                // Request code 202 is the one onActivityResult looks for.
                startActivityForResult(intent, 202);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for request 202 finishes the host activity; every other result is
        // ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 202:
                        getActivity().finish();
                        break;
                    default:
                        break;
                }
                break;
        }
    }
}
