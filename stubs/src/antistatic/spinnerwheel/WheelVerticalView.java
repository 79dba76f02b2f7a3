// Stand-in for antistatic.spinnerwheel.WheelVerticalView (android-spinnerwheel library, not served
// by any registry): the concrete wheel the layouts name. The vertical wheel itself is AbstractWheel.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

public class WheelVerticalView extends AbstractWheel {

    public WheelVerticalView(Context context) {
        super(context);
    }

    /**
     * The library's own XML attributes, such as the selection divider, are not read here.
     */
    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
