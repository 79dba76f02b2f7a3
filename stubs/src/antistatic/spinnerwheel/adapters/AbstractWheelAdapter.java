// Stand-in for antistatic.spinnerwheel.adapters.AbstractWheelAdapter (android-spinnerwheel library,
// not served by any registry). Written from this app's callers only: what a wheel asks its adapter.
package antistatic.spinnerwheel.adapters;

import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractWheelAdapter {

    public abstract int getItemsCount();

    public abstract View getItem(int index, View convertView, ViewGroup parent);
}
