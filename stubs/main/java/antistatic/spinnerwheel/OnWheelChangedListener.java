package antistatic.spinnerwheel;

/**
 * Stand-in for the spinner wheel library (not served by any registry here): told when a wheel's
 * current item changes.
 */
public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
