/*
 * Runs a WDClasse destructor as a Runnable between its start and end hooks, with the static
 * progress temporisation flag turned off while it runs.
 */
package fr.pcsoft.wdjava.framework.poo;

import fr.pcsoft.wdjava.framework.ihm.affichage.ProgressUpdater;

class ExecDestructeurRunnable implements Runnable
{			
	final WDClasse classe;

    ExecDestructeurRunnable(WDClasse classe)
    {
        this.classe = classe ;
    }
    
    @Override
    public void run()
    {
    	classe.initExecDestructeurClasse();
    	// The flag is saved first so that the finally block can restore it, and run the end hook,
    	// even if the destructor throws.
    	final boolean bEtat = ProgressUpdater.ms_bTemporisationActive;
    	ProgressUpdater.ms_bTemporisationActive = false; 
    	try
    	{
    		classe.destructeur();
    	}
    	finally
    	{
    		ProgressUpdater.ms_bTemporisationActive = bEtat;
    		classe.finExecDestructeurClasse();
    	}
    }
 }
