// Stand-in for antistatic.spinnerwheel.OnWheelScrollListener (android-spinnerwheel library, not
// served by any registry). Written from this app's callers only.
package antistatic.spinnerwheel;

public interface OnWheelScrollListener {

    /** Called when the user starts dragging the wheel. */
    void onScrollingStarted(AbstractWheel wheel);

    /** Called when the user lets go; getCurrentItem() then holds the item the wheel stopped on. */
    void onScrollingFinished(AbstractWheel wheel);
}
