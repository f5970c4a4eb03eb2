package com.dorvetra.paint.base.shape;

import android.graphics.Path;

import com.dorvetra.paint.image.ShapeBounds;

/**
 * Where a shape reads its geometry from on each draw: the drag rectangle and, for free-hand curves,
 * the traced path.
 */
public interface ShapeSource {

	ShapeBounds getBounds();

	Path getPath();
}
