package fr.pcsoft.wdjava.framework.ihm.datemask;

/**
 * The text a mask shows: starts as the mask's empty template and takes the typed characters
 * over the template's places; the cursor stands after the last replaced character.
 */
class ValueBuffer
{
	private StringBuilder text = new StringBuilder();
	private String template = "";
	private int cursor;

	void init(String template)
	{
		this.template = template == null ? "" : template;
		text = new StringBuilder(this.template);
		cursor = 0;
	}

	/** Writes s at pos over length characters (at least over as many as s holds, within the template). */
	void replace(int pos, int length, String s)
	{
		pos = Math.max(0, Math.min(pos, text.length()));
		int end = Math.min(text.length(), pos + Math.max(length, s.length()));
		text.replace(pos, end, s);
		cursor = pos + s.length();
	}

	String getText()
	{
		return text.toString();
	}

	void setText(String s)
	{
		text = new StringBuilder(s == null ? "" : s);
		cursor = Math.min(cursor, text.length());
	}

	int getCursor()
	{
		return cursor;
	}

	void release()
	{
		text = null;
		template = null;
	}
}
