package fr.pcsoft.wdjava.crypto;

/**
 * Classe de base des transformations de données utilisant une clé.
 */
abstract class KeyedTransform
{
	protected String key = "";

	public KeyedTransform( String key )
	{
		this.key = key;
	}

	public String getKey()
	{
		return key;
	}

	public abstract byte[] transform( byte[] data );
}
