package fr.pcsoft.wdjava.framework.ihm.couleur;

/**
 * Conversion between the runtime's colours (red + green*256 + blue*65536) and Android's ARGB
 * colours (opaque).
 */
public class ColorConverter
{
	public static int toArgb(int couleur)
	{
		return 0xFF000000 | ((couleur & 0xFF) << 16) | (couleur & 0xFF00) | ((couleur >> 16) & 0xFF);
	}

	public static int fromArgb(int argb)
	{
		return ((argb >> 16) & 0xFF) | (argb & 0xFF00) | ((argb & 0xFF) << 16);
	}
}
