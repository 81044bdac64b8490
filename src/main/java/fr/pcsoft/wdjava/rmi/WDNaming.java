package fr.pcsoft.wdjava.rmi;

/**
 * Looks up a remote object by its RMI URL through java.rmi.Naming, reached by reflection:
 * Android has no java.rmi, so there the lookup fails (ClassNotFoundException).
 */
public class WDNaming {

	public static Object lookup(String url) throws Exception {
		Class<?> naming = Class.forName("java.rmi.Naming");
		return naming.getMethod("lookup", String.class).invoke(null, url);
	}
}
