/*
 * Drives the frame screen and the editor under Robolectric, starting each test from the launcher
 * through the shared support steps. The first test checks the applied frame, a switch of theme,
 * dragging the photo and saving for the editor, and then that a save folder that can't be written
 * opens no editor. The second plants two sticker folders, places a tapped sticker, and checks that
 * a save finishes the editor only when the folder can be written.
 */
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
import com.quavidor.pip.camera.pip.collage.maker.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FrameEditorTest extends AppTestSupport {

    @Test
    public void appliedFrameIsShownOverThePhotoAndSavedForTheEditor() throws Exception {
        PIP2PhotosActivity frame = openFrameScreenFromLauncher();
        RecyclerView gridFrame = frame.findViewById(R.id.gridFrame);
        // The theme row holds five entries, and the first is the frame just applied in the store,
        // the second Magazine frame, whose file is mag_2_f.png.
        assertEquals(5, gridFrame.getAdapter().getItemCount());
        assertEquals(1, Constant.magazineThemes.get(0).getViewType());
        assertTrue(Constant.magazineThemes.get(0).getFrmImga().endsWith("Magazine/mag_2_f.png"));
        ImageView frameView = frame.findViewById(R.id.mFrameIv);
        // The applied frame file is 60 px wide and is shown scaled by 1.5.
        assertEquals(90, ((BitmapDrawable) frameView.getDrawable()).getBitmap().getWidth());

        // Tapping the theme at position 1 swaps the shown frame, as its width changing from 90 to
        // 120 shows.
        gridFrame.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(120, ((BitmapDrawable) frameView.getDrawable()).getBitmap().getWidth());

        View photo = frame.findViewById(R.id.iv_mov);
        // Dragging from (50, 50) to (80, 70) should move the photo 80 − 50 = 30 across and 70 − 50
        // = 20 down.
        long now = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 80, 70, 0));
        assertEquals(30f, photo.getTranslationX(), 0.01);
        assertEquals(20f, photo.getTranslationY(), 0.01);

        Intent edit = pressDone(frame);
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // pressDone has already waited for the save, so the file named by the path extra exists.
        // Comparing canonical paths keeps a relative or linked form of the folder from failing the
        // check.
        File saved = new File(edit.getStringExtra("path"));
        assertTrue(saved.length() > 0);
        assertEquals(new File(Constant.SAVED_IMG_PATH).getCanonicalPath(), saved.getParentFile().getCanonicalPath());

        // A picture that can't be written opens no editor.
        for (File old : new File(Constant.SAVED_IMG_PATH).listFiles()) {
            // The folder must be empty before File.delete can remove it, and a plain file put at
            // its path makes any write into it fail.
            old.delete();
        }
        new File(Constant.SAVED_IMG_PATH).delete();
        new File(Constant.SAVED_IMG_PATH).createNewFile();
        frame.onOptionsItemSelected(new RoboMenuItem(R.id.iv_apply));
        // The failed save shows up as a toast, so the test idles the looper until it appears.
        // Peeking leaves the queue as it is, and pressDone already drained the earlier starts, so
        // null means no editor was started since then.
        waitFor("the failed save", () -> "The picture could not be saved.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(frame).peekNextStartedActivityForResult());
    }

    @Test
    public void editorPlacesATappedStickerAndSavesTheEditedImage() throws Exception {
        // Two folders, each holding two _f.png files copied from one generated photo, should give
        // the editor two tabs and a grid of two stickers.
        File stickers = new File(Constant.getStickerPath(RuntimeEnvironment.getApplication()));
        File image = makePhoto();
        for (String folder : new String[]{"Hearts", "Smiley"}) {
            new File(stickers, folder).mkdirs();
            for (String name : new String[]{"a_f.png", "b_f.png"}) {
                Files.copy(image.toPath(), new File(stickers, folder + "/" + name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        PIP2PhotosActivity frame = openFrameScreenFromLauncher();
        Intent edit = pressDone(frame);
        final EditActivity editor = (EditActivity) start(edit).get();
        TabLayout tabs = editor.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        waitFor("the sticker grid", () -> editor.findViewById(R.id.gvSticker) != null
                && ((GridView) editor.findViewById(R.id.gvSticker)).getChildCount() == 2);

        GridView grid = editor.findViewById(R.id.gvSticker);
        // Tapping the second sticker adds it to the picture as a second child view that has a
        // drawable.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        RelativeLayout picture = editor.findViewById(R.id.rlEdit);
        assertEquals(2, picture.getChildCount());
        assertNotNull(((ImageView) picture.getChildAt(1)).getDrawable());

        // A picture that can't be written keeps the editor open.
        File savedDir = new File(Constant.SAVED_IMG_PATH);
        // The saved folder is moved aside, not deleted, so the earlier picture survives. It is put
        // back once the failed save has been checked.
        savedDir.renameTo(new File(savedDir.getPath() + ".kept"));
        savedDir.createNewFile();
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.iv_apply));
        assertFalse(editor.isFinishing());
        savedDir.delete();
        new File(savedDir.getPath() + ".kept").renameTo(savedDir);

        // With the folder restored, a save finishes the editor with RESULT_OK and no data, and
        // adds exactly one file.
        int saved = new File(Constant.SAVED_IMG_PATH).listFiles().length;
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.iv_apply));
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertNull(shadowOf(editor).getResultIntent());
        assertEquals(saved + 1, new File(Constant.SAVED_IMG_PATH).listFiles().length);

        // Handing that result back to the frame screen closes it too.
        shadowOf(frame).receiveResult(edit, Activity.RESULT_OK, null);
        assertTrue(frame.isFinishing());
    }
}
