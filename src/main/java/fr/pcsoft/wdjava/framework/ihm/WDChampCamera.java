package fr.pcsoft.wdjava.framework.ihm;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import fr.pcsoft.wdjava.framework.media.CameraController;
import fr.pcsoft.wdjava.framework.media.MediaException;

/**
 * Camera field: a surface that shows the camera's preview (CameraController), and captures a
 * photo or a video from it.
 */
public class WDChampCamera extends WDAbstractChamp implements SurfaceHolder.Callback
{
	private SurfaceHolder holder = null;
	private boolean fluxDemande = false;

	@Override
	protected View creerVue(Context context)
	{
		SurfaceView surface = new SurfaceView(context);
		surface.getHolder().addCallback(this);
		return surface;
	}

	/** Starts showing the camera's preview (as soon as the surface exists). */
	public void demarrerFlux()
	{
		fluxDemande = true;
		if (holder != null)
		{
			CameraController.getInstance().startPreview(holder);
		}
	}

	/**
	 * Stops the preview (arreterAffichage) and/or releases the camera (libererCamera).
	 */
	public void arreterFlux(boolean arreterAffichage, boolean libererCamera)
	{
		if (!CameraController.hasInstance())
		{
			return;
		}
		if (arreterAffichage)
		{
			fluxDemande = false;
			CameraController.getInstance().stopPreview();
		}
		if (libererCamera)
		{
			CameraController.getInstance().releaseCamera();
		}
	}

	/**
	 * Captures the stream into a file: a photo in mode 1, otherwise a video (the other parameters
	 * are handed to the recorder in order: maximum duration, resolution, 4:3 mode).
	 */
	public void capturerFlux(String fichier, int mode, int format, int qualite, boolean son) throws MediaException
	{
		if (mode == 1)
		{
			CameraController.getInstance().takePicture(fichier);
		}
		else
		{
			CameraController.getInstance().startRecording(holder, fichier, format, qualite, son);
		}
	}

	/** 1 while the preview is shown, else 0. */
	public int getEtatAffichageFlux()
	{
		return CameraController.hasInstance() && CameraController.getInstance().hasPreviewDisplay() ? 1 : 0;
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder)
	{
		holder = surfaceHolder;
		if (fluxDemande)
		{
			CameraController.getInstance().startPreview(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int largeur, int hauteur)
	{
		if (CameraController.hasInstance())
		{
			CameraController.getInstance().setPreviewSize(largeur, hauteur);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder)
	{
		holder = null;
		if (CameraController.hasInstance())
		{
			CameraController.getInstance().stopPreview();
		}
	}

	@Override
	public boolean isChampCamera()
	{
		return true;
	}
}
