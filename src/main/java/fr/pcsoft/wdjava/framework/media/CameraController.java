package fr.pcsoft.wdjava.framework.media;

import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;

import fr.pcsoft.wdandroid.intent.MessageLoop;
import fr.pcsoft.wdjava.ErrorLog;
import fr.pcsoft.wdjava.crypto.BinaryEncodingDetector;
import fr.pcsoft.wdjava.crypto.BlockingTask;
import fr.pcsoft.wdjava.crypto.ByteEncoder;
import fr.pcsoft.wdjava.framework.ihm.geometry.Dimension;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.io.File;
import java.io.IOException;

public class CameraController
{
	private static String[] strings =
		{ decode(toChars("")) ,
			decode(toChars("")) ,
			decode(toChars("")) ,
			decode(toChars("")) ,
			decode(toChars("")) ,
			decode(toChars("")) };

	/**
	 * La caméra utilisée par le singleton
	 */
	private Camera camera = null;

	private static CameraController instance = null;
	private SurfaceHolder previewHolder = null;

	private CameraController()
	{
		super();
	}

	static Camera getCamera( CameraController _controller )
	{
		return _controller.camera ;
	}

	/**
	 * Choisis la meilleure taille de preview
	 */
	private Dimension chooseBestPreviewSize( int _nLargeurCible , int _nHauteurCible , Camera.Parameters _parametres )
	{
		Dimension dimensionRenvoyee = new Dimension( _nLargeurCible , _nHauteurCible );// Par défaut, la même que ma cible

		String txtDimension = _parametres.get(strings[4]);
		if( txtDimension == null )
			// Autre tentative avec le second paramètre
			txtDimension = _parametres.get(strings[5]);

		if( txtDimension != null )
		{
			int nLargeurTrouvee = 0 , nHauteurTrouvee = 0 , nEcartTrouve , nMeilleurEcart = Integer.MAX_VALUE;
			int nDebutHauteur ;
			for( String temp : ByteEncoder.split(txtDimension) )
			{
				temp = temp.trim();
				nDebutHauteur = temp.indexOf('x');
				if( nDebutHauteur >= 0 )
				{
					// Une dimension illisible est ignorée
					try
					{
						nLargeurTrouvee = Integer.parseInt(temp.substring( 0 , nDebutHauteur ));
					}
					catch (NumberFormatException nfe)
					{
						continue ;
					}
					try
					{
						nHauteurTrouvee = Integer.parseInt(temp.substring( nDebutHauteur + 1 ));
					}
					catch (NumberFormatException nfe)
					{
						continue ;
					}

					nEcartTrouve = Math.abs( nLargeurTrouvee - _nLargeurCible ) + Math.abs( nHauteurTrouvee - _nHauteurCible );
					if( nEcartTrouve == 0 )
					{
						// Trouvé!
						dimensionRenvoyee.m_nLargeur = _nLargeurCible ;
						dimensionRenvoyee.m_nHauteur = _nHauteurCible ;
						break ;
					}
					else
						if( nEcartTrouve < nMeilleurEcart )
						{
							dimensionRenvoyee.m_nLargeur = nLargeurTrouvee ;
							dimensionRenvoyee.m_nHauteur = nHauteurTrouvee ;
							nMeilleurEcart = nEcartTrouve ;
						}
				}
			}
		}
		return dimensionRenvoyee ;
	}

	/**
	 *
	 * Retourne la seule instance du singleton de classe  
	 * 
	 * @return l'instance du singleton
	 */
	public final static synchronized CameraController getInstance()
	{
		if( instance == null )
			instance = new CameraController();
		return instance ;
	}

	/**
	 * Teste si l'instance du singleton existe
	 */
	public final static boolean hasInstance()
	{
		return instance != null ;
	}

	/**
	 * Demande à la caméra de mettre à jour la taille de l'image de preview
	 */
	public final synchronized void setPreviewSize( int _nLargeur , int _nHauteur )
	{
		if( isCameraOpen() )
		{
			Camera.Parameters parametres = camera.getParameters();

			Dimension dimension = chooseBestPreviewSize( _nLargeur , _nHauteur , parametres );

			parametres.setPreviewSize( dimension.getLargeur() , dimension.getHauteur() );
			parametres.setPictureFormat(PixelFormat.JPEG);
			camera.setParameters(parametres);
		}
	}

	/**
	 * Méthode permettant d'afficher la preview d'ùne camera sur la surface indiquée
	 */
	public final synchronized void startPreview( SurfaceHolder _surfaceHolder )
	{
		if( openCamera() )
		{
			setPreviewDisplay( _surfaceHolder );
			camera.startPreview();
		}
	}

