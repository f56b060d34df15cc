/*
 * Tilts each Gallery child about its vertical axis in proportion to how far its centre lies from
 * the view's centre.
 */
package com.caldadex.Aarti.Coverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A Gallery whose covers turn away from the viewer the further they stand from the centre, where
 * the selected cover faces front.
 */
@SuppressWarnings("deprecation")
public class CoverFlow extends Gallery {

	private static final int MAX_ROTATION = 60;
	private final Camera mCamera = new Camera();

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		float centre = getWidth() / 2f;
		// The offset is -1 at the left edge, 0 in the middle and 1 at the right, and 0 before
		// layout while the width is still 0; a child centred at three quarters of the width gets
		// 0.5, so a -30 degree turn.
		float offset = centre == 0 ? 0
				: (child.getLeft() + child.getWidth() / 2f - centre) / centre;
		offset = Math.max(-1f, Math.min(1f, offset));
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		Matrix matrix = t.getMatrix();
		// save and restore leave the shared Camera unrotated for the next child.
		mCamera.save();
		mCamera.rotateY(-offset * MAX_ROTATION);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// Camera rotates about the origin, so the matrix is shifted to turn the child about its
		// own centre.
		matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
		matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
		// Returning true makes the Gallery apply this transformation when it draws the child.
		return true;
	}
}
