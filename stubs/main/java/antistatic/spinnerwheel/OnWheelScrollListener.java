package antistatic.spinnerwheel;

/**
 * Stand-in for the spinner wheel library (not served by any registry here): told when a user's
 * scroll of a wheel starts and when it has finished.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(AbstractWheel wheel);

    void onScrollingFinished(AbstractWheel wheel);
}
