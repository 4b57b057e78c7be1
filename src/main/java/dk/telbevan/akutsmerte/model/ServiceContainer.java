package dk.telbevan.akutsmerte.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.io.Serializable;
import java.util.Collection;

/**
 * Model used for parsing medicine information. This is the topmost class of the drug
 * model. Contains the validity period, as well as a collection of all the drugs.
 */

public class ServiceContainer implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("ActiveSubstanceStructure")
	@ForeignCollectionField(eager = true)
	private Collection<Drug> activeSubstanceStructure;

	/**
	 * The validity start text is the primary key. A download with the same ValidFromDate maps to
	 * the existing row, and keys compare as text, not as dates.
	 */
	@SerializedName("ValidFromDate")
	@DatabaseField(id = true, unique = true)
	private String validFromDate;

	@SerializedName("ValidToDate")
	@DatabaseField
	private String validToDate;

	public String getValidFromDate() {
		return validFromDate;
	}

	public void setValidFromDate(String validFromDate) {
		this.validFromDate = validFromDate;
	}

	public String getValidToDate() {
		return validToDate;
	}

	public void setValidToDate(String validToDate) {
		this.validToDate = validToDate;
	}

	public Collection<Drug> getActiveSubstanceStructure() {
		return activeSubstanceStructure;
	}

	public void setActiveSubstanceStructure(Collection<Drug> activeSubstanceStructure) {
		this.activeSubstanceStructure = activeSubstanceStructure;
	}

}
