/*
 * Runs each edit of a simple input field through the field's formatter, picked by its formatter
 * type: a mask with a character limit, a simple mask or a date mask. Depending on the case, the
 * filter keeps the edit, replaces it with formatted text or rejects it. It also posts a
 * TextUpdateTask to the host view, which writes text and sends change notifications once the edit
 * is done. The owner's programmaticChange and ignoreFilter flags are shared with that task, so
 * text set by code can pass through unchanged.
 */
package fr.pcsoft.wdjava.framework.ihm;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import fr.pcsoft.wdjava.ErrorLog;
import fr.pcsoft.wdjava.framework.ihm.util.FieldUtils;
import fr.pcsoft.wdjava.framework.ihm.datemask.DateMaskFormatter;
import fr.pcsoft.wdjava.framework.ihm.datemask.SimpleMaskFormatter;
import fr.pcsoft.wdjava.framework.ihm.datemask.MaskConfig;

class EditTextFilter
  implements InputFilter
{
  final WDChampSaisieSimple owner;
  private static String[] messages = { xorDecode(prepareKey("")), xorDecode(prepareKey("")) };

  EditTextFilter(WDChampSaisieSimple t){
    owner = t;
  }

  private void postTextUpdate(String text, boolean notifyChange) {
    FieldUtils.getHostView((View) owner.editView).post(new TextUpdateTask(this, text, notifyChange));
  }

  /**
   * XORs each char in place with a key picked by its index mod 5, then returns the interned
   * string.
   */
  private static String xorDecode(char[] encoded) {
    int len = encoded.length;
    for (int i = 0; i < len; i++) {
      char c = encoded[i];
      int key;
      switch (i % 5) {
      case 0: key = 111; break;
      case 1: key = 111; break;
      case 2: key = 97; break;
      case 3: key = 61; break;
      default: key = 79; break;
      }
      encoded[i] = (char)(c ^ key);
    }
    return new String(encoded).intern();
  }

  /**
   * Only a one-char seed is changed, by XOR with 79; any other seed comes back as its plain char
   * array.
   */
  private static char[] prepareKey(String seed) {
    char[] chars = seed.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char)(chars[0] ^ 79);
    }
    return chars;
  }

  @Override
  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
  {
    CharSequence filteredSource = null;

    // Nothing inserted and nothing replaced: returning null keeps the edit as it is.
    if ((start == end) && (dstart == dend)) {
      return filteredSource;
    }

    int l_nNbMaxCaractere = WDChampSaisieSimple.getMaxLength(owner);

    // User input while inputState is 1 goes to the else branch, which returns "" and rejects it.
    if ((owner.inputState != 1) || (owner.programmaticChange)) {
      // A code change made with ignoreFilter set passes unchanged and clears the flag, so the flag
      // covers a single filter call.
      if ((!owner.programmaticChange) || (!owner.ignoreFilter)) {
        String s = source.subSequence(start, end).toString();
        switch (owner.formatterType) {
        case 0:
          MaskConfig l_xFormatterMasque = (MaskConfig)owner.formatter;
          // This is read before pasting, so the field's text is selected only when the field was
          // not already full.
          boolean l_bNbMaxAutoRespecte = l_xFormatterMasque.isFilled(owner.getTexteAffiche());
          filteredSource = l_xFormatterMasque.pasteText(owner, s, dstart, dend - dstart, owner.programmaticChange, owner.formatOptions);
          if (filteredSource.equals(messages[0])) {
            if (!l_bNbMaxAutoRespecte) {
              owner.selectionnerTout();
            }
            return "";
          }
          if (l_xFormatterMasque.getMaxCharCount() > 0) {
            l_nNbMaxCaractere = l_xFormatterMasque.getMaxCharCount();
          }
          if (l_nNbMaxCaractere > 0) {
            // This is the room left once the replaced range is gone. With a limit of 10, an 8-char
            // text and 2 chars replaced, 10 - (8 - 2) = 4, so a 6-char paste is cut to 4 chars,
            // and auto-next fires because 4 <= 6.
            int l_nNbCarAjoute = l_nNbMaxCaractere - (dest.length() - (dend - dstart));
            if (l_nNbCarAjoute <= 0) {
              return "";
            }

            boolean l_bMaxAutoAtteint = WDChampSaisieSimple.isAutoNextAtMax(owner) && (l_nNbCarAjoute > 0 && (end - start) > 0 && (l_nNbCarAjoute <= end - start));

            if (l_nNbCarAjoute < end - start) {
              filteredSource = source.subSequence(start, start + l_nNbCarAjoute);
            }

            // A null text makes the task skip replacing text and only send notifications.
            if (!owner.programmaticChange)
              postTextUpdate(null, l_bMaxAutoAtteint);
          }
          else if (!owner.programmaticChange) {
            postTextUpdate(null, false);
          }

          break;
        case 1:
        case 4:
          if (owner.programmaticChange)
            filteredSource = ((SimpleMaskFormatter)owner.formatter).formatValue(s);
          else {
            // Typed text is kept only if the formatter accepts it; otherwise "" rejects the edit.
            filteredSource = owner.formatter.pasteText(owner, s, dstart, dend - dstart, owner.programmaticChange, owner.formatOptions);
            if (owner.formatter.isInputAccepted()) {
              postTextUpdate(null, false);
              if (WDAPIDisplay.controlFlag == 0)
                break;
            }
            return "";
          }

          break;
        case 2:
        case 3:
          if (owner.programmaticChange) {
            filteredSource = ((DateMaskFormatter)owner.formatter).applyValue(s, true);
            if (owner.editView.hasFocus()) {
              String editValue = ((DateMaskFormatter)owner.formatter).getValue();
              // Because programmaticChange is still set, the flag makes the nested filter call
              // from setText pass the value through unchanged.
              owner.ignoreFilter = true;
              owner.editView.setText(editValue);
              owner.ignoreFilter = false;
            }
          } else {
            // insertChar yields the whole new text. The edit itself is rejected, and the posted
            // task writes that text, asking to move focus when auto end-of-input is on and the
            // mask is full.
            filteredSource = owner.formatter.insertChar(owner, s, dstart, dend - dstart);
            postTextUpdate(filteredSource.toString(), (owner.isFinSaisieAutomatique()) && (owner.formatter.getFilledLength() == owner.formatter.getTotalLength()) && (owner.formatter.getFilledLength() >= filteredSource.length()));
            return "";
          }

          break;
        default:
          // An unknown formatter type is logged and filteredSource stays null, so the edit is kept
          // as typed.
          ErrorLog.logError(messages[1]);
        }
        // Copies the source range's spans onto the replacement, shifted to start at 0, so styling
        // on the incoming text survives.
        if ((source instanceof Spanned) && (filteredSource != null)) {
          SpannableString ss = new SpannableString(filteredSource);
          TextUtils.copySpansFrom((Spanned)source, start, end, null, ss, 0);
          filteredSource = ss;
        }
      }
      else {
        owner.ignoreFilter = false;
      }
    }
    else {
      filteredSource = "";
    }
    return filteredSource;
  }
}
