/*
 * Represents one product of an active substance. Gson fills it from JSON, and ORMLite stores it
 * with drugIdentifier as the primary key. Each row points back to its Drug, which is how the eager
 * collection in Drug finds it. The two display flags have no JSON key, so Gson never sets them.
 */
package dk.telbevan.akutsmerte.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class DrugInfoStructure implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("CompanyName")
	@DatabaseField
	private String companyName;

	@SerializedName("DrugFormCode")
	@DatabaseField
	private String drugFormCode;

	@SerializedName("DrugFormText")
	@DatabaseField
	private String drugFormText;

	/**
	 * Product-level key, distinct from the substance identifier in Drug; rows with the same value
	 * are the same row.
	 */
	@SerializedName("DrugIdentifier")
	@DatabaseField(id = true)
	private Long drugIdentifier;

	@SerializedName("DrugName")
	@DatabaseField
	private String drugName;

	@SerializedName("DrugStrengthAndUnitText")
	@DatabaseField
	private String drugStrengthAndUnitText;

	@SerializedName("ParallelImporter")
	@DatabaseField
	private String parallelImporter;

	@SerializedName("RouteOfAdministrationCode")
	@DatabaseField
	private String routeOfAdministrationCode;

	/**
	 * foreignAutoRefresh makes ORMLite fetch the full Drug when this row is read, rather than just
	 * its id. Because Drug eagerly loads its structures, reading one structure also loads its
	 * sibling products.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Drug drug;

	/**
	 * These flags stay false after JSON parsing and change only through the setters or from stored
	 * rows.
	 */
	@DatabaseField
	private boolean showUnderAcute;

	@DatabaseField
	private boolean showUnderChronic;

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getDrugFormCode() {
		return drugFormCode;
	}

	public void setDrugFormCode(String drugFormCode) {
		this.drugFormCode = drugFormCode;
	}

	public String getDrugFormText() {
		return drugFormText;
	}

	public void setDrugFormText(String drugFormText) {
		this.drugFormText = drugFormText;
	}

	public Long getDrugIdentifier() {
		return drugIdentifier;
	}

	public void setDrugIdentifier(Long drugIdentifier) {
		this.drugIdentifier = drugIdentifier;
	}

	public String getDrugName() {
		return drugName;
	}

	public void setDrugName(String drugName) {
		this.drugName = drugName;
	}

	public String getDrugStrengthAndUnitText() {
		return drugStrengthAndUnitText;
	}

	public void setDrugStrengthAndUnitText(String drugStrengthAndUnitText) {
		this.drugStrengthAndUnitText = drugStrengthAndUnitText;
	}

	public String getParallelImporter() {
		return parallelImporter;
	}

	public void setParallelImporter(String parallelImporter) {
		this.parallelImporter = parallelImporter;
	}

	public Drug getDrug() {
		return drug;
	}

	public void setDrug(Drug drug) {
		this.drug = drug;
	}

	public String getRouteOfAdministrationCode() {
		return routeOfAdministrationCode;
	}

	public void setRouteOfAdministrationCode(String routeOfAdministrationCode) {
		this.routeOfAdministrationCode = routeOfAdministrationCode;
	}

	public boolean isShowUnderAcute() {
		return showUnderAcute;
	}

	public void setShowUnderAcute(boolean showUnderAcute) {
		this.showUnderAcute = showUnderAcute;
	}

	public boolean isShowUnderChronic() {
		return showUnderChronic;
	}

	public void setShowUnderChronic(boolean showUnderChronic) {
		this.showUnderChronic = showUnderChronic;
	}
}
