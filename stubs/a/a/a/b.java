package a.a.a;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import a.a.b.c;

/**
 * Stand-in for the OAuth library's provider talking to Twitter's sign-in, a service that can't be
 * had here; it uses no network. A request token comes with the verifier that the authorize page
 * would hand back once the user signs in; a verifier that does not belong to the request token is
 * refused.
 */
public class b implements a.a.e {

    /** Request token to its secret and verifier, kept until it is traded. */
    private static final Map<String, String[]> requestTokens = new ConcurrentHashMap<String, String[]>();

    private final String authorizeUrl;
    private boolean oauth10a;

    /** Without network the token URLs are not asked. */
    public b(String requestTokenUrl, String accessTokenUrl, String authorizeUrl) {
        this.authorizeUrl = authorizeUrl;
    }

    @Override
    public void a(boolean isOAuth10a) {
        oauth10a = isOAuth10a;
    }

    @Override
    public String a(a_2 consumer, String callbackUrl) throws a.a.b.a_2, c, a.a.b.e {
        if (callbackUrl == null && oauth10a) {
            throw new c("OAuth 1.0a needs a callback URL.");
        }
        String token = "req-" + UUID.randomUUID();
        String secret = UUID.randomUUID().toString();
        requestTokens.put(token, new String[] { secret, UUID.randomUUID().toString() });
        consumer.a(token, secret);
        return authorizeUrl + "?oauth_token=" + token;
    }

    @Override
    public void b(a_2 consumer, String verifier) throws a.a.b.a_2, c, a.a.b.e {
        String[] issued = (consumer.a() == null) ? null : requestTokens.get(consumer.a());
        if (issued == null || !issued[0].equals(consumer.b()) || !issued[1].equals(verifier)) {
            throw new a.a.b.e("The verifier does not belong to the request token.");
        }
        requestTokens.remove(consumer.a());
        consumer.a("acc-" + UUID.randomUUID(), UUID.randomUUID().toString());
    }

    /**
     * The verifier the authorize page hands back for the request token once the user signs in, or
     * null for a token it did not issue.
     */
    public static String verifierFor(String requestToken) {
        String[] issued = requestTokens.get(requestToken);
        return issued == null ? null : issued[1];
    }
}
