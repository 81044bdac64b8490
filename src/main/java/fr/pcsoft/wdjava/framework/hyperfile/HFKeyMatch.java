package fr.pcsoft.wdjava.framework.hyperfile;

/**
 * A saved position of a table (see DatabaseTable.putMemo): either held by the HF engine
 * (found, re-read by its record number) or the table's state at that moment.
 */
public class HFKeyMatch {

	private final boolean found;
	private final boolean finished;
	private final boolean more;
	private final Object[] recordIndex;
	private final IndexDescriptor indexDescriptor;
	private final boolean enabled;

	public HFKeyMatch(DatabaseTable table, boolean finished, boolean more, Object[] recordIndex, IndexDescriptor indexDescriptor, boolean enabled) {
		this(false, finished, more, recordIndex, indexDescriptor, enabled);
	}

	private HFKeyMatch(boolean found, boolean finished, boolean more, Object[] recordIndex, IndexDescriptor indexDescriptor, boolean enabled) {
		this.found = found;
		this.finished = finished;
		this.more = more;
		this.recordIndex = recordIndex;
		this.indexDescriptor = indexDescriptor;
		this.enabled = enabled;
	}

	public static HFKeyMatch create() {
		return new HFKeyMatch(true, false, true, null, null, false);
	}

	public boolean isFound() {
		return found;
	}

	public boolean isFinished() {
		return finished;
	}

	public boolean hasMore() {
		return more;
	}

	public Object[] getRecordIndex() {
		return recordIndex;
	}

	public IndexDescriptor getIndexDescriptor() {
		return indexDescriptor;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
