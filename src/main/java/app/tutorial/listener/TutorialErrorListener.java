/*
 * Callbacks for a cancellation and for an error given as text.
 */
package app.tutorial.listener;

public interface TutorialErrorListener {
    void onCancel();
    void onError(String error);
}
