/*
 * A ListView for a repeated zone that checks each touch-down for an editable field under the
 * finger. It finds the touched row, then the field in that row, and reports the row position, row
 * view and field to the zone's field touch listener. The event is then still passed to the normal
 * ListView dispatch, so reporting a field does not consume the touch.
 */
package fr.pcsoft.wdjava.framework.ihm;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import fr.pcsoft.wdjava.framework.ihm.util.FieldUtils;

class RepeatedListView extends ListView
{
  final WDZoneRepetee zone;

  RepeatedListView(WDZoneRepetee zr, Context context){
    super(context);
    zone = zr;
  }

  @Override
  public int getMaxScrollAmount(){
    // Integer.MAX_VALUE lifts the cap ListView puts on a single arrow-key scroll step.
    return 2147483647;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    int controlFlag = WDAPIDisplay.controlFlag;

    // Action 0 is MotionEvent.ACTION_DOWN; nothing is looked up when there is no listener or the
    // zone's state is not 0.
    if ((WDZoneRepetee.getFieldTouchListener(zone) != null) && (zone._getEtat() == 0) && (event.getAction() == 0))
    {
      int xPos = (int)event.getX();
      int yPos = (int)event.getY();
      int nIndice = ((zone.listView)).pointToPosition(xPos, yPos);
      if ((nIndice >= 0)) {
        // pointToPosition gives an adapter position, but getChildAt wants a visible child index:
        // position 12 with 10 as the first visible position gives child 2.
        View itemView = zone.listView.getChildAt(nIndice - (zone.listView).getFirstVisiblePosition());

        if ((itemView instanceof RepeatedItemView)){
        	int coord[] = { xPos, yPos };
          FieldUtils.convertToChildCoordinates((zone.listView), coord, itemView);
          WDAbstractChamp champTrouve = null;

          for (WDAbstractChamp champedit : zone.fieldMap.values()) {
            if ((champedit.isChampEditableDansZR()) && (champedit._getEtat() == 0)) {
              View compPrinci = champedit.getCompPrincipal();
              View comppConteneur = champedit.getCompConteneur();

              // Visibility 0 is View.VISIBLE; hidden containers are never matched.
              if ((comppConteneur.getVisibility() == 0)) {
                Rect invalidRect = new Rect();
                comppConteneur.getHitRect(invalidRect);
                if ((invalidRect.contains(coord[0], coord[1])))
                {
                  boolean bTroveRecouvrement = (compPrinci == comppConteneur);

                  // the main component's rect is offset by its container's bounds
                  if (!(bTroveRecouvrement)) {
                    compPrinci.getHitRect(invalidRect);
                    invalidRect.bottom += comppConteneur.getBottom();
                    invalidRect.top += comppConteneur.getTop();
                    invalidRect.right += comppConteneur.getRight();
                    invalidRect.left += comppConteneur.getLeft();
                    bTroveRecouvrement = invalidRect.contains(coord[0], coord[1]);
                  }

                  // A later match replaces an earlier one, so when fields overlap, the last one
                  // met in the map's iteration order is reported.
                  if (bTroveRecouvrement) {
                    if (champedit._getEtat() == 0)
                      champTrouve = champedit;
                    else
                      champTrouve = null;
                  }
                }
              }
            }
            if (controlFlag != 0)
              break;
          }
          if (champTrouve != null)
            WDZoneRepetee.getFieldTouchListener(zone).onFieldTouched(nIndice, itemView, champTrouve);
        }
      }
    }
    return super.dispatchTouchEvent(event);
  }
}
