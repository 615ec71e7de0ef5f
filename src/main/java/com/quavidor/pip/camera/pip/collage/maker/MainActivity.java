/*
 * Carries the picked photo's URI across two steps. onActivityResult stores it in photoPath and
 * opens the store, and the store later calls downloadedImagesArray on this activity. That call
 * forwards the URI, together with the first applied item, to PIP2PhotosActivity. Later list
 * entries are not used.
 */
package com.quavidor.pip.camera.pip.collage.maker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.quavidor.pip.camera.pip.collage.maker.activity.PIP2PhotosActivity;
import com.quavidor.pip.camera.pip.collage.maker.object.PhotoModel;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.DownloadedImageInterface;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.PIPStoreActivity;

import java.util.ArrayList;

/**
 * The launcher: the user picks a photo, then the store opens; the item applied in the store opens
 * the frame-over-photo screen on that photo.
 */
public class MainActivity extends AppCompatActivity implements DownloadedImageInterface {

    public static final int PICK_PHOTO = 1;
    /**
     * Null until a pick succeeds; it holds a URI string, not a file path, even though it is sent
     * as the "path" extra.
     */
    String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The store hands the applied item to PIPStoreActivity.call, which this sets.
        new PIPStoreActivity(this);
        findViewById(R.id.btnPickPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PHOTO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results with no URI are ignored, so the store only opens once a
        // photo is in hand.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            photoPath = data.getData().toString();
            startActivity(new Intent(this, PIPStoreActivity.class));
        }
    }

    @Override
    public void downloadedImagesArray(ArrayList<PhotoModel> pipStickerArrayList) {
        // An empty list throws here; only the first entry reaches the next screen.
        PhotoModel item = pipStickerArrayList.get(0);
        Intent intent = new Intent(this, PIP2PhotosActivity.class);
        intent.putExtra("path", photoPath);
        intent.putExtra("categoryName", item.getCatName());
        intent.putExtra("downloadimageTital", item.getTitle());
        // Always true on this path.
        intent.putExtra("isFromDownload", true);
        startActivity(intent);
    }
}
