/*
 * Gives access to a TextView and applies a text edit to it, taking a keep-cursor flag, a start and
 * end, a text style and an event type.
 */
package fr.pcsoft.wdjava.framework.ihm;

import android.widget.TextView;

import fr.pcsoft.wdjava.framework.ihm.style.text.TextStyle;

interface TextZoneHost
{
  TextView getTextView();

  void applyTextEdit(String text, boolean keepCursor, int start, int end, TextStyle style, int eventType);
}
