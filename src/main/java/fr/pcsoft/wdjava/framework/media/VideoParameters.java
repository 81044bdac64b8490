package fr.pcsoft.wdjava.framework.media;

import android.hardware.Camera;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityTracker;

/**
 * The video functions that need no camera field: the system capture app and the camera's
 * parameters. The camera itself is owned by CameraController's singleton.
 */
public class VideoParameters
{
	/**
	 * Starts the system capture app (2: photo, otherwise video) and returns the path of what it
	 * captured (empty when cancelled).
	 */
	public static String launchApplication(int application) throws MediaException
	{
		CaptureIntentTask task = new CaptureIntentTask(application, ActivityTracker.getCurrentActivity(), System.currentTimeMillis());
		try
		{
			task.waitWithOptions(0, "", 0);
		}
		catch (Exception e)
		{
			throw new MediaException("Impossible de lancer l'application de capture", e.getMessage());
		}
		Object chemin = task.getResult();
		return chemin != null ? chemin.toString() : "";
	}

	/**
	 * The names of the camera's parameters that contain the given text (all when empty), one
	 * per line.
	 */
	public static String listParameters(String filtre) throws MediaException
	{
		StringBuilder liste = new StringBuilder();
		for (String parametre : getParameters().flatten().split(";"))
		{
			int egal = parametre.indexOf('=');
			String nom = egal >= 0 ? parametre.substring(0, egal) : parametre;
			if (nom.length() > 0 && nom.contains(filtre))
			{
				if (liste.length() > 0)
				{
					liste.append("\r\n");
				}
				liste.append(nom);
			}
		}
		return liste.toString();
	}

	public static WDObjet getParameter(String nom) throws MediaException
	{
		String valeur = getParameters().get(nom);
		if (valeur == null)
		{
			throw new MediaException("Paramètre de caméra inconnu", nom);
		}
		return new WDChaine(valeur);
	}

	public static boolean setParameter(String nom, WDObjet valeur) throws MediaException
	{
		Camera.Parameters parametres = getParameters();
		parametres.set(nom, valeur.getString());
		try
		{
			CameraController.getCamera(CameraController.getInstance()).setParameters(parametres);
		}
		catch (RuntimeException e)
		{
			throw new MediaException("Paramètre de caméra refusé", e.getMessage());
		}
		return true;
	}

	private static Camera.Parameters getParameters() throws MediaException
	{
		CameraController camera = CameraController.getInstance();
		if (!camera.openCamera())
		{
			throw new MediaException("Caméra indisponible");
		}
		return CameraController.getCamera(camera).getParameters();
	}
}
