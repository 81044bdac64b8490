package fr.pcsoft.wdjava.framework.dialogue;

/**
 * Dialog with several answers, shown through MessageBox: like it, it does not wait for the user
 * and answers with the default button's value.
 */
public class DialogManager
{
	private static final DialogManager instance = new DialogManager();

	public static DialogManager getInstance()
	{
		return instance;
	}

	/**
	 * @param message the text shown
	 * @param titre the title (null: none)
	 * @param boutons the buttons' labels
	 * @param valeurs the value answered by each button
	 * @param defaut the default button's index
	 * @param annulation the index of the button that cancels
	 * @param type the kind of message
	 * @param aide a help text ("" when none)
	 * @return the value of the default button
	 */
	public int showDialog(String message, String titre, String[] boutons, int[] valeurs, int defaut, int annulation, int type, String aide)
	{
		MessageBox.getInstance().afficherMessage(type, titre != null ? titre + "\n" + message : message, boutons, defaut);
		return valeurs[defaut];
	}
}
