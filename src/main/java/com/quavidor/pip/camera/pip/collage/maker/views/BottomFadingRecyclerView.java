package com.quavidor.pip.camera.pip.collage.maker.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView whose fading edge shows at the bottom only.
 */
public class BottomFadingRecyclerView extends RecyclerView {

    public BottomFadingRecyclerView(Context context) {
        super(context);
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        return 0;
    }
}
