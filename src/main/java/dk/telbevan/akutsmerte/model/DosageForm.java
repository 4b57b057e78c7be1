package dk.telbevan.akutsmerte.model;

/**
 * Enum class for selecting the Dosisform of the medicine.
 */

public enum DosageForm {
	/**
	 * Renaming these constants changes the values ORMLite stores for them in ChosenDrug.
	 */
	DosageFormOral,
	DosageFormIV,
	DosageFormPatch;
}
