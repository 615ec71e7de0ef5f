/*
 * A test screen gives its scroll container 32 dp of side padding with clipToPadding off, so
 * content can also draw inside the padded edges.
 */
package com.quavidor.pip.camera.pip.collage.maker;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;

public class testActo extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity);
        RelativeLayout mRecyclerView = findViewById(R.id.rel_scroll);
        mRecyclerView.setClipToPadding(false);
        int padding = dp2px(this, 32);
        mRecyclerView.setPadding(padding, 0, padding, 0);
    }
    public int dp2px(Context context, int dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; for example, at density 2.75, 32 dp gives 88 + 0.5 = 88.5,
        // which truncates to 88.
        return (int) (dip * scale + 0.5f);
    }
}
