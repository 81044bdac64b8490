/*
 * Wraps a value obtained through getValeur() and answers the WDObjet contract on its behalf.
 * String extraction, comparisons and arithmetic or bitwise operators are forwarded to that value,
 * and primitive conversions are guarded so that a null value yields a default such as 0, false or
 * an empty string. Descriptive properties cannot be read or written here: each such accessor
 * reports an error through WDAPIJava.signalerErreur. The error text comes from a concrete
 * subclass's message method, wrapped around a property name that WDMSG looks up with a key from
 * lookupKeys. Those keys are computed once, during class initialization, by passing each literal
 * through prepareChars and then decrypt.
 */
package fr.pcsoft.wdjava.framework;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.math.BigDecimal;

/**
 * Abstract because the two message builders must come from a subclass, and getValeur and setValeur
 * are inherited from WDObjet rather than defined here; every accessor below depends on one of
 * these.
 */
public abstract class WDDataAccess extends WDObjet {
    @Override
    public WDChaine extraireChaine(int n) {
        // The extraction family dereferences getValeur() without a null check, so a null value
        // raises NullPointerException here, unlike the guarded conversions further down.
        return getValeur().extraireChaine(n);
    }

    @Override
    public WDChaine extraireChaine(int n, String string) {
        // The String overloads pass the separator through unchanged, so how it is interpreted is
        // decided entirely by the wrapped value's own implementation.
        return getValeur().extraireChaine(n, string);
    }

    @Override
    public WDChaine extraireDebutChaine(int n) {
        return getValeur().extraireDebutChaine(n);
    }

    @Override
    public WDChaine extraireDebutChaine(int n, String string) {
        return getValeur().extraireDebutChaine(n, string);
    }

    @Override
    public WDChaine extraireFinChaine(int n) {
        return getValeur().extraireFinChaine(n);
    }

    @Override
    public WDChaine extraireFinChaine(int n, String string) {
        return getValeur().extraireFinChaine(n, string);
    }

    @Override
    public WDChaine extrairePartieChaine(int n, int n2) {
        return getValeur().extrairePartieChaine(n, n2);
    }

    @Override
    public WDChaine extrairePartieChaine(int n, int n2, String string) {
        return getValeur().extrairePartieChaine(n, n2, string);
    }

    @Override
    public WDChaine extraireSousChaine(int n, int n2) {
        return getValeur().extraireSousChaine(n, n2);
    }

    @Override
    public WDChaine extraireSousChaine(int n, int n2, String string) {
        return getValeur().extraireSousChaine(n, n2, string);
    }

    @Override
    public WDChaine getAbreviation() {
        // Pattern shared by every property getter in this class: the key index selects a property
        // name, getMessageLecturePropieteInterdite turns it into a read-forbidden message, the
        // error is reported, and null is returned to the caller afterwards.
        WDAPIJava.signalerErreur(getMessageLecturePropieteInterdite(WDMSG.getExtraMessage(lookupKeys[9])));
        return null;
    }

    @Override
    public WDChaine getBaseDeDonnees() {
        WDAPIJava.signalerErreur(getMessageLecturePropieteInterdite(WDMSG.getExtraMessage(lookupKeys[2])));
        return null;
    }

    @Override
    public WDBooleen getBinaire() {
        WDAPIJava.signalerErreur(getMessageLecturePropieteInterdite(WDMSG.getExtraMessage(lookupKeys[23])));
        return null;
    }

    @Override
    public boolean getBoolean() {
        // Conversions read getValeur() once into a local, so the null test and the delegated call
        // see the same object even if a later getValeur() call could return something else.
        WDObjet valeur = getValeur();
        // With no value the result is false; for example an unset wrapper tested as a condition
        // behaves as false rather than throwing.
        return valeur != null ? valeur.getBoolean() : false;
    }

    @Override
    public WDObjet getClone() {
        // The clone is taken from the wrapped value, not from this wrapper, so the copy does not
        // carry the wrapper's own subclass state.
        return getValeur().getClone();
    }

