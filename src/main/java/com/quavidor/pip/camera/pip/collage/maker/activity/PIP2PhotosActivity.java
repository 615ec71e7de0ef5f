/*
 * Scans a downloaded category folder and groups its image files into themes by the first two
 * underscore-separated parts of each name. It then shows the themes in a horizontal picker over a
 * movable photo loaded from the "path" extra. Choosing a theme swaps the frame bitmap and resizes
 * the photo view to match the frame view. The done item renders the layout to a PNG in the
 * background, then opens EditActivity with that file. Constant.magazineThemes is shared state:
 * setData rebuilds it, and the adapter and setFrame read it by index.
 */
package com.quavidor.pip.camera.pip.collage.maker.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.quavidor.pip.camera.pip.collage.maker.EditActivity;
import com.quavidor.pip.camera.pip.collage.maker.R;
import com.quavidor.pip.camera.pip.collage.maker.adapter.FrameGalleryGridAdapter;
import com.quavidor.pip.camera.pip.collage.maker.object.PipTheme;
import com.quavidor.pip.camera.pip.collage.maker.utils.BannerAdListner;
import com.quavidor.pip.camera.pip.collage.maker.utils.Constant;
import com.quavidor.pip.camera.pip.collage.maker.utils.Utils;
import com.myandroid.views.MultiTouchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Implements the adapter's Listener, so a tap on a theme in the picker arrives as
 * onClick(position) with an index into Constant.magazineThemes.
 */
public class PIP2PhotosActivity extends AppCompatActivity implements FrameGalleryGridAdapter.Listener {

