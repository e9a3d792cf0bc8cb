/*
 * Shown and hidden callbacks, plus one receiving an entered string value.
 */
package app.tutorial.listener;

public interface TutorialInputListener {
    void onShown();
    void onHidden();
    void onValueEntered(String value);
}
