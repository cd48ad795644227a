package a.a.b;

/**
 * Stand-in for the OAuth library's exception for a request that lacks what OAuth expects.
 */
public class c extends b {
    public c(String message) {
        super(message);
    }
}