    /**
     * Index most recently applied by setFrame.
     */
    int currentimg = 0;
    RecyclerView gridFrame;
    ImageView mFrameIv;
    ImageView mMovImage;
    FrameLayout adBar;
    LinearLayoutManager mLayoutManager;
    AdView adView;
    String mImagename;
    LottieAnimationView lottieAnimationView;
    Toolbar toolbar;
    String path;
    File f;
    Bitmap m_bitmap1;
    Bitmap photoBitmap;
    Context mContext;
    Handler bannerHandler;
    String downloadimageTital;
    /**
     * Maps a theme key (the category folder joined with a prefix such as "a_b_") to that theme's
     * files. keyList records the keys in sorted name order, and setData removes duplicates from it
     * afterwards.
     */
    public HashMap<File, ArrayList<File>> pipThemes1 = new HashMap<>();
    public ArrayList<File> keyList = new ArrayList<>();
    /**
     * Index into keyList and also into Constant.magazineThemes, because themes are built in
     * keyList order. It defaults to 0, the first theme.
     */
    public int selctedFrm = 0;
    int currentalpha = 25;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pip_2_photos);
        mContext = this;
        setData();
    }

    public void setData() {
        // Resets the shared theme list so a relaunch does not append to the themes of an earlier
        // category.
        Constant.magazineThemes = new ArrayList<>();
        String catname = getIntent().getStringExtra("categoryName");
        File myDir = new File(Constant.BASE_DOWNLOAD_PATH + getPackageName());
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        File f = new File(myDir + File.separator + Constant.BASE_FOLDER_NAME);
        if (!f.exists()) {
            f.mkdirs();
        }
        // Stored with a trailing slash so the category name can be appended directly on the next
        // line.
        Constant.BASE_DOWNLOAD_PATH2 = f.getAbsolutePath() + "/";
        String baseUrl = Constant.BASE_DOWNLOAD_PATH2 + catname;
        Log.e("TAG", "setData: " + catname);
        Log.e("TAG", "setData:baseUrl " + baseUrl);
        File bsedir = new File(baseUrl);
        // If the category folder is missing or is not a directory, no keys are collected, no
        // themes are built, and init still runs.
        if (bsedir.isDirectory()) {
            ArrayList<File> listFile = new ArrayList<File>(Arrays.asList(bsedir.listFiles()));
            // Sorting by name puts all files of one theme next to each other, and the grouping
            // loop below depends on that.
            Collections.sort(listFile, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    return file1.getName().compareTo(file2.getName());
                }
            });
            // Files sharing the same first two "_"-separated name parts form one theme
            String key = "";
            ArrayList<File> fileList = new ArrayList<>();
            // Each iteration first stores the current group, then handles the next file. For
            // a_b_f, a_b_m, c_d_f: the first pass starts list [a_b_f] with key "a_b_". The second
            // pass stores that list under "a_b_", then adds a_b_m to the same list object, so the
            // map entry grows too. The third pass stores "a_b_" again before starting a new list
            // for "c_d_", and one pass past the last file stores "c_d_".
            if (listFile.size() > 0) {
                for (int i = 0; i <= listFile.size(); i++) {
                    if (fileList.size() > 0) {
                        File keycat = new File(fileList.get(fileList.size() - 1).getParent(), key);
                        // File equality compares paths, so storing the same key again replaces the
                        // same entry, and keyList gets an equal duplicate that the later loop
                        // removes.
                        pipThemes1.put(keycat, fileList);
                        keyList.add(keycat);
                    }
                    if (i == listFile.size()) {
                        break;
                    }
                    File file = listFile.get(i);
                    String name = file.getName();
                    // Names without "_" join no group, but they still trigger the store step at
                    // the top of the next pass.
                    if (name.contains("_")) {
                        String[] split = name.split("_");
                        String keypath = split[0] + "_" + split[1] + "_";
                        // Both strings hold exactly two parts and a trailing underscore, so this
                        // matches only when the prefix equals the previous file's prefix.
                        if (key.startsWith(keypath)) {
                            fileList.add(file);
                        } else {
                            fileList = new ArrayList<>();
                            fileList.add(file);
                        }

                        key = keypath;
                    }
                }
            }
        }

        // A theme with n files is added to keyList once per later pass, so duplicates are
        // expected. This loop keeps the first occurrence of each key, which preserves the sorted
        // order.
        ArrayList<File> k = new ArrayList<>();
        for (File file : keyList) {
            if (!k.contains(file)) {
                k.add(file);
            }
        }
        keyList = k;

        for (int i = 0; i < keyList.size(); i++) {
            ArrayList<File> files = pipThemes1.get(keyList.get(i));
            PipTheme theme = new PipTheme(files.size(), 1);
            // Each file's role is the letter right after the theme's "a_b_" prefix in its name: "f"
            // for the frame, "m" for the mask and "p" for the preview. Folder and theme names play
            // no part, and a later matching file overwrites an earlier one.
            String prefix = keyList.get(i).getName();
            for (File file : files) {
                if (file.getName().startsWith(prefix + "f"))
                    theme.setFrmImga(file.getAbsolutePath());
                if (file.getName().startsWith(prefix + "m"))
                    theme.setMaskImga(file.getAbsolutePath());
                if (file.getName().startsWith(prefix + "p"))
                    theme.setPreviewImga(file.getAbsolutePath());
            }
            Constant.magazineThemes.add(theme);
        }
        Constant.getMagazineThemes();
        init();
    }

    public void init() {
        path = getIntent().getStringExtra("path");
        // Only a launch marked as coming from a download supplies a title to preselect. Otherwise
        // the title is empty and the first theme stays selected.
        if (getIntent().getBooleanExtra("isFromDownload", false)) {
            downloadimageTital = getIntent().getStringExtra("downloadimageTital");
        } else {
            downloadimageTital = "";
        }
        if (downloadimageTital != null && !downloadimageTital.isEmpty()) {
            // The loop does not break, so the last key whose path contains the title wins. With no
            // match, selctedFrm stays 0.
            for (int i = 0; i < keyList.size(); i++) {
                if (keyList.get(i).getAbsolutePath().contains(downloadimageTital)) {
                    selctedFrm = i;
                }
            }
        }

        // Persists the starting selection under "frame_position".
        Utils.saveIntegerToUserDefaults(getApplicationContext(), Constant.FRAME_POSITION, selctedFrm);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Restyles only the toolbar TextView whose text equals the activity title. The app name is
        // set as the title afterwards, and the restyled view keeps its font.
        for (int j = 0; j < toolbar.getChildCount(); j++) {
            View view = toolbar.getChildAt(j);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                Typeface titleFont = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_regular));
                if (tv.getText().equals(getTitle())) {
                    tv.setTypeface(titleFont);
                    tv.setTextSize(16);
                    break;
                }
            }
        }

        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));

        // The up arrow returns RESULT_OK with "refresh" set to "0", while the back key returns
        // RESULT_OK with no data.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                mIntent.putExtra("refresh", "0");
                setResult(RESULT_OK, mIntent);
                finish();
            }
        });

        mMovImage = findViewById(R.id.iv_mov);
        mFrameIv = findViewById(R.id.mFrameIv);

        lottieAnimationView = findViewById(R.id.lottieAnimationView);

        gridFrame = findViewById(R.id.gridFrame);
        mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        gridFrame.setLayoutManager(mLayoutManager);

        // The adapter and the first setFrame call run only after the photo bitmap is ready, so the
        // picker stays empty until Glide delivers the photo.
        Glide.with(this)
                .asBitmap()
                .load(path)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        gridFrame.setLayoutManager(mLayoutManager);
                        gridFrame.setAdapter(new FrameGalleryGridAdapter(PIP2PhotosActivity.this, Constant.magazineThemes, PIP2PhotosActivity.this));
                        mMovImage.setImageBitmap(bitmap);
                        mMovImage.setOnTouchListener(new MultiTouchListener());
                        photoBitmap = bitmap;
                        setFrame(selctedFrm);
                    }
                });

        adBar = findViewById(R.id.addbar);
        adBar.setVisibility(View.GONE);
        LoadBannerAd(adBar);
    }

    @Override
    public void onClick(int position) {
        setFrame(position);
    }

    /**
     * Type 0 themes load a bundled resource looked up by its name. Other themes with a view count
     * of 2 load from a file path and are scaled by 1.5, for example 400x600 to 600x900. Any other
     * theme changes only currentimg.
     */
    public void setFrame(int position) {
        if (Constant.magazineThemes.get(position).getViewType() == 0) {
            Bitmap bit = Constant.getBitmapRes(mContext, Constant.getResourceId(mContext, Constant.magazineThemes.get(position).getFrmImga()));
            if (bit != null) {
                mFrameIv.setImageBitmap(bit);
                Log.e("TAG", "setFrame: " + bit.getHeight() + " >>> " + bit.getWidth());
                Log.e("TAG", "setFrame:mFrameIv " + mFrameIv.getHeight() + " >>> " + mFrameIv.getWidth());
                // Copies mFrameIv's size as measured in the last layout pass, which may be from
                // before the new bitmap was laid out.
                mMovImage.getLayoutParams().height = mFrameIv.getHeight();
                mMovImage.getLayoutParams().width = mFrameIv.getWidth();
                mMovImage.invalidate();
            }
        } else if (Constant.magazineThemes.get(position).getViewCount() == 2) {
            Bitmap bit = Constant.getBitmapPath2(Constant.magazineThemes.get(position).getFrmImga());
            if (bit != null) {
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bit, (int) (1.5 * bit.getWidth()), (int) (1.5 * bit.getHeight()), true);
                mFrameIv.setImageBitmap(scaledBitmap);
                Log.e("TAG", "setFrame: " + bit.getHeight() + " >>> " + bit.getWidth());
                Log.e("TAG", "setFrame:mFrameIv " + mFrameIv.getHeight() + " >>> " + mFrameIv.getWidth());
                mMovImage.getLayoutParams().height = mFrameIv.getHeight();
                mMovImage.getLayoutParams().width = mFrameIv.getWidth();
                mMovImage.invalidate();
            }
        }
        currentimg = position;
    }

    /**
     * The ad container stays hidden until BannerAdListner sends message 121 through this handler,
     * which then makes it visible.
     */
    public void LoadBannerAd(FrameLayout frameLayout) {
        bannerHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 121) {
                    adBar.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        adView = new AdView(getApplicationContext());
        adView.setAdUnitId(getResources().getString(R.string.banner_ad));
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdListener(new BannerAdListner(getApplicationContext(), bannerHandler));
        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL);
        frameLayout.addView(adView, adParams);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
        System.out.println("admob called");
    }

    /**
     * Draws the on-screen layout R.id.rl into a bitmap. A width or height of 0 or less, meaning
     * the layout has not been measured, falls back to 612.
     */
    private File captureImage() {
        RelativeLayout lay = findViewById(R.id.rl);
        int height = lay.getHeight();
        int width = lay.getWidth();
        if (width <= 0) {
            width = 612;
        }
        if (height <= 0) {
            height = 612;
        }
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        lay.draw(c);
        File mediaStorageDir = new File(Constant.SAVED_IMG_PATH);
        mediaStorageDir.mkdirs();
        // The current time in milliseconds names the file, and mImagename keeps that name so
        // onPostExecute can build the path.
        mImagename = System.currentTimeMillis() + ".png";
        File f = new File(mediaStorageDir, mImagename);
        // On a write failure the partial file goes, mImagename is cleared, and onPostExecute
        // stays on this screen instead of opening the editor.
        try (OutputStream outputStream = new FileOutputStream(f)) {
            if (!b.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                throw new IOException("PNG not written: " + f);
            }
            outputStream.flush();
            // The gallery is told of the file once it is written.
            MediaScannerConnection.scanFile(PIP2PhotosActivity.this, new String[]{f.getPath()},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } catch (Exception exception) {
            exception.printStackTrace();
            f.delete();
            mImagename = null;
        }
        return f;
    }

    /**
     * Releases the displayed bitmaps before finishing with RESULT_OK and no data.
     */
    @Override
    public void onBackPressed() {
        mFrameIv.setImageBitmap(null);

        mMovImage.setImageBitmap(null);
        System.gc();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        mFrameIv.setImageBitmap(null);
        mMovImage.setImageBitmap(null);
        try {
            if (m_bitmap1 != null) {
                m_bitmap1.recycle();
                m_bitmap1 = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Releases the banner, its listener and the handler it holds.
        if (adView != null) {
            adView.destroy();
        }
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Shows the loading animation, then saves on a background task. Every item returns true,
        // so every menu item counts as handled.
        if (itemId == R.id.iv_apply) {
            lottieAnimationView.setVisibility(View.VISIBLE);
            new SaveImageTask().execute();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the EditActivity launch. A RESULT_OK with no data also closes
        // this screen and passes RESULT_OK up to its caller.
        if (resultCode == RESULT_OK && requestCode == 1 && data == null) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Runs captureImage off the main thread. onPostExecute then runs on the main thread, hides the
     * loader and opens the editor for result, or says that the save failed.
     */
    public class SaveImageTask extends AsyncTask<String, Integer, Void> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... params) {
            captureImage();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            lottieAnimationView.setVisibility(View.GONE);
            if (mImagename == null) {
                Toast.makeText(PIP2PhotosActivity.this, "The picture could not be saved.", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent editIntent = new Intent(PIP2PhotosActivity.this, EditActivity.class);
            // The path is built by joining strings, while captureImage created the file with new
            // File(dir, name). The two match only when SAVED_IMG_PATH ends with a separator.
            editIntent.putExtra("path", Constant.SAVED_IMG_PATH + mImagename);
            startActivityForResult(editIntent, 1);
        }
    }
}
