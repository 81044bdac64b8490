/*
 * Stores an integer and, on each assignment, updates the static socket options in SocketConfig
 * while holding this object's lock. When the control flag is clear, 0 turns address reuse and
 * frame optimization on, 4 turns reuse off, 1 turns frame optimization off, and any other value
 * only stores the number.
 */
package fr.pcsoft.wdjava.api.WDCOM;

import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.socket.SocketConfig;

final class NetworkOptimizationEntier extends WDEntier
{
	@Override
	public void setValeur( int _iValeurAffectee )
	{
		// The flag is read once before the lock is taken, so a change to WDAPISMS.controlFlag
		// during the call does not affect this switch.
		boolean bControlFlag = WDAPISMS.controlFlag;
		synchronized( this )
		{
			super.setValeur(_iValeurAffectee);
			// cases fall through to the next one only when the flag is set
			switch( _iValeurAffectee )
			{
				case 0:
					SocketConfig.ms_bReutilisationAdresse = true;
					SocketConfig.ms_bOptimiseTrameReseau = true;
					if( !bControlFlag )
					{
						return;
					}				
				case 4:
					SocketConfig.ms_bReutilisationAdresse = false;
					if( !bControlFlag )
					{
						return;
					}
				case 1:
					SocketConfig.ms_bOptimiseTrameReseau = false;
					break;
				default:
					break;
			}		
		}	
	}
	
	@Override
	public void setValeur(WDObjet _wdValeur)
	{
		// Converts to int and goes through the same locked switch.
		setValeur(_wdValeur.getInt());
	}
}
