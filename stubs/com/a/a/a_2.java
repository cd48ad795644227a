package com.a.a;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's asynchronous request runner: it answers each request from
 * another thread, from what the session's account holds and what it is given.
 */
public class a_2 {

    private final e session;

    public a_2(e session) {
        this.session = session;
    }

    /**
     * "photos.upload" keeps the picture in album "aid"; an upload with no picture, to an album the
     * account does not hold, or without a signed-in session answers an error.
     */
    public void a(final String graphPath, final Bundle params, final String httpMethod,
            final c listener, final Object state) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] picture = params.getByteArray("picture");
                String aid = params.getString("aid");
                List<byte[]> album = (aid == null) ? null : e.photos.get(aid);
                if (!session.a()) {
                    listener.a(new IOException("The session is not signed in."), state);
                } else if (!"photos.upload".equals(params.getString("method"))) {
                    listener.a(new FileNotFoundException("Unknown method."), state);
                } else if (picture == null) {
                    listener.a(new IOException("The upload has no picture."), state);
                } else if (album == null) {
                    listener.a(new FileNotFoundException("No album " + aid + "."), state);
                } else {
                    album.add(picture);
                    listener.a("{\"pid\":\"" + aid + "_" + album.size() + "\",\"aid\":\"" + aid + "\"}", state);
                }
            }
        }).start();
    }

    /** "me" answers the signed-in user. */
    public void a(final String graphPath, final c listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (session != null && session.a() && "me".equals(graphPath)) {
                    listener.a(e.USER, null);
                } else {
                    listener.a(e.error("Sign in to ask for " + graphPath + "."), null);
                }
            }
        }).start();
    }
}
