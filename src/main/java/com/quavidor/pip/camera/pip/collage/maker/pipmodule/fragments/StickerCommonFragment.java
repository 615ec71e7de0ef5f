/*
 * Shows a vertical list of sticker albums, each with up to four preview stickers, and downloads a
 * sticker when its preview is tapped. Album data is fetched one album at a time. initView starts a
 * GetAllImagesAsync for the first album id. Each result goes through setData, which stores the
 * previews under the album's index, refreshes the adapter and only then starts the request for the
 * next id, so results are handled in list order. Taps come back through the
 * StickerCommonAdapter.Listener methods, which pass the tapped slot to SetUrlData. SetUrlData
 * either opens a saved file full screen or starts DownloadStickerWithProgress, whose progress and
 * completion update that slot's icon and progress bar.
 */
package com.quavidor.pip.camera.pip.collage.maker.pipmodule.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavidor.pip.camera.pip.collage.maker.R;
import com.quavidor.pip.camera.pip.collage.maker.object.CategoryModel;
import com.quavidor.pip.camera.pip.collage.maker.object.PhotoModel;
import com.quavidor.pip.camera.pip.collage.maker.object.PhotosetMainModel;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.FullScreenViewActivity;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.StickerCategoryListActivity;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.WebServiceCalling;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.adapters.StickerCommonAdapter;
import com.quavidor.pip.camera.pip.collage.maker.utils.Constant;
import com.quavidor.pip.camera.pip.collage.maker.views.BottomFadingRecyclerView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Holds the album ids, categories and tab titles handed in by its constructor, and the previews
 * loaded so far.
 */
@SuppressLint("ValidFragment")
public class StickerCommonFragment extends Fragment implements StickerCommonAdapter.Listener {
    View v;
    /**
     * Set in onAttach and shared by every instance of this fragment; initView builds the web
     * service client and the layout manager from it, so the fragment must be attached before
     * initView runs.
     */
    public static Activity ctx;
    public BottomFadingRecyclerView rv;
    public LinearLayoutManager manager;
    public StickerCommonAdapter adapter;
    Activity act;

    ArrayList<CategoryModel.Category> arrCatDataList;
    ArrayList<String> arrActionIdMain;
    private ArrayList<PhotoModel> arrNewData1;
    private ArrayList<PhotoModel> arrNew4Data1;
    private ArrayList<PhotoModel> arrPhotoData;
    private LinkedHashMap<Integer, ArrayList<PhotoModel>> hmPhotosMain;
    /**
     * Maps an album index to its preview photos, at most four. The adapter gets this same map, and
     * setData adds one entry per loaded album.
     */
    private LinkedHashMap<Integer, ArrayList<PhotoModel>> hm4PhotosMain;
    PhotosetMainModel photosetMainModel1;
    PhotoModel photoData;
    int position;
    /**
     * Index of this fragment's tab in tabTitleName, read once the first album has loaded.
     */
    int pos;
    /**
     * Index of the next album id to request. It counts up alongside n and is set back to 0 after
     * the result for the last id is handled.
     */
    int imageCallCount;
    String strImageResult;
    WebServiceCalling wsc;
    /**
     * Index of the album whose result setData is handling. It is both the key in hm4PhotosMain and
     * the index into arrCatDataList, which works because requests run one after another, so each
     * result belongs to album n.
     */
    int n;
    Type type;
    boolean isLoaded;
    ArrayList<String> tabTitleName;

    public StickerCommonFragment() {

    }

