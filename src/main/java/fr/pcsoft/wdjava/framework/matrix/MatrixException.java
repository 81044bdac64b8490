package fr.pcsoft.wdjava.framework.matrix;

import fr.pcsoft.wdjava.framework.exception.WDException;

/** A failed matrix operation: the matrix's error code and message. */
public class MatrixException extends WDException
{
	private final int code;

	public MatrixException(int code, String message)
	{
		super(message);
		this.code = code;
	}
	public int getCode()
	{
		return code;
	}
}
