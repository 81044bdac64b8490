/*
 * Posted by EditTextFilter during an edit and run after it. It first writes the given text, if
 * there is one, then tells the field that its text changed. For user edits it also calls
 * appelPCode(17) on the field and its linked field, marks the field modified and moves focus on
 * when notifyChange is set.
 */
package fr.pcsoft.wdjava.framework.ihm;

import fr.pcsoft.wdjava.framework.ihm.focus.FocusNavigator;

class TextUpdateTask implements Runnable
{
  final EditTextFilter filter;
  final String text;
  final boolean notifyChange;

  TextUpdateTask(EditTextFilter f, String text, boolean flag) { filter = f;
    this.text = text;
    notifyChange = flag;
  }

  @Override
  public void run()
  {
    if (text != null) {
      // the filter ignores input while the text is replaced here
      try
      {
		     		filter.owner.ignoreFilter = true;
		    		String textActuel = filter.owner.editView.getText().toString();
		    		// The same text is already shown: the task returns with no notification and no
		    		// appelPCode call.
		    		if (textActuel.equals(text))
		    			return;
		    		filter.owner.editView.setText(text);
				if (WDAPIDisplay.controlFlag != 0)
					return;
      }
      finally {
        filter.owner.ignoreFilter = false;
      }
    }
    WDChampSaisieSimple.notifyTextChanged(filter.owner);
    if (!filter.owner.programmaticChange) {
      filter.owner.appelPCode(17);
      if (filter.owner.linkedField != null) filter.owner.linkedField.appelPCode(17);
      filter.owner.setModifie(true);
      if (notifyChange)
        FocusNavigator.moveToNext();
    }
  }
}
