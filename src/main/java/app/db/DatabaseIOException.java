package app.db;

import android.database.SQLException;

import java.io.IOException;

/**
 * Wraps an SQLException so database failures can be caught as IOException.
 */
public final class DatabaseIOException extends IOException {

    /**
     * Creates a new instance with the given cause.
     *
     * @param cause The cause of the failure.
     */
    public DatabaseIOException(SQLException cause) {
        super(cause);
    }
}
