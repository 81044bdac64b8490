package fr.pcsoft.wdjava.framework.hyperfile;

/**
 * The filter (or the relation) set on a table: its SQL criterion, the filter text as given,
 * the field it bears on and the optional bounds; a relation also keeps a value, a generation
 * counter and a modified flag.
 */
public class IndexDescriptor {

	private final String criterion;
	private final String filterCondition;
	private final String name;
	private final String minBound;
	private final String maxBound;
	private String value;
	private int counter;
	private boolean modified;

	public IndexDescriptor(String criterion, String filterCondition, String name, String minBound, String maxBound) {
		this.criterion = criterion;
		this.filterCondition = filterCondition;
		this.name = name;
		this.minBound = minBound;
		this.maxBound = maxBound;
	}

	public String getCriterion() {
		return criterion;
	}

	public String getFilterCondition() {
		return filterCondition;
	}

	public String getName() {
		return name;
	}

	public String getMinBound() {
		return minBound;
	}

	public String getMaxBound() {
		return maxBound;
	}

	public boolean hasBounds() {
		return minBound != null || maxBound != null;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}
}
