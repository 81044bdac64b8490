package fr.pcsoft.wdjava.framework.hf.rmi;

/**
 * A column as declared to the remote HF accessor when a table is opened.
 */
public class FieldBinding implements java.io.Serializable {

	private String name;
	private int type;
	private int index;

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
