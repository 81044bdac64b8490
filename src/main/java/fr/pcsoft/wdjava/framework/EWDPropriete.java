package fr.pcsoft.wdjava.framework;

/** Properties read and written with getProp/setProp. */
public enum EWDPropriete
{
	PROP_ADRESSE,
	PROP_EMAIL,
	PROP_ETIQUETTE,
	PROP_NOM,
	PROP_NUMERO,
	PROP_PRENOM,
	PROP_TELEPHONE,
	PROP_TYPE,
	PROP_VALEUR
}
