package fr.pcsoft.wdjava.framework.ihm.affichage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;

import fr.pcsoft.wdjava.ErrorLog;
import fr.pcsoft.wdjava.framework.ihm.rendu.ScaleCodes;
import fr.pcsoft.wdjava.framework.projet.WDProjet;

import java.lang.reflect.Method;

/**
 * Version de BitmapDrawable prenant en compte la plupart des {@link ScaleCodes modes de
 * rendu}.
 * 
 */
public class ScalingBitmapDrawable extends BitmapDrawable
{
	private static String logTag = decode( toChars( "" ) ); //$NON-NLS-1$
	/**
	 * Méthode de BitmapDrawable prenant un entier, recherchée à partir du niveau d'API 4 (null
	 * sinon).
	 */
	private static Method reflectedMethod = null;
	static
	{
		if( WDProjet.getInstance().getAPILevel() >= 4 )
		{
			try
			{
				reflectedMethod = BitmapDrawable.class.getDeclaredMethod( decode( toChars( "" ) ), //$NON-NLS-1$
						new Class[] { Integer.TYPE } );
			}
			catch( NoSuchMethodException e )
			{
				ErrorLog.log( decode( toChars( "" ) ), e ); //$NON-NLS-1$
			}
		}
	}
	/**
	 * Mode de redimensionnement
	 */
	private byte scaleMode = 78;
	/**
	 * Position de l'image dans le drawable (index de 0 à 8).
	 */
	private byte gravityMode = 4;
	/**
	 * Instance du rectangle de l'image
	 */
	private RectF intrinsicRect = null;
	/**
	 * Instance du rectangle de destination.<br>
	 * On ne crée l'instance que lorsqu'une transformation est nécessaire pour accélerer le rendu.
	 * <br>
	 * Si la valeur est à null : pas de transformation nécessaire.
	 */
	private RectF targetRect = null;

	/**
	 * Constructeur d'un ScalingBitmapDrawable.
	 * 
	 * @param bitmap
	 *            le bitmap
	 */
	public ScalingBitmapDrawable( Bitmap bitmap )
	{
		this( bitmap, 3 );
	}

	/**
	 * Constructeur d'un ScalingBitmapDrawable.
	 * 
	 * @param bitmap
	 *            le bitmap
	 * @param dwMode
	 *            attribut DWMode (non appliqué : le mode par défaut est utilisé)
	 */
	public ScalingBitmapDrawable( Bitmap bitmap, int dwMode )
	{
		super( bitmap );

		try
		{
			if( reflectedMethod != null )
			{
				// Appel de la méthode trouvée par réflexion
				reflectedMethod.invoke( this, RenderUtils.flags() );
			}
		}
		catch( Exception e )
		{
			ErrorLog.log( logTag, e );
		}
		// Affectation du mode de redimensionnement par défaut
		setModes( 3 );
	}

	/**
	 * Applique le mode de redimensionnement {@link #scaleMode} : gravité, étirement, mosaïque ou
	 * calcul de la zone de dessin {@link #targetRect}.
	 * 
	 * @see #gravityMode
	 */
	private void applyScaleMode()
	{
		int toastRed = DisplayState.counter;
		switch( scaleMode )
		{
			case 78:
				applyGravity();
				if( toastRed == 0 )
					return;
			case 67:
				setCenter();
				if( toastRed == 0 )
					return;
			case 69:
				setFill();
				if( toastRed == 0 )
					return;
			case 77:
				setTiledFill();
				if( toastRed == 0 )
					return;
			case 5:
			case 7:
			case 9:
				computeTargetRect();
				if( toastRed == 0 )
					return;
				gravityMode = 4;
				computeTargetRect();
				return;
			case 8:
			case 10:
			case 72:
				gravityMode = 4;
				computeTargetRect();
				return;
			default:
				return;
		}
	}

