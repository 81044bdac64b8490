package fr.pcsoft.wdjava.framework.ihm.style.text;

/**
 * The text style a text zone applies with an edit (TextZoneHost.applyTextEdit).
 */
public class TextStyle
{
}
