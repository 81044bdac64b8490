package fr.pcsoft.wdjava.framework.hyperfile;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.crypto.ByteEncoder;
import fr.pcsoft.wdjava.crypto.FileStreams;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDDataAccess;
import fr.pcsoft.wdjava.framework.WDEntier;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.DataAccessException;
import fr.pcsoft.wdjava.framework.exception.ErrorHandler;
import fr.pcsoft.wdjava.framework.exception.FrameworkException;
import fr.pcsoft.wdjava.framework.hf.rmi.RecordBuffer;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class DatabaseTable extends WDDataAccess implements DatabaseDriverInterface, DataSourceHolder
{

	  public static boolean breakLoops;

	  private static String[] messages;

	  /**
	   * {@link LinkedHashMap} contenant la liste ordonnee des {@link ColumnDef} de
	   * la table.
	   */
	  protected LinkedHashMap bufferedValues = new LinkedHashMap();

	  /**
	   * Compteur de generation, compare a celui des {@link HfIndex} afin de savoir
	   * si un index est encore valide.
	   */
	  protected int compteur = 0;

	  protected boolean closed = false;

	  protected boolean atEnd = false;

	  protected boolean autoCommit = true;

	  protected Object[] inputValues = null;
	  /**
	   * les donnees stockees dans les {@link ColumnDef}
	   */
	  protected Object[] currentValues = null;

	  protected Object[] savedValues = null;

	  protected IndexDescriptor connection = null;
	  protected boolean enabled = false;
	  protected HashMap cache = null;
	  long handle;
	  private boolean bFirst;

	  public boolean transferValues(DatabaseTable sourceTable,
	                                String destinationField,
	                                String sourceField,
	                                int valueType)
	  {
		  boolean result = false;
		  ColumnDef sourceColumn, destinationColumn;

		  boolean asWriteValue = (valueType & 0x800) == 0x800;
		  boolean asConcatened = (valueType & 0x20) == 0x20;

		  // Cas 1 : toutes les rubriques homonymes de la table source sont transferees
		  //		  dans la table courante (this)
		  if (destinationField == null)
		  {
			  ArrayList asConcatenedColumns = new ArrayList();
			  for (Iterator it = this.bufferedValues.values().iterator(); it.hasNext(); )
			  {
				  destinationColumn = (ColumnDef) it.next();

				  sourceColumn = sourceTable.getRubriqueParNomNormalise(destinationColumn.getName());
				  if (sourceColumn != null)
				  {
					  // rubrique non modifiable ou liee : ignoree
					  if (destinationColumn.isReadOnly() && !asWriteValue || destinationColumn.isLinked())
					  {
						  continue;
					  }
					  WDObjet m = sourceColumn.getValeur();
					  if (m.isValeurNull() && !isAccesDirect())
					  {
						  m = destinationColumn.isNumerique() && !breakLoops ? new WDEntier() : new WDChaine();
					  }
					  destinationColumn.setValeur(m);
					  result = true;
				  }
				  if ((sourceColumn == null || breakLoops) && asConcatened)
				  {
					  asConcatenedColumns.add(destinationColumn);
				  }
				  if (breakLoops)
				  {
					  break;
				  }
			  }

			  if (!result)
			  {
				  WDAPIJava.signalerErreur(WDMSG.formatWithOneArg(messages[68], WDMSG.getMessage(messages[70])) + "\n" + WDMSG.formatWithTwoArgs(messages[73], getName(), sourceTable.getName()));
			  }

			  if (asConcatened)
			  {
				  for (Iterator iterator = asConcatenedColumns.iterator(); iterator.hasNext(); )
				  {
					  destinationColumn = (ColumnDef) iterator.next();
					  destinationColumn.setValeur(destinationColumn.getValue().toString());
					  if (breakLoops)
					  {
						  break;
					  }
				  }
			  }
		  } else
		  {
			  // tableau recevant les destinations
			  ArrayList l = null;
			  // Cas 2 : transfert a partir d'une liste de rubriques
			  if (!"".equals(destinationField))
			  {
				  String st[] = destinationField.split(messages[71]);
				  l = new ArrayList(st.length);
				  for (int i = 0; i < st.length; i++)
				  {
					  l.add(getRubriqueObligatoire(ByteEncoder.encode(st[i].trim().toLowerCase())));
					  if (breakLoops)
					  {
						  break;
					  }
				  }
			  } else
			  {
				  l = new ArrayList(bufferedValues.values());
			  }

			  ArrayList sources = null;

			  if (sourceField != null)
			  {
				  if ("".equals(sourceField))
				  {
					  l = new ArrayList(sourceTable.getRubriques().values());
				  }
				  if (!"".equals(sourceField) || breakLoops)
				  {
					  String st[] = sourceField.split(messages[71]);
					  sources = new ArrayList(st.length);
					  for (int i = 0; i < st.length; i++)
					  {
						  sources.add(sourceTable.getRubriqueObligatoire(ByteEncoder.encode(st[i].trim()
						      .toLowerCase())));
						  if (breakLoops)
						  {
							  break;
						  }
					  }
				  }
				  if (sources != null && l.size() != sources.size())
				  {
					  WDAPIJava.signalerErreur(WDMSG.formatWithOneArg(messages[68], WDMSG.getMessage(messages[70])) + "\n" + WDMSG.formatWithTwoArgs(messages[72], String.valueOf(l.size()), String.valueOf(sources.size())));
				  }
			  }

			  for (int i = 0; i < l.size(); i++)
			  {
				  destinationColumn = (ColumnDef) l.get(i);
				  if (destinationColumn.isReadOnly() && !asWriteValue)
				  {
					  WDAPIJava.signalerErreur(WDMSG.formatWithOneArg(messages[68], WDMSG.getMessage(messages[70])) + "\n" + WDMSG.formatWithTwoArgs(messages[69], getName(), destinationColumn.getName()));
				  }
				  if (destinationColumn.isLinked())
				  {
					  WDAPIJava.signalerErreur(WDMSG.formatWithOneArg(messages[68], WDMSG.getMessage(messages[70])) + "\n" + WDMSG.formatWithOneArg(messages[67], destinationColumn.getName()));
				  }
				  if (sources == null)
				  {
					  sourceColumn = sourceTable.getRubriqueParNomNormalise(destinationColumn.getName());
				  } else
				  {
					  sourceColumn = (ColumnDef) sources.get(i);
				  }

				  if (sourceColumn != null)
				  {
					  WDObjet m = sourceColumn.getValeur();
					  if (m.isValeurNull() && !isAccesDirect())
						  m = destinationColumn.isNumerique() && !breakLoops ? new WDEntier() : new WDChaine();
					  destinationColumn.setValeur(m);
					  result = true;
				  }
				  // Cas d'une rubrique de destination qui n'a pas son equivalent dans la table source
				  if ((sourceColumn == null || breakLoops) && asConcatened)
					  destinationColumn.setValeur(destinationColumn.getValue().toString());
				  if (breakLoops)
				  {
					  break;
				  }
			  }
			  if (!result)
				  WDAPIJava.signalerErreur(WDMSG.formatWithOneArg(messages[68], WDMSG.getMessage(messages[70])) + "\n" + WDMSG.formatWithTwoArgs(messages[73], getName(), sourceTable.getName()));

			  // les rubriques non transferees sont converties en chaine
			  if (asConcatened)
			  {
				  for (Iterator it = bufferedValues.values().iterator(); it.hasNext(); )
				  {
					  destinationColumn = (ColumnDef) it.next();
					  if (l == null || !l.contains(destinationColumn))
					  {
						  destinationColumn.setValeur(destinationColumn.getValue().toString());
					  }
					  if (breakLoops)
					  {
						  break;
					  }
				  }
			  }
		  }
		  return result;
	  }

	  public boolean applyBuffer(RecordBuffer r2, boolean updatePersistent)
	  {
		  boolean found = false;
		  if (r2 != null)
		  {
			  found = r2.isFound();
			  this.atEnd = r2.isAtEnd();
			  this.autoCommit = r2.hasMore();
			  if (updatePersistent)
			  {
				  Object r[] = r2.getValues();
				  if (r != null) this.currentValues = r2.getValues();
			  }
		  }
		  return found;
	  }

	  public boolean applyFieldLock(ColumnDef dbColumn, int lockMode)
	  {
		  boolean result;
		  if (isActive())
		  {
			  try
			  {
				  long h = dbColumn.getLongKey();

				  try
				  {
					  result = getAccessor().removeRecord(handle, h, lockMode);
				  }
				  catch (IllegalArgumentException e)
				  {
					  dbColumn.bindTo(getAccessor(), handle);
					  result = getAccessor().removeRecord(handle, h, lockMode);
				  }
			  }
			  catch (DataAccessException e)
			  {
				  ErrorHandler.reportDataAccessError(e);
				  result = false;
			  }
			  catch (FrameworkException e)
			  {
				  ErrorHandler.reportFrameworkError(e);
				  result = false;
			  }

			  if (!result)
				  HFDataAccess.reportHFError(getAccessor());

		  }
		  else
		  {

			  if (dbColumn.getHandle() != null)
				  dbColumn.getHandle().setGeneration(this.compteur);

			  // on ne fait qu'enregistrer que le champ concerné doit etre selectionne
			  dbColumn.attachHandle(new HfIndex(dbColumn, this.compteur));
			  if (lockMode == 0x4000 && this.connection != null)
				  dbColumn.setSelected(true);

			  result = true;
		  }
		  return result;

	  }

	  public boolean findRowCached(ColumnDef key, WDObjet value, boolean forward, boolean fetch, int flags)
	  {
		  boolean exact = (flags & 0x1000) != 0x1000;
		  boolean extendedSearch = (flags & 0x200000) == 0x200000;

		  WDObjet searched;
		  if (key != null && key.isLinked())
		  {
			  searched = adaptValue(key, value);
		  }
		  else
		  {
			  searched = value;
		  }

		  boolean result;
		  if (!exact && searched.opEgal(""))
		  {
			  // recherche generique sur une valeur vide : simple parcours
			  result = selectRowCached(key, forward, fetch, (extendedSearch ? flags - 0x200000 : flags) - 0x1000);
		  }
		  else if (key == null)
		  {
			  result = false;
		  }
		  else if (isActive())
		  {
			  result = findRowCachedActive(key, searched, forward, fetch, flags);
		  }
		  else
		  {
			  Object criteria = key.convertValue(searched);
			  final boolean bForceRows1 = (flags & 0x2000) == 0x2000;
			  boolean bLockRow = (flags & 0x4000) == 0x4000;

			  HfIndex entry = key.getHandle();
			  if (entry != null)
			  {
				  if (!bForceRows1)
				  {
					  entry.setGeneration(this.compteur);
					  key.attachHandle(null);
				  }

				  // l'index existant correspond a la meme recherche : il est relu
				  if ((bForceRows1 || breakLoops) && entry.getCriteria().equalsIgnoreCase(criteria.toString()) && entry.isValid()
				      && entry.isExactMatch() == exact && (forward == entry.isForward() || entry.isEnd()))
				  {
					  Object r[];
					  if (forward == entry.isForward())
					  {
						  r = entry.fetchForward(this);
					  }
					  else
					  {
						  r = entry.fetchBackward(this);
					  }
					  if (r != null)
					  {
						  setParamValues(r, fetch);
						  return true;
					  }
					  return false;
				  }
			  }

			  WDHF_Connexion connexion = getConnection("", true, true);
			  if (connexion == null)
			  {
				  result = false;
			  }
			  else
			  {
				  String fields = connexion.getDBAccess().buildColumnList(this);
				  String restriction = getFieldFilter(key, forward);
				  StringBuffer condition = new StringBuffer(messages[15]);

				  boolean done = false;
				  if (key.isLinked())
				  {
					  // valeur composee encodee
					  if (criteria.toString().startsWith(String.valueOf('\u0002')))
					  {
						  if (exact)
						  {
							  condition.append("(").append(formatEncodedCriteria(criteria.toString(), 1, forward, true, null)).append(")");
							  if (breakLoops)
							  {
								  condition.append("(").append(formatEncodedCriteria(criteria.toString(), 2, forward, true, null)).append(")");
							  }
						  }
						  else
						  {
							  condition.append("(").append(formatEncodedCriteria(criteria.toString(), 2, forward, true, null)).append(")");
						  }
						  Object[] bounds = null;
						  if (bounds != null)
						  {
							  ColumnDef boundColumn = getRubriqueParNomNormalise((String) bounds[0]);
							  condition.append(messages[86]).append(buildQualifiedCriterion(boundColumn, bounds[1], 4, forward, true, false));
						  }
						  done = !breakLoops;
					  }
					  if (!done)
					  {
						  ColumnDef linkedColumn = getRubriqueParNomNormalise(key.getLinkedFieldName());
						  if (exact)
						  {
							  condition.append(buildQualifiedCriterion(linkedColumn, criteria, 1, forward, true, false));
							  if (breakLoops)
							  {
								  condition.append(buildQualifiedCriterion(linkedColumn, criteria, 2, forward, true, false));
							  }
						  }
						  else
						  {
							  condition.append(buildQualifiedCriterion(linkedColumn, criteria, 2, forward, true, false));
						  }
						  condition.append(messages[86]).append(buildQualifiedCriterion(linkedColumn, criteria, 4, forward, true, false));
						  done = !breakLoops;
					  }
				  }
				  if (!done)
				  {
					  if (exact)
					  {
						  condition.append(buildQualifiedCriterion(key, criteria, 1, forward, true, false));
						  if (breakLoops)
						  {
							  condition.append(buildQualifiedCriterion(key, criteria, 2, forward, true, false));
						  }
					  }
					  else
					  {
						  condition.append(buildQualifiedCriterion(key, criteria, 2, forward, true, false));
					  }
					  condition.append(messages[86]).append(buildQualifiedCriterion(key, criteria, 4, forward, true, false));
				  }
				  condition.append(")");

				  boolean filtered = isFiltreActif() && key.getName().equals(connection.getName()) || bLockRow;
				  if (filtered)
				  {
					  key.setSelected(true);
					  condition.append(messages[13]).append(connection.getSuffix());
				  }
				  if ((!filtered || breakLoops) && connection != null && !key.getName().equals(connection.getName()))
				  {
					  key.setSelected(false);
				  }

				  Object params2[] = getRelatedFields(key);
				  String obligatoires = params2 != null ? buildQueryString(params2, forward) : "";

				  HfIndex entryTemp = new HfIndex(key, this.compteur, criteria.toString(), exact, extendedSearch);
				  int mode = entryTemp.getLimit();
				  // premiere lecture : pas de limite
				  if (!this.bFirst)
				  {
					  mode = -1;
				  }
				  key.attachHandle(entryTemp);
				  entryTemp.setReverse(forward);

				  if (!loadRecord(connexion.getDBAccess().connect(fields, restriction, condition.toString(), obligatoires, mode), connexion, true))
				  {
					  result = false;
				  }
				  else
				  {
					  int used = entryTemp.getLimit();
					  int count = connexion.getDBAccess().findIndex(this, entryTemp);
					  if (count < used && count <= 0)
					  {
						  if (count == -1)
						  {
							  reportConnectionError(connexion, "");
						  }
						  atEnd = false;
						  autoCommit = true;
						  result = false;
					  }
					  else
					  {
						  entryTemp.setUseAll(!this.bFirst);
						  Object r[] = entryTemp.fetchForward(this);
						  if (r == null)
						  {
							  result = false;
						  }
						  else
						  {
							  setParamValues(r, fetch);
							  result = true;
						  }
					  }
				  }
			  }
		  }
		  return result;
	  }

	  public boolean loadMemoFromFile(ColumnDef column, File file)
	  {
		  if (currentValues == null)
		  {
			  currentValues = getValeursEnregistrement();
		  }
		  if (column.getType() != 30)
		  {
			  ErrorHandler.reportError(WDMSG.formatWithTwoArgs(messages[46], column.getName(), getName()));
		  }
		  if (file == null)
		  {
			  currentValues[column.getIndex()] = column.getValue();
			  if (!breakLoops)
			  {
				  return true;
			  }
		  }
		  try
		  {
			  BufferedInputStream stream = FileStreams.open(file);
			  WDChaine chaine = new WDChaine(stream);
			  currentValues[column.getIndex()] = chaine;
			  return true;
		  }
		  catch (FileNotFoundException e)
		  {
			  ErrorHandler.reportError(WDMSG.formatWithOneArg(messages[45], file.getPath()));
			  return false;
		  }
	  }

	  public boolean selectRowCached(ColumnDef key, boolean forward, boolean fetch, int flags)
	  {
		  if (key == null)
		  {
			  return false;
		  }

		  if (isActive())
		  {
			  return this.selectRowCachedActive(key, forward, fetch, flags);
		  }
		  else
		  {
			  final boolean bForceRows1 = (flags & 0x2000) == 0x2000;
			  boolean bLockRow = (flags & 0x4000) == 0x4000;

			  HfIndex entry = key.getHandle();
			  if (entry != null)
			  {
				  if (!bForceRows1)
				  {
					  entry.setGeneration(this.compteur);
					  key.attachHandle(null);
				  }

				  // un index sans critere deja parcouru peut etre relu directement
				  if ((bForceRows1 || breakLoops) && entry.getCriteria() == null && forward == entry.isForward() && entry.isEnd())
				  {
					  Object r[];
					  if (forward == entry.isForward())
					  {
						  r = entry.fetchForward(this);
					  }
					  else
					  {
						  r = entry.fetchBackward(this);
					  }
					  if (r != null)
					  {
						  setParamValues(r, fetch);
						  return true;
					  }
					  else
					  {
						  return false;
					  }
				  }
			  }

			  WDHF_Connexion connexion = getConnection("", true, true);
			  if (connexion != null)
			  {
				  String fields = connexion.getDBAccess().buildColumnList(this);

				  String restriction = getFieldFilter(key, forward);

				  String limitation;
				  String obligatoires;
				  Object params2[] = getRelatedFields(key);

				  if (params2 != null && params2.length > 0)
				  {
					  boolean filtered = isFiltreActif() && (connection.getName().equals(key.getName()) || bLockRow);
					  if (filtered)
					  {
						  key.setSelected(true);
						  limitation = messages[9] + connection.getSuffix();
					  }
					  else
					  {
						  limitation = "";
					  }

					  if ((!filtered || breakLoops) && connection != null && !key.getName().equals(connection.getName()))
					  {
						  key.setSelected(false);
					  }

					  obligatoires = buildQueryString(params2, forward);
				  }
				  else
				  {
					  limitation = "";
					  obligatoires = "";
				  }

				  HfIndex entryTemp = new HfIndex(key, this.compteur);

				  int mode = entryTemp.getLimit();

				  // premiere lecture : pas de limite
				  if (!this.bFirst)
				  {
					  mode = -1;
				  }

				  String querystring =
				      connexion.getDBAccess().connect(fields, restriction, limitation, obligatoires, mode);

				  if (!loadRecord(querystring, connexion, true))
					  return false;

				  key.attachHandle(entryTemp);
				  entryTemp.setReverse(forward);

				  int used = entryTemp.getLimit();
				  int count = connexion.getDBAccess().findIndex(this, entryTemp);

				  if (count < used && count <= 0)
				  {
					  if (count == -1)
					  {
						  reportConnectionError(connexion, "");
					  }

					  atEnd = false;
					  autoCommit = true;
					  return false;
				  }
				  else
				  {
					  entryTemp.setUseAll( ! this.bFirst);

					  Object r[] = entryTemp.fetchForward(this);

					  if (r != null)
					  {
						  setParamValues(r, fetch);
						  return true;
					  }
					  else
					  {
						  return false;
					  }
				  }
			  }
			  else
			  {
				  return false;
			  }
		  }
	  }

	  public boolean selectRowsCached(ColumnDef key, boolean forward, boolean fetch, long count, int flags)
	  {
		  if (key == null)
		  {
			  return false;
		  }

		  if (this.isActive())
		  {
			  return this.selectRowsCachedActive(key, forward, fetch, count, flags);
		  }
		  else
		  {
			  HfIndex entry = key.getHandle();
			  if (entry == null)
			  {
				  logError(WDMSG.formatWithTwoArgs(messages[66], key.getName(), getName()));
			  }

			  boolean ordre = entry.isForward();
			  if (!ordre)
			  {
				  ordre = !forward;
			  }
			  else
			  {
				  ordre = forward;
			  }

			  // un index d'une generation precedente est reinitialise
			  boolean tryIndex = true;
			  if (entry.getGeneration() < this.compteur)
			  {
				  entry.setGeneration(this.compteur);
				  entry.setPosition( -1);
				  entry.setReverse(forward);
				  tryIndex = closed && breakLoops;
				  if (closed)
				  {
					  if (savedValues != null)
					  {
						  entry.setParams(savedValues);
					  }
					  if (savedValues == null || breakLoops)
					  {
						  entry.setParams(inputValues);
					  }
				  }
			  }

			  if (tryIndex)
			  {
				  Object r[];
				  if (count == 1)
				  {
					  if (ordre)
					  {
						  r = entry.fetchFirst(this);
					  }
					  else
					  {
						  r = entry.fetchLast(this);
					  }
				  }
				  else
				  {
					  if (ordre)
					  {
						  r = entry.fetchRelative( (int) count, this);
					  }
					  else
					  {
						  r = entry.fetchFromEnd( (int) count, this);
					  }
				  }

				  if (r != null)
				  {
					  setParamValues(r, fetch);
					  return true;
				  }

				  if (entry.isPartial() && entry.isEnd())
				  {
					  return false;
				  }

				  if (ordre && entry.isEnd() || !ordre && entry.getOffset() == 0 || entry.isLocked() && !entry.isOpen())
				  {
					  entry.setGeneration(this.compteur);
					  entry.setPosition( -1);
					  entry.setReverse(forward);
					  if (breakLoops)
					  {
						  entry.setGeneration(this.compteur);
						  entry.setPosition( -1);
						  entry.setReverse(forward);
					  }
				  }
				  else
				  {
					  entry.setGeneration(this.compteur);
					  entry.setPosition( -1);
					  entry.setReverse(forward);
				  }
			  }

			  entry.setFetched(false);

			  WDHF_Connexion connexion = getConnection("", true, true);
			  if (connexion != null)
			  {
				  String fields = connexion.getDBAccess().buildColumnList(this);

				  String querystring;

				  String restriction = getFieldFilter(key, entry.isForward());

				  Object params2[] = getRelatedFields(key);

				  String formules;
				  String obligatoires;
				  if (params2 != null && params2.length > 0)
				  {
					  Object p[];
					  if (entry.getParams() == null)
					  {
						  p = inputValues;
					  }
					  else
					  {
						  p = entry.getParams();
					  }
					  if (p == null)
					  {
						  return false;
					  }
					  String callText = buildCallText(params2, entry.isForward(), p);
					  if (isFiltreActif() && key.isModified())
					  {
						  formules = callText + messages[13] + connection.getSuffix();
					  }
					  else
					  {
						  formules = callText;
					  }
					  obligatoires = buildQueryString(params2, entry.isForward());
				  }
				  else
				  {
					  obligatoires = "";
					  formules = "";
				  }

				  // decalage applique par l'index apres lecture (100 au plus)
				  long decalMax = 0L;
				  if (count > 1L)
				  {
					  entry.setAllowPartial(false);

					  if (count <= 100L)
					  {
						  decalMax = count - 1L;
						  if (breakLoops)
							  decalMax = 100L;
					  }
					  else
					  {
						  decalMax = 100L;
					  }
				  }

				  if (count > 1L)
				  {
					  long decal = count - decalMax - 1L;
					  long recordLimit = entry.getLimit();

					  DBAccess adaptDbQuery = connexion.getDBAccess();
					  if (adaptDbQuery.isValid())
					  {
						  querystring = adaptDbQuery.connectExtended(fields, restriction, formules, obligatoires, decal, recordLimit, getRubriqueCle().getExpression(), forward);
					  } else if (decal != 0L)
					  {
						  // Dans le cas générique, la première opération consiste à sélectionner
						  // les clés de l'enregistrement situé après le décalage
						  StringBuffer sb = new StringBuffer(" ");
						  for (int j = 0; j < params2.length; j++)
						  {
							  if (j > 0)
							  {
								  sb.append(messages[19]);
							  }
							  sb.append(((ColumnDef) params2[j]).getExpression());
							  if (breakLoops)
							  {
								  break;
							  }
						  }

						  if (!loadRecord(adaptDbQuery.connect(sb.toString(), restriction, formules, obligatoires, (int) decal), connexion, true))
						  {
							  return false;
						  }

						  Object keys[] = adaptDbQuery.copyRange(
						      params2, bufferedValues.size(), (int) decal);

						  if (keys == null)
						  {
							  atEnd = false;
							  autoCommit = true;
							  if (adaptDbQuery.getErrorCode() != 0)
							  {
								  reportConnectionError(connexion, "");
							  }
							  return false;
						  }
						  querystring = adaptDbQuery.connect(fields, restriction,
						      buildCallText(params2, forward, keys),
						      obligatoires, (int) recordLimit);
					  } else
					  {
						  querystring = adaptDbQuery.connect(fields,
						      restriction, formules, obligatoires, (int) recordLimit);
					  }

				  } else
				  {
					  querystring = connexion.getDBAccess().connect(fields,
					      restriction, formules, obligatoires, entry.getLimit());
				  }

				  if (!loadRecord(querystring, connexion, true))
				  {
					  return false;
				  }

				  int m = entry.getLimit();

				  // Ensuite, on sait si le dernier seek a fait un decalage de
				  // l'index par rapport au debut/fin
				  int count2 = connexion.getDBAccess().findIndex(this, entry);

				  if (count2 < m)
				  {
					  if (count2 <= 0)
					  {
						  if (count2 == -1)
						  {
							  reportConnectionError(connexion, "");
						  }
						  atEnd = false;
						  autoCommit = true;
						  return false;
					  }
					  if (decalMax == 0L)
					  {
						  if (count2 <= 0)
						  {
							  autoCommit = true;
							  return false;
						  }
					  } else if (count2 <= 1L + decalMax)
					  {
						  // moins d'enregistrements que le decalage demande
						  autoCommit = true;
						  return false;
					  }
				  }

				  if (decalMax > 0L)
				  {
					  entry.setPosition( (int) (decalMax - 1L));
				  }

				  Object r[] = entry.fetchFirst(this);
				  if (r != null)
				  {
					  setParamValues(r, fetch);
					  return true;
				  }
				  else
				  {
					  return false;
				  }
			  }
			  else
			  {
				  return false;
			  }
		  }
	  }

	  public boolean applyResult(Integer id, HFKeyMatch result, int zone)
	  {
		  final boolean bQMode = (zone & 8) == 8;
		  final boolean active = (zone & 2) == 2;

		  boolean found = false;

		  boolean matched = result.isFound();
		  if (matched)
		  {
			  found = seekRecord2(id.intValue(), zone);
		  }
		  if (!matched || breakLoops)
		  {
			  this.autoCommit = result.hasMore();
			  this.atEnd = result.isFinished();
			  setParamValues(result.getRecordIndex(), true);
			  if (bQMode)
			  {
				  connection = result.getIndexDescriptor();
				  enabled = result.isEnabled();
			  }
			  Collection values = bufferedValues.values();
			  for (Iterator it = values.iterator(); it.hasNext(); )
			  {
				  ColumnDef field = (ColumnDef) it.next();
				  field.update(id, this.compteur, active);
				  if (bQMode && connection != null)
				  {
					  field.setSelected(field.getName().equals(connection.getName()));
				  }
				  if (breakLoops)
				  {
					  break;
				  }
			  }
			  found = true;
		  }
		  // si on ne doit pas la garder on s'en débarrasse
		  if (!active)
		  {
			  cache.remove(id);
		  }
		  return found;
	  }
}