    @Override
    public WDChaine getConditionFiltre() {
        WDAPIJava.signalerErreur(getMessageLecturePropieteInterdite(WDMSG.getExtraMessage(lookupKeys[12])));
        return null;
    }

    @Override
    public WDChaine getConnexion() {
        WDAPIJava.signalerErreur(getMessageLecturePropieteInterdite(WDMSG.getExtraMessage(lookupKeys[14])));
        return null;
    }

    @Override
    public String getDate() {
        WDObjet valeur = getValeur();
        // A missing value converts to an empty string for getDate, getDateHeure, getHeure,
        // getNomType and getString alike, so callers cannot tell an absent value from an empty one
        // by these results.
        return valeur != null ? valeur.getDate() : "";
    }

    @Override
    public String getDateHeure() {
        WDObjet valeur = getValeur();
        return valeur != null ? valeur.getDateHeure() : "";
    }

    @Override
    public double getDouble() {
        WDObjet valeur = getValeur();
        // Numeric defaults are zero in every width: 0.0 here, 0 for getInt, getLong, getDuree and
        // getTypeVar, and a zero BigDecimal for getMonetaire.
        return valeur != null ? valeur.getDouble() : 0.0;
    }

    @Override
    public long getDuree() {
        WDObjet valeur = getValeur();
        return valeur != null ? valeur.getDuree() : 0;
    }

    @Override
    public String getHeure() {
        WDObjet valeur = getValeur();
        return valeur != null ? valeur.getHeure() : "";
    }

    @Override
    public int getInt() {
        WDObjet valeur = getValeur();
        return valeur != null ? valeur.getInt() : 0;
    }

    @Override
    public WDChaine getLibelle() {
        WDAPIJava.signalerErreur(getMessageLecturePropieteInterdite(WDMSG.getExtraMessage(lookupKeys[10])));
        return null;
    }

    @Override
    public long getLong() {
        WDObjet valeur = getValeur();
        return valeur != null ? valeur.getLong() : 0;
    }

    @Override
    public WDBooleen getMemo() {
        WDAPIJava.signalerErreur(getMessageLecturePropieteInterdite(WDMSG.getExtraMessage(lookupKeys[4])));
        return null;
    }

    /**
     * Builds the message reported when a property write is refused; every setter below passes its
     * property name through this one.
     */
    public abstract String getMessageAccesPropieteInterdite(String propriete);

    /**
     * Builds the message reported when a property read is refused; used by every property getter
     * above and below.
     */
    public abstract String getMessageLecturePropieteInterdite(String propriete);

    @Override
    public String getMessageMauvaisePropriete(String string) {
        // The argument is ignored; the message comes from key 19 alone, formatted with no
        // arguments, so every unknown property name produces the same text.
        return WDMSG.formatNoArgs(lookupKeys[19]);
    }

    @Override
    public BigDecimal getMonetaire() {
        WDObjet valeur = getValeur();
        // A new zero BigDecimal is created on each call with no value, so callers receive distinct
        // instances; its scale is 0.
        return valeur != null ? valeur.getMonetaire() : new BigDecimal(0);
    }

    @Override
    public WDEntier getNbComposante() {
        WDAPIJava.signalerErreur(getMessageLecturePropieteInterdite(WDMSG.getExtraMessage(lookupKeys[5])));
        return null;
    }

    @Override
    public WDEntier getNbRubrique() {
        WDAPIJava.signalerErreur(getMessageLecturePropieteInterdite(WDMSG.getExtraMessage(lookupKeys[21])));
        return null;
    }

    @Override
    public WDEntier getNbRubriqueCle() {
        WDAPIJava.signalerErreur(getMessageLecturePropieteInterdite(WDMSG.getExtraMessage(lookupKeys[20])));
        return null;
    }

    @Override
    public WDEntier getNbRubriqueMemo() {
        WDAPIJava.signalerErreur(getMessageLecturePropieteInterdite(WDMSG.getExtraMessage(lookupKeys[22])));
        return null;
    }

