package fr.pcsoft.wdjava.framework.ihm.datemask;

import fr.pcsoft.wdjava.framework.ihm.TextControl;

/**
 * An input mask that takes over the typing in an edit control.
 */
public interface MaskEditor
{
	default void release()
	{
	}

	default void setFormat(String format)
	{
	}

	/** Typed text at pos (replacing length characters): the text to show. */
	default String insertChar(TextControl control, String text, int pos, int length)
	{
		return pasteText(control, text, pos, length, false, false);
	}

	/** Pasted or typed text at pos (replacing length characters): what is inserted. */
	String pasteText(TextControl control, String text, int pos, int length, boolean programmatique, boolean suppression);

	default boolean isMultiLine()
	{
		return false;
	}

	int getSelectionStart();

	int getSelectionEnd();

	/** Whether the last text given to pasteText was kept. */
	default boolean isInputAccepted()
	{
		return true;
	}

	/** Characters filled in so far. */
	default int getFilledLength()
	{
		return getSelectionEnd();
	}

	/** Characters the mask holds when full. */
	default int getTotalLength()
	{
		return -1;
	}
}
