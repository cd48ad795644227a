package a.a.b;

/**
 * Stand-in for the OAuth library's base exception.
 */
public class b extends Exception {
    public b(String message) {
        super(message);
    }

    public b(String message, Throwable cause) {
        super(message, cause);
    }
}
