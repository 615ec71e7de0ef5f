/*
 * Sets the window to full screen before setContentView, then decodes the "path" extra through
 * Constant.getBitmapPath2 onto the single image view; it keeps no other state.
 */
package com.quavidor.pip.camera.pip.collage.maker.pipmodule;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quavidor.pip.camera.pip.collage.maker.R;
import com.quavidor.pip.camera.pip.collage.maker.utils.Constant;

/**
 * Shows the image file named by the "path" extra, full screen.
 */
public class FullScreenViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the content view is attached, so the layout is sized without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_screen_view);
        ImageView ivFullScreen = findViewById(R.id.ivFullScreen);
        ivFullScreen.setImageBitmap(Constant.getBitmapPath2(getIntent().getStringExtra("path")));
    }
}
