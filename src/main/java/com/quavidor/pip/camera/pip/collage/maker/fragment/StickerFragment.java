/*
 * Reads two arguments, a tab index as a string and the full serialized TabData list, and takes
 * that tab's sticker paths. It shows them in a GridView through an inline ArrayAdapter that loads
 * each path with Glide. A tap casts the host to EditActivity and calls addSticker, so the fragment
 * only works inside that activity.
 */
package com.quavidor.pip.camera.pip.collage.maker.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quavidor.pip.camera.pip.collage.maker.EditActivity;
import com.quavidor.pip.camera.pip.collage.maker.R;
import com.quavidor.pip.camera.pip.collage.maker.object.TabData;

import java.util.ArrayList;

/**
 * One sticker tab of the editor: the stickers of the tab at the "id" argument of "mylist", in a
 * grid; a tapped sticker's path goes to the editor.
 */
public class StickerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker_grid, container, false);
        // The index arrives as a string, so a non-numeric value throws NumberFormatException; e.g.
        // "2" selects the third tab.
        int id = Integer.parseInt(getArguments().getString("id"));
        // Every fragment receives the whole list and keeps only its own entry.
        ArrayList<TabData> tabData = (ArrayList<TabData>) getArguments().getSerializable("mylist");
        final ArrayList<String> stickers = tabData.get(id).getStickerpath();

        GridView gvSticker = view.findViewById(R.id.gvSticker);
        // Layout resource 0 is never inflated, because getView builds its own ImageView.
        gvSticker.setAdapter(new ArrayAdapter<String>(getActivity(), 0, stickers) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView ivSticker = (ImageView) convertView;
                // A recycled cell is reused as it is; only its image is reloaded.
                if (ivSticker == null) {
                    ivSticker = new ImageView(getContext());
                    // Rows are a fixed 120 pixels tall, and the width fills the grid column.
                    ivSticker.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 120));
                }
                Glide.with(getContext()).load(getItem(position)).into(ivSticker);
                return ivSticker;
            }
        });
        gvSticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long itemId) {
                ((EditActivity) getActivity()).addSticker(stickers.get(position));
            }
        });
        return view;
    }
}
