package com.pelnelin.android.jts.model;

import com.vividsolutions.jts.geom.Geometry;

/**
 * Base of every stored element: the geometry that the provider keeps in its geometry table. Element
 * classes are made by reflection, so they need a constructor without arguments.
 */
public abstract class SpatialElement {

	private Geometry geometry;

	public Geometry getGeometry() {
		return geometry;
	}

	public void setGeometry(Geometry geometry) {
		this.geometry = geometry;
	}
}
