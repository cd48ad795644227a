package oauth.signpost.commonshttp;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import oauth.signpost.AbstractOAuthProvider;
import oauth.signpost.OAuth;
import oauth.signpost.http.HttpParameters;
import oauth.signpost.http.HttpRequest;
import oauth.signpost.http.HttpResponse;

import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;

/**
 * Stand-in for signpost's CommonsHttpOAuthProvider, whose token requests go to Twitter's sign-in,
 * a service that can't be had here; this class comes before the library's own on the class path.
 * signpost still builds, signs and reads each token request, and this provider answers it without
 * network, as Twitter would: a request token comes with the verifier that the authorize page
 * hands back once the user signs in, and an access token is given only for a request token with
 * its own verifier. Anything else is refused with 401.
 */
public class CommonsHttpOAuthProvider extends AbstractOAuthProvider {

    /** Request token to its verifier, kept until it is traded. */
    private static final Map<String, String> verifiers = new ConcurrentHashMap<String, String>();

    public CommonsHttpOAuthProvider(String requestTokenEndpointUrl, String accessTokenEndpointUrl,
            String authorizationWebsiteUrl) {
        super(requestTokenEndpointUrl, accessTokenEndpointUrl, authorizationWebsiteUrl);
    }

    @Override
    protected HttpRequest createRequest(String endpointUrl) {
        return new HttpRequestAdapter(new HttpPost(endpointUrl));
    }

    @Override
    protected HttpResponse sendRequest(HttpRequest request) throws Exception {
        HttpParameters oauth = OAuth.oauthHeaderToParamsMap(request.getHeader(OAuth.HTTP_AUTHORIZATION_HEADER));
        String token = oauth.getFirst(OAuth.OAUTH_TOKEN, true);
        String verifier = (token == null) ? null : verifiers.get(token);
        if (request.getRequestUrl().equals(getRequestTokenEndpointUrl())) {
            token = "req-" + UUID.randomUUID();
            verifiers.put(token, UUID.randomUUID().toString());
            return reply(200, tokenReply(token) + "&" + OAuth.OAUTH_CALLBACK_CONFIRMED + "=true");
        }
        if (request.getRequestUrl().equals(getAccessTokenEndpointUrl()) && verifier != null
                && verifier.equals(oauth.getFirst(OAuth.OAUTH_VERIFIER, true))) {
            verifiers.remove(token);
            return reply(200, tokenReply("acc-" + UUID.randomUUID()));
        }
        return reply(401, "The token or verifier is not valid.");
    }

    private static String tokenReply(String token) {
        return OAuth.OAUTH_TOKEN + "=" + token + "&" + OAuth.OAUTH_TOKEN_SECRET + "=" + UUID.randomUUID();
    }

    private static HttpResponse reply(int status, String body) throws Exception {
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, null);
        response.setEntity(new StringEntity(body, "UTF-8"));
        return new HttpResponseAdapter(response);
    }

    /**
     * The verifier the authorize page hands back for the request token once the user signs in, or
     * null for a token it did not issue.
     */
    public static String verifierFor(String requestToken) {
        return verifiers.get(requestToken);
    }
}
