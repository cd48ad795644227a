package com.facebook.android;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's asynchronous request runner: it answers each request from
 * another thread, from what the session's account holds and what it is given.
 */
public class AsyncFacebookRunner {

    /**
     * Hears how a request ended: the response text, or the error the request ended with.
     */
    public interface RequestListener {
        void onComplete(String response, Object state);

        void onIOException(IOException error, Object state);

        void onFileNotFoundException(FileNotFoundException error, Object state);

        void onMalformedURLException(MalformedURLException error, Object state);
    }

    private final Facebook session;

    public AsyncFacebookRunner(Facebook session) {
        this.session = session;
    }

    /**
     * "photos.upload" keeps the picture in album "aid"; an upload with no picture, to an album the
     * account does not hold, or without a signed-in session answers an error.
     */
    public void request(final String graphPath, final Bundle params, final String httpMethod,
            final RequestListener listener, final Object state) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] picture = params.getByteArray("picture");
                String aid = params.getString("aid");
                List<byte[]> album = (aid == null) ? null : Facebook.photos.get(aid);
                if (!session.isSessionValid()) {
                    listener.onIOException(new IOException("The session is not signed in."), state);
                } else if (!"photos.upload".equals(params.getString("method"))) {
                    listener.onFileNotFoundException(new FileNotFoundException("Unknown method."), state);
                } else if (picture == null) {
                    listener.onIOException(new IOException("The upload has no picture."), state);
                } else if (album == null) {
                    listener.onFileNotFoundException(new FileNotFoundException("No album " + aid + "."), state);
                } else {
                    album.add(picture);
                    listener.onComplete("{\"pid\":\"" + aid + "_" + album.size() + "\",\"aid\":\"" + aid + "\"}", state);
                }
            }
        }).start();
    }

    /** "me" answers the signed-in user. */
    public void request(final String graphPath, final RequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (session != null && session.isSessionValid() && "me".equals(graphPath)) {
                    listener.onComplete(Facebook.USER, null);
                } else {
                    listener.onComplete(Facebook.error("Sign in to ask for " + graphPath + "."), null);
                }
            }
        }).start();
    }
}
