package com.a.a;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Stand-in for the Facebook SDK's request listener: the response text, or the error the request
 * ended with.
 */
public interface c {
    void a(String response, Object state);

    void a(IOException error, Object state);

    void a(FileNotFoundException error, Object state);

    void a(MalformedURLException error, Object state);
}
