package dk.telbevan.akutsmerte.model;

/**
 * Class contains info regarding the Max dose of a given medicine and the total
 */
public class MaxDosis {

	/**
	 * Unlike most models here, this holder is not Serializable. max is an int, while total and
	 * existing are floats.
	 */
	private String drugName;
	private int max;
	private float total;
	private float existing;

	public String getDrugName() {
		return drugName;
	}

	public void setDrugName(String drugName) {
		this.drugName = drugName;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public float getTotal() {
		return total;
	}

	public void setTotal(float total) {
		this.total = total;
	}

	public float getExisting() {
		return existing;
	}

	public void setExisting(float existing) {
		this.existing = existing;
	}
}
