package dk.telbevan.akutsmerte.model;

/**
 * Class contains all information we need to know about a conversionOpioid that has
 * been derived from a ChosenDrug.
 */

public class ChosenConversionOpioid {

	private ConversionOpioid conversionOpioid;
	private DosageForm dosageForm;
	private boolean isAcute;
	private String name;

	//Getters and setters

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ConversionOpioid getConversionOpioid() {
		return conversionOpioid;
	}

	public void setConversionOpioid(ConversionOpioid conversionOpioid) {
		this.conversionOpioid = conversionOpioid;
	}

	public DosageForm getDosageForm() {
		return dosageForm;
	}

	public void setDosageForm(DosageForm dosageForm) {
		this.dosageForm = dosageForm;
	}

	public boolean isAcute() {
		return isAcute;
	}

	public void setAcute(boolean isAcute) {
		this.isAcute = isAcute;
	}
}
