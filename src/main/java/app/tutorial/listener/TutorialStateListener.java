/*
 * Callbacks reporting a shown state and a hidden state.
 */
package app.tutorial.listener;

public interface TutorialStateListener {
    void onShown();
    void onHidden();
}
