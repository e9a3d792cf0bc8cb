/*
 * Declares one no-argument completion hook, onComplete, invoked once splash startup work ends,
 * whatever its outcome.
 */
package app.splash.contract;

public interface SplashCallback {
    void onComplete();
}
