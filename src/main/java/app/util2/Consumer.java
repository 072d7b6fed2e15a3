/*
 * Declares an empty generic interface with no methods to implement.
 */
package app.util2;

public interface Consumer<T> {
}