    @Override
    public String getNomType() {
        WDObjet valeur = getValeur();
        return valeur != null ? valeur.getNomType() : "";
    }

    @Override
    public WDBooleen getNull() {
        WDAPIJava.signalerErreur(getMessageLecturePropieteInterdite(WDMSG.getExtraMessage(lookupKeys[6])));
        return null;
    }

    @Override
    public WDBooleen getNullSupporte() {
        WDAPIJava.signalerErreur(getMessageLecturePropieteInterdite(WDMSG.getExtraMessage(lookupKeys[24])));
        return null;
    }

    @Override
    public WDBooleen getNumerique() {
        WDAPIJava.signalerErreur(getMessageLecturePropieteInterdite(WDMSG.getExtraMessage(lookupKeys[16])));
        return null;
    }

    @Override
    public WDChaine getProvider() {
        WDAPIJava.signalerErreur(getMessageLecturePropieteInterdite(WDMSG.getExtraMessage(lookupKeys[13])));
        return null;
    }

    @Override
    public WDChaine getRubriqueFiltree() {
        WDAPIJava.signalerErreur(getMessageLecturePropieteInterdite(WDMSG.getExtraMessage(lookupKeys[11])));
        return null;
    }

    @Override
    public WDChaine getRubriqueOrigine() {
        WDAPIJava.signalerErreur(getMessageLecturePropieteInterdite(WDMSG.getExtraMessage(lookupKeys[1])));
        return null;
    }

    @Override
    public WDChaine getSource() {
        WDAPIJava.signalerErreur(getMessageLecturePropieteInterdite(WDMSG.getExtraMessage(lookupKeys[17])));
        return null;
    }

    @Override
    public String getString() {
        WDObjet valeur = getValeur();
        return valeur != null ? valeur.getString() : "";
    }

    @Override
    public WDEntier getTaille() {
        WDAPIJava.signalerErreur(getMessageLecturePropieteInterdite(WDMSG.getExtraMessage(lookupKeys[3])));
        return null;
    }

    @Override
    public WDBooleen getTexte() {
        WDAPIJava.signalerErreur(getMessageLecturePropieteInterdite(WDMSG.getExtraMessage(lookupKeys[8])));
        return null;
    }

    @Override
    public WDEntier getTypeCle() {
        WDAPIJava.signalerErreur(getMessageLecturePropieteInterdite(WDMSG.getExtraMessage(lookupKeys[18])));
        return null;
    }

    @Override
    public WDEntier getTypeTri() {
        WDAPIJava.signalerErreur(getMessageLecturePropieteInterdite(WDMSG.getExtraMessage(lookupKeys[7])));
        return null;
    }

    @Override
    public int getTypeVar() {
        WDObjet valeur = getValeur();
        // Zero is returned as the type code when there is no value; it is not checked against any
        // particular type constant here.
        return valeur != null ? valeur.getTypeVar() : 0;
    }

    @Override
    public WDChaine getUtilisateur() {
        WDAPIJava.signalerErreur(getMessageLecturePropieteInterdite(WDMSG.getExtraMessage(lookupKeys[15])));
        return null;
    }

    @Override
    public WDObjet getValeurParDefaut() {
        WDAPIJava.signalerErreur(getMessageLecturePropieteInterdite(WDMSG.getExtraMessage(lookupKeys[0])));
        return null;
    }

    @Override
    public boolean isMemoBinaire() {
        WDObjet valeur = getValeur();
        // The && short-circuits, so a null value yields false without calling isMemoBinaire.
        return valeur != null && valeur.isMemoBinaire();
    }

    @Override
    public boolean opCommencePar(WDObjet objet) {
        // Comparison operators forward directly to getValeur(), so they need a non-null value and
        // leave this wrapper unchanged.
        return getValeur().opCommencePar(objet);
    }

    @Override
    public WDResultatOperation opDec() {
        // Unlike the other operators, decrement writes its result back through setValeur, so the
        // wrapper holds the new value and the caller also receives it.
        WDResultatOperation wDResultatOperation = getValeur().opDec();
        // The result is stored before it is returned; if setValeur reports an error, the caller
        // may never see the result.
        setValeur(wDResultatOperation);
        return wDResultatOperation;
    }

