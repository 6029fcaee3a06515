package com.ralnoro.swing.util;

import java.util.Locale;

/**
 * An implementation of the SASHelp interface, a standard API for the help system used
 * in SAS, in case different ones are used, perhaps at different times.
 * This particular implementation is an adaptation of the SASJavaHelp class.
 */
public class SASJavaHelpAdapter extends SASJavaHelp implements SASHelp {
    /**
     * Construct a <code>SASJavaHelpAdapter</code> with a null docproduct value.
     */
    public SASJavaHelpAdapter() {
        super();
    }

    /**
     * Construct a <code>SASJavaHelpAdapter</code> with the given docproduct value.
     * @param docProd The given docproduct value.
     */
    public SASJavaHelpAdapter( String docProd ) {
        super( docProd );
    }

    /**
     * Construct a <code>SASJavaHelpAdapter</code> with the given docproduct value and an appropriate
     * locale, for loading help topics of a given locale if they exist in the specified doc product.
     * @param docProd The given docproduct value.
     * @param loc The appropriate locale
     */
    public SASJavaHelpAdapter( String docProd, Locale loc ) {
        super( docProd, loc );
    }

    // see interface doc
    public boolean isDocProductValid(String docProduct) {
        // This loads the help set. On success the current doc product and help set switch to the
        // one checked.
        return (null != getHelpSet(docProduct));
    }
}
