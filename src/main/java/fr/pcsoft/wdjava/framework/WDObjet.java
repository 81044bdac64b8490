/*
 * Gives every runtime value its default behaviour: conversions chain down to the text form, typed
 * setters and operator overloads wrap their argument and funnel into the WDObjet form, and
 * unsupported properties and array access report an error through ErrorHandler and return null.
 * Comparisons go through comparer and arithmetic through small operand tests, so a subclass
 * usually overrides only its text or numeric getters, setValeur(WDObjet), getTypeVar and the type
 * tests that apply to it. Operators return new objects and leave both operands unchanged.
 */
package fr.pcsoft.wdjava.framework;

import fr.pcsoft.wdjava.framework.exception.ErrorHandler;

import java.math.BigDecimal;
import java.text.Normalizer;

/**
 * Base of every value of the runtime: conversions, operators, comparisons, type tests,
 * the array protocol and the item properties (each with a default error).
 */
public abstract class WDObjet implements IWDElement
{
	// Type codes returned by getTypeVar()
	public static final int TYPE_BOOLEEN = 1;
	public static final int TYPE_ENTIER = 8;
	public static final int TYPE_ENTIER8 = 9;
	public static final int TYPE_REEL = 12;
	public static final int TYPE_MONETAIRE = 10;
	public static final int TYPE_CHAINE = 19;
	public static final int TYPE_CHAINE_A = 22;
	public static final int TYPE_CHAINE_U = 23;
	public static final int TYPE_DATE = 24;
	public static final int TYPE_HEURE = 25;
	public static final int TYPE_DATEHEURE = 26;
	public static final int TYPE_DUREE = 27;

	/**
	 * One shared instance, returned for example by ElementDoublon.getValeur for a key with no
	 * value; the field is not final.
	 */
	public static WDObjet NULL = new WDVarNonAllouee();

	// Opaque counters (read as flags; never set)
	public static int liveCount;
	public static int compteurErreurs;
	public static int compteur;
	public static int debugCount;
	public static int flowCounter;
	public static int controlFlag;
	public static int counter;
	public static int checkCounter;
	public static int checkFlag;
	public static int optionFlags;
	public static int traceMode;
	public static int stateCounter;
	public static int flag;
	public static int breakCount;

	// ---------------------------------------------------------------- conversions
	public String getString() { return ""; }
	/**
	 * Default conversions chain getInt to getLong to getDouble to parseDouble(getString()), so a
	 * subclass overriding only getString gets them all: "12,7" reads as 12.7, then 12, then 12,
	 * and getBoolean is true.
	 */
	public int getInt() { return (int)getLong(); }
	public long getLong() { return (long)getDouble(); }
	public double getDouble() { return parseDouble(getString()); }
	public boolean getBoolean() { return getDouble() != 0; }
	/**
	 * Tries an exact decimal first with a comma read as a dot, so "0,1" gives exactly 0.1; text
	 * that is not a decimal, "" included, falls back to the double form, which the default
	 * getDouble makes 0.
	 */
	public BigDecimal getMonetaire()
	{
		try { return new BigDecimal(getString().trim().replace(',', '.')); }
		catch (NumberFormatException e) { return BigDecimal.valueOf(getDouble()); }
	}
	public String getDate() { return getString(); }
	public String getHeure() { return getString(); }
	public String getDateHeure() { return getString(); }
	/**
	 * Plain numbers are read as milliseconds.
	 */
	public long getDuree() { return getLong(); }
	/**
	 * Uses the platform default charset, unlike WDChaine, which encodes in UTF-8.
	 */
	public byte[] getDonneeBinaire() { return getString().getBytes(); }
	public int sizeOf() { return getString().length(); }

	/**
	 * Null, blank and unparsable text give 0; a comma is read as a decimal dot, so "3,5" gives
	 * 3.5, but "1,000.5" becomes "1.000.5" and gives 0.
	 */
	static double parseDouble(String s)
	{
		if (s == null) return 0;
		s = s.trim().replace(',', '.');
		if (s.length() == 0) return 0;
		try { return Double.parseDouble(s); }
		catch (NumberFormatException e) { return 0; }
	}

	@Override
	public String toString() { return getString(); }

	// ---------------------------------------------------------------- value access
	public WDObjet getValeur() { return this; }
	/**
	 * Returns this object itself; subclasses holding state override it to return a copy.
	 */
	public WDObjet getClone() { return this; }
	public String getNomType() { return getClass().getSimpleName(); }
	/**
	 * 0 matches none of the TYPE_ codes above.
	 */
	public int getTypeVar() { return 0; }
	public WDObjet getNom() { return new WDChaine(getNomType()); }
	public String getNomClasse() { return getNomType(); }
	/**
	 * Reports the error, then returns null to the caller if the error handler returns.
	 */
	public WDObjet getElement(String nomElement)
	{
		ErrorHandler.signalerErreur(getMessageMauvaisePropriete(nomElement));
		return null;
	}
	public String getMessageMauvaisePropriete(String nomPropriete)
	{
		return nomPropriete + " : " + getNomType();
	}

