/*
 * Maps one active substance from JSON, read through Gson's SerializedName keys, onto an ORMLite
 * table. Each Drug links up to its ServiceContainer and down to the DrugInfoStructure rows for its
 * products. The substance identifier serves as both the JSON value ActiveSubstanceIdentifierDli
 * and the table's primary key.
 */
package dk.telbevan.akutsmerte.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.io.Serializable;
import java.util.Collection;

/**
 * This class is what holds the Drug and the collection of DrugInfoStructures (different drugs) for
 * a given drug name (Also called the activeSubstanceText)
 */
public class Drug implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Used as a given id, not a generated one, so two Drug objects with the same identifier refer
	 * to the same row.
	 */
	@SerializedName("ActiveSubstanceIdentifierDli")
	@DatabaseField(id = true)
	private Long activeSubstanceIdentifierDli;

	@SerializedName("ActiveSubstanceText")
	@DatabaseField
	private String activeSubstanceText;

	/**
	 * Eager foreign collection: ORMLite loads the DrugInfoStructure rows whose drug field points
	 * to this Drug whenever the Drug is queried.
	 */
	@SerializedName("DrugInfoStructure")
	@ForeignCollectionField(eager = true)
	private Collection<DrugInfoStructure> drugInfoStructure;

	@DatabaseField(foreign = true)
	private ServiceContainer serviceContainer;

	public Long getActiveSubstanceIdentifierDli() {
		return activeSubstanceIdentifierDli;
	}

	public void setActiveSubstanceIdentifierDli(Long activeSubstanceIdentifierDli) {
		this.activeSubstanceIdentifierDli = activeSubstanceIdentifierDli;
	}

	public String getActiveSubstanceText() {
		return activeSubstanceText;
	}

	public void setActiveSubstanceText(String activeSubstanceText) {
		this.activeSubstanceText = activeSubstanceText;
	}

	public Collection<DrugInfoStructure> getDrugInfoStructure() {
		return drugInfoStructure;
	}

	public void setDrugInfoStructure(Collection<DrugInfoStructure> drugInfoStructure) {
		this.drugInfoStructure = drugInfoStructure;
	}

	public ServiceContainer getServiceContainer() {
		return serviceContainer;
	}

	public void setServiceContainer(ServiceContainer serviceContainer) {
		this.serviceContainer = serviceContainer;
	}

}