    @SuppressLint("ValidFragment")
    public StickerCommonFragment(Activity activity, ArrayList<CategoryModel.Category> arrCatDataList, ArrayList<String> tabTitleName, ArrayList<String> arrActionIdMain, int position) {
        this.act = activity;
        this.arrCatDataList = arrCatDataList;
        this.tabTitleName = tabTitleName;
        this.arrActionIdMain = arrActionIdMain;
        this.pos = position;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attached context is kept both in this instance and in the static ctx.
        act = (Activity) context;
        ctx = act;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept. When the fragment's view is built again, the same view is
        // returned, and initView does not rerun or start the album requests a second time.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_sticker_common, container, false);

            initView(v);
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the visible rows when the fragment comes back to the front, for example after
        // the full-screen viewer or the category list closes.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public void initView(View v) {
        n = 0;
        imageCallCount = 0;
        wsc = new WebServiceCalling(ctx);
        FrameLayout frameLayout = v.findViewById(R.id.frameLayout);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        rv = new BottomFadingRecyclerView(act);
        rv.setLayoutParams(lp);
        rv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        rv.setClipToPadding(true);
        rv.setFadingEdgeLength(15);
        rv.setVerticalFadingEdgeEnabled(true);
        manager = new LinearLayoutManager(ctx);
        rv.setLayoutManager(manager);
        frameLayout.addView(rv);

        hmPhotosMain = new LinkedHashMap<>();
        hm4PhotosMain = new LinkedHashMap<>();

        // Only the first request is started here; setData starts each later one. The adapter is
        // created on the next lines, after this call, which works because onPostExecute, and so
        // setData, runs later on the main thread, after initView has returned.
        new GetAllImagesAsync(arrActionIdMain.get(n)).execute();

        adapter = new StickerCommonAdapter(act, arrCatDataList, hm4PhotosMain, this);
        rv.setAdapter(adapter);
    }

    // Keeps the first four photos of each album as a preview, then loads the next album.
    public void setData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            type = new TypeToken<PhotosetMainModel>() {
            }.getType();
            // The response is parsed twice: first by JSONObject, where a response that is not a
            // JSON object throws and is caught below, then by Gson into the model.
            photosetMainModel1 = new Gson().fromJson(jsonObject.toString(), type);
            arrNewData1 = new ArrayList<>();
            arrNew4Data1 = new ArrayList<>();
            arrPhotoData = photosetMainModel1.getPhotoset().getPhoto();

