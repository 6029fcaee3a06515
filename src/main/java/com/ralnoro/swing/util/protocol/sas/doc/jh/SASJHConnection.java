package com.ralnoro.swing.util.protocol.sas.doc.jh;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Connection for a jh doc URL: the URL path, e.g. /doc/en/stat/config/stat.hs, names a
 * class loader resource.
 */
public class SASJHConnection extends URLConnection {

    private final ClassLoader classLoader;

    /**
     * The resource the URL names, found by connect.
     */
    private URL resource;

    /**
     * @param u The jh doc URL.
     * @param loader The class loader that holds the resource.
     */
    public SASJHConnection(URL u, ClassLoader loader) {
        super(u);
        classLoader = loader;
    }

    /**
     * Uses the class loader of this class.
     * @param u The jh doc URL.
     */
    public SASJHConnection(URL u) {
        this(u, SASJHConnection.class.getClassLoader());
    }

    public void connect() throws IOException {
        if (!connected) {
            String path = getURL().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            resource = classLoader.getResource(path);
            if (resource == null) {
                throw new FileNotFoundException(getURL().toExternalForm());
            }
            connected = true;
        }
    }

    /**
     * @return the type the resource's name implies, such as text/html for an .html topic
     */
    public String getContentType() {
        return guessContentTypeFromName(getURL().getPath());
    }

    public InputStream getInputStream() throws IOException {
        connect();
        return resource.openStream();
    }
}