	public void startRecording( SurfaceHolder _surfaceHolder , String _sFichier , int _nTempsMaxAutorise , int _nResolution , boolean _bMode4_3 ) throws MediaException
	{
		if( isCameraOpen() )
		{
			MessageLoop.prepareLooper();

			// On ferme la caméra pour passer en mode MediaRecorder
			releaseCamera();

			MediaRecorder mediaRecorder = null;

			try {
				File fichier = BinaryEncodingDetector.createFileIfMissing( _sFichier , true );

				mediaRecorder = new MediaRecorder();

				mediaRecorder.setVideoSource( MediaRecorder.VideoSource.CAMERA );
				mediaRecorder.setAudioSource( MediaRecorder.AudioSource.MIC );
				mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
				mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
				mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);

				mediaRecorder.setMaxDuration( _nTempsMaxAutorise * 1000 );

				mediaRecorder.setOutputFile( fichier.getPath() );

				// On met à jour la preview en cours
				mediaRecorder.setPreviewDisplay( _surfaceHolder.getSurface() );

				mediaRecorder.prepare();
				mediaRecorder.setOnInfoListener( new RecorderInfoListener( this ) );
				mediaRecorder.setOnErrorListener( new RecorderErrorListener( this ) );
				mediaRecorder.start();
			} catch( Exception e ) {

				if( mediaRecorder != null )
				{
					mediaRecorder.reset();
					mediaRecorder.release();
				}
				throw new MediaException(WDMSG.formatNoArgs( strings[ 0 ] ), e.getMessage() );
			}

			previewHolder = _surfaceHolder;
		}
		else
			throw new MediaException(WDMSG.formatNoArgs( strings[ 1 ] ));
	}

	private void stopRecording( MediaRecorder _mediaRecorder )
	{
		if( _mediaRecorder != null )
		{
			try
			{
				_mediaRecorder.stop();
			}
			catch( IllegalStateException e )
			{
				ErrorLog.logException( strings[ 2 ] , e );
			}
			finally
			{
				// on détruit l'objet MediaRecorder
				_mediaRecorder.reset();
				_mediaRecorder.release();

				// On relance la preview sur la dernière surface connue
				if( previewHolder != null )
					startPreview(previewHolder);
			}
		}
	}

	static void finishRecording( CameraController _controller , MediaRecorder _mediaRecorder )
	{
		_controller.stopRecording( _mediaRecorder );
	}

	/**
	 * Permet de prendre une photo en déclenchant la sauvegarde dans le fichier indiqué 
	 */
	public void takePicture( String _sFichier ) throws MediaException
	{
		if( isCameraOpen() )
		{
			MessageLoop.prepareLooper();
			
			// On mémorise si on était en preview
			boolean bPreviewWasOn = hasPreviewDisplay();

			BlockingTask picture = new PictureTask( this , _sFichier );
			try
			{
				picture.waitWithOptions( 0 , "" , 0 );
			}
			catch (Exception e)
			{
				throw new MediaException(WDMSG.formatNoArgs( strings[ 3 ] ), e.getMessage() );
			}
			finally
			{
				if( bPreviewWasOn )
				{
					if( previewHolder != null )
					{
						startPreview( previewHolder );
					}
				}
			}
		}
		else
			throw new MediaException(WDMSG.formatNoArgs( strings[ 1 ] ));
	}

	/**
	 * Associe la surface à la preview en cours
	 */
	public final synchronized void setPreviewDisplay( SurfaceHolder _surfaceHolder )
	{
		if( hasPreviewDisplay() )
			stopPreview();
		if( openCamera() )
		{
			previewHolder = _surfaceHolder;
			try
			{
				camera.setPreviewDisplay( _surfaceHolder );
			} catch (IOException e) {
				ErrorLog.logException( e.getMessage() , e );
			}
		}
	}

	/**
	 * Libère les ressources de l'objet singleton de cette classe
	 */
	public final synchronized void releaseInstance()
	{
		releaseCamera();

		// on détruit l'objet courant
		instance = null ;
	}

	/**
	 * Demande au singleton de s'initialiser avec une instance de <code>Camera</code>
	 * @return <b>true</b> en cas de réussite, <b>false</b> sinon
	 */
	public final synchronized boolean openCamera()
	{
		if( !isCameraOpen() )
			camera = Camera.open();
		return camera != null ;
	}

	public boolean isCameraOpen()
	{
		return camera != null ;
	}

	/**
	 * Demande au singleton de relâcher l'instance de <code>Camera</code> qui a été créee
	 */
	public final synchronized void releaseCamera()
	{
		if( isCameraOpen() )
		{
			stopPreview();
			camera.release();
			camera = null ;
		}
	}

	public void onRecordingFinished()
	{
	}

	/**
	 * Teste si la surface d'affichage de la caméra a été indiquée 
	 * @return <b>true</b> si une surface est associée, <b>false</b> sinon
	 */
	public boolean hasPreviewDisplay()
	{
		return previewHolder != null ;
	}

	/**
	 * Demande à la caméra de stopper l'affichage de la preview
	 */
	public final synchronized void stopPreview()
	{
		if( isCameraOpen() )
		{
			if( hasPreviewDisplay() )
				camera.stopPreview();
		}
		previewHolder = null ;
	}

	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if(chars.length == 1)
			chars[0] ^= decode5;
		return chars;
	}

	private static String decode(char[] _chars)
	{
		int nLength = _chars.length;
		for(int nIndex = 0; nIndex < nLength; nIndex++)
		{
			int key;
			switch(nIndex % 5)
			{
			case 0: // '\0'
				key = decode1;
				break;

			case 1: // '\001'
				key = decode2;
				break;

			case 2: // '\002'
				key = decode3;
				break;

			case 3: // '\003'
				key = decode4;
				break;

			default:
				key = decode5;
				break;
			}
			_chars[nIndex] ^= key;
		}

		return (new String(_chars)).intern();
	}

	private static final int decode1 = 110;
	private static final int decode2 = 33;
	private static final int decode3 = 27;
	private static final int decode4 = 43;
	private static final int decode5 = 87;
}
