package fr.pcsoft.wdjava.framework;

/** Opaque flag read by the arrays (never set). */
public class ConfigValidation
{
   public static boolean VALIDATION;
}
