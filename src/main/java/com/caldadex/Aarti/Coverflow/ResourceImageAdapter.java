/*
 * Supplies the seven cover drawables as square ImageViews for the carousel, and each position
 * doubles as the item id.
 */
package com.caldadex.Aarti.Coverflow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.caldadex.Aarti.R;

/**
 * The seven covers. An item's id is its position, the ID_* value of CoverFlowActivity.
 */
@SuppressWarnings("deprecation")
public class ResourceImageAdapter extends BaseAdapter {

	/**
	 * Order matters: a cover's index is its id, so moving an entry changes the id the carousel
	 * reports for that cover.
	 */
	private static final int[] COVERS = { R.drawable.sai, R.drawable.vishnu1,
			R.drawable.gayatrima1, R.drawable.ganesh6, R.drawable.hanuman2,
			R.drawable.shiva2, R.drawable.maa4 };

	private final Context mContext;
	private final int mSize;

	public ResourceImageAdapter(Context context) {
		mContext = context;
		// Side of each square cell, 150dp, which is 300px at density 2.
		mSize = (int) (150 * context.getResources().getDisplayMetrics().density);
	}

	public int getCount() {
		return COVERS.length;
	}

	/**
	 * The cover's drawable resource.
	 */
	public Object getItem(int position) {
		return COVERS[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Builds a new view on every call and ignores convertView.
		ImageView image = new ImageView(mContext);
		image.setImageResource(COVERS[position]);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setLayoutParams(new Gallery.LayoutParams(mSize, mSize));
		return image;
	}
}