	/**
	 * Every typed setValeur overload below wraps its argument into a value object and ends here,
	 * so overriding this method alone accepts all of them; WDBooleen, for example, receives text
	 * as a WDChaine.
	 */
	public void setValeur(WDObjet valeur)
	{
		ErrorHandler.signalerErreur(getMessageMauvaisePropriete(getNomType()));
	}
	public void setValeur(String valeur) { setValeur(new WDChaine(valeur)); }
	public void setValeur(int valeur) { setValeur(new WDEntier(valeur)); }
	public void setValeur(long valeur) { setValeur(new WDEntier8(valeur)); }
	public void setValeur(double valeur) { setValeur(new WDReel(valeur)); }
	public void setValeur(boolean valeur) { setValeur(new WDBooleen(valeur)); }
	public void setValeur(byte[] valeur) { setValeur(new WDChaine(valeur)); }
	public void setValeur(BigDecimal valeur) { setValeur(new WDMonetaire(valeur)); }
	/**
	 * Clearing and releasing do nothing by default.
	 */
	public void razVariable() {}
	public void release() {}

	/**
	 * The XML type is the getTypeVar code as text and the value is getString, so a type left at
	 * the default code is written as "0".
	 */
	public void setValeurXMLDeserialisation(String valeur) { setValeur(valeur); }
	public String getTypeXMLPourSerialisation() { return String.valueOf(getTypeVar()); }
	public String getValeurXMLPourSerialisation() { return getString(); }

	// ---------------------------------------------------------------- properties (default: bad property)
	protected WDObjet erreurPropriete(String nom)
	{
		// Common path for every unsupported property: the typed getters cast its null result,
		// which always succeeds in Java, so they hand null back rather than failing on the cast.
		ErrorHandler.signalerErreur(getMessageMauvaisePropriete(nom));
		return null;
	}
	/**
	 * The enum constant's name serves as the property name in the message.
	 */
	public WDObjet getProp(EWDPropriete prop) { return erreurPropriete(prop.name()); }
	public void setProp(EWDPropriete prop, WDObjet valeur) { erreurPropriete(prop.name()); }
	/**
	 * Primitive forms are wrapped and sent to setProp(prop, WDObjet), so a subclass overrides only
	 * that one.
	 */
	public void setProp(EWDPropriete prop, int valeur) { setProp(prop, new WDEntier(valeur)); }
	public void setProp(EWDPropriete prop, String valeur) { setProp(prop, new WDChaine(valeur)); }
	public void setProp(EWDPropriete prop, boolean valeur) { setProp(prop, new WDBooleen(valeur)); }
	public void setProp(EWDPropriete prop, double valeur) { setProp(prop, new WDReel(valeur)); }

