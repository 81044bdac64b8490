/*
 * Holds one immutable error or information entry of the HF session: its number, message and type,
 * plus the context strings that callers read field by field. The short constructor covers entries
 * that carry only a number, a message and an object name.
 */
package fr.pcsoft.wdjava.framework.hyperfile;

/**
 * One error or information entry of the HF session: its number, message, type and the
 * context texts that HFDataAccess.getErrorInfo returns field by field.
 */
public class ConnectionInfo {

	private final int key;
	private final String message;
	private final int type;
	private final String detail;
	private final String errorCode;
	private final String extraInfo;
	private final String procedureName;
	private final String objectName;

	public ConnectionInfo(int key, String message, int type, String detail, String errorCode, String extraInfo, String procedureName, String objectName) {
		this.key = key;
		this.message = message;
		this.type = type;
		this.detail = detail;
		this.errorCode = errorCode;
		this.extraInfo = extraInfo;
		this.procedureName = procedureName;
		this.objectName = objectName;
	}

	public ConnectionInfo(int key, String message, String objectName) {
		// Type is 0 and the four context texts are empty strings, never null.
		this(key, message, 0, "", "", "", "", objectName);
	}

	public int getKey() {
		return key;
	}

	public String getMessage() {
		return message;
	}

	public int getType() {
		return type;
	}

	public String getDetail() {
		return detail;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public String getProcedureName() {
		return procedureName;
	}

	public String getObjectName() {
		return objectName;
	}
}