    @Override
    public WDResultatOperation opDecalageBinaireDroite(int n) {
        // Shift operators only compute a result; nothing is stored back, so a shifted value must
        // be assigned explicitly by the caller.
        return getValeur().opDecalageBinaireDroite(n);
    }

    @Override
    public WDResultatOperation opDecalageBinaireGauche(int n) {
        return getValeur().opDecalageBinaireGauche(n);
    }

    @Override
    public boolean opDiff(WDObjet objet) {
        return getValeur().opDiff(objet);
    }

    @Override
    public WDResultatOperation opDiv(WDObjet objet) {
        return getValeur().opDiv(objet);
    }

    @Override
    public boolean opEgal(WDObjet objet) {
        return getValeur().opEgal(objet);
    }

    @Override
    public boolean opEgalSouple(WDObjet objet) {
        return getValeur().opEgalSouple(objet);
    }

    @Override
    public boolean opEgalTresSouple(WDObjet objet) {
        return getValeur().opEgalTresSouple(objet);
    }

    @Override
    public WDResultatOperation opEtBinaire(double d) {
        // One overload exists per operand type (double, int, long, WDObjet, String, boolean) so
        // that the call is resolved at compile time and the wrapped value does the type conversion
        // itself.
        return getValeur().opEtBinaire(d);
    }

    @Override
    public WDResultatOperation opEtBinaire(int n) {
        return getValeur().opEtBinaire(n);
    }

    @Override
    public WDResultatOperation opEtBinaire(long l) {
        return getValeur().opEtBinaire(l);
    }

    @Override
    public WDResultatOperation opEtBinaire(WDObjet objet) {
        return getValeur().opEtBinaire(objet);
    }

    @Override
    public WDResultatOperation opEtBinaire(String string) {
        return getValeur().opEtBinaire(string);
    }

    @Override
    public WDResultatOperation opEtBinaire(boolean bl) {
        return getValeur().opEtBinaire(bl);
    }

    @Override
    public WDResultatOperation opInc() {
        // Mirrors opDec: the incremented result is stored back through setValeur and then
        // returned, so the same object serves as both the updated state and the expression value.
        WDResultatOperation wDResultatOperation = getValeur().opInc();
        setValeur(wDResultatOperation);
        return wDResultatOperation;
    }

    @Override
    public boolean opInf(WDObjet objet) {
        return getValeur().opInf(objet);
    }

    @Override
    public boolean opInfEgal(WDObjet objet) {
        return getValeur().opInfEgal(objet);
    }

    @Override
    public WDResultatOperation opMod(WDObjet objet) {
        return getValeur().opMod(objet);
    }

    @Override
    public WDResultatOperation opMoins(WDObjet objet) {
        return getValeur().opMoins(objet);
    }

    @Override
    public WDResultatOperation opMult(WDObjet objet) {
        return getValeur().opMult(objet);
    }

    @Override
    public WDResultatOperation opNonBinaire() {
        // Bitwise NOT takes no operand and, like the other bitwise operators, returns a new result
        // without changing the wrapped value.
        return getValeur().opNonBinaire();
    }

    @Override
    public WDResultatOperation opOuBinaire(double d) {
        return getValeur().opOuBinaire(d);
    }

    @Override
    public WDResultatOperation opOuBinaire(int n) {
        return getValeur().opOuBinaire(n);
    }

    @Override
    public WDResultatOperation opOuBinaire(long l) {
        return getValeur().opOuBinaire(l);
    }

    @Override
    public WDResultatOperation opOuBinaire(WDObjet objet) {
        return getValeur().opOuBinaire(objet);
    }

    @Override
    public WDResultatOperation opOuBinaire(String string) {
        return getValeur().opOuBinaire(string);
    }

    @Override
    public WDResultatOperation opOuBinaire(boolean bl) {
        return getValeur().opOuBinaire(bl);
    }

