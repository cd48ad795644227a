package a.a.b;

/**
 * Stand-in for the OAuth library's exception for a request that could not be signed.
 */
public class a_2 extends b {
    public a_2(String message, Throwable cause) {
        super(message, cause);
    }
}
