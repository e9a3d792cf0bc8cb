/*
 * Callbacks for being shown and for a boolean enabled-state change.
 */
package app.tutorial.listener;

public interface TutorialToggleListener {
    void onShown();
    void onToggled(boolean enabled);
}
