/*
 * Callback contract with separate success, error and debug string hooks.
 */
package game.unity.plugin;

public interface GIEventListener {
    void OnSuccess(String result);

    void OnError(String err);
    void OnDebug(String debug);
}