	public WDChaine getAbreviation() { return (WDChaine)erreurPropriete("Abreviation"); }
	public WDChaine getBaseDeDonnees() { return (WDChaine)erreurPropriete("BaseDeDonnees"); }
	public WDChaine getConditionFiltre() { return (WDChaine)erreurPropriete("ConditionFiltre"); }
	public WDChaine getConnexion() { return (WDChaine)erreurPropriete("Connexion"); }
	public WDChaine getLibelle() { return (WDChaine)erreurPropriete("Libelle"); }
	public WDChaine getProvider() { return (WDChaine)erreurPropriete("Provider"); }
	public WDChaine getRubriqueFiltree() { return (WDChaine)erreurPropriete("RubriqueFiltree"); }
	public WDChaine getRubriqueOrigine() { return (WDChaine)erreurPropriete("RubriqueOrigine"); }
	public WDChaine getSource() { return (WDChaine)erreurPropriete("Source"); }
	public WDChaine getUtilisateur() { return (WDChaine)erreurPropriete("Utilisateur"); }
	public WDChaine getServeur() { return (WDChaine)erreurPropriete("Serveur"); }
	public WDChaine getInfosEtendues() { return (WDChaine)erreurPropriete("InfosEtendues"); }
	public WDChaine getTitre() { return (WDChaine)erreurPropriete("Titre"); }
	public WDChaine getMessage() { return (WDChaine)erreurPropriete("Message"); }
	public WDChaine getIcone() { return (WDChaine)erreurPropriete("Icone"); }
	public WDChaine getSon() { return (WDChaine)erreurPropriete("Son"); }
	public WDChaine getActionClic() { return (WDChaine)erreurPropriete("ActionClic"); }
	public WDChaine getTexteDeroulant() { return (WDChaine)erreurPropriete("TexteDeroulant"); }
	public WDEntier getNbComposante() { return (WDEntier)erreurPropriete("NbComposante"); }
	public WDEntier getNbRubrique() { return (WDEntier)erreurPropriete("NbRubrique"); }
	public WDEntier getNbRubriqueCle() { return (WDEntier)erreurPropriete("NbRubriqueCle"); }
	public WDEntier getNbRubriqueMemo() { return (WDEntier)erreurPropriete("NbRubriqueMemo"); }
	public WDEntier getTaille() { return (WDEntier)erreurPropriete("Taille"); }
	public WDEntier getTypeCle() { return (WDEntier)erreurPropriete("TypeCle"); }
	public WDEntier getTypeTri() { return (WDEntier)erreurPropriete("TypeTri"); }
	public WDEntier getAcces() { return (WDEntier)erreurPropriete("Acces"); }
	public WDEntier getCouleurLED() { return (WDEntier)erreurPropriete("CouleurLED"); }
	public WDBooleen getBinaire() { return (WDBooleen)erreurPropriete("Binaire"); }
	public WDBooleen getMemo() { return (WDBooleen)erreurPropriete("Memo"); }
	public WDBooleen getNull() { return (WDBooleen)erreurPropriete("Null"); }
	public WDBooleen getNullSupporte() { return (WDBooleen)erreurPropriete("NullSupporte"); }
	public WDBooleen getNumerique() { return (WDBooleen)erreurPropriete("Numerique"); }
	public WDBooleen getTexte() { return (WDBooleen)erreurPropriete("Texte"); }
	public WDBooleen getAffichageLED() { return (WDBooleen)erreurPropriete("AffichageLED"); }
	public WDBooleen getVibration() { return (WDBooleen)erreurPropriete("Vibration"); }
	public WDObjet getValeurParDefaut() { return erreurPropriete("ValeurParDefaut"); }

	public void setAbreviation(String v) { erreurPropriete("Abreviation"); }
	public void setBaseDeDonnees(String v) { erreurPropriete("BaseDeDonnees"); }
	public void setConditionFiltre(String v) { erreurPropriete("ConditionFiltre"); }
	public void setConnexion(String v) { erreurPropriete("Connexion"); }
	public void setLibelle(String v) { erreurPropriete("Libelle"); }
	public void setProvider(String v) { erreurPropriete("Provider"); }
	public void setRubriqueFiltree(String v) { erreurPropriete("RubriqueFiltree"); }
	public void setRubriqueOrigine(String v) { erreurPropriete("RubriqueOrigine"); }
	public void setSource(String v) { erreurPropriete("Source"); }
	public void setUtilisateur(String v) { erreurPropriete("Utilisateur"); }
	public void setServeur(String v) { erreurPropriete("Serveur"); }
	public void setInfosEtendues(String v) { erreurPropriete("InfosEtendues"); }
	public void setTitre(String v) { erreurPropriete("Titre"); }
	public void setMessage(String v) { erreurPropriete("Message"); }
	public void setIcone(String v) { erreurPropriete("Icone"); }
	public void setSon(String v) { erreurPropriete("Son"); }
	public void setActionClic(String v) { erreurPropriete("ActionClic"); }
	public void setTexteDeroulant(String v) { erreurPropriete("TexteDeroulant"); }
	public void setMotDePasse(String v) { erreurPropriete("MotDePasse"); }
	/**
	 * Delegates to the text form, so overriding setMotDePasse(String) covers both.
	 */
	public void setMotDePasse(WDObjet v) { setMotDePasse(v.getString()); }
	public void setNbComposante(int v) { erreurPropriete("NbComposante"); }
	public void setNbRubrique(int v) { erreurPropriete("NbRubrique"); }
	public void setNbRubriqueCle(int v) { erreurPropriete("NbRubriqueCle"); }
	public void setNbRubriqueMemo(int v) { erreurPropriete("NbRubriqueMemo"); }
	public void setTaille(int v) { erreurPropriete("Taille"); }
	public void setType(int v) { erreurPropriete("Type"); }
	public void setTypeCle(int v) { erreurPropriete("TypeCle"); }
	public void setTypeTri(int v) { erreurPropriete("TypeTri"); }
	public void setAcces(int v) { erreurPropriete("Acces"); }
	public void setCouleurLED(int v) { erreurPropriete("CouleurLED"); }
	public void setBinaire(boolean v) { erreurPropriete("Binaire"); }
	public void setMemo(boolean v) { erreurPropriete("Memo"); }
	public void setNull(boolean v) { erreurPropriete("Null"); }
	public void setNullSupporte(boolean v) { erreurPropriete("NullSupporte"); }
	public void setNumerique(boolean v) { erreurPropriete("Numerique"); }
	public void setTexte(boolean v) { erreurPropriete("Texte"); }
	public void setAffichageLED(boolean v) { erreurPropriete("AffichageLED"); }
	public void setVibration(boolean v) { erreurPropriete("Vibration"); }
	public void setValeurParDefaut(WDObjet v) { erreurPropriete("ValeurParDefaut"); }

