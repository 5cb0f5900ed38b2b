/* Stand-in for the engine's RepositoryException: the engine repository could not be read or written. */
package com.lanronia.dt.repository;

public class RepositoryException extends Exception {
    public RepositoryException(String message) {
        super(message);
    }
}
