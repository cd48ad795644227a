package a.a.a;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthException;

import org.apache.http.client.methods.HttpPost;

/**
 * Stand-in for the OAuth library's consumer; signpost's CommonsHttpOAuthConsumer does the work.
 */
public class a_2 {

    private final CommonsHttpOAuthConsumer consumer;

    public a_2(String consumerKey, String consumerSecret) {
        consumer = new CommonsHttpOAuthConsumer(consumerKey, consumerSecret);
    }

    /** The token. */
    public String a() {
        return consumer.getToken();
    }

    /** The token secret. */
    public String b() {
        return consumer.getTokenSecret();
    }

    public void a(String token, String tokenSecret) {
        consumer.setTokenWithSecret(token, tokenSecret);
    }

    /** Signs the request with an OAuth Authorization header. */
    public void a(HttpPost request) throws a.a.b.a_2 {
        try {
            consumer.sign(request);
        } catch (OAuthException ex) {
            throw new a.a.b.a_2("Could not sign the request.", ex);
        }
    }
}