            for (int x = 0; x < arrPhotoData.size(); x++) {
                // A photo with no original URL, or one without an extension, can't be downloaded.
                if (arrPhotoData.get(x).getUrlO() == null || !arrPhotoData.get(x).getUrlO().contains(".")) {
                    continue;
                }
                PhotoModel data1 = new PhotoModel();
                // Builds one preview entry for each usable photo until four are kept. The title
                // gets a trailing underscore that later becomes part of the saved file name, and
                // both URL fields hold the original URL.
                if ((arrNew4Data1.size() >= 0) && (arrNew4Data1.size() < 4)) {
                    data1.setTitle(arrPhotoData.get(x).getTitle() + "_");
                    data1.setUrlO(arrPhotoData.get(x).getUrlO());
                    data1.setUrlF(arrPhotoData.get(x).getUrlO());
                    data1.setDescription(arrPhotoData.get(x).getDescription());
                    data1.setCatName(arrCatDataList.get(n).getCatName());
                    data1.setImageStoringPath(Constant.DOWNLOAD_PATH_STICKER);
                    data1.setFileCount(1);
                    Log.e("TAG", "setData:=== " + arrCatDataList.get(n).getCatName());
                    arrNewData1.add(data1);
                    if (arrNewData1.size() <= 4)
                        arrNew4Data1.add(data1);
                }
                // With eight photos where the second has no URL, photos 1, 3, 4 and 5 are kept and
                // the loop stops here.
                if (arrNew4Data1.size() == 4) {
                    break;
                }
            }
        } catch (Exception e) {
            // An album that can't be read leaves its row empty; the next album still loads.
            e.printStackTrace();
            arrNew4Data1 = new ArrayList<>();
        }

        try {
            // The entry is stored even when it is empty, so every album index gets a key.
            hm4PhotosMain.put(n, arrNew4Data1);
            adapter.setAllData(arrCatDataList, hm4PhotosMain, n);
            n++;
            // Runs once, after the first album. It records the tab title as loaded in the shared
            // Constant list and gives the list 230 pixels of bottom padding.
            if (n == 1) {
                Constant.arrTabLoaded.add(tabTitleName.get(pos));
                rv.setPadding(0, 0, 0, 230);
            }
            imageCallCount++;
            // The next request starts only after this result is stored, which keeps results in
            // list order. For three ids, results 0 and 1 start requests 1 and 2, and result 2
            // resets the counter. If anything in this block throws, the chain stops and later
            // albums are never requested.
            if (imageCallCount < arrActionIdMain.size())
                new GetAllImagesAsync(arrActionIdMain.get(imageCallCount)).execute();
            else
                imageCallCount = 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick1(View v, int pos) {
        // The tapped slot's view carries its PhotoModel as its tag. The category folder is created
        // before SetUrlData builds the file path.
        photoData = (PhotoModel) v.getTag();
        File file = new File(photoData.getImageStoringPath() + File.separator + photoData.getCatName());
        if (!file.exists()) {
            file.mkdirs();
        }
        SetUrlData(v, photoData, pos, 1);
    }

    @Override
    public void onItemClick2(View v, int pos) {
        // Same as onItemClick1 but for the second slot; the last argument to SetUrlData selects
        // which icon and progress bar it updates.
        photoData = (PhotoModel) v.getTag();
        File file = new File(photoData.getImageStoringPath() + File.separator + photoData.getCatName());
        if (!file.exists()) {
            file.mkdirs();
        }
        SetUrlData(v, photoData, pos, 2);
    }

    @Override
    public void onItemClick3(View v, int pos) {
        photoData = (PhotoModel) v.getTag();
        File file = new File(photoData.getImageStoringPath() + File.separator + photoData.getCatName());
        if (!file.exists()) {
            file.mkdirs();
        }
        SetUrlData(v, photoData, pos, 3);
    }

    @Override
    public void onItemClick4(View v, int pos) {
        photoData = (PhotoModel) v.getTag();
        File file = new File(photoData.getImageStoringPath() + File.separator + photoData.getCatName());
        if (!file.exists()) {
            file.mkdirs();
        }
        SetUrlData(v, photoData, pos, 4);
    }

    @Override
    public void onMoreItemClick(View v, int position) {
        // Here the tag is the album's index, which is shared by arrActionIdMain and
        // arrCatDataList. The album's data is handed to StickerCategoryListActivity through a
        // static call before that activity starts.
        int moreData = (int) v.getTag();
        StickerCategoryListActivity.getAllData(arrActionIdMain.get(moreData), arrCatDataList.get(moreData).getCatName(), arrCatDataList.get(moreData).getFileCount(), "popular", 0);
        startActivity(new Intent(act, StickerCategoryListActivity.class));

    }

    public void SetUrlData(View v, PhotoModel photoData, int position, int intSelectView) {
        RelativeLayout relativeLayout = (RelativeLayout) v;
        ImageView iv = null;
        ProgressBar mProgressBar = null;

        // Slots 1 to 4 each have their own icon and progress bar. Any other number leaves both
        // null, and the file is still opened or downloaded, only without view updates.
        if (intSelectView == 1) {
            iv = relativeLayout.findViewById(R.id.ivDownload);
            mProgressBar = relativeLayout.findViewById(R.id.progress_first);
        } else if (intSelectView == 2) {
            iv = relativeLayout.findViewById(R.id.ivDownload1);
            mProgressBar = relativeLayout.findViewById(R.id.progress_second);
        } else if (intSelectView == 3) {
            iv = relativeLayout.findViewById(R.id.ivDownload2);
            mProgressBar = relativeLayout.findViewById(R.id.progress_third);
        } else if (intSelectView == 4) {
            iv = relativeLayout.findViewById(R.id.ivDownload3);
            mProgressBar = relativeLayout.findViewById(R.id.progress_forth);
        }
        Activity act = getActivity();
        // The folder name is the storing path and the category name joined exactly as given.
        File file = new File(photoData.getImageStoringPath() + photoData.getCatName());
        if (!file.exists()) {
            file.mkdirs();
        }
        String filepath = file.getAbsolutePath();
        String mUrl = photoData.getUrlF();
        // The extension is everything from the last dot of the URL. With title "rose_" and a URL
        // ending in "/a1.png", the file name is "rose_f.png". setData keeps only URLs that contain
        // a dot, so lastIndexOf finds one.
        String ext = mUrl.substring(mUrl.lastIndexOf("."));
        String filename = photoData.getTitle() + "f" + ext;
        File f = new File(filepath, filename);
        // The title comes from the server. A name that resolves outside the folder, such as one
        // starting with "../", is refused, and nothing is opened or downloaded.
        if (!isInsideFolder(file, f)) {
            Log.e("TAG", "SetUrlData: invalid file name " + filename);
            return;
        }
        // A file already on disk is opened full screen instead of being downloaded again.
        if (f.exists()) {
            Intent in = new Intent(getActivity(), FullScreenViewActivity.class);

            in.putExtra("path", f.getAbsolutePath());
            startActivity(in);
            if (iv != null) {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        } else {
            // The progress bar takes the place of the download icon while the file downloads.
            if (iv != null) {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    iv.setVisibility(View.GONE);
                }

            }
            new DownloadStickerWithProgress(act, filepath, filename, mUrl, mProgressBar, iv, position).execute();

        }
    }


    /**
     * Compares canonical paths, so "." and ".." parts and symbolic links are resolved before the
     * prefix test. The separator is appended so that a folder "/s/cats" does not accept
     * "/s/cats2/x.png". A path that can't be resolved counts as outside the folder.
     */
    private static boolean isInsideFolder(File folder, File f) {
        try {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return f.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Fetches one album's JSON on a background thread and hands it to setData on the main thread.
     */
    public class GetAllImagesAsync extends AsyncTask<String, Void, String> {
        String albumId;
        int position;

        public GetAllImagesAsync(String albumId) {
            this.albumId = albumId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The response is also stored in the fragment's shared strImageResult field.
            strImageResult = wsc.getGETResponse(Constant.IMAGE_COMMON_URL + albumId);
            return strImageResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            setData(result);
        }
    }


    /**
     * Copies the sticker at the URL into a file in the category folder and reports percent
     * progress to the slot's progress bar.
     */
    public class DownloadStickerWithProgress extends AsyncTask<Void, String, String> {
        String fileParth = "";
        String fileName = "";
        String dowloaUrl = "";
        ImageView ivDownload;
        ProgressBar progress_bar;
        int index;

        public DownloadStickerWithProgress(Activity act, String filePath, String file, String url,
                                           ProgressBar mProgressBar, ImageView iv, int position) {
            fileParth = filePath;
            dowloaUrl = url;
            fileName = file;
            progress_bar = mProgressBar;
            ivDownload = iv;
            index = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... params) {
            File file = new File(fileParth);
            if (!file.exists()) {
                file.mkdirs();
            }
            File outputFile = new File(fileParth, fileName);
            int count;
            try {
                URL url = new URL(dowloaUrl);
                URLConnection connection = url.openConnection();
                connection.connect();
                // The content length and the bytes come from the same connection.
                int lengthOfFile = connection.getContentLength();
                InputStream input = new BufferedInputStream(connection.getInputStream());
                OutputStream output = new FileOutputStream(outputFile);
                try {

                    byte data[] = new byte[1024];

                    long total = 0;

                    // Reads in 1024-byte chunks. total is a long, so total * 100 can't overflow
                    // for large files; 512 bytes of 2048 gives 25.
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        output.write(data, 0, count);
                        // publishing the progress, when the server gave a length....
                        if (lengthOfFile > 0)
                            publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    }
                    output.flush();
                } catch (IOException e) {
                    // A file cut short would open later as a finished sticker.
                    output.close();
                    outputFile.delete();
                    // The error is rethrown so the outer catch logs it; the finally block still
                    // closes both streams.
                    throw e;
                } finally {
                    output.close();
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The path is returned even when the download fails, and a download cut short leaves
            // no file. onPostExecute therefore checks that the file exists before showing the icon
            // again.
            return outputFile.getAbsolutePath();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // values[0] is the whole-number percent string built in doInBackground.
            if (progress_bar != null)
                progress_bar.setProgress(Integer.parseInt(values[0]));

        }

        @Override
        protected void onPostExecute(String imagePath) {
            super.onPostExecute(imagePath);
            Log.e("TAG", "onPostExecute: " + imagePath);
            // The bar is set to 100 in either case, but a failed download leaves the bar showing
            // and the icon hidden.
            if (ivDownload != null) {
                if (progress_bar != null) {
                    progress_bar.setProgress(100);
                    File file = new File(imagePath);
                    if (file.exists()) {
                        ivDownload.setVisibility(View.VISIBLE);
                        progress_bar.setVisibility(View.GONE);

                    }
                }
            }
            // The row at the tapped position is rebound whether or not the download succeeded.
            adapter.notifyItemChanged(index);
        }

    }
}
