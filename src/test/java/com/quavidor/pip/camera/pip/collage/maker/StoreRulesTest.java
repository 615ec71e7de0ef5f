package com.quavidor.pip.camera.pip.collage.maker;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavidor.pip.camera.pip.collage.maker.activity.PIP2PhotosActivity;
import com.quavidor.pip.camera.pip.collage.maker.object.PhotoModel;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.DownloadImgManager;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.StoreCategoryListActivity;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.adapters.AllItemAdapter;
import com.quavidor.pip.camera.pip.collage.maker.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest extends AppTestSupport {

    private static String photo(String title) {
        return "{\"title\":\"" + title + "\",\"url_o\":\"http://h/" + title + ".png\",\"url_m\":\"\",\"description\":{\"_content\":\"\"}}";
    }

    @Test
    public void albumPhotosGroupByTitlePrefixIntoCompleteItemsOnly() throws Exception {
        StoreCategoryListActivity.getAllData("9999", "Classic", 3, "popular", 0);
        StoreCategoryListActivity grid = Robolectric.buildActivity(StoreCategoryListActivity.class).setup().get();
        RecyclerView rvAll = (RecyclerView) grid.findViewById(R.id.rvAll);

        grid.setData("{\"stat\":\"fail\",\"code\":1,\"message\":\"Photoset not found\"}");
        assertEquals(0, rvAll.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, grid.pbLayout.getVisibility());

        grid.setData("{\"photoset\":{\"photo\":[" + photo("x_1_f") + "," + photo("x_1_m") + "," + photo("x_1_p") + ","
                + photo("x_2_f") + "," + photo("x_2_m") + "," + photo("x_2_p") + "," + photo("x_3_f") + "]}}");
        AllItemAdapter adapter = StoreCategoryListActivity.allItemAdapter;
        assertEquals(2, adapter.getItemCount());
        assertEquals(View.GONE, grid.pbLayout.getVisibility());
        PhotoModel second = (PhotoModel) row(rvAll, 1).getTag();
        assertEquals("x_2_", second.getTitle());
        assertEquals("http://h/x_2_f.png", second.getUrlF());
        assertEquals("http://h/x_2_p.png", second.getUrlP());
        assertEquals("http://h/x_2_m.png", second.getUrlM());
        assertEquals(3, second.getFileCount());
        assertEquals("Classic", second.getCatName());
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
            for (File old : folder.listFiles()) {
                old.delete();
            }
            for (String part : c[1].split(" ")) {
                new File(folder, "x_1_" + part + ".png").createNewFile();
            }
            item.setFileCount(Integer.parseInt(c[0]));
            DownloadImgManager.dialogDownloadApply(activity, item, "PopulerAdapter", null, 0);
            assertEquals(c[0] + " files, on disk: " + c[1], c[2], DownloadImgManager.btnDownloadApply.getText().toString());
            assertEquals(c[2].equals("Apply"), DownloadImgManager.isApply);
            DownloadImgManager.d.dismiss();
        }
    }

    @Test
    public void aCategoryFolderGroupsIntoThemesAndTheAppliedOneIsSelected() throws Exception {
        File folder = new File(Constant.BASE_DOWNLOAD_PATH + "com.quavidor.pip.camera.pip.collage.maker/Pip Camera App/Retro");
        folder.mkdirs();
        for (String name : new String[]{"r_2_p.png", "r_1_f.png", "r_3_f.png", "r_1_p.png", "r_2_f.png", "r_3_p.png", "notes"}) {
            new File(folder, name).createNewFile();
        }
        Intent intent = new Intent().putExtra("path", makePhoto().getAbsolutePath()).putExtra("categoryName", "Retro")
                .putExtra("downloadimageTital", "r_2_").putExtra("isFromDownload", true);
        PIP2PhotosActivity frame = Robolectric.buildActivity(PIP2PhotosActivity.class, intent).setup().get();
        assertEquals(3, frame.keyList.size());
        assertEquals(3 + 4, Constant.magazineThemes.size());
        assertEquals(new File(folder, "r_2_f.png").getAbsolutePath(), Constant.magazineThemes.get(1).getFrmImga());
        assertEquals(new File(folder, "r_2_p.png").getAbsolutePath(), Constant.magazineThemes.get(1).getPreviewImga());
        assertEquals(2, Constant.magazineThemes.get(1).getViewCount());
        assertEquals("magazine_12_f", Constant.magazineThemes.get(3).getFrmImga());
        assertEquals(1, frame.selctedFrm);

        intent.putExtra("isFromDownload", false);
        assertEquals(0, Robolectric.buildActivity(PIP2PhotosActivity.class, intent).setup().get().selctedFrm);
    }
}
