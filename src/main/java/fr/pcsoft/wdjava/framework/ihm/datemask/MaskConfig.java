package fr.pcsoft.wdjava.framework.ihm.datemask;

import fr.pcsoft.wdjava.framework.ihm.TextControl;

import java.util.ArrayList;

/**
 * A text input mask: the typed text runs through the mask's filters in order. A filter may move
 * the cursor through cursorPositions() (start and end of the selection after the insertion).
 */
public class MaskConfig implements MaskEditor
{
	// Opaque flags (never set)
	public static int mode;
	public static int flowFlag;

	private static final int[] CURSOR = {-1, -1};

	private final ArrayList<InputFilter> filters = new ArrayList<InputFilter>();
	private final int maxCharCount;
	private int selectionStart;
	private int selectionEnd;

	public MaskConfig(int maxCharCount)
	{
		this.maxCharCount = maxCharCount;
	}

	static int[] cursorPositions()
	{
		return CURSOR;
	}

	void addFilter(InputFilter filter)
	{
		filters.add(filter);
	}

	public int getMaxCharCount()
	{
		return maxCharCount;
	}

	/** Whether the text already holds as many characters as the mask allows. */
	public boolean isFilled(String text)
	{
		return maxCharCount > 0 && text != null && text.length() >= maxCharCount;
	}

	@Override
	public String pasteText(TextControl control, String text, int pos, int length, boolean programmatique, boolean suppression)
	{
		CURSOR[0] = -1;
		CURSOR[1] = -1;
		for (InputFilter filter : filters)
		{
			if (text == null) break;
			text = filter.filter(text, pos, control);
		}
		selectionStart = CURSOR[0] >= 0 ? CURSOR[0] : pos + (text == null ? 0 : text.length());
		selectionEnd = CURSOR[1] >= 0 ? CURSOR[1] : selectionStart;
		return text;
	}

	@Override
	public int getSelectionStart()
	{
		return selectionStart;
	}

	@Override
	public int getSelectionEnd()
	{
		return selectionEnd;
	}

	@Override
	public void release()
	{
		filters.clear();
	}
}