	// ---------------------------------------------------------------- string extraction
	public WDChaine extraireChaine(int n) { return extraireChaine(n, "\t"); }
	/**
	 * Fields are numbered from 1 and the one-argument forms split on a tab; the separator is
	 * quoted so regex characters match literally, and the -1 limit keeps trailing empty fields:
	 * "a;b;;" split on ";" gives a, b, "", "", so n = 4 gives "" and n = 5, out of range, also
	 * gives "".
	 */
	public WDChaine extraireChaine(int n, String sep)
	{
		String[] parts = getString().split(java.util.regex.Pattern.quote(sep), -1);
		return new WDChaine(n >= 1 && n <= parts.length ? parts[n - 1] : "");
	}
	public WDChaine extraireDebutChaine(int n) { return extraireDebutChaine(n, "\t"); }
	/**
	 * Same as extraireChaine, counting from the start.
	 */
	public WDChaine extraireDebutChaine(int n, String sep) { return extraireChaine(n, sep); }
	public WDChaine extraireFinChaine(int n) { return extraireFinChaine(n, "\t"); }
	/**
	 * Counts from the end: with "a;b;c", n = 1 gives "c", n = 3 gives "a", and n = 4 makes i
	 * negative and gives "".
	 */
	public WDChaine extraireFinChaine(int n, String sep)
	{
		String[] parts = getString().split(java.util.regex.Pattern.quote(sep), -1);
		int i = parts.length - n;
		return new WDChaine(n >= 1 && i >= 0 ? parts[i] : "");
	}
	/**
	 * Without a separator the part is taken by characters; with one, by fields.
	 */
	public WDChaine extrairePartieChaine(int debut, int n) { return extraireSousChaine(debut, n); }
	public WDChaine extrairePartieChaine(int debut, int n, String sep) { return extraireSousChaine(debut, n, sep); }
	/**
	 * debut is 1-based and clamped to the text, and the end is clamped between start and length:
	 * "abcdef" with debut 3 and n 2 gives "cd"; a negative n or a start past the end gives "".
	 */
	public WDChaine extraireSousChaine(int debut, int n)
	{
		String s = getString();
		int d = Math.max(0, Math.min(s.length(), debut - 1));
		return new WDChaine(s.substring(d, Math.max(d, Math.min(s.length(), d + n))));
	}
	/**
	 * Joins n fields from debut with sep between them; fields past the end add empty parts, so
	 * "a;b" from 2 with n = 3 gives "b;;", and n of 0 or less gives "".
	 */
	public WDChaine extraireSousChaine(int debut, int n, String sep)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++)
		{
			if (i > 0) sb.append(sep);
			sb.append(extraireChaine(debut + i, sep).getString());
		}
		return new WDChaine(sb.toString());
	}

	// ---------------------------------------------------------------- type tests
	public boolean isVoid() { return false; }
	/**
	 * Type tests answer false here; subclasses override those that apply to them.
	 */
	public boolean isValeurNull() { return false; }
	public boolean isNull() { return false; }
	public boolean isNotNull() { return !isNull(); }
	/**
	 * Values count as allocated unless a subclass says otherwise.
	 */
	public boolean isAlloue() { return true; }
	public boolean isChaine() { return false; }
	public boolean isNumerique() { return false; }
	public boolean isDecimal() { return false; }
	public boolean isMonetaire() { return false; }
	public boolean isBooleen() { return false; }
	public boolean isMemoBinaire() { return false; }
	public boolean isConnexion() { return false; }
	public boolean isRubrique() { return false; }
	public boolean isSourceDonnees() { return false; }
	public boolean isSerie() { return false; }
	public boolean isTableau() { return false; }
	public boolean isTableauAssociatif() { return false; }
	public boolean isTableauClasse() { return false; }
	public boolean isTableauFixe() { return false; }
	public boolean isAvecDoublons() { return false; }
	public boolean estDynamique() { return false; }
	public boolean isChamp() { return false; }
	public boolean isFenetre() { return false; }
	public boolean isNoeud() { return false; }
	public boolean isObjetAPCode() { return false; }
	public boolean isChampListe() { return false; }
	public boolean isListe() { return false; }
	public boolean isTable() { return false; }
	public boolean isTableHierarchique() { return false; }
	public boolean isZoneRepetee() { return false; }
	public boolean isAttributZR() { return false; }
	public boolean isColonne() { return false; }
	public boolean isColonneCombo() { return false; }
	public boolean isOptionMenu() { return false; }
	public boolean isCombo() { return false; }
	public boolean isLibelle() { return false; }
	public boolean isChampImage() { return false; }
	public boolean isArbre() { return false; }
	public boolean isForme() { return false; }
	public boolean isListeImage() { return false; }
	public boolean isChampFenetreInterne() { return false; }
	public boolean isCalendrier() { return false; }
	public boolean isMenuContextuel() { return false; }
	public boolean isBouton() { return false; }
	public boolean isChampCamera() { return false; }

	// ---------------------------------------------------------------- array protocol (default: not an array)
	protected WDObjet erreurTableau()
	{
		// Shared error for any array operation on a value that is not an array, reported under the
		// name "[]".
		ErrorHandler.signalerErreur(getMessageMauvaisePropriete("[]"));
		return null;
	}
	public WDObjet get(int i) { return erreurTableau(); }
	public WDObjet get(int i, int j) { return erreurTableau(); }
	/**
	 * long and double indices are truncated to int and go to get(int), so an array overriding
	 * get(int) covers them; boolean and String keys report the error unless overridden themselves.
	 */
	public WDObjet get(long i) { return get((int)i); }
	public WDObjet get(long i, int j) { return get((int)i, j); }
	public WDObjet get(double i) { return get((int)i); }
	public WDObjet get(double i, int j) { return get((int)i, j); }
	public WDObjet get(boolean i) { return erreurTableau(); }
	public WDObjet get(boolean i, int j) { return erreurTableau(); }
	public WDObjet get(String i) { return erreurTableau(); }
	public WDObjet get(String i, int j) { return erreurTableau(); }
	/**
	 * A value index is read with getInt, so the text "3" selects element 3.
	 */
	public WDObjet get(WDObjet i) { return get(i.getInt()); }
	public WDObjet get(WDObjet i, int j) { return get(i.getInt(), j); }
	public void insererElement(WDObjet cle, WDObjet valeur) { erreurTableau(); }
	public void supprimerElement(WDObjet cle) { erreurTableau(); }
	/**
	 * Both rely on getNbElementTotal, which defaults to getNbElement and so to 0: a plain value
	 * has 0 occurrences and reads as empty.
	 */
	public WDEntier getOccurrence() { return new WDEntier(getNbElementTotal()); }
	public WDBooleen getVide() { return new WDBooleen(getNbElementTotal() == 0); }
	public int getNbDimension() { return 0; }
	public int getNbElement() { return 0; }
	public int getNbElement(int dimension) { return 0; }
	public int getNbElementTotal() { return getNbElement(); }
	public int getNbColonne() { return 0; }
	public int getTypeElement() { return 0; }
	public int getTypeCleTableau() { return 0; }
	public WDObjet creerInstanceElement() { return erreurTableau(); }
	public void viderTableau() { erreurTableau(); }

	// ---------------------------------------------------------------- comparisons
	/** Compares two values: as numbers when both are numbers, else as texts. */
	public int comparer(WDObjet o)
	{
		// Numbers and booleans compare by value: as BigDecimal when either side is monetary, as
		// doubles when either is decimal, otherwise as longs, with true counting as 1. A number
		// against a text compares numerically only when the text parses after trimming and
		// comma-to-dot, so 10 against "9,5" is greater; otherwise both compare as texts by UTF-16
		// code units, so 10 against "abc" is less, the texts "10" and "9" order "10" first, and
		// "B" comes before "a".
		WDObjet a = getValeur(), b = o.getValeur();
		if ((a.isNumerique() || a.isBooleen()) && (b.isNumerique() || b.isBooleen()))
		{
			if (a.isMonetaire() || b.isMonetaire()) return a.getMonetaire().compareTo(b.getMonetaire());
			if (a.isDecimal() || b.isDecimal()) return Double.compare(a.getDouble(), b.getDouble());
			return Long.compare(a.getLong(), b.getLong());
		}
		if (a.isNumerique() && b.isChaine() || a.isChaine() && b.isNumerique())
		{
			// Only the text side is test-parsed; the comparison itself then uses both getDouble
			// values.
			String s = (a.isChaine() ? a : b).getString().trim().replace(',', '.');
			try { Double.parseDouble(s); return Double.compare(a.getDouble(), b.getDouble()); }
			catch (NumberFormatException e) { /* compared as texts */ }
		}
		return a.getString().compareTo(b.getString());
	}
	/**
	 * Trims and uppercases; the very loose form also decomposes accents and drops the marks, then
	 * removes punctuation and whitespace: " Élé-ve " gives "ELE-VE", or "ELEVE" when very loose.
	 */
	static String souple(String s, boolean tresSouple)
	{
		s = s.trim().toUpperCase();
		if (!tresSouple) return s;
		s = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
		return s.replaceAll("[\\p{Punct}\\s]", "");
	}
	/**
	 * Every equality and ordering operator goes through comparer, so the number 10 equals the text
	 * "10,0", while the texts "10" and "10,0" compare as texts and differ.
	 */
	public boolean opEgal(WDObjet o) { return comparer(o) == 0; }
	public boolean opEgal(String o) { return opEgal(new WDChaine(o)); }
	public boolean opEgal(int o) { return opEgal(new WDEntier(o)); }
	public boolean opEgal(long o) { return opEgal(new WDEntier8(o)); }
	public boolean opEgal(double o) { return opEgal(new WDReel(o)); }
	public boolean opEgal(boolean o) { return opEgal(new WDBooleen(o)); }
	public boolean opDiff(WDObjet o) { return !opEgal(o); }
	public boolean opDiff(String o) { return opDiff(new WDChaine(o)); }
	public boolean opDiff(int o) { return opDiff(new WDEntier(o)); }
	public boolean opDiff(long o) { return opDiff(new WDEntier8(o)); }
	public boolean opDiff(double o) { return opDiff(new WDReel(o)); }
	public boolean opDiff(boolean o) { return opDiff(new WDBooleen(o)); }
	public boolean opSup(WDObjet o) { return comparer(o) > 0; }
	public boolean opSup(String o) { return opSup(new WDChaine(o)); }
	public boolean opSup(int o) { return opSup(new WDEntier(o)); }
	public boolean opSup(long o) { return opSup(new WDEntier8(o)); }
	public boolean opSup(double o) { return opSup(new WDReel(o)); }
	public boolean opInf(WDObjet o) { return comparer(o) < 0; }
	public boolean opInf(String o) { return opInf(new WDChaine(o)); }
	public boolean opInf(int o) { return opInf(new WDEntier(o)); }
	public boolean opInf(long o) { return opInf(new WDEntier8(o)); }
	public boolean opInf(double o) { return opInf(new WDReel(o)); }
	public boolean opSupEgal(WDObjet o) { return comparer(o) >= 0; }
	public boolean opSupEgal(String o) { return opSupEgal(new WDChaine(o)); }
	public boolean opSupEgal(int o) { return opSupEgal(new WDEntier(o)); }
	public boolean opSupEgal(long o) { return opSupEgal(new WDEntier8(o)); }
	public boolean opSupEgal(double o) { return opSupEgal(new WDReel(o)); }
	public boolean opInfEgal(WDObjet o) { return comparer(o) <= 0; }
	public boolean opInfEgal(String o) { return opInfEgal(new WDChaine(o)); }
	public boolean opInfEgal(int o) { return opInfEgal(new WDEntier(o)); }
	public boolean opInfEgal(long o) { return opInfEgal(new WDEntier8(o)); }
	public boolean opInfEgal(double o) { return opInfEgal(new WDReel(o)); }
	/**
	 * Compares the loose texts, so "abc " equals "ABC".
	 */
	public boolean opEgalSouple(WDObjet o)
	{
		return souple(getValeur().getString(), false).equals(souple(o.getValeur().getString(), false));
	}
	public boolean opEgalSouple(String o) { return opEgalSouple(new WDChaine(o)); }
	public boolean opEgalTresSouple(WDObjet o)
	{
		return souple(getValeur().getString(), true).equals(souple(o.getValeur().getString(), true));
	}
	public boolean opEgalTresSouple(String o) { return opEgalTresSouple(new WDChaine(o)); }
	/**
	 * Raw, case-sensitive prefix test; an empty prefix always matches.
	 */
	public boolean opCommencePar(WDObjet o) { return getValeur().getString().startsWith(o.getValeur().getString()); }
	public boolean opCommencePar(String o) { return opCommencePar(new WDChaine(o)); }

	// ---------------------------------------------------------------- arithmetic
	private static boolean texte(WDObjet a, WDObjet b) { return a.isChaine() || b.isChaine(); }
	/**
	 * Operand tests used by arithmetic: reel is true only for a decimal operand that is not
	 * monetary, so such an operand outranks a monetary one.
	 */
	private static boolean reel(WDObjet a, WDObjet b) { return a.isDecimal() && !a.isMonetaire() || b.isDecimal() && !b.isMonetaire(); }
	private static boolean monetaire(WDObjet a, WDObjet b) { return a.isMonetaire() || b.isMonetaire(); }
	/**
	 * Narrows to WDEntier when the long fits in an int: 2147483647 + 1 gives WDEntier8 2147483648;
	 * sums beyond the long range wrap as Java long arithmetic does.
	 */
	static WDResultatOperation entier(long v)
	{
		return v == (int)v ? new WDEntier((int)v) : new WDEntier8(v);
	}

	/** Adds numbers; joins texts when either side is a text. */
	public WDResultatOperation opPlus(WDObjet o)
	{
		// Checks run text, then real, then monetary, then integer: 1 + "2" joins to "12", a
		// monetary value plus a decimal non-monetary one gives a WDReel, and 2 + 3 gives WDEntier
		// 5.
		WDObjet a = getValeur(), b = o.getValeur();
		if (texte(a, b)) return new WDChaine(a.getString() + b.getString());
		if (reel(a, b)) return new WDReel(a.getDouble() + b.getDouble());
		if (monetaire(a, b)) return new WDMonetaire(a.getMonetaire().add(b.getMonetaire()));
		return entier(a.getLong() + b.getLong());
	}
	public WDResultatOperation opPlus(String o) { return opPlus(new WDChaine(o)); }
	public WDResultatOperation opPlus(int o) { return opPlus(new WDEntier(o)); }
	public WDResultatOperation opPlus(long o) { return opPlus(new WDEntier8(o)); }
	public WDResultatOperation opPlus(double o) { return opPlus(new WDReel(o)); }
	public WDResultatOperation opMoins(WDObjet o)
	{
		WDObjet a = getValeur(), b = o.getValeur();
		// Unlike opPlus, a text operand makes the result real: "5" - 2 gives a WDReel of 3 and
		// "abc" - 1 a WDReel of -1.
		if (reel(a, b) || texte(a, b)) return new WDReel(a.getDouble() - b.getDouble());
		if (monetaire(a, b)) return new WDMonetaire(a.getMonetaire().subtract(b.getMonetaire()));
		return entier(a.getLong() - b.getLong());
	}
	public WDResultatOperation opMoins(String o) { return opMoins(new WDChaine(o)); }
	public WDResultatOperation opMoins(int o) { return opMoins(new WDEntier(o)); }
	public WDResultatOperation opMoins(long o) { return opMoins(new WDEntier8(o)); }
	public WDResultatOperation opMoins(double o) { return opMoins(new WDReel(o)); }
	public WDResultatOperation opMult(WDObjet o)
	{
		WDObjet a = getValeur(), b = o.getValeur();
		if (reel(a, b) || texte(a, b)) return new WDReel(a.getDouble() * b.getDouble());
		if (monetaire(a, b)) return new WDMonetaire(a.getMonetaire().multiply(b.getMonetaire()));
		return entier(a.getLong() * b.getLong());
	}
	public WDResultatOperation opMult(String o) { return opMult(new WDChaine(o)); }
	public WDResultatOperation opMult(int o) { return opMult(new WDEntier(o)); }
	public WDResultatOperation opMult(long o) { return opMult(new WDEntier8(o)); }
	public WDResultatOperation opMult(double o) { return opMult(new WDReel(o)); }
	/** Divides as reals; a division by zero is an error. */
	public WDResultatOperation opDiv(WDObjet o)
	{
		// The divisor is tested through getDouble, so 0, false, "" and "abc" all count as zero and
		// give WDEntier 0 after the error; otherwise 7 / 2 gives a WDReel of 3.5 even for
		// integers.
		WDObjet a = getValeur(), b = o.getValeur();
		if (b.getDouble() == 0)
		{
			ErrorHandler.signalerErreur("/ 0");
			return new WDEntier(0);
		}
		return new WDReel(a.getDouble() / b.getDouble());
	}
	public WDResultatOperation opDiv(String o) { return opDiv(new WDChaine(o)); }
	public WDResultatOperation opDiv(int o) { return opDiv(new WDEntier(o)); }
	public WDResultatOperation opDiv(long o) { return opDiv(new WDEntier8(o)); }
	public WDResultatOperation opDiv(double o) { return opDiv(new WDReel(o)); }
	public WDResultatOperation opMod(WDObjet o)
	{
		WDObjet a = getValeur(), b = o.getValeur();
		// Zero is tested before the type choice; the integer remainder keeps the dividend's sign,
		// so -7 mod 3 gives -1.
		if (b.getDouble() == 0)
		{
			ErrorHandler.signalerErreur("/ 0");
			return new WDEntier(0);
		}
		if (reel(a, b) || texte(a, b)) return new WDReel(a.getDouble() % b.getDouble());
		if (monetaire(a, b)) return new WDMonetaire(a.getMonetaire().remainder(b.getMonetaire()));
		return entier(a.getLong() % b.getLong());
	}
	public WDResultatOperation opMod(int o) { return opMod(new WDEntier(o)); }
	/**
	 * Both return a new value one higher or lower and leave this object unchanged.
	 */
	public WDResultatOperation opInc() { return opPlus(new WDEntier(1)); }
	public WDResultatOperation opDec() { return opMoins(new WDEntier(1)); }

	/**
	 * An integer result needs two non-decimal operands, a non-negative exponent and an integral
	 * power: 2 ^ 10 gives WDEntier 1024 while 2 ^ -1 gives a WDReel of 0.5.
	 */
	public WDResultatOperation opPuissance(WDObjet o)
	{
		double r = Math.pow(getValeur().getDouble(), o.getValeur().getDouble());
		return (!getValeur().isDecimal() && !o.getValeur().isDecimal() && o.getValeur().getDouble() >= 0 && r == (long)r) ? entier((long)r) : new WDReel(r);
	}
	public WDResultatOperation opPuissance(String o) { return opPuissance(new WDChaine(o)); }
	public WDResultatOperation opPuissance(int o) { return opPuissance(new WDEntier(o)); }
	public WDResultatOperation opPuissance(long o) { return opPuissance(new WDEntier8(o)); }
	public WDResultatOperation opPuissance(double o) { return opPuissance(new WDReel(o)); }
	public WDResultatOperation opPuissance(boolean o) { return opPuissance(new WDBooleen(o)); }
	/**
	 * Bitwise operators work on getLong values and narrow through entier: ~0 gives WDEntier -1 and
	 * 1 << 40 gives WDEntier8; Java uses only the low 6 bits of a long shift count, so << 64
	 * equals << 0.
	 */
	public WDResultatOperation opEtBinaire(WDObjet o) { return entier(getValeur().getLong() & o.getValeur().getLong()); }
	public WDResultatOperation opEtBinaire(String o) { return opEtBinaire(new WDChaine(o)); }
	public WDResultatOperation opEtBinaire(int o) { return opEtBinaire(new WDEntier(o)); }
	public WDResultatOperation opEtBinaire(long o) { return opEtBinaire(new WDEntier8(o)); }
	public WDResultatOperation opEtBinaire(double o) { return opEtBinaire(new WDReel(o)); }
	public WDResultatOperation opEtBinaire(boolean o) { return opEtBinaire(new WDBooleen(o)); }
	public WDResultatOperation opOuBinaire(WDObjet o) { return entier(getValeur().getLong() | o.getValeur().getLong()); }
	public WDResultatOperation opOuBinaire(String o) { return opOuBinaire(new WDChaine(o)); }
	public WDResultatOperation opOuBinaire(int o) { return opOuBinaire(new WDEntier(o)); }
	public WDResultatOperation opOuBinaire(long o) { return opOuBinaire(new WDEntier8(o)); }
	public WDResultatOperation opOuBinaire(double o) { return opOuBinaire(new WDReel(o)); }
	public WDResultatOperation opOuBinaire(boolean o) { return opOuBinaire(new WDBooleen(o)); }
	public WDResultatOperation opOuExclusifBinaire(WDObjet o) { return entier(getValeur().getLong() ^ o.getValeur().getLong()); }
	public WDResultatOperation opOuExclusifBinaire(String o) { return opOuExclusifBinaire(new WDChaine(o)); }
	public WDResultatOperation opOuExclusifBinaire(int o) { return opOuExclusifBinaire(new WDEntier(o)); }
	public WDResultatOperation opOuExclusifBinaire(long o) { return opOuExclusifBinaire(new WDEntier8(o)); }
	public WDResultatOperation opOuExclusifBinaire(double o) { return opOuExclusifBinaire(new WDReel(o)); }
	public WDResultatOperation opOuExclusifBinaire(boolean o) { return opOuExclusifBinaire(new WDBooleen(o)); }
	public WDResultatOperation opNonBinaire() { return entier(~getValeur().getLong()); }
	public WDResultatOperation opDecalageBinaireDroite(int n) { return entier(getValeur().getLong() >> n); }
	public WDResultatOperation opDecalageBinaireGauche(int n) { return entier(getValeur().getLong() << n); }

	// ---------------------------------------------------------------- array allocation (arrays area; default: not an array)
	public void allouerTableau(int nbDimension, int[] nbElements, int dimensionSup, int typeElement) { erreurTableau(); }
	/**
	 * Allocation and release default to the array error.
	 */
	public void allouerTableau(int nbDimension, int[] nbElements, int dimensionSup, int typeElement, String nomClasse) { erreurTableau(); }
	public void allouerTableau(int nbDimension, int[] nbElements, int dimensionSup, int typeElement, String nomClasse, boolean local) { erreurTableau(); }
	public void liberer() { erreurTableau(); }
}
