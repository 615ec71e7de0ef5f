package com.quavidor.pip.camera.pip.collage.maker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavidor.pip.camera.pip.collage.maker.activity.PIP2PhotosActivity;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.DownloadImgManager;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.PIPStoreActivity;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.fragments.PopularFragment;
import com.quavidor.pip.camera.pip.collage.maker.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FrameEditorTest extends AppTestSupport {

    /** Downloads and applies the second Magazine frame in the store, as the user does. */
    private Intent applyMagazineFrame() throws Exception {
        PIPStoreActivity store = openStoreFromLauncher();
        final RecyclerView rvPopular = (RecyclerView) store.findViewById(R.id.rvPopular);
        waitFor("the popular rows", () -> PopularFragment.categoryIndex == 2 && rvPopular.findViewHolderForAdapterPosition(0) != null);
        row(rvPopular, 0).findViewById(R.id.rlSecond).performClick();
        DownloadImgManager.btnDownloadApply.performClick();
        waitFor("the download", () -> DownloadImgManager.isApply);
        DownloadImgManager.btnDownloadApply.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void appliedFrameIsShownOverThePhotoAndSavedForTheEditor() throws Exception {
        final PIP2PhotosActivity frame = (PIP2PhotosActivity) start(applyMagazineFrame()).get();
        final RecyclerView gridFrame = (RecyclerView) frame.findViewById(R.id.gridFrame);
        waitFor("the theme row", () -> gridFrame.getAdapter() != null && gridFrame.findViewHolderForAdapterPosition(1) != null);
        assertEquals(5, gridFrame.getAdapter().getItemCount());
        assertEquals(1, Constant.magazineThemes.get(0).getViewType());
        assertTrue(Constant.magazineThemes.get(0).getFrmImga().endsWith("Magazine/mag_2_f.png"));
        ImageView frameView = (ImageView) frame.findViewById(R.id.mFrameIv);
        // The applied frame file is 60 px wide and is shown scaled by 1.5.
        assertEquals(90, ((BitmapDrawable) frameView.getDrawable()).getBitmap().getWidth());

        gridFrame.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(120, ((BitmapDrawable) frameView.getDrawable()).getBitmap().getWidth());

        View photo = frame.findViewById(R.id.iv_mov);
        long now = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 80, 70, 0));
        assertEquals(30f, photo.getTranslationX(), 0.01);
        assertEquals(20f, photo.getTranslationY(), 0.01);

        lastStartedForResult(frame);
        frame.onOptionsItemSelected(new RoboMenuItem(R.id.iv_apply));
        waitFor("the saved picture", () -> shadowOf(frame).peekNextStartedActivityForResult() != null);
        Intent edit = lastStartedForResult(frame);
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        File saved = new File(edit.getStringExtra("path"));
        assertTrue(saved.length() > 0);
        assertEquals(new File(Constant.SAVED_IMG_PATH).getCanonicalPath(), saved.getParentFile().getCanonicalPath());

        shadowOf(frame).receiveResult(edit, Activity.RESULT_OK, null);
        assertTrue(frame.isFinishing());
    }

    @Test
    public void editorPlacesATappedStickerAndSavesTheEditedImage() throws Exception {
        File stickers = new File(Constant.getStickerPath(org.robolectric.RuntimeEnvironment.getApplication()));
        File photo = makePhoto();
        for (String folder : new String[]{"Hearts", "Smiley"}) {
            new File(stickers, folder).mkdirs();
            for (String name : new String[]{"a_f.png", "b_f.png"}) {
                Files.copy(photo.toPath(), new File(stickers, folder + "/" + name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class,
                new Intent().putExtra("path", photo.getAbsolutePath())).setup();
        final EditActivity editor = controller.get();
        TabLayout tabs = (TabLayout) editor.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        waitFor("the sticker grid", () -> editor.findViewById(R.id.gvSticker) != null
                && ((GridView) editor.findViewById(R.id.gvSticker)).getChildCount() == 2);

        GridView grid = (GridView) editor.findViewById(R.id.gvSticker);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        RelativeLayout image = (RelativeLayout) editor.findViewById(R.id.rlEdit);
        assertEquals(2, image.getChildCount());
        assertNotSame(null, ((ImageView) image.getChildAt(1)).getDrawable());

        File[] before = new File(Constant.SAVED_IMG_PATH).listFiles();
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.iv_apply));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertNull(shadowOf(editor).getResultIntent());
        assertEquals((before == null ? 0 : before.length) + 1, new File(Constant.SAVED_IMG_PATH).listFiles().length);
    }
}