    @Override
    public WDResultatOperation opOuExclusifBinaire(double d) {
        return getValeur().opOuExclusifBinaire(d);
    }

    @Override
    public WDResultatOperation opOuExclusifBinaire(int n) {
        return getValeur().opOuExclusifBinaire(n);
    }

    @Override
    public WDResultatOperation opOuExclusifBinaire(long l) {
        return getValeur().opOuExclusifBinaire(l);
    }

    @Override
    public WDResultatOperation opOuExclusifBinaire(WDObjet objet) {
        return getValeur().opOuExclusifBinaire(objet);
    }

    @Override
    public WDResultatOperation opOuExclusifBinaire(String string) {
        return getValeur().opOuExclusifBinaire(string);
    }

    @Override
    public WDResultatOperation opOuExclusifBinaire(boolean bl) {
        return getValeur().opOuExclusifBinaire(bl);
    }

    @Override
    public WDResultatOperation opPlus(WDObjet objet) {
        // Addition returns a new result object; the wrapped value stays as it was, in contrast to
        // opInc.
        return getValeur().opPlus(objet);
    }

    @Override
    public WDResultatOperation opPuissance(double d) {
        // The power overloads follow the same per-type set as the bitwise ones, each delegating
        // unchanged to the wrapped value.
        return getValeur().opPuissance(d);
    }

    @Override
    public WDResultatOperation opPuissance(int n) {
        return getValeur().opPuissance(n);
    }

    @Override
    public WDResultatOperation opPuissance(long l) {
        return getValeur().opPuissance(l);
    }

    @Override
    public WDResultatOperation opPuissance(WDObjet objet) {
        return getValeur().opPuissance(objet);
    }

    @Override
    public WDResultatOperation opPuissance(String string) {
        return getValeur().opPuissance(string);
    }

    @Override
    public WDResultatOperation opPuissance(boolean bl) {
        return getValeur().opPuissance(bl);
    }

    @Override
    public boolean opSup(WDObjet objet) {
        return getValeur().opSup(objet);
    }

    @Override
    public boolean opSupEgal(WDObjet objet) {
        return getValeur().opSupEgal(objet);
    }

    /**
     * Overridden with an empty body, so resetting the variable through this wrapper leaves the
     * wrapped value untouched.
     */
    @Override
    public void razVariable() {
    }

    @Override
    public void setAbreviation(String string) {
        // Setter counterpart of getAbreviation: it reuses the same key index 9, but formats the
        // text with getMessageAccesPropieteInterdite. The argument is ignored and nothing is
        // stored.
        WDAPIJava.signalerErreur(getMessageAccesPropieteInterdite(WDMSG.getExtraMessage(lookupKeys[9])));
    }

    @Override
    public void setBaseDeDonnees(String string) {
        WDAPIJava.signalerErreur(getMessageAccesPropieteInterdite(WDMSG.getExtraMessage(lookupKeys[2])));
    }

    @Override
    public void setBinaire(boolean bl) {
        // Each setter pairs with the getter that uses the same key index, so changing a property's
        // key must be done in both places to keep read and write messages naming the same
        // property.
        WDAPIJava.signalerErreur(getMessageAccesPropieteInterdite(WDMSG.getExtraMessage(lookupKeys[23])));
    }

    @Override
    public void setConditionFiltre(String string) {
        WDAPIJava.signalerErreur(getMessageAccesPropieteInterdite(WDMSG.getExtraMessage(lookupKeys[12])));
    }

    @Override
    public void setConnexion(String string) {
        WDAPIJava.signalerErreur(getMessageAccesPropieteInterdite(WDMSG.getExtraMessage(lookupKeys[14])));
    }

    @Override
    public void setLibelle(String string) {
        WDAPIJava.signalerErreur(getMessageAccesPropieteInterdite(WDMSG.getExtraMessage(lookupKeys[10])));
    }

    @Override
    public void setMemo(boolean bl) {
        WDAPIJava.signalerErreur(getMessageAccesPropieteInterdite(WDMSG.getExtraMessage(lookupKeys[4])));
    }

