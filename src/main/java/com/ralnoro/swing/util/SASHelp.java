package com.ralnoro.swing.util;

import java.awt.Component;

/**
 * A standard API for the help system, in case different ones are used, perhaps at
 * different times. A doc product names the help for one product; a file names a help topic
 * file given without extension; an id is a map id of a help topic.
 */
public interface SASHelp {

    /**
     * Show the help topic file of the current doc product.
     * @param file A relative path name pointing to a help file.
     */
    void showHelp( String file );

    /**
     * Show the help topic file of the given doc product.
     * @param docProd The help doc product title.
     * @param file A relative path name pointing to a help file.
     */
    void showHelp( String docProd, String file );

    /**
     * Show the help topic for the given map id of the current doc product.
     * @param mapID The map id in the help for the current context.
     */
    void showContext( String mapID );

    /**
     * Show the help topic for the given map id of the given doc product.
     * @param docProd The help doc product title.
     * @param mapID The map id in the help for the current context.
     */
    void showContext( String docProd, String mapID );

    /**
     * Show the topic with the given map id when the component receives the F1 or HELP key.
     * @param comp The component on which the help key should be enabled.
     * @param docProd The help doc product title.
     * @param id The map id of the topic for the component.
     * @exception IllegalArgumentException if no Component is passed in.
     */
    void enableHelpKey( Component comp, String docProd, String id ) throws IllegalArgumentException;

    /**
     * Show the topic with the given map id when the component is clicked.
     * @param comp The JButton or JMenuItem on which the help click should be enabled.
     * @param docProd The help doc product title.
     * @param id The map id of the topic for the component.
     * @exception IllegalArgumentException if no Component or one of another type is passed in.
     */
    void enableContextOnClick( Component comp, String docProd, String id ) throws IllegalArgumentException;

    /**
     * Show the help topic file when the component is clicked.
     * @param comp The JButton or JMenuItem on which the help click should be enabled.
     * @param docProd The help doc product title.
     * @param file A relative path name pointing to a help topic file.
     * @exception IllegalArgumentException if no Component or one of another type is passed in.
     */
    void enableHelpOnClick( Component comp, String docProd, String file ) throws IllegalArgumentException;

    /**
     * Tell whether help exists for a doc product.
     * @param docProduct The help doc product title.
     * @return true if the help for the doc product can be loaded.
     */
    boolean isDocProductValid( String docProduct );
}
