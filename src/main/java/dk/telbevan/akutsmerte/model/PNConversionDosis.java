/*
 * Holds one row of a PN conversion table: an input range plus the matching I.V. and oral ranges
 * for morphine, oxynorm and ketobemidon. The fields are set only in the constructor, and each
 * range is an android PointF whose two floats sit in x and y.
 */
package dk.telbevan.akutsmerte.model;

import android.graphics.PointF;

/**
 * Model for the PN conversion dose ranges. Holds the input range and the matching
 * range for each of the medicines related to this type of conversion
 */

public class PNConversionDosis {

	/**
	 * The getters return these PointF objects themselves, and PointF is mutable, so changing x or
	 * y on a returned range changes this row.
	 */
	private PointF inputRange;
	private PointF morphinIVRange;
	private PointF morphinOralRange;
	private PointF oxynormIVRange;
	private PointF oxynormOralRange;
	private PointF ketobemidonIVRange;
	private PointF ketobemidonOralRange;

	public PNConversionDosis(PointF inputRange, PointF morphinIVRange, PointF morphinOralRange, PointF oxynormIVRange, PointF oxynormOralRange, PointF ketobemidonIVRange, PointF ketobemidonOralRange) {
		this.inputRange = inputRange;
		this.morphinIVRange = morphinIVRange;
		this.morphinOralRange = morphinOralRange;
		this.oxynormIVRange = oxynormIVRange;
		this.oxynormOralRange = oxynormOralRange;
		this.ketobemidonIVRange = ketobemidonIVRange;
		this.ketobemidonOralRange = ketobemidonOralRange;
	}

	public PointF getInputRange() {
		return inputRange;
	}

	public PointF getMorphinIVRange() {
		return morphinIVRange;
	}

	public PointF getMorphinOralRange() {
		return morphinOralRange;
	}

	public PointF getOxynormIVRange() {
		return oxynormIVRange;
	}

	public PointF getOxynormOralRange() {
		return oxynormOralRange;
	}

	public PointF getKetobemidonIVRange() {
		return ketobemidonIVRange;
	}

	public PointF getKetobemidonOralRange() {
		return ketobemidonOralRange;
	}
}