	/**
	 * Affecte la {@link Gravity} correspondant à la position {@link #gravityMode}.
	 * 
	 * @see #gravityMode
	 */
	private void applyGravity()
	{
		int toastRed = DisplayState.counter;
		switch( gravityMode )
		{
			case 0:
				setGravity( Gravity.TOP | Gravity.LEFT );
				if( toastRed == 0 )
					return;
			case 2:
				setGravity( Gravity.TOP | Gravity.RIGHT );
				if( toastRed == 0 )
					return;
			case 1:
				setGravity( Gravity.TOP | Gravity.CENTER_HORIZONTAL );
				if( toastRed == 0 )
					return;
			case 3:
				setGravity( Gravity.LEFT | Gravity.CENTER_VERTICAL );
				if( toastRed == 0 )
					return;
			case 4:
				setGravity( Gravity.CENTER );
				if( toastRed == 0 )
					return;
			case 5:
				setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL );
				if( toastRed == 0 )
					return;
			case 6:
				setGravity( Gravity.BOTTOM | Gravity.LEFT );
				if( toastRed == 0 )
					return;
			case 8:
				setGravity( Gravity.BOTTOM | Gravity.RIGHT );
				if( toastRed == 0 )
					return;
			case 7:
				setGravity( Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL );
				return;
			default:
				return;
		}
	}

	/**
	 * Retourne l'instance de la zone de l'image.
	 * 
	 * @return le rectangle de l'image
	 */
	private final RectF getIntrinsicRect()
	{
		if( intrinsicRect == null )
		{
			intrinsicRect = new RectF( 0, 0, getIntrinsicWidth(), getIntrinsicHeight() );
		}
		return intrinsicRect;
	}

	/**
	 * Positionne la gravité de l'image au centre.
	 * 
	 */
	private void setCenter()
	{
		setGravity( Gravity.CENTER );
	}

	/**
	 * Redimensionne l'image pour remplir tout le drawable.
	 * 
	 */
	private void setFill()
	{
		setGravity( Gravity.FILL );
	}

	/**
	 * Positionne la gravité à la mosaique (répétition de l'image pour remplir tout le drawable).
	 */
	private void setTiledFill()
	{
		setGravity( Gravity.FILL );
		setTileModeXY( Shader.TileMode.REPEAT, Shader.TileMode.REPEAT );
	}

	/**
	 * Calcule la zone de dessin {@link #targetRect} en fonction du mode de redimensionnement et de
	 * la position indiquée dans la propriété {@link #gravityMode }
	 */
	private void computeTargetRect()
	{
		int toastRed = DisplayState.counter;
		if( targetRect == null )
		{
			targetRect = new RectF();
			setGravity( Gravity.TOP | Gravity.LEFT );
		}
		double coefDiv;
		int largImage = getIntrinsicWidth();
		int hautImage = getIntrinsicHeight();
		Rect bounds = getBounds();
		double facWidth = bounds.width() / ( largImage + 0.0 );
		double facHeigth = bounds.height() / ( hautImage + 0.0 );

		switch( scaleMode )
		{
			case 7:
			case 8:
				coefDiv = Math.max( facWidth, facHeigth );
				if( toastRed == 0 )
					break;
			default:
				coefDiv = Math.min( facWidth, facHeigth );
				if( scaleMode == 9 || scaleMode == 10 )
				{
					coefDiv = Math.min( coefDiv, 1d );
				}
				break;
		}

		int nouvLargeur = (int)( largImage * coefDiv );
		int nouvHauteur = (int)( hautImage * coefDiv );

		switch( gravityMode )
		{
			case 0:
				targetRect.left = 0;
				targetRect.top = 0;
				if( toastRed == 0 )
					break;
			case 2:
				targetRect.left = bounds.width() - nouvLargeur;
				targetRect.top = 0;
				if( toastRed == 0 )
					break;
			case 1:
				targetRect.left = ( bounds.width() - nouvLargeur ) / 2;
				targetRect.top = 0;
				if( toastRed == 0 )
					break;
			case 3:
				targetRect.left = 0;
				targetRect.top = ( bounds.height() - nouvHauteur ) / 2;
				if( toastRed == 0 )
					break;
			case 4:
				targetRect.left = ( bounds.width() - nouvLargeur ) / 2;
				targetRect.top = ( bounds.height() - nouvHauteur ) / 2;
				if( toastRed == 0 )
					break;
			case 5:
				targetRect.left = bounds.width() - nouvLargeur;
				targetRect.top = ( bounds.height() - nouvHauteur ) / 2;
				if( toastRed == 0 )
					break;
			case 6:
				targetRect.left = 0;
				targetRect.top = bounds.height() - nouvHauteur;
				if( toastRed == 0 )
					break;
			case 8:
				targetRect.left = bounds.width() - nouvLargeur;
				targetRect.top = bounds.height() - nouvHauteur;
				if( toastRed == 0 )
					break;
			case 7:
				targetRect.left = ( bounds.width() - nouvLargeur ) / 2;
				targetRect.top = bounds.height() - nouvHauteur;
				break;
			default:
				break;
		}

		targetRect.right = nouvLargeur + targetRect.left;
		targetRect.bottom = targetRect.top + nouvHauteur;
	}

	// Décodage des chaînes de la classe
	private static String decode( char[] chars )
	{
		int length = chars.length;
		for( int i = 0; length > i; i++ )
		{
			char c = chars[i];
			int key;
			switch( i % 5 )
			{
				case 0:
					key = 94;
					break;
				case 1:
					key = 41;
					break;
				case 2:
					key = 44;
					break;
				case 3:
					key = 43;
					break;
				default:
					key = 43;
					break;
			}
			chars[i] = (char)( c ^ key );
		}
		return new String( chars ).intern();
	}

	private static char[] toChars( String s )
	{
		char[] chars = s.toCharArray();
		if( chars.length == 1 )
		{
			chars[0] ^= 0x2b;
		}
		return chars;
	}

	/**
	 * Définit le mode de redimensionnement et la gravité de l'image en fonction de la valeur
	 * entière du {@link ScaleCodes mode d'affichage}.
	 * 
	 * @param totalScaleMode
	 *            représentation entière du mode de redimensionnement
	 */
	public void setModes( int totalScaleMode )
	{
		scaleMode = (byte)ScaleCodes.scaleOf( totalScaleMode );
		gravityMode = (byte)ScaleCodes.gravityOf( totalScaleMode );
		targetRect = null;
		applyScaleMode();
	}

	@Override
	public void draw( Canvas canvas )
	{
		boolean bTransfo = false;
		if( targetRect != null )
		{
			Matrix trMatrice = new Matrix();
			trMatrice.setRectToRect( getIntrinsicRect(), targetRect, Matrix.ScaleToFit.FILL );
			canvas.save();
			canvas.concat( trMatrice );
			bTransfo = true;
		}
		super.draw( canvas );
		if( bTransfo )
		{
			canvas.restore();
		}
	}

	@Override
	protected void onBoundsChange( Rect rect )
	{
		super.onBoundsChange( rect );
		if( targetRect != null )
		{
			applyScaleMode();
		}
	}

}
