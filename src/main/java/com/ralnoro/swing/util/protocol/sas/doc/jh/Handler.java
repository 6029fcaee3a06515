/*
 * Opens connections for URLs of this handler's protocol as SASJHConnection objects, passing a
 * class loader when one has been set. register() adds the parent package prefix to the
 * java.protocol.handler.pkgs system property, which the JDK searches for Handler classes.
 */
package com.ralnoro.swing.util.protocol.sas.doc.jh;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * URL handler for jh doc URL
 */

public class Handler extends URLStreamHandler {
    protected URLConnection openConnection(URL u) throws IOException {
        // The class loader is read on each call, so setDefaultClassLoader only affects connections
        // opened afterwards.
        if (defaultClassLoader != null) {
            return new SASJHConnection(u, defaultClassLoader);
        } else {
            return new SASJHConnection(u);
        }
    }

    private static boolean registered = false;
    private static ClassLoader defaultClassLoader = null;
    
    /**
     * Register the URL handler
     */

    public static synchronized void register() {
        // The flag stops repeated calls from appending the same prefix again.
        if (!registered) {
            String handlerPackages
                    = System.getProperty("java.protocol.handler.pkgs");

            if (handlerPackages == null) {
                handlerPackages = "com.ralnoro.swing.util.protocol";
            } else {
                // Entries in this property are separated by "|".
                handlerPackages += "|com.ralnoro.swing.util.protocol";
            }
            System.setProperty("java.protocol.handler.pkgs", handlerPackages);
            registered = true;
        }
    }

    public static void setDefaultClassLoader(ClassLoader classLoader) { 
        defaultClassLoader = classLoader;
    }

    
}
