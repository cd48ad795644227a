package a.a;

import a.a.a.a_2;
import a.a.b.c;

/**
 * Stand-in for the OAuth library's provider type.
 */
public interface e {

    /** Whether the provider speaks OAuth 1.0a. */
    void a(boolean isOAuth10a);

    /**
     * Gives the consumer a request token and returns the authorize URL that carries it.
     */
    String a(a_2 consumer, String callbackUrl) throws a.a.b.a_2, c, a.a.b.e;

    /**
     * Trades the verifier for an access token, which is set on the consumer.
     */
    void b(a_2 consumer, String verifier) throws a.a.b.a_2, c, a.a.b.e;
}
