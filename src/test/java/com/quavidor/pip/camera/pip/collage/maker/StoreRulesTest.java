/*
 * Checks store rules that turn on file names and server answers, each test building its activity
 * with Robolectric after setting static state. StoreCategoryListActivity.getAllData is called
 * before each grid is built so the activity reads the album, category and files-per-item count on
 * setup; setData then groups photos by title prefix into items.
 * DownloadImgManager.dialogDownloadApply labels its button Download or Apply from which files of
 * an item exist on disk, leaving the dialog and flags in static fields read afterwards. The last
 * two tests cover the sticker album's answers and how PIP2PhotosActivity turns a downloaded
 * category folder into themes.
 */
package com.quavidor.pip.camera.pip.collage.maker;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavidor.pip.camera.pip.collage.maker.activity.PIP2PhotosActivity;
import com.quavidor.pip.camera.pip.collage.maker.object.PhotoModel;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.DownloadImgManager;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.StickerCategoryListActivity;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.StoreCategoryListActivity;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.adapters.AllItemAdapter;
import com.quavidor.pip.camera.pip.collage.maker.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest extends AppTestSupport {

    /**
     * Builds one photo entry in the album API's JSON shape, with url_o derived from the title and
     * empty url_m and description.
     */
    private static String photo(String title) {
        return "{\"title\":\"" + title + "\",\"url_o\":\"http://h/" + title + ".png\",\"url_m\":\"\",\"description\":{\"_content\":\"\"}}";
    }

    @Test
    public void albumPhotosGroupByTitlePrefixIntoCompleteItemsOnly() throws Exception {
        // The third argument is the number of files an item needs, as the later checks bear out: 3
        // here, 1 further down.
        StoreCategoryListActivity.getAllData("9999", "Classic", 3, "popular", 0);
        StoreCategoryListActivity grid = Robolectric.buildActivity(StoreCategoryListActivity.class).setup().get();
        RecyclerView rvAll = grid.findViewById(R.id.rvAll);

        // The API's error object yields no items, a hidden pbLayout and the network toast.
        grid.setData("{\"stat\":\"fail\",\"code\":1,\"message\":\"Photoset not found\"}");
        assertEquals(0, rvAll.getAdapter().getItemCount());
        assertEquals(View.GONE, grid.pbLayout.getVisibility());
        assertEquals("It seems to be a network issue...!", ShadowToast.getTextOfLatestToast());

        // A title without a prefix joins no item and keeps none of the others out.
        grid.setData("{\"photoset\":{\"photo\":[" + photo("cover") + "," + photo("x_1_f") + "," + photo("x_1_m") + "," + photo("x_1_p") + ","
                + photo("x_2_f") + "," + photo("x_2_m") + "," + photo("x_2_p") + "," + photo("x_3_f") + "]}}");
        AllItemAdapter adapter = StoreCategoryListActivity.allItemAdapter;
        assertEquals(2, adapter.getItemCount());
        assertEquals(View.GONE, grid.pbLayout.getVisibility());
        // A row's tag holds its PhotoModel, whose title is the shared prefix and whose URLs are
        // picked by each file's suffix.
        PhotoModel second = (PhotoModel) row(rvAll, 1).getTag();
        assertEquals("x_2_", second.getTitle());
        assertEquals("http://h/x_2_f.png", second.getUrlF());
        assertEquals("http://h/x_2_p.png", second.getUrlP());
        assertEquals("http://h/x_2_m.png", second.getUrlM());
        assertEquals(3, second.getFileCount());
        assertEquals("Classic", second.getCatName());

        // Items of a single file are each listed, none skipped.
        StoreCategoryListActivity.getAllData("9999", "Classic", 1, "popular", 0);
        grid = Robolectric.buildActivity(StoreCategoryListActivity.class).setup().get();
        grid.setData("{\"photoset\":{\"photo\":[" + photo("y_1_f") + "," + photo("y_2_f") + "," + photo("y_3_f") + "]}}");
        assertEquals(3, StoreCategoryListActivity.allItemAdapter.getItemCount());
    }

    @Test
    public void theDialogOffersApplyOnlyWhenEveryFileOfTheItemIsOnDisk() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File folder = new File(activity.getCacheDir(), "store/Classic");
        folder.mkdirs();
        PhotoModel item = new PhotoModel();
        item.setTitle("x_1_");
        item.setUrlF("http://h/x_1_f.png");
        item.setCatName("Classic");
        item.setImageStoringPath(folder.getParent() + "/");

        // Apply needs fileCount files present: {"3","f p"} lacks m and stays Download, while a
        // count of 0 stays Download even with every file there.
        String[][] cases = {
                // fileCount, files on disk, expected label
                {"3", "f p", "Download"},
                {"3", "f p m", "Apply"},
                {"2", "f", "Download"},
                {"2", "f p", "Apply"},
                {"1", "f", "Apply"},
                {"0", "f p m", "Download"},
        };
        for (String[] c : cases) {
            // The folder is emptied for each case so only the files the case lists exist.
            for (File old : folder.listFiles()) {
                old.delete();
            }
            for (String part : c[1].split(" ")) {
                new File(folder, "x_1_" + part + ".png").createNewFile();
            }
            item.setFileCount(Integer.parseInt(c[0]));
            DownloadImgManager.dialogDownloadApply(activity, item, "PopulerAdapter", null, 0);
            // The message names the case, so a failing row shows its count and files.
            assertEquals(c[0] + " files, on disk: " + c[1], c[2], DownloadImgManager.btnDownloadApply.getText().toString());
            // The static isApply flag must agree with the button label.
            assertEquals(c[2].equals("Apply"), DownloadImgManager.isApply);
            // The next call builds a new dialog, and the static fields then point at that one.
            DownloadImgManager.d.dismiss();
        }

        // The preview's own extension names its file, as the download writes it.
        item.setUrlP("http://h/x_1_p.jpg");
        item.setFileCount(2);
        new File(folder, "x_1_p.png").renameTo(new File(folder, "x_1_p.jpg"));
        DownloadImgManager.dialogDownloadApply(activity, item, "PopulerAdapter", null, 0);
        assertEquals("Apply", DownloadImgManager.btnDownloadApply.getText().toString());
        DownloadImgManager.d.dismiss();

        // A download cut short leaves no file to pass for the frame.
        for (File old : folder.listFiles()) {
            old.delete();
        }
        // One required file from a response that ends early, so tapping Download starts a single
        // cut-short download.
        item.setUrlF(cutShortUrl());
        item.setFileCount(1);
        DownloadImgManager.dialogDownloadApply(activity, item, "PopulerAdapter", null, 0);
        DownloadImgManager.btnDownloadApply.performClick();
        // The wait ends when the dialog's progress bar reaches 100.
        waitFor("the cut download", () -> DownloadImgManager.progress_bar.getProgress() == 100);
        // No x_1_f.png may remain after the cut download.
        assertFalse(new File(folder, "x_1_f.png").exists());
    }

    @Test
    public void aStickerAlbumEndsLoadingOnABadAnswerAndListsOnlyPhotosWithAFile() throws Exception {
        // Album 9999 gets the error answer; this activity requests the album itself on setup, so
        // the test waits for pbLayout to go GONE.
        StickerCategoryListActivity.getAllData("9999", "Smiley", 1, "popular", 0);
        final StickerCategoryListActivity album = Robolectric.buildActivity(StickerCategoryListActivity.class).setup().get();
        waitFor("the album answer", () -> album.pbLayout.getVisibility() == View.GONE);
        assertEquals("It seems to be a network issue...!", ShadowToast.getTextOfLatestToast());

        // The first entry has a title but no url_o and is left out, so only z_1 is listed.
        album.setData("{\"photoset\":{\"photo\":[{\"title\":\"none\"}," + photo("z_1") + "]}}");
        assertEquals(1, ((RecyclerView) album.findViewById(R.id.rvAll)).getAdapter().getItemCount());
    }

    @Test
    public void aCategoryFolderGroupsIntoThemesAndTheAppliedOneIsSelected() throws Exception {
        // The folder's "_m" plays no part in the roles of its files.
        File folder = new File(Constant.BASE_DOWNLOAD_PATH + "com.quavidor.pip.camera.pip.collage.maker/Pip Camera App/Retro_mix");
        folder.mkdirs();
        for (String name : new String[]{"r_2_p.png", "r_1_f.png", "r_3_f.png", "r_1_p.png", "r_2_f.png", "r_3_p.png", "notes", "s_1_f.png"}) {
            new File(folder, name).createNewFile();
        }
        // downloadimageTital names the theme just applied, and isFromDownload asks for it to be
        // selected.
        Intent intent = new Intent().putExtra("path", makePhoto().getAbsolutePath()).putExtra("categoryName", "Retro_mix")
                .putExtra("downloadimageTital", "r_2_").putExtra("isFromDownload", true);
        PIP2PhotosActivity frame = Robolectric.buildActivity(PIP2PhotosActivity.class, intent).setup().get();
        // Sorted prefixes r_1_, r_2_, r_3_ and s_1_ give 4 keys; the four folder themes come
        // before four bundled ones.
        assertEquals(4, frame.keyList.size());
        assertEquals(4 + 4, Constant.magazineThemes.size());
        assertEquals(new File(folder, "r_2_f.png").getAbsolutePath(), Constant.magazineThemes.get(1).getFrmImga());
        assertEquals(new File(folder, "r_2_p.png").getAbsolutePath(), Constant.magazineThemes.get(1).getPreviewImga());
        // r_2_ has no mask file, so its mask path stays null.
        assertNull(Constant.magazineThemes.get(1).getMaskImga());
        assertEquals(2, Constant.magazineThemes.get(1).getViewCount());
        // The last theme, of a single file, is kept too.
        assertEquals(new File(folder, "s_1_f.png").getAbsolutePath(), Constant.magazineThemes.get(3).getFrmImga());
        // Index 4 holds the first bundled theme, which is named by resource rather than by file
        // path.
        assertEquals("magazine_12_f", Constant.magazineThemes.get(4).getFrmImga());
        // r_2_ sits at index 1 of the sorted keys, so theme 1 is selected.
        assertEquals(1, frame.selctedFrm);

        intent.putExtra("isFromDownload", false);
        // Without isFromDownload the selection starts at theme 0.
        assertEquals(0, Robolectric.buildActivity(PIP2PhotosActivity.class, intent).setup().get().selctedFrm);

        // The bundled theme lists hold each theme once however often they are asked for.
        Constant.getPipThemes();
        assertEquals(Constant.frame_icon.length, Constant.getPipThemes().size());
        Constant.getPipFrameThemes();
        assertEquals(5, Constant.getPipFrameThemes().size());
    }
}
