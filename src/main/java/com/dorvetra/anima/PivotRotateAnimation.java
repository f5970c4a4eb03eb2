package com.dorvetra.anima;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 *
 * An animation that rotates the view in its plane between two angles, given
 * in degrees, around a pivot point. Without a pivot point the rotation is
 * performed around the view's origin.
 *
 */
public class PivotRotateAnimation extends Animation {
	/**
	 * Pivot type and value default to an absolute (0, 0), so the two-angle constructor still
	 * resolves to the origin in initialize.
	 */
	private int pivotXType = ABSOLUTE;
	private int pivotYType = ABSOLUTE;
	private float pivotXValue = 0.0f;
	private float pivotYValue = 0.0f;

	private float fromDegrees;
	private float toDegrees;

	/**
	 * These are in pixels and set by initialize. A pivot of (0, 0) selects the origin overload in
	 * applyTransformation.
	 */
	private float pivotX;
	private float pivotY;

	/**
	 * Creates a new rotation around the view's origin. Both angles are in
	 * degrees.
	 *
	 * @param fromDegrees
	 *            the start angle of the rotation
	 * @param toDegrees
	 *            the end angle of the rotation
	 */
	public PivotRotateAnimation(float fromDegrees, float toDegrees) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;

		this.pivotX = 0;
		this.pivotY = 0;
	}

	/**
	 * Creates a new rotation around a pivot point given as a fixed position.
	 * Both angles are in degrees.
	 *
	 * @param fromDegrees
	 *            the start angle of the rotation
	 * @param toDegrees
	 *            the end angle of the rotation
	 * @param pivotXValue
	 *            the X coordinate of the center of rotation
	 * @param pivotYValue
	 *            the Y coordinate of the center of rotation
	 */
	public PivotRotateAnimation(float fromDegrees, float toDegrees, float pivotXValue, float pivotYValue) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;

		this.pivotXType = ABSOLUTE;
		this.pivotYType = ABSOLUTE;
		this.pivotXValue = pivotXValue;
		this.pivotYValue = pivotYValue;
	}

	/**
	 * Creates a new rotation around a pivot point. Both angles are in degrees.
	 * The pivot coordinates can be either expressed as a fixed position, a
	 * value relative to the object's size, or a value relative to the parent's
	 * size.
	 *
	 * @param fromDegrees
	 *            the start angle of the rotation
	 * @param toDegrees
	 *            the end angle of the rotation
	 * @param pivotXType
	 *            how pivotXValue is interpreted
	 * @param pivotXValue
	 *            the X value of the coordinate to use as the center of rotation
	 * @param pivotYType
	 *            how pivotYValue is interpreted
	 * @param pivotYValue
	 *            the Y value of the coordinate to use as the center of rotation
	 */
	public PivotRotateAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.pivotXValue = pivotXValue;
		this.pivotXType = pivotXType;
		this.pivotYValue = pivotYValue;
		this.pivotYType = pivotYType;
	}

	/**
	 * Resolves the pivot point from the sizes of the view and its parent.
	 */
	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// resolveSize turns relative values into pixels, e.g. RELATIVE_TO_SELF 0.5 on a 200px-wide
		// view gives 100. ABSOLUTE values pass through unchanged.
		pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
		pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final float fromDegrees = this.fromDegrees;
		// The angle moves linearly between the two angles, e.g. 30 to 90 at interpolatedTime 0.25
		// gives 45.
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;

		// setRotate replaces the matrix instead of concatenating. A pivot of exactly (0, 0)
		// rotates about the origin, which gives the same result as the pivot overload.
		if (pivotX == 0 && pivotY == 0) {
			t.getMatrix().setRotate(degrees);
		} else {
			t.getMatrix().setRotate(degrees, pivotX, pivotY);
		}
	}
}
