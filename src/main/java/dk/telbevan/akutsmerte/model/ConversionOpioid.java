package dk.telbevan.akutsmerte.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Model for the ConversionOpioid. Contains Oral and conversion factor,
 * as well as a table to hold the PatchInformation and another for the MaxDoseInfo.
 */

public class ConversionOpioid implements Serializable {

	/**
	 * The constructors take each drug's dose equal to the morphine reference and turn it into a
	 * factor.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Oral morphine reference dose; the oral factor is this divided by the given oral dose.
	 */
	public static final float kMorphinOral = 30.0f;

	/**
	 * I.V. morphine reference dose; the iv factor is this divided by the given iv dose.
	 */
	public static final float kMorphinIv = 10.0f;

	/**
	 * 10 mg i.v. morphine times 3 gives 30 mg oral, which matches kMorphinIv and kMorphinOral.
	 */
	public static final float kMorphinIvToOralFactor = 3.0f;

	private String name;
	private int dliIdentifier;
	private boolean isAcute;
	private float oralFactor;
	private float ivFactor;

	/**
	 * This is 0 whenever a shorter constructor is used.
	 */
	private int maxOralMorphinEquivalentDosis;

	/**
	 * Both tables are null unless the full constructor, or the patch constructor for the first
	 * table, is used, so readers must check for null.
	 */
	private Map<Float, Float> patchConversionTable;
	private Map<String, Float> maxDrugInfoDosisTable;

	public ConversionOpioid(String name, int dliIdentifier, boolean isAcute, float oral, float iv, int maxOralMorphinEquivalentDosis, Map<Float, Float> patchConversionTable, Map<String, Float> maxDrugInfoDosisTable) {
		this.name = name;
		this.dliIdentifier = dliIdentifier;
		this.isAcute = isAcute;
		// For example, an oral dose of 20 gives 30 / 20 = 1.5. A dose of zero or less gives 0 and
		// never a float division result of Infinity.
		this.oralFactor = oral > 0 ? kMorphinOral / oral : 0;
		// For example, an i.v. dose of 5 gives 10 / 5 = 2.0. A dose of zero or less gives 0.
		this.ivFactor = iv > 0 ? kMorphinIv / iv : 0;
		this.maxOralMorphinEquivalentDosis = maxOralMorphinEquivalentDosis;
		this.patchConversionTable = patchConversionTable;
		this.maxDrugInfoDosisTable = maxDrugInfoDosisTable;
	}

	public ConversionOpioid(String name, int dliIdentifier, boolean isAcute, float oral, float iv, int maxOralMorphinEquivalentDosis) {
		this(name, dliIdentifier, isAcute, oral, iv, maxOralMorphinEquivalentDosis, null, null);
	}

	public ConversionOpioid(String name, int dliIdentifier, boolean isAcute, float oral, float iv) {
		this(name, dliIdentifier, isAcute, oral, iv, 0, null, null);
	}

	public ConversionOpioid(String name, int dliIdentifier, boolean isAcute, float oral) {
		this(name, dliIdentifier, isAcute, oral, 0, 0, null, null);
	}

	public ConversionOpioid(String name, int dliIdentifier, boolean isAcute, float oral, float iv, Map<Float, Float> patchConversionTable) {
		this(name, dliIdentifier, isAcute, oral, iv, 0, patchConversionTable, null);
	}

	public String getName() {
		return name;
	}

	public int getDliIdentifier() {
		return dliIdentifier;
	}

	public boolean isAcute() {
		return isAcute;
	}

	public float getOralFactor() {
		return oralFactor;
	}

	public float getIvFactor() {
		return ivFactor;
	}

	public int getMaxOralMorphinEquivalentDosis() {
		return maxOralMorphinEquivalentDosis;
	}

	public Map<Float, Float> getPatchConversionTable() {
		return patchConversionTable;
	}

	public Map<String, Float> getMaxDrugInfoDosisTable() {
		return maxDrugInfoDosisTable;
	}
}