    @Override
    public void setNbComposante(int n) {
        WDAPIJava.signalerErreur(getMessageAccesPropieteInterdite(WDMSG.getExtraMessage(lookupKeys[5])));
    }

    @Override
    public void setNbRubrique(int n) {
        WDAPIJava.signalerErreur(getMessageAccesPropieteInterdite(WDMSG.getExtraMessage(lookupKeys[21])));
    }

    @Override
    public void setNbRubriqueCle(int n) {
        WDAPIJava.signalerErreur(getMessageAccesPropieteInterdite(WDMSG.getExtraMessage(lookupKeys[20])));
    }

    @Override
    public void setNbRubriqueMemo(int n) {
        WDAPIJava.signalerErreur(getMessageAccesPropieteInterdite(WDMSG.getExtraMessage(lookupKeys[22])));
    }

    @Override
    public void setNull(boolean bl) {
        WDAPIJava.signalerErreur(getMessageAccesPropieteInterdite(WDMSG.getExtraMessage(lookupKeys[6])));
    }

    @Override
    public void setNullSupporte(boolean bl) {
        WDAPIJava.signalerErreur(getMessageAccesPropieteInterdite(WDMSG.getExtraMessage(lookupKeys[24])));
    }

    @Override
    public void setNumerique(boolean bl) {
        WDAPIJava.signalerErreur(getMessageAccesPropieteInterdite(WDMSG.getExtraMessage(lookupKeys[16])));
    }

    @Override
    public void setProvider(String string) {
        WDAPIJava.signalerErreur(getMessageAccesPropieteInterdite(WDMSG.getExtraMessage(lookupKeys[13])));
    }

    @Override
    public void setRubriqueFiltree(String string) {
        WDAPIJava.signalerErreur(getMessageAccesPropieteInterdite(WDMSG.getExtraMessage(lookupKeys[11])));
    }

    @Override
    public void setRubriqueOrigine(String string) {
        WDAPIJava.signalerErreur(getMessageAccesPropieteInterdite(WDMSG.getExtraMessage(lookupKeys[1])));
    }

    @Override
    public void setSource(String string) {
        WDAPIJava.signalerErreur(getMessageAccesPropieteInterdite(WDMSG.getExtraMessage(lookupKeys[17])));
    }

    @Override
    public void setTaille(int n) {
        WDAPIJava.signalerErreur(getMessageAccesPropieteInterdite(WDMSG.getExtraMessage(lookupKeys[3])));
    }

    @Override
    public void setTexte(boolean bl) {
        WDAPIJava.signalerErreur(getMessageAccesPropieteInterdite(WDMSG.getExtraMessage(lookupKeys[8])));
    }

    @Override
    public void setType(int n) {
        // Key 25 is used only by this setter; no getter in this class reads it, so only the write
        // message names this property.
        WDAPIJava.signalerErreur(getMessageAccesPropieteInterdite(WDMSG.getExtraMessage(lookupKeys[25])));
    }

    @Override
    public void setTypeCle(int n) {
        WDAPIJava.signalerErreur(getMessageAccesPropieteInterdite(WDMSG.getExtraMessage(lookupKeys[18])));
    }

    @Override
    public void setTypeTri(int n) {
        WDAPIJava.signalerErreur(getMessageAccesPropieteInterdite(WDMSG.getExtraMessage(lookupKeys[7])));
    }

    @Override
    public void setUtilisateur(String string) {
        WDAPIJava.signalerErreur(getMessageAccesPropieteInterdite(WDMSG.getExtraMessage(lookupKeys[15])));
    }

    @Override
    public void setValeurParDefaut(WDObjet objet) {
        // Last of the refused setters; like the others it discards the argument and only reports,
        // using key 0 shared with getValeurParDefaut.
        WDAPIJava.signalerErreur(getMessageAccesPropieteInterdite(WDMSG.getExtraMessage(lookupKeys[0])));
    }

