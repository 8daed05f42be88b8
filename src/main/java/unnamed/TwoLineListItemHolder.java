/*
 * Holds two text views and three image views found once in a row view at construction. Each field
 * is null when the view has no child with that id.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class TwoLineListItemHolder {
  public final TextView text1;
  public final TextView text2;
  public final ImageView icon1;
  public final ImageView icon2;
  public final ImageView icon3;

  public TwoLineListItemHolder(View view) {
    text1 = (TextView) view.findViewById(android.R.id.text1);
    text2 = (TextView) view.findViewById(android.R.id.text2);
    icon1 = (ImageView) view.findViewById(android.R.id.icon1);
    icon2 = (ImageView) view.findViewById(android.R.id.icon2);
    // The third icon uses an app resource id rather than a framework id.
    icon3 = (ImageView) view.findViewById(2131297355);
  }
}
