package a.a.b;

/**
 * Stand-in for the OAuth library's exception for a token or verifier the provider refuses.
 */
public class e extends b {
    public e() {
        super("Authorization failed.");
    }

    public e(String message) {
        super(message);
    }
}
