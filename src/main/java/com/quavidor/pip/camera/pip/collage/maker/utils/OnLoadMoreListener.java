/*
 * A callback with one no-argument method, onLoadMore, which implementers supply and callers
 * invoke.
 */
package com.quavidor.pip.camera.pip.collage.maker.utils;

public interface OnLoadMoreListener {
    public void onLoadMore();
}
