/*
 * A predicate over one long key and one int value.
 */
package app.util;

public interface LongIntMatcher {
    boolean matches(long key, int value);
}
