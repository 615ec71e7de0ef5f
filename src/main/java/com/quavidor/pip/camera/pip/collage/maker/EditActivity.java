/*
 * Loads a picture into an editing layout, builds a sticker tab strip from folders on disk, stacks
 * tapped stickers as image views on that layout, and renders the whole layout to a file when the
 * user confirms. onCreate sets up the views and calls setTabs. StickerFragment calls addSticker
 * with a file path, the done item runs saveImage, and a RESULT_OK return from the download screen
 * calls setTabs again so newly saved packs appear. rlEdit is the shared state: the base image and
 * every added sticker live in it, and whatever it shows at save time is what gets written.
 */
package com.quavidor.pip.camera.pip.collage.maker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.myandroid.views.MultiTouchListener;
import com.quavidor.pip.camera.pip.collage.maker.activity.DownloadActivity;
import com.quavidor.pip.camera.pip.collage.maker.adapter.ViewPagerAdapter;
import com.quavidor.pip.camera.pip.collage.maker.object.TabData;
import com.quavidor.pip.camera.pip.collage.maker.utils.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The editor: shows the image of the "path" extra with sticker tabs under it, one per folder of
 * the store's Sticker folder. A tapped sticker is placed over the image and moves by touch; done
 * saves the edited image as a PNG under SAVED_IMG_PATH and returns RESULT_OK with no data.
 */
public class EditActivity extends AppCompatActivity {

    /**
     * Container for the base image and all added stickers; saveImage captures exactly this view,
     * so nothing outside it is saved.
     */
    RelativeLayout rlEdit;
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));

        rlEdit = findViewById(R.id.rlEdit);
        ImageView ivEdit = findViewById(R.id.ivEdit);
        ivEdit.setImageBitmap(Constant.getBitmapPath2(getIntent().getStringExtra("path")));
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        findViewById(R.id.btnMoreSticker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 is matched in onActivityResult, which rebuilds the tabs only when
                // the download screen returns RESULT_OK.
                startActivityForResult(new Intent(EditActivity.this, DownloadActivity.class), 2);
            }
        });
        setTabs();
    }

    /**
     * One tab per folder of the Sticker folder that holds files, in name order.
     */
    public void setTabs() {
        // Built from scratch on each call, so the second call after a download replaces the
        // adapter instead of appending tabs.
        ArrayList<TabData> tabData = new ArrayList<>();
        // listFiles gives null when the folder is missing or unreadable, which leaves tabData
        // empty and the pager with no pages.
        File[] folders = new File(Constant.getStickerPath(this)).listFiles();
        if (folders != null) {
            // Sorting File objects orders them by path, so tabs follow folder-name order whatever
            // order the file system returns.
            Arrays.sort(folders);
            for (File folder : folders) {
                File[] files = folder.listFiles();
                // A plain file inside the sticker folder also gives null here, so it is skipped
                // like an empty folder; the check also keeps get(0) below from failing.
                if (files == null || files.length == 0) {
                    continue;
                }
                Arrays.sort(files);
                ArrayList<String> stickerPath = new ArrayList<>();
                for (File file : files) {
                    stickerPath.add(file.getAbsolutePath());
                }
                TabData tab = new TabData();
                tab.setFoldername(folder.getName());
                // The first sticker in sorted order becomes the tab's icon, e.g. a folder holding
                // a.png and b.png gets a.png.
                tab.setTabpath(stickerPath.get(0));
                tab.setStickerpath(stickerPath);
                tabData.add(tab);
            }
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.AddData(this, tabData);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager creates the tabs, so custom views can only be set after it;
        // getTabAt(i) expects one page per TabData entry.
        for (int i = 0; i < tabData.size(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.getTabView(i));
        }
    }

    public void addSticker(String path) {
        // Each call adds a new view, so tapping the same sticker twice places two copies, the
        // later one drawn above the earlier.
        ImageView ivSticker = new ImageView(this);
        ivSticker.setImageBitmap(Constant.getBitmapPath2(path));
        ivSticker.setOnTouchListener(new MultiTouchListener());
        // WRAP_CONTENT with no placement rules puts the sticker at the layout's top-left corner at
        // its bitmap size.
        rlEdit.addView(ivSticker, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Any other item is still reported as handled, with no action taken.
        if (menuItem.getItemId() == R.id.iv_apply) {
            // A picture that could not be written keeps the editor open.
            if (saveImage()) {
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(this, "The picture could not be saved.", Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }

    private boolean saveImage() {
        // The bitmap matches the layout's current size; createBitmap throws for a zero width or
        // height, which only happens before the layout is measured.
        Bitmap bitmap = Bitmap.createBitmap(rlEdit.getWidth(), rlEdit.getHeight(), Bitmap.Config.ARGB_8888);
        // draw renders the base image and every sticker at their current positions, in child
        // order, into the bitmap.
        rlEdit.draw(new Canvas(bitmap));
        File folder = new File(Constant.SAVED_IMG_PATH);
        // The result of mkdirs is ignored; if the folder cannot be made, opening the stream below
        // fails and the method returns false.
        folder.mkdirs();
        // A millisecond-based name gives each save a new file, so earlier saves are kept.
        File file = new File(folder, System.currentTimeMillis() + ".png");
        try (OutputStream outputStream = new FileOutputStream(file)) {
            // compress returning false falls through to the delete below, the same as an
            // exception.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on a failed compress or an exception, so no partial PNG stays behind;
        // try-with-resources has already closed the stream.
        file.delete();
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == RESULT_OK) {
            setTabs();
        }
    }
}
