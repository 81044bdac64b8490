package fr.pcsoft.wdjava.framework.hyperfile;

/**
 * An object that stands for a data source (a table or a query).
 */
public interface DataSourceHolder {

	DatabaseTable getSourceDonnees();
}
