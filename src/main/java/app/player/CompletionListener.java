/*
 * Single-method callback interface signalling that something has completed.
 */
package app.player;

public interface CompletionListener {
    void complete();
}
