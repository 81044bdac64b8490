package fr.pcsoft.wdjava.rmi;

import fr.pcsoft.wdjava.api.WDHF.HFApi;

/**
 * A remote HF server reached over RMI (HFDataAccess.createHFDatabase): it hands out the HF
 * engine it serves, and exports or withdraws its remote accessors.
 */
public interface IWDServeurRMI {

	HFApi getHF();

	void export();

	void unexport();

	void deconnection();
}
