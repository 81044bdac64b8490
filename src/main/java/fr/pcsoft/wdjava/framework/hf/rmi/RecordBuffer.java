package fr.pcsoft.wdjava.framework.hf.rmi;

/**
 * A record as the remote HF accessor sends it: the values and the state flags of the read.
 */
public class RecordBuffer implements java.io.Serializable {

	private Object[] values;
	private boolean success;
	private boolean valid;
	private boolean found;
	private boolean atEnd;
	private boolean more;

	public Object[] getValues() {
		return values;
	}

	public void setValues(Object[] values) {
		this.values = values;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isValid() {
		return valid;
	}

	public boolean isFound() {
		return found;
	}

	public boolean isAtEnd() {
		return atEnd;
	}

	public boolean hasMore() {
		return more;
	}
}
