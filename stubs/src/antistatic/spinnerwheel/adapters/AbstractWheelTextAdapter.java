// Stand-in for antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter (android-spinnerwheel
// library, not served by any registry). Written from this app's callers only: item views are
// inflated from itemResource and show getItemText(index).
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {
    protected Context context;
    protected int itemResource;
    protected int itemTextResource;

    /**
     * @param itemTextResource id of the TextView inside itemResource that gets the text, or 0 when
     *                         the root itself is that TextView (otherwise the subclass sets it)
     */
    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // An itemResource of -1, which the library turns into its own styled TextView, goes
            // straight to the inflater here.
            view = LayoutInflater.from(context).inflate(itemResource, parent, false);
        }
        View text = itemTextResource != 0 ? view.findViewById(itemTextResource) : view;
        if (text instanceof TextView) {
            ((TextView) text).setText(getItemText(index));
        }
        return view;
    }
}
