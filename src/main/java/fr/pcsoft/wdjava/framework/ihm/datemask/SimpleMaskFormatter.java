/*
 * Filters typed text for a numeric field. pasteText checks each typed character against the text
 * already in place around the cursor and accepts or refuses the whole typed text. The caret
 * position and the accept flag are kept for the caller to read afterwards. formatValue filters a
 * whole value, dropping the characters that are refused instead of refusing everything.
 */
package fr.pcsoft.wdjava.framework.ihm.datemask;

import fr.pcsoft.wdjava.framework.ihm.TextControl;

/**
 * A numeric input mask: digits, a leading minus sign and, for a decimal mask, one decimal point.
 * Typed text holding anything else is refused.
 */
public class SimpleMaskFormatter implements MaskEditor
{
	private final boolean decimal;
	private boolean accepted = true;
	/**
	 * Caret position after the last pasteText; start and end are always equal.
	 */
	private int selection;

	public SimpleMaskFormatter(boolean decimal)
	{
		this.decimal = decimal;
	}

	/** The value with the characters the mask refuses left out. */
	public String formatValue(String value)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; value != null && i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (accepts(sb.toString(), sb.length(), c)) sb.append(c);
		}
		return sb.toString();
	}

	private boolean accepts(String text, int pos, char c)
	{
		if (Character.isDigit(c)) return true;
		// The minus sign is accepted only at position 0 and only when the text holds none yet.
		if (c == '-') return pos == 0 && text.indexOf('-') < 0;
		// At most one separator is allowed, and '.' and ',' count as the same.
		return decimal && (c == '.' || c == ',') && text.indexOf('.') < 0 && text.indexOf(',') < 0;
	}

	@Override
	public String pasteText(TextControl control, String text, int pos, int length, boolean programmatique, boolean suppression)
	{
		String current = control.getTexteAffiche();
		StringBuilder result = new StringBuilder(current.substring(0, Math.min(pos, current.length())));
		// The text after the replaced characters; Math.max keeps a negative length from reaching
		// back before pos.
		String tail = current.substring(Math.min(Math.max(pos, pos + length), current.length()));
		accepted = true;
		for (int i = 0; i < text.length() && accepted; i++)
		{
			// Each character is checked against the prefix built so far plus the tail. With "-5"
			// shown, typing "-" at 0 is refused because the tail already holds a minus.
			accepted = accepts(result.toString() + tail, result.length(), text.charAt(i));
			result.append(text.charAt(i));
		}
		// When refused, the caret stays at pos and nothing is inserted.
		selection = accepted ? pos + text.length() : pos;
		return accepted ? text : "";
	}

	@Override
	public boolean isInputAccepted()
	{
		return accepted;
	}

	@Override
	public int getSelectionStart()
	{
		return selection;
	}

	@Override
	public int getSelectionEnd()
	{
		return selection;
	}
}
