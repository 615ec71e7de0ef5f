/*
 * Reads a StickerData from the intent and shows it in a three-column grid whose first row is a
 * full-width header. On download it fetches each of the pack's sticker files on a background
 * thread before closing. The grid and the download both come from getSmall, so they cover the same
 * files; the header placeholder is only added to the grid's list. Finishing with RESULT_OK lets
 * the caller know the pack folder was written.
 */
package com.quavidor.pip.camera.pip.collage.maker.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavidor.pip.camera.pip.collage.maker.R;
import com.quavidor.pip.camera.pip.collage.maker.adapter.StickerdownloaddetailGridAdapter;
import com.quavidor.pip.camera.pip.collage.maker.object.StickerData;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.DownloadImgManager;
import com.quavidor.pip.camera.pip.collage.maker.utils.Constant;

import java.io.File;
import java.util.ArrayList;

/**
 * One online sticker pack: its name, description and stickers; download saves the stickers into
 * the store's Sticker folder under the pack's name and returns RESULT_OK.
 */
public class StickerDownloadDetailActivity extends AppCompatActivity {

    StickerData stickerData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_download_detail);
        // A missing extra leaves stickerData null, and the addAll below then throws.
        stickerData = (StickerData) getIntent().getSerializableExtra("stickerData");

        // Index 0 is the header's placeholder; the sticker file names follow it.
        ArrayList<String> stickers = new ArrayList<>();
        stickers.add("");
        stickers.addAll(stickerData.getSmall());
        RecyclerView gridSticker = findViewById(R.id.gridSticker);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 spans all 3 columns; e.g. 7 stickers fill rows of 3, 3 and 1 under
                // the header.
                return position == 0 ? 3 : 1;
            }
        });
        gridSticker.setLayoutManager(manager);
        gridSticker.setAdapter(new StickerdownloaddetailGridAdapter(this, stickers, stickerData));

        findViewById(R.id.btnDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button keeps a second tap from starting a second download of the
                // same pack.
                v.setEnabled(false);
                new DownloadPackTask().execute();
            }
        });
    }

    public class DownloadPackTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // The pack name is appended with no separator, so the sticker path must end with one;
            // this folder name is what EditActivity.setTabs later stores as the tab's folder name.
            String folder = Constant.getStickerPath(StickerDownloadDetailActivity.this) + stickerData.getName();
            for (String sticker : stickerData.getSmall()) {
                // Each file keeps the last part of its listed name, e.g. "pack/a.png" saves as
                // a.png, and is fetched from baseurl plus the name as listed; no result is
                // checked, so the loop moves on whatever saveFile does.
                DownloadImgManager.saveFile(folder, new File(sticker).getName(), stickerData.getBaseurl() + sticker);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs once the loop ends, however many files were actually saved.
            setResult(RESULT_OK);
            finish();
        }
    }
}
