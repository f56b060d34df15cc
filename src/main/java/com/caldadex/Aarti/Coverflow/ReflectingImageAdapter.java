/*
 * Wraps a ResourceImageAdapter and keeps its count, items and ids. Into each cover view it puts a
 * composed bitmap: the cover, a small gap, then the cover's lower half flipped and faded. Each
 * bitmap is built on first request and cached by position for the adapter's lifetime.
 */
package com.caldadex.Aarti.Coverflow;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The covers of a ResourceImageAdapter, each over its mirror image fading out beneath it.
 */
public class ReflectingImageAdapter extends BaseAdapter {

	private static final int GAP = 4;
	private final ResourceImageAdapter mCovers;
	/**
	 * One cached bitmap per position, sized from the wrapped adapter's count at construction.
	 */
	private final Bitmap[] mReflected;

	public ReflectingImageAdapter(ResourceImageAdapter covers) {
		mCovers = covers;
		mReflected = new Bitmap[covers.getCount()];
	}

	public int getCount() {
		return mCovers.getCount();
	}

	public Object getItem(int position) {
		return mCovers.getItem(position);
	}

	public long getItemId(int position) {
		return mCovers.getItemId(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (mReflected[position] == null) {
			// Relies on the wrapped item being an Integer drawable resource id.
			mReflected[position] = reflect(BitmapFactory.decodeResource(
					parent.getResources(), (Integer) getItem(position)));
		}
		ImageView image = (ImageView) mCovers.getView(position, convertView, parent);
		image.setImageBitmap(mReflected[position]);
		// For the wrapped adapter's square cells, the bitmap is about 1.5 times as tall as it is
		// wide, so the view's height is set to 3/2 of its width.
		image.getLayoutParams().height = image.getLayoutParams().width * 3 / 2;
		return image;
	}

	private static Bitmap reflect(Bitmap cover) {
		int width = cover.getWidth();
		int height = cover.getHeight();
		Matrix flip = new Matrix();
		flip.preScale(1, -1);
		// Takes the cover's lower half flipped vertically, so the reflection starts at the cover's
		// bottom edge.
		Bitmap mirror = Bitmap.createBitmap(cover, 0, height / 2, width, height / 2, flip, false);
		// A 300px-tall cover gives 300 + 4 + 150 = 454 px; the gap rows stay transparent.
		Bitmap result = Bitmap.createBitmap(width, height + GAP + height / 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(cover, 0, 0, null);
		canvas.drawBitmap(mirror, 0, height + GAP, null);
		Paint fade = new Paint();
		fade.setShader(new LinearGradient(0, height + GAP, 0, result.getHeight(),
				0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
		// DST_IN keeps the drawn reflection but scales its alpha by the gradient's alpha, from
		// 0x70 at its top down to fully clear at its bottom.
		fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height + GAP, width, result.getHeight(), fade);
		return result;
	}
}
