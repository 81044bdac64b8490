package fr.pcsoft.wdjava.framework.ihm.datemask;

/**
 * One part of a date or time mask (year, month, day, hour...): its kind, its length in
 * characters and where it starts among the mask's positions.
 */
class MaskToken
{
	final DateMaskFormatter owner;
	private final String text;
	private int start;
	private final int kind;
	private final int length;

	MaskToken(DateMaskFormatter owner, String text, int start, int kind, int length)
	{
		this.owner = owner;
		this.text = text;
		this.start = start;
		this.kind = kind;
		this.length = length;
	}

	int getKind()
	{
		return kind;
	}

	int getLength()
	{
		return length;
	}

	int getStart()
	{
		return start;
	}

	void setStart(int start)
	{
		this.start = start;
	}
}
