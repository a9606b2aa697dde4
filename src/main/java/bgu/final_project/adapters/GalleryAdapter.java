/*
 * Supplies a list or grid with one image tile per URL string. setImages swaps in a new URL list
 * and triggers a redraw. Each tile loads its picture through ImageLoader and, when tapped, opens
 * DM_ImageViewer with that tile's URL as an extra.
 */
package bgu.final_project.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import bgu.final_project.DM_ImageViewer;
import bgu.final_project.common.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends BaseAdapter {
    private Context _context;
    /**
     * Starts empty, so getCount returns 0 until setImages is called; after that it is the caller's
     * own list object.
     */
    private List<String> _imagesUrls;

    public GalleryAdapter(Context context){
        this._context = context;
        this._imagesUrls = new ArrayList<String>();
    }

    public void setImages(List<String> imagesUrls){
        this._imagesUrls = imagesUrls;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this._imagesUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return this._imagesUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot rather than a particular URL.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call builds a fresh ImageView and starts a new load
        // instead of reusing a tile.
        ImageView imageView = new ImageView(this._context);
        // Full width and 200 tall, in pixels, since AbsListView.LayoutParams takes raw sizes.
        imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 200));
        // Final so the click listener below keeps this tile's URL even after the list is replaced.
        final String imageUrl = this._imagesUrls.get(position);
        ImageLoader.loadImage(imageView, imageUrl);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent displayImageViewerActivityIntent = new Intent(GalleryAdapter.this._context, DM_ImageViewer.class);
                displayImageViewerActivityIntent.putExtra(DM_ImageViewer.EXTRA_IMAGE_URL, imageUrl);
                GalleryAdapter.this._context.startActivity(displayImageViewerActivityIntent);
            }
        });
        return imageView;
    }
}
