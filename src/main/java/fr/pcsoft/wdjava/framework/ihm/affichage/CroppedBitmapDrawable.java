package fr.pcsoft.wdjava.framework.ihm.affichage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

public class CroppedBitmapDrawable extends BitmapDrawable
{
	protected Rect rectCrop = null; // Fenêtre dans le Bitmap. ATTENTION, ce n'est pas le rectangle
									// destination

	public CroppedBitmapDrawable( Bitmap bitmap )
	{
		super( bitmap );
		// Crop par défaut : tout
		rectCrop = new Rect( 0, 0, bitmap.getWidth(), bitmap.getHeight() );
	}

	/**
	 * Indique la zone du bitmap à dessiner
	 * 
	 * @param startX
	 *            Position x à laquelle commence la zone à dessiner (incluse)
	 * @param startY
	 *            Position y à laquelle commence la zone à dessiner
	 * @param endX
	 *            Position x à laquelle se termine la zone à dessiner (exclue)
	 * @param endY
	 *            Position y à laquelle se termine la zone à dessiner
	 */
	public void setCrop( int startX, int startY, int endX, int endY )
	{
		if( startX <= endX && startY <= endY && endX - startX <= getBitmap().getWidth()
				&& endY - startY <= getBitmap().getHeight() )
		{
			// La destination a la taille de la zone, placée à l'origine
			// C'est uniquement rectCrop qui se déplace dans le bitmap source
			setBounds( 0, 0, endX - startX, endY - startY );

			rectCrop.set( startX, startY, endX, endY );
		}
	}

	@Override
	public void draw( Canvas canvas )
	{
		canvas.drawBitmap( getBitmap(), rectCrop, getBounds(), null );
	}

	@Override
	public int getIntrinsicHeight()
	{
		return rectCrop.bottom - rectCrop.top;
	}

	@Override
	public int getIntrinsicWidth()
	{
		return rectCrop.right - rectCrop.left;
	}

}