    /**
     * Built once when the class is initialized, so every key is ready before any instance method
     * can run. Index use is exhaustive: 19 feeds getMessageMauvaisePropriete, 25 feeds setType
     * only, and each other index from 0 to 24 is shared by one getter and one setter.
     */
    private static String[] lookupKeys = new String[]{
            WDDataAccess.decrypt(WDDataAccess.prepareChars("")),
            WDDataAccess.decrypt(WDDataAccess.prepareChars("")),
            WDDataAccess.decrypt(WDDataAccess.prepareChars("")),
            WDDataAccess.decrypt(WDDataAccess.prepareChars("")),
            WDDataAccess.decrypt(WDDataAccess.prepareChars("")),
            WDDataAccess.decrypt(WDDataAccess.prepareChars("")),
            WDDataAccess.decrypt(WDDataAccess.prepareChars("")),
            WDDataAccess.decrypt(WDDataAccess.prepareChars("")),
            WDDataAccess.decrypt(WDDataAccess.prepareChars("")),
            WDDataAccess.decrypt(WDDataAccess.prepareChars("")),
            WDDataAccess.decrypt(WDDataAccess.prepareChars("")),
            WDDataAccess.decrypt(WDDataAccess.prepareChars("")),
            WDDataAccess.decrypt(WDDataAccess.prepareChars("")),
            WDDataAccess.decrypt(WDDataAccess.prepareChars("")),
            WDDataAccess.decrypt(WDDataAccess.prepareChars("")),
            WDDataAccess.decrypt(WDDataAccess.prepareChars("")),
            WDDataAccess.decrypt(WDDataAccess.prepareChars("")),
            WDDataAccess.decrypt(WDDataAccess.prepareChars("")),
            WDDataAccess.decrypt(WDDataAccess.prepareChars("")),
            WDDataAccess.decrypt(WDDataAccess.prepareChars("")),
            WDDataAccess.decrypt(WDDataAccess.prepareChars("")),
            WDDataAccess.decrypt(WDDataAccess.prepareChars("")),
            WDDataAccess.decrypt(WDDataAccess.prepareChars("")),
            WDDataAccess.decrypt(WDDataAccess.prepareChars("")),
            WDDataAccess.decrypt(WDDataAccess.prepareChars("")),
            WDDataAccess.decrypt(WDDataAccess.prepareChars(""))
    }; // 26

    /**
     * Transforms the array in place and returns the result as a String; the caller's array is
     * modified, and prepareChars supplies a fresh one for each entry.
     */
    private static String decrypt(char[] chars) {
        int n = chars.length;
        // Each character is XORed with one of five fixed keys chosen by position modulo 5, so a
        // given input always yields the same output.
        for (int i = 0; n > i; ++i) {
            int n2 = chars[i];
            // The key cycle is 0x7D, 0x26, 0x02, 0x18, 0x72 for positions 0 to 4, then repeats;
            // position 7 uses 7 % 5 = 2, so it is XORed with 0x02.
            switch (i % 5) {
                case 0: {
                    n2 ^= 0x7D;
                    break;
                }
                case 1: {
                    n2 ^= 0x26;
                    break;
                }
                case 2: {
                    n2 ^= 2;
                    break;
                }
                case 3: {
                    n2 ^= 0x18;
                    break;
                }
                default: {
                    n2 ^= 0x72;
                }
            }
            // The int is narrowed back to char; because every key fits in one byte, only the low
            // eight bits of the character change and the high bits pass through.
            chars[i] = (char) n2;
        }
        // Interning makes equal keys share one String instance, so they can be compared by
        // reference and hold no duplicate copies.
        return new String(chars).intern();
    }

    /**
     * Converts the literal to a new char array for decrypt, which alters that array in place.
     */
    private static char[] prepareChars(String string) {
        char[] chars = string.toCharArray();
        // A one-character input is XORed with 0x72 first; decrypt then applies 0x7D at position 0,
        // so the net change is 0x72 ^ 0x7D = 0x0F. For example, 0x41 becomes 0x4E.
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x72);
        }
        // Inputs of any other length are returned unchanged, so only decrypt's position cycle
        // applies to them.
        return chars;
    }
}
