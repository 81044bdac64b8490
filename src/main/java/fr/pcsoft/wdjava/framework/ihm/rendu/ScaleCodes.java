package fr.pcsoft.wdjava.framework.ihm.rendu;

/**
 * An image display mode packs the scaling code (low byte) and the position of the image in its
 * area (index 0 to 8, left to right then top to bottom, in the next byte).
 */
public class ScaleCodes
{
	public static int scaleOf(int mode)
	{
		return mode & 0xFF;
	}

	public static int gravityOf(int mode)
	{
		return ((mode >>> 8) & 0xFF) % 9;
	}
}
