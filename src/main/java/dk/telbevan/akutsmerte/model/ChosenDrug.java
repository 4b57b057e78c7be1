/*
 * Holds one drug the user has picked as a Serializable record persisted by ORMLite: substance
 * identifier, names, amount, dosage form, acute and temporary flags and an oral morphine
 * equivalent. The class only stores and returns these values; nothing here computes the equivalent
 * or checks the amount.
 */
package dk.telbevan.akutsmerte.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class ChosenDrug implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * generatedId lets the database assign the id when the row is created through ORMLite, so a
	 * new instance keeps 0 until then.
	 */
	@DatabaseField(generatedId = true)
	private long id;

	@DatabaseField
	private long activeSubstanceIdentifierDli;

	@DatabaseField
	private String drugName;

	@DatabaseField
	private String genericName;

	@DatabaseField
	private float amount;

	@DatabaseField
	private boolean isAcute;

	@DatabaseField
	private boolean isTemp;

	@DatabaseField
	private float oralMorphinEquivalent;

	/**
	 * By default ORMLite stores the enum as its constant name, so renaming a DosageForm constant
	 * stops existing rows from reading back.
	 */
	@DatabaseField
	private DosageForm dosageForm;

	public long getActiveSubstanceIdentifierDli() {
		return activeSubstanceIdentifierDli;
	}

	public void setActiveSubstanceIdentifierDli(long activeSubstanceIdentifierDli) {
		this.activeSubstanceIdentifierDli = activeSubstanceIdentifierDli;
	}

	public String getDrugName() {
		return drugName;
	}

	public void setDrugName(String drugName) {
		this.drugName = drugName;
	}

	public String getGenericName() {
		return genericName;
	}

	public void setGenericName(String genericName) {
		this.genericName = genericName;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public boolean isAcute() {
		return isAcute;
	}

	public void setAcute(boolean isAcute) {
		this.isAcute = isAcute;
	}

	public boolean isTemp() {
		return isTemp;
	}

	public void setTemp(boolean isTemp) {
		this.isTemp = isTemp;
	}

	public float getOralMorphinEquivalent() {
		return oralMorphinEquivalent;
	}

	public void setOralMorphinEquivalent(float oralMorphinEquivalent) {
		this.oralMorphinEquivalent = oralMorphinEquivalent;
	}

	public DosageForm getDosageForm() {
		return dosageForm;
	}

	public void setDosageForm(DosageForm dosageForm) {
		this.dosageForm = dosageForm;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
