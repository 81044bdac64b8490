/*
 * Draws one row of a repeated zone as a LinearLayout. It paints a background from the item's own
 * fill style or from the zone's even or odd style. When the row holds no child views, it copies
 * the item's values into the zone's fields and draws them with the zone's shared item renderer.
 * Width follows the zone's list view, and height is the value passed to setHeight.
 */
package fr.pcsoft.wdjava.framework.ihm;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.LinearLayout;

import fr.pcsoft.wdjava.ErrorLog;
import fr.pcsoft.wdjava.framework.ihm.style.fill.FillStyle;

class RepeatedItemLinearView extends LinearLayout
{
  /**
   * Row height; zero or negative values fall back to 40 when measuring.
   */
  private int height = 40;

  final WDZoneRepetee zone;

  /**
   * Index of the bound item in the zone's item list; at -1 no item is looked up and no background
   * is drawn.
   */
  public int m_nIndiceItem = -1;

  private static String[] messages = {
      xorDecode(prepareKey("")),
      xorDecode(prepareKey("")),
      xorDecode(prepareKey("")),
      xorDecode(prepareKey("")) };

  public RepeatedItemLinearView(WDZoneRepetee zr, Context context){
    super(context);
    zone = zr;
    setBackgroundColor(0);
  }

  private static String xorDecode(char[] encoded) {
    int len = encoded.length;
    for (int i = 0; i < len; i++) {
      char c = encoded[i];
      int key;
      switch (i % 5) {
      case 0: key = 57; break;
      case 1: key = 108; break;
      case 2: key = 12; break;
      case 3: key = 46; break;
      default: key = 34; break;
      }
      encoded[i] = (char)(c ^ key);
    }
    return new String(encoded).intern();
  }

  private static char[] prepareKey(String seed) {
    char[] chars = seed.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char)(chars[0] ^ 34);
    }
    return chars;
  }

  public void setHeight(int nHeight){
    height = nHeight;
  }

  /**
   * Left empty, so the row's pressed state is not passed on to its children.
   */
  @Override protected void dispatchSetPressed(boolean pressed) {}

  /**
   * Reports the row as having no focusable content, so the ListView handles it as a plain row.
   */
  @Override public boolean hasFocusable() { return false; }

  @Override protected void onDraw(Canvas canvas){
    int controlFlag = WDAPIDisplay.controlFlag;
		FillStyle vertexStyleProperty = null;
    WDAbstractZoneRepetee.WDItemZR zRElement = null;
    System.out.println(messages[3]);
    if (m_nIndiceItem >= 0) {
      zRElement = (WDAbstractZoneRepetee.WDItemZR)zone.itemList.getItemAt(m_nIndiceItem);
      if (zRElement == null) {
        ErrorLog.logError(messages[1]);
      }
      if ((zRElement != null) || (controlFlag != 0)) {
        vertexStyleProperty = (FillStyle)zRElement.getInfoStyle(3);

        // no style of its own: alternate by item index parity
        if (vertexStyleProperty == null) {
          if (m_nIndiceItem % 2 == 0) {
            vertexStyleProperty = WDZoneRepetee.getEvenItemStyle(zone);
            if (controlFlag != 0)
              vertexStyleProperty = WDZoneRepetee.getOddItemStyle(zone);
          }
          else
            vertexStyleProperty = WDZoneRepetee.getOddItemStyle(zone);
        }

        // A colour of 0 counts as no fill, and pressed or selected rows are left unpainted.
        if ((vertexStyleProperty != null) && (vertexStyleProperty.getColor() != 0) && (!isPressed()) && (!isSelected()))
          canvas.drawColor(vertexStyleProperty.getColor());
      }
    }
    if (getChildCount() == 0) {
      // Rows without children are drawn by a single renderer shared by the zone, so this item's
      // values must be copied into the zone's fields first.
      if (zRElement != null) zone.affecterAttributVersPropChamp(zRElement);
      WDZoneRepetee.getItemRenderer(zone).draw(canvas);
      System.out.println(messages[2]);
      if (controlFlag == 0) return;
    }
    System.out.println(messages[0]);
    super.onDraw(canvas);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Both sizes are forced with EXACTLY specs, whatever the parent offers.
    super.onMeasure(MeasureSpec.makeMeasureSpec(zone.listView.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height > 0 ? height : 40, MeasureSpec.EXACTLY));
    setMeasuredDimension(zone.listView.getWidth(), height > 0 ? height : 40);
  }
}
