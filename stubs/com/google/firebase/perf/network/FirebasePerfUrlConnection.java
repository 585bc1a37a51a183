// Stand-in for firebase-perf's FirebasePerfUrlConnection (firebase-perf is not served here):
// measures nothing; it hands back the connection it is given and opens URLs plainly.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        return connection;
    }

    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }
}
