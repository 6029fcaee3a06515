package com.ralnoro.swing.util;

import com.ralnoro.swing.util.protocol.sas.doc.jh.Handler;
import com.ralnoro.text.Message;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.log.LoggerRepository;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.help.BadIDException;
import javax.help.CSH;
import javax.help.DefaultHelpBroker;
import javax.help.FlatMap;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.help.Map;
import javax.help.NavigatorView;
import javax.help.TOCItem;
import javax.help.TOCView;
import javax.help.WindowPresentation;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

/*
 * A class providing the means needed to invoke SAS online help via JavaHelp.
 *
 * The help set for a docProduct is looked up under
 * doc/<locale>/<docProduct>/config/<docProduct>.hs, falling back to less specific locales and "en".
 *
 * This version provides methods to:
 * <ul>
 * <li>enableHelpKey:  to enable showing help based on the F1 or HELP key
 * <li>enableContextOnClick:  to enable showing context help for a topic click
 * <li>enableHelpOnClick:  to enable showing help based on a click
 * <li>showContext:  to show a context topic
 * <li>showHelp:  to show help based on a file name
 * <li>getDefaultHelpBroker:  to obtain the broker used by SASJavaHelp
 * <li>getDocProduct:  to obtain the currently set docProduct
 * <li>printHelpInfo:  to print state variables that been set within SASJavaHelp
 * <li>setActivationWindow:  to establish the initial anchor point and help parent of
 * help system against which all default
 * relative positioning of help displays will be calculated.
 * <li>setDocProduct:  to initialize the property docProduct
 * <li>setLocale:  to set the Locale to use for the online help.
 * <li>setHelpSet:  to set the helpSet loaded into the helpsystem
 * <li>setDefaultHelpBroker:  if a client needs to use a particular help broker other than
 * the one created by default behind the SASJavaHelp class.
 * </ul>
 */
public class SASJavaHelp {

    //------------------------------------------------------------
    //  Central Variables
    //------------------------------------------------------------

    /**
     * The current docProduct, which should be set in the constructor. NOTE: A docProduct value can be reset using the setDocProduct method.
     */
    //set in the constructor
    private String docProduct;

    /**
     * The current HelpSet
     */
    private HelpSet helpSet;

    /**
     * The home id of the current HelpSet
     */
    private Map.ID homeID;

    /**
     * The current HelpSet path
     */
    private String helpSetPath;

    /**
     * The current HelpSet URL
     */
    private URL helpSetURL;

    /**
     * The current Locale. NOTE: To override this default, you can use the setLocale ()
     * method.
     */
    private Locale locale;

    /**
     * The current DefaultHelpBroker.
     */
    private DefaultHelpBroker curDefaultHelpBroker;

    /**
     * The current Window over which the Help Window should be placed.
     */
    private Window actWindow;

    /**
     * The current location for the Help Window.
     */
    private Point location;

    /**
     * The current size of the Help Window.
     */
    private Dimension size;

    /**
     * The current default ClassLoader that is used by others.
     */
    private ClassLoader defaultClassLoader;

    /**
     * The static/global application wide default class loader
     */
    private static ClassLoader s_applicationDefaultClassLoader = null;

    /**
     * The logger factory used to create the log proxy.
     */
    private LoggerFactoryInterface logFactory;

    /**
     * The help system logger.
     */
    private CommonLoggerInterface logger;

   /**
     * The flag for whether the help browser shows its navigator view pane.
     */
    private boolean viewDisplayed = true;

    //------------------------------------------------------------
    //  Constants
    //------------------------------------------------------------

    /**
     * The Resource Bundle Key.
     */
    public static final String RB_KEY = "SASJavaHelp.";

    /**
     * A formatter that provides a path to the help set using the path for a given locale.
     */
    private static final MessageFormat PATH_FORMAT = new MessageFormat("doc/{0}/{1}/config/{1}.hs");

    /**
     * Control constant used for formatting of paths.
     */
    private static final String SLASH = "/";

    /**
     * Directory for help topics.
     */
    private static final String TOPICSDIR = "html";

    /**
     * Directory for user interface files.
     */
    private static final String FILESDIR = "config";

    /**
     * Extension for help topic files.
     */
    private static final String HTMLEXT = ".html";

    /**
     * An alternate extension for help topic files.
     */
    private static final String HTMEXT = ".htm";

    /**
     * The default presentation for the help window.
     */
    private static final String DEFAULT_PRESENTATION = "mainwindow";

    //------------------------------------------------------------
    //  Constructors
    //------------------------------------------------------------

    /**
     * Construct a <code>SASJavaHelp</code> with a null docproduct value.
     */
    public SASJavaHelp() {
        // Leaves docProduct null, so showHelp(String) and showContext(String) only log a warning
        // until a doc product is given through setDocProduct or a successful getHelpSet(String).
        this ( null );
    }

    /**
     * Construct a <code>SASJavaHelp</code> with the given docproduct value.
     * @param docProd The given docproduct value.
     */
    public SASJavaHelp( String docProd ) {
        // Uses the JVM default locale, which buildDocLookupPaths then narrows and falls back from.
        this( docProd, Locale.getDefault() );
    }

    /**
     * Construct a <code>SASJavaHelp</code> with the given docproduct value and an appropriate
     * locale, for loading help topics of a given locale if they exist in the specified doc product.
     * @param docProd The given docproduct value.
     * @param loc The appropriate locale
     */
    public SASJavaHelp( String docProd, Locale loc ) {
        this( docProd, loc, null );
    }

    /**
     * Construct a <code>SASJavaHelp</code> with the given docproduct value, an appropriate
     * locale for loading help topics of a given locale if they exist in the specified doc product,
     * and a common logging factory object.
     * @param docProd The given docproduct value.
     * @param loc The appropriate locale
     * @param logFactory The common logging factory object
     */
    public SASJavaHelp( String docProd, Locale loc, LoggerFactoryInterface logFactory ) {

        // Every constructor chains to this one, so Handler.register() runs before any help set
        // lookup made by this instance.
        Handler.register();

        // Initialize object variables
        docProduct = docProd;
        // logFactory must be assigned before initVariables(), which builds the logger from it.
        this.logFactory = logFactory;
        // initVariables() creates the broker, so it must run before setLocale(), which hands the
        // locale to that broker.
        initVariables();

        // set locale to any value passed in
        setLocale( loc );
    }

    //------------------------------------------------------------
    //  Methods
    //------------------------------------------------------------

    /**
     * Initialize object variables
     */
    private void initVariables() {
        helpSet          = null;
        helpSetPath      = null;
        helpSetURL       = null;
        actWindow        = null;
        location         = null;
        size             = null;
        defaultClassLoader = null;
        // Each instance starts with its own broker; setDefaultHelpBroker can replace it later.
        curDefaultHelpBroker  = new DefaultHelpBroker();
        logger = LoggerRepository.getLogger( SASJavaHelp.class.getName(), logFactory );
    }


    /**
     * Take the passed in locale, determine what language was passed, and set
     * the locale so if we have documentation in that language it will be used.
     * @param loc The given locale
     * @param docProd The doc product name
     * @return List The list of valid name combinations in which the help files
     * can be placed.  The first one in the list is the most fully
     * qualified name..i.e. it will include all three locale values
     * separated by '_' ie: en_US_UNIX...
     * The third entry in the list will be the least fully qualified
     * name ie: just "en", and the fourth entry will be the default
     * which will use english ie: "en".
     */
    private List buildDocLookupPaths( Locale loc, String docProd ) {
        // Capacity 4 matches the most candidates produced: full locale, language_country,
        // language, then "en".
        List paths = new ArrayList(4);

        // Locale.toString() joins language, country and variant with '_', e.g. "fr_CA_X".
        String strLoc = loc.toString(); // Get a string representation.

        // Create the format array to insert the docProduct and locale into the path.
        Object[] args = new Object[2];
        // The doc product fills both {1} slots, lower-cased. With "Stat" and args[0] = "fr_CA",
        // the result is "doc/fr_CA/stat/config/stat.hs".
        args[1] = docProd.toLowerCase();

        // Entry 0 - The most fully qualified name.
        if ( loc.getVariant() != "" ) {
            args[0] = strLoc;
            paths.add( PATH_FORMAT.format( args ) );
        }

        // Entry 1 - The fully qualified country name without the variant.
        if ( loc.getCountry() != "" ) {
            args[0] = loc.getLanguage() + "_" + loc.getCountry(); // Strip off possible variant.
            paths.add( PATH_FORMAT.format( args ) );
        }

        // Entry 2 - The fully qualified language name.
        args[0] = loc.getLanguage();
        paths.add( PATH_FORMAT.format( args ) );

        // Entry 3 - The fully qualified default language name, if it is not the same as the language specified.
        if ( !loc.getLanguage().equals( "en" ) ) {
            args[0] = "en";
            paths.add( PATH_FORMAT.format( args ) );
        }

        return paths;
    }

    /**
     * Show the help topic at the specifed location in the JAR file.
     * This method checks to see if the HelpSet is already established.
     * If it is not already established it will try to set it.
     * @param docProd The help doc product title.
     * @param file A relative path name pointing to a help file.
     */
    public void showHelp( String docProd, String file ) {
        // Read from the broker before getHelpSet may load another set. findID compares this older
        // set with the new one to decide between the home topic and a TOC topic.
        HelpSet currHelpSet = curDefaultHelpBroker.getHelpSet();
        HelpSet hs = getHelpSet( docProd );
        if ( hs != null ) {
            //if the current helpset and the new helpset paths are this same, don't reset the helpset
            if ((currHelpSet != null)&&(currHelpSet.getHelpSetURL().getPath().equalsIgnoreCase(hs.getHelpSetURL().getPath())) ) {
                //do nothing?
            }else {
                // The broker gets the new set and presentation only when the URL paths differ,
                // ignoring case. Otherwise the broker keeps its current set and state.
                curDefaultHelpBroker.setHelpSet( hs );
                curDefaultHelpBroker.setHelpSetPresentation( hs.getPresentation( DEFAULT_PRESENTATION ) );
            }

            // A null file skips the topic lookup and goes straight to the fallback topic.
            if ( file != null ) {

                //check to see if the requested help is already in the helpset
                URL fileURL = getFileURL( file );
                // getFileURL returns null when neither the .html nor the .htm file can be
                // connected to.
                if ( fileURL != null ) {
                    try {
                        //use the map xml file to verify that the requested topic is in the helpset
                        URL mapURL = getFileURL(null);
                        // Any failure while parsing the map or resolving the topic lands in the
                        // catch below. It is treated as a missing topic.
                        FlatMap flat = new FlatMap(mapURL, hs);
                        Map.ID id = flat.getIDFromURL(fileURL);

                        // A topic that maps to the home ID is handled like a missing one. findID
                        // then shows home only if the help set did not change.
                        if ((id.id != null)&&(!id.id.equals(getHomeID().id)) ) {
                            curDefaultHelpBroker.setCurrentURL( fileURL );
                        }else {
                            findID( currHelpSet, hs );
                        }
                    }catch (Exception e) {
                        // A missing topic is logged only at info level; the user still gets the
                        // fallback topic.
                        logger.info( Message.format( RB.getStringResource( RB_KEY, "fileNotFound.fmt.txt" ),file));
                        findID( currHelpSet, hs );
                    }
                }else {
                    findID( currHelpSet, hs );
                }
            }else {
                findID( currHelpSet, hs );
            }

            // The browser is shown whichever branch chose the topic.
            displayHelpBrowser( true );

        }else {
            // With no help set nothing is displayed, and the failure is only logged.
            logger.warn( Message.format(RB.getStringResource( RB_KEY, "helpFailed.fmt.txt" ),"showHelp"));
        }
    }

    /**
     * Show the help topic at the specifed location in the JAR file.
     * This method checks to see if the HelpSet is already established.
     * If it is not already established it will try to set it.
     * @param file A relative path name pointing to a help file.
     */
    public void showHelp( String file ) {
        String docProd =  getDocProduct();
        // Needs a doc product already set on this object; the file alone cannot locate a help set.
        if ( docProd != null ) {
           showHelp(docProd,file);
        }else {
             logger.warn(Message.format( RB.getStringResource( RB_KEY, "doesNotExist.fmt.txt" ),"docProduct" ) );
        }
    }

    /**
     * Show the help topic for the given map id of the given doc product.
     * @param docProd The help doc product title.
     * @param mapID The map id in the help for the current context.
     */
    public void showContext( String docProd, String mapID ) {

        // Captured before loading, for the same reason as in showHelp: findID needs the set that
        // was showing before.
        HelpSet currHelpSet = curDefaultHelpBroker.getHelpSet();
        HelpSet hs = getHelpSet( docProd );
        if ( hs != null ) {
            //if the current helpset and the new helpset paths are this same, don't reset the helpset
            if ((currHelpSet != null)&&(currHelpSet.getHelpSetURL().getPath().equalsIgnoreCase(hs.getHelpSetURL().getPath())) ) {
                //do nothing?
            }else {
                curDefaultHelpBroker.setHelpSet( hs );
                curDefaultHelpBroker.setHelpSetPresentation( hs.getPresentation( DEFAULT_PRESENTATION ) );
            }

            if ( mapID != null ) {
                // The home ID goes through findID. After a help set change, the first non-home TOC
                // topic is shown instead of home.
                if (!mapID.equals(getHomeID().id)) {
                    try {
                        // The broker throws BadIDException when the ID is not in the help set's
                        // map. That falls back to findID.
                        curDefaultHelpBroker.setCurrentID( mapID );
                    }catch (BadIDException bide) {
                        //add message to warn ID doesn't exist in the map
                        logger.info( Message.format( RB.getStringResource( RB_KEY, "mapDoesNotExist.fmt.txt" ),mapID));
                        findID( currHelpSet, hs );
                    }
                }else {
                    findID( currHelpSet, hs );
                }
            }else {
                findID( currHelpSet, hs );
            }

            displayHelpBrowser( true );

        }else {
            logger.warn( Message.format( RB.getStringResource( RB_KEY, "helpFailed.fmt.txt" ),"showContext"));
        }
    }

     /**
     * Show the help topic for the given map id of the current doc product.
     * @param mapID The map id in the help for the current context.
     */
    public void showContext( String mapID ) {
        String docProd =  getDocProduct();
        if ( docProd != null ) {
           showContext(docProd,mapID);
        }else {
             logger.warn(Message.format( RB.getStringResource( RB_KEY, "doesNotExist.fmt.txt" ),"docProduct" ) );
        }
    }

     /**
     * Select a topic to show when the requested one is not available: a suitable TOC item
     * if the help set is changing, otherwise the home topic.
     * @param currentHelpSet The currently established help set, which we are replacing
     * @param newHelpSet The newly established help set
     */
    private void findID( HelpSet currentHelpSet, HelpSet newHelpSet ) {

        //in the case that we are changing helpsets
        if ((currentHelpSet != null)&&(!(currentHelpSet.getHelpSetURL().getPath().equalsIgnoreCase(newHelpSet.getHelpSetURL().getPath()))) ) {
            // Only when a different help set replaces a non-null one. On the very first display
            // currentHelpSet is null, so the home topic is used.
            findSuitableTOCItem(newHelpSet);
        }else {
            // homeID belongs to the current help set, newHelpSet.
            curDefaultHelpBroker.setCurrentID( getHomeID().id );
        }
    }

    /**
     * Select the first topic other than the home topic, from the TOC or, if there is no TOC view,
     * from the map file.
     * @param hs The currently established help set
     */
    private void findSuitableTOCItem( HelpSet hs ) {

        NavigatorView[] views = hs.getNavigatorViews();

        // An empty view array skips the loop, leaving the broker's current ID unchanged.
        for (int i = 0; i < views.length; i++) {
            if ( views[i] instanceof TOCView )  {////if the view is a TOCView
                TOCView toc = (TOCView)views[i];

                // Try select the first item in the TOC that is not the home topic
                DefaultMutableTreeNode tocRoot = toc.getDataAsTree();
                // A TOC view with no tree logs and stops the loop. The map file is then not
                // consulted, even if other views follow.
                if ( tocRoot != null) {
                    Enumeration nodes = tocRoot.preorderEnumeration();
                        while (nodes.hasMoreElements()) {
                            DefaultMutableTreeNode nextNode = (DefaultMutableTreeNode)nodes.nextElement();
                            TOCItem nextTocItem = (TOCItem)nextNode.getUserObject();
                            if (nextTocItem != null) {
                                Map.ID nextID = nextTocItem.getID();
                                // Preorder visits the root first, so the first non-home entry in
                                // reading order wins. If none is found the current ID is left
                                // unchanged.
                                if ((nextID != null)&& (!(nextID.id.equals(getHomeID().id))) ) {
                                    curDefaultHelpBroker.setCurrentID( nextID.id );
                                    return; // Return when first non-home TOC topic is found
                                }
                            }
                        }
                        // If no suitable TOC topic was found, error silently
                        return;
                }else {
                    logger.debug( RB.getStringResource( RB_KEY, "noItemsinTOC.txt" ));
                    break;
                }
            }else {
               // Reached only when the last view is not a TOC. Any earlier TOC view has already
               // returned or broken out of the loop, so the map file is read only when no TOC
               // exists.
               if (i == views.length -1) {//should only need to check the mapfile if there was no toc available at all.
                //otherwise, wait till you've looked at all the views and then try to find a map ref from the mapfile
                    logger.debug( RB.getStringResource( RB_KEY, "tocDoesNotExist.txt" ));

                    //use the map xml file to check for an ID that isn't the home id
                     URL mapURL = getFileURL(null);
                    if (mapURL != null) {
                        try {
                            FlatMap flat = new FlatMap(mapURL, hs);
                            // Takes the first non-home ID in FlatMap's enumeration order.
                            Enumeration ids = flat.getAllIDs();
                            Map.ID nextID;
                            while (ids.hasMoreElements()) {
                                nextID = (Map.ID)ids.nextElement();
                                if ((nextID != null)&& (!(nextID.id.equals(getHomeID().id))) ) {
                                    curDefaultHelpBroker.setCurrentID( nextID.id );
                                    break;// stop at the first non-home ID
                                }
                            }

                        }catch (Exception e) {
                             // A map that cannot be read leaves the broker's current ID unchanged.
                             logger.info( RB.getStringResource( RB_KEY, "flatMapError.txt" ));
                        }
                    }else {
                         logger.info( RB.getStringResource( RB_KEY, "mapFileDoesNotExist.txt" ));
                    }
               }
            }
        }
    }

    /**
     * Build the URL of a help topic file (trying .html, then .htm) or, if no file is given,
     * of the map file, and check that it can be connected to.
     * @param file A relative path name pointing to a help topic file.
     * @return URL  The protocol sas URL referencing the help topic, or null if not available.
     */
    private URL getFileURL( String file ) {

        URL url = null;

        // Uses the path of the last successful getHelpSet load, not the help set held by the
        // broker.
        String HSPath = getHelpSetPath();//the path to the hs file

        if (HSPath != null) {

            URLConnection checkURL = null;
            StringBuffer newPath = new StringBuffer();

            // Uses the last "config" in the path. For ".../doc/en/stat/config/stat.hs", the prefix
            // ".../doc/en/stat/" is kept.
            int index = HSPath.lastIndexOf(FILESDIR); //look for the "config" directory in the path

            // A path without "config" leaves url null.
            if (index != -1) {
               //have to check to see that if the file is not null that it points to a valid file
               if ((file != null)&&(file.length() > 0))  {
                   // E.g. file "intro" gives ".../doc/en/stat/html/intro.html"; the file name is
                   // given without extension.
                   newPath.append(HSPath.substring(0,index)+TOPICSDIR+SLASH+file+HTMLEXT);
               }else { //get the map file instead
                   // The +1 keeps the slash after "config", giving
                   // ".../doc/en/stat/config/map.jhm".
                   newPath.append(HSPath.substring(0,index+FILESDIR.length()+1)+"map"+".jhm");
               }

               // Connecting is the existence check. A missing resource throws here and skips the
               // assignment's use.
               try {
                    url = new URL (newPath.toString());
                    checkURL = url.openConnection();
                    checkURL.connect();
               }catch(Exception e) {
                    //the map file is not available
                    if ((file == null)||(file.length() <= 0)) {
                        // The map file has no alternate extension to try.
                        return null;
                    }
                    //if you can't find the .html, try .htm
                    newPath.delete(newPath.indexOf(TOPICSDIR)+5,newPath.length()); //cut back to the topics directory
                    newPath.append(file+HTMEXT);
               }

               // Runs in both cases. After a successful first attempt it reconnects to the same
               // .html URL; after the fallback it tests the .htm URL.
               try {
                    url = new URL (newPath.toString());
                    checkURL = url.openConnection();
                    checkURL.connect();

               }catch(Exception e) {
                    // Returning null here keeps callers on their fallback path instead of using an
                    // unreachable URL.
                    return null;//prevent anything from coming back if we know nothing is available
               }
            }
        }

        // null when no help set has been loaded or its path contains no "config" directory.
        return url;
    }

    /**
     * Displays the help browser based on the setting for the "actWindow" as well as the
     * dimensional forms for size and location.
     * @param display A boolean value that determines whether the help components are displayed or not.
     */
    private void displayHelpBrowser( boolean display ) {
        // If the flag is to display the new help HelpSet, set the stage to show it.
        if ( display ) {
            // Set the activation window, if set
            if ( getActivationWindow() != null ) {

                // The broker's own presentation is checked, since it may be showing for an earlier
                // activation window.
                WindowPresentation wp = curDefaultHelpBroker.getWindowPresentation();
                Window helpWindow = wp.getHelpWindow();
                Window activationWindow = getActivationWindow();

                //if the help frame is showing for another activation window and the new one is a modal dialog,
                //the current help window is made invisible before the new activation window is set
                if ( ( helpWindow != null) && (helpWindow instanceof Frame) && (helpWindow.isVisible()) && (wp.getActivationWindow() != activationWindow) && (activationWindow instanceof Dialog) && (((Dialog)activationWindow).isModal()) ) {
                    helpWindow.setVisible(false);
                }

                // Applied on every display, so the broker always follows the latest window set on
                // this object.
                curDefaultHelpBroker.setActivationWindow( getActivationWindow() );
            }
            // Set the size, if set
            if ( getSize() != null ) curDefaultHelpBroker.setSize( getSize() );

            // Set the location, if set
            if ( getLocation() != null ) curDefaultHelpBroker.setLocation( getLocation() );

            // The navigator flag is reapplied on each display, so setViewDisplayed takes effect at
            // the next show.
            curDefaultHelpBroker.setViewDisplayed(isViewDisplayed());
        }

        // Set the display flag of the help component to the given flag value.
        curDefaultHelpBroker.setDisplayed( display );
    }

    /**
     * Obtain information about the state of help in the application.
     */
    public void getHelpInfo() {
        // Despite its name this returns nothing; it prints to System.out.
        printHelpInfo( null );
    }

    /**
     * Print information about the state of help in the application to a given PrintStream.
     * If the PrintStream is null then System.out will be used.
     * @param ps The location for the help info to be printed.
     */
    public void printHelpInfo( PrintStream ps ) {
        if ( ps == null ) {
            // Wraps System.out with auto-flush; the wrapper is not closed, so System.out stays
            // open.
            ps = new PrintStream( System.out, true );
        }
        ps.println( "" );
        ps.println( RB.getStringResource( RB_KEY, "helpInformation.txt" ) );
        ps.println( "docProduct: " + docProduct );
        ps.println( "helpSet: " + helpSet );
        ps.println( "helpSetPath: " + helpSetPath );
        ps.println( "helpSetURL: " + helpSetURL );
        ps.println( "locale: " + locale );
        ps.println( "curDefaultHelpBroker: " + curDefaultHelpBroker );
        ps.println( "activation window: " + actWindow );
        ps.println( "size: " + size );
        ps.println( "defaultClassLoader: " + defaultClassLoader );
        ps.println( "location: " + location );
        ps.println( "" );
    }


    /**
     * Enable showing contexed based help on a specified UI component if that component receives a
     * "F1" key release or a "HELP" key release.
     * @param comp The component on which the context based help key should be enabled.
     * @param docProd The help doc product title.
     * @param id The id in the map file based on the analog to the given component.
     * @exception IllegalArgumentException if no Component is passed in.
     */
    public void enableHelpKey( Component comp, String docProd, String id )
        throws IllegalArgumentException {

        if ( comp == null ) {
            // A null component throws before any help set is loaded.
            throw new IllegalArgumentException( Message.format( RB.getStringResource( RB_KEY, "componentNull.fmt.txt" ),"enableHelpKey"));
        }

        // This may load a new help set and change the current docProduct as a side effect.
        HelpSet hs = getHelpSet( docProd );

        if ( hs != null ) {


           // Read after getHelpSet, so it holds the name as stored by the load, with any ".hs"
           // suffix already removed.
           final String currDocProd = getDocProduct();

           // The doc product and ID are fixed at registration. A later setDocProduct does not
           // change what this component shows.
           ActionListener action = new ActionListener() {
               public void actionPerformed(ActionEvent ae) {
                   showContext( currDocProd, id);
               }
             };

            // Used only for components that are not JComponents.
            KeyListener key = new KeyListener(){
                    public void keyPressed(KeyEvent evt) {}
                        public void keyTyped(KeyEvent evt) {}
                        public void keyReleased(KeyEvent keyEvent) {
                            int keyCode = keyEvent.getKeyCode();
                            // Modifiers are not checked, so Shift+F1 or Ctrl+F1 also shows help.
                            if (keyCode == KeyEvent.VK_F1 || keyCode == KeyEvent.VK_HELP ) {
                                action.actionPerformed(new ActionEvent(keyEvent.getComponent(),ActionEvent.ACTION_PERFORMED,null));
                            }
                        }
                    };

            // The CSH ID and help set are recorded for every component kind, in addition to the
            // key bindings below.
            CSH.setHelpIDString( comp, id );
            //set the HelpSet for the component in the CSH facility
            if ( hs != null )
                CSH.setHelpSet( comp, hs );

            // Key strokes with no modifiers act on key press while focus is inside the component.
            // Plain AWT components instead react on key release through the listener.
            if (comp instanceof JComponent) {
                ((JComponent) comp).registerKeyboardAction( action,
                                            KeyStroke.getKeyStroke( KeyEvent.VK_HELP, 0),
                                             JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

                ((JComponent) comp).registerKeyboardAction( action,
                                            KeyStroke.getKeyStroke( KeyEvent.VK_F1, 0),
                                            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            }else {
                comp.addKeyListener(key);
                }
        }else {
            // Without a help set no key handling is registered at all.
            logger.warn(Message.format(RB.getStringResource( RB_KEY, "helpSetFailed.fmt.txt" ),"enableHelpKey"));
        }
    }

    /**
     * Enable showing contexed based help on a specified UI component if that component receives a
     * mouse pointer click.
     * @param comp The component on which the context based help click should be enabled.
     * @param docProd The help doc product title.
     * @param id The id in the map file based on the analog to the given component.
     * @exception IllegalArgumentException if no Component is passed in or if the Component is
     * not one of the correct types.
     */
    public void enableContextOnClick( Component comp, final String docProd, final String id )
        throws IllegalArgumentException {

        if ( comp == null ) {
            throw new IllegalArgumentException(Message.format(RB.getStringResource( RB_KEY, "componentNull.fmt.txt" ),"enableContextOnClick"));
        }
        // Only JButton and JMenuItem are accepted; the ActionListener below is attached through
        // their addActionListener.
        if ( !( comp instanceof JButton ) && !( comp instanceof JMenuItem ) ) {
            throw new IllegalArgumentException( Message.format( RB.getStringResource( RB_KEY, "wrongComponentType.fmt.txt" ), "JButton", "JMenuItem" ) );
        }

        // Unlike enableHelpKey, nothing is loaded now. The help set is looked up on each click
        // inside showContext.
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                showContext(docProd, id);
            }
        };

        if ( comp instanceof JButton ) ( ( JButton ) comp ).addActionListener( listener );
        else if ( comp instanceof JMenuItem ) ( ( JMenuItem ) comp ).addActionListener( listener );
    }

    /**
     * Enable showing contexed based help on a specified UI component if that component receives a
     * mouse pointer click.
     * @param comp The component on which the file based help click should be enabled.
     * @param docProd The help doc product title.
     * @param file A relative path name pointing to a help topic file. topics.
     * @exception IllegalArgumentException if no Component is passed in or if the Component is
     * not one of the correct types.
     */
    public void enableHelpOnClick( Component comp, final String docProd, final String file )
        throws IllegalArgumentException {

        if ( comp == null ) {
            throw new IllegalArgumentException( Message.format( RB.getStringResource( RB_KEY, "componentNull.fmt.txt" ), "enableHelpOnClick" ) );
        }
        if ( !( comp instanceof JButton ) && !( comp instanceof JMenuItem ) ) {
            throw new IllegalArgumentException( Message.format( RB.getStringResource( RB_KEY, "wrongComponentType.fmt.txt" ), "JButton", "JMenuItem" ) );
        }

        // As in enableContextOnClick, the help set is loaded only when the click happens.
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                showHelp( docProd, file);
            }
        };

        if ( comp instanceof JButton ) ( ( JButton ) comp ).addActionListener( listener );
        else if ( comp instanceof JMenuItem ) ( ( JMenuItem ) comp ).addActionListener( listener );
    }

    /**
     * Set the HelpSet based on a given HelpSet
     * @param hs The given HelpSet.
     */
    public void setHelpSet( HelpSet hs ) {
        // null is ignored, so a loaded help set can be replaced but never cleared through this
        // setter.
        if (hs != null) {
            helpSet = hs;
        }
    }

    /**
     * Get the current HelpSet.
     * @return HelpSet the helpset
     */
    public HelpSet getHelpSet() {
        return helpSet;
    }

    /**
     * Obtain a HelpSet based on a given docProduct value.
     * The current HelpSet is returned if it is already loaded for the docProduct, otherwise a new
     * HelpSet and appropriate associated files are loaded. If the HelpSet can't be created, null is returned.
     * @param docProd The help doc product title.
     * @return HelpSet The local HelpSet for the given docProduct value.
     */
    public HelpSet getHelpSet(String docProd) {
        HelpSet hs = getHelpSet();
        String currDocProd = getDocProduct();

        // If HelpSet is not loaded for the given doc product, then load it.
        if ( ( ( docProd != null ) && (!docProd.equals( currDocProd ) ))||( hs == null ) ) {
            String newDocProd = null;
            HelpSet newHelpSet = null;
            //If the dod product passed in was null insert the currently set one.
            if ( docProd == null ) {
                // A null name means reload the current doc product.
                newDocProd = currDocProd;
            }else{
                newDocProd = docProd;
            }
            // With neither a name nor a current doc product there is nothing to load.
            if ( newDocProd == null ) {
                logger.info( Message.format( RB.getStringResource( RB_KEY, "notSet.fmt.txt" ), "docProduct","HelpSet" ) );
                return null;
            }
            // A trailing ".hs" is accepted and cut at its last occurrence, so "stat.hs" becomes
            // "stat".
            int end = newDocProd.indexOf( ".hs" );
            if ( end != -1 ) {
                newDocProd = new String( newDocProd.substring( 0, newDocProd.lastIndexOf( ".hs" ) ) );
            }

            // If the locale is not set then set to the default
            if ( ( getLocale().getLanguage() == null ) || ( getLocale().getLanguage().length() == 0 ) ) {
                // An empty language is replaced by "en" for this object and its broker, and stays
                // so after this call.
                setLocale( new Locale( "en" ) );
            }

            // Go through the possible paths to the HelpSet for the docProduct and HelpSet that exist
            URL url = null;
            // Check each path to find a valid one
            String path = null;
            // Candidates run from most to least specific; the first one JavaHelp can find is used.
            List paths = buildDocLookupPaths( getLocale(), newDocProd );
            Iterator pathsIter = paths.iterator();
            //find aproximate path for the given locale with fall back to en
            while ( pathsIter.hasNext() ) {
                path = (String) pathsIter.next();
                // The instance class loader is used if set, otherwise the application-wide one.
                url = HelpSet.findHelpSet( getDefaultClassLoader(), path );
                if ( url != null ) {
                    logger.info( Message.format( RB.getStringResource( RB_KEY, "pathValid.fmt.txt" ), path, newDocProd ) );
                    break;
                } else {
                    logger.info( Message.format( RB.getStringResource( RB_KEY, "pathInvalid.fmt.txt" ), path ) );
                }
            }

            if ( url != null ) {
                try {
                    // Load the HelpSet
                    newHelpSet = new HelpSet( getDefaultClassLoader(), url );
                    //Be sure an homeID is specified in the help
                    Map.ID newHomeID = newHelpSet.getHomeID();
                    // On success the state is updated together, homeID included; a rejected load
                    // leaves the current one. getFileURL later relies on the stored path.
                    if ( (newHomeID != null) && (!newHomeID.equals("")) ) {
                        homeID = newHomeID;
                        setDocProduct( newDocProd );
                        setHelpSet( newHelpSet );
                        setHelpSetURL( url );
                        setHelpSetPath( url.toExternalForm() );
                        
                        logger.info( Message.format( RB.getStringResource( RB_KEY, "successfulHelpSet.fmt.txt" ), newDocProd ) );
                        return newHelpSet;
                    } else {
                        logger.warn( Message.format( RB.getStringResource( RB_KEY, "homeIDMissing.fmt.txt" ), newDocProd ) );
                        // A help set without a home ID is rejected, because findID and the topic
                        // checks compare against it.
                        return null;
                    }
                } catch ( HelpSetException hse ) {
                    logger.warn( Message.format( RB.getStringResource( RB_KEY, "parseProblems.fmt.txt" ), newDocProd ) );
                    logger.error( hse.getMessage(), hse );
                    // On any failure the previously loaded help set and doc product stay in place.
                    return null;
                } catch ( Exception e ) {
                    logger.warn( Message.format( RB.getStringResource( RB_KEY, "helpForError.fmt.txt" ), newDocProd, path ) );
                    logger.error( e.getMessage(), e );
                    return null;
                }
            } else {
                // If no doc product for the given doc product name is established
                logger.warn( Message.format( RB.getStringResource( RB_KEY, "pathNotEstablished.fmt.txt" ), newDocProd ) );
                return null;
            }
        } else {
            // If no docProduct has been set
            if ( currDocProd == null ) {
                // A help set installed through setHelpSet with no docProduct set is not returned
                // here.
                logger.info( Message.format( RB.getStringResource( RB_KEY, "notSet.fmt.txt" ), "docProduct","HelpSet" ) );
                return null;
            }
            hs = getHelpSet();
        }
        // return the hs
        return hs;
    }

    /**
     * Obtain the ID that references the home (top-level directory) topic, for the help files being used.
     * @return Map.ID The ID that references the home topic from the map file.
     */
    private Map.ID getHomeID() {
        // null until a help set has been parsed.
        return homeID;
    }

    /**
     * Set the path name for the HelpSet file of the last loaded help components.
     * @param path The path for the HelpSet file.
     */
    private void setHelpSetPath( String path ) {
        if ( path != null ) {
            helpSetPath = path;
        }
    }

    /**
     * Path name for the HelpSet file for the last loaded help components.
     * @return String The resulting HelpSetPath
     */
    private String getHelpSetPath() {
        return helpSetPath;
    }

    /**
     * Set the Locale to use for the online help.
     * The current locale is used by default when the SASJavaHelp is first initialized.
     * This allows a client to switch to another local for the online help.
     * @param lc Passed in Locale to be used.
     */
    public void setLocale( Locale lc ) {
        // Changing the locale does not reload a help set already loaded. getHelpSet reloads only
        // when the doc product changes or none is loaded.
        if ( lc != null ) {
            //save off for ourselves
            locale = ( Locale ) lc.clone();
            //save off for the broker
            curDefaultHelpBroker.setLocale( ( Locale ) lc.clone());
        }
    }

    /**
     * Retrieve the currently set Locale.
     * @return Locale the default Locale
     */
    public Locale getLocale() {
        if (locale != null) {
            // A copy is returned; callers cannot change the stored locale through it.
            return ( Locale ) locale.clone();
        }
        return null;
    }

    /**
     * Set the URL for the HelpSet file of the last loaded help components.
     * @param u The URL to be set
     */
    private void setHelpSetURL( URL u ) {
        if ( u != null ) {
            helpSetURL = u;
        }
    }

     /**
     * Obtain the URL for the HelpSet file for the last loaded help components.
     * @return URL The resulting HelpSetPath
     */
    private URL getHelpSetURL() {
        return helpSetURL;
    }

    /**
     * Replace the current DefaultHelpBroker with the passed in one.
     * @param defHelpBroker Passed in DefaultHelpBroker to be used.
     */
    public void setDefaultHelpBroker( DefaultHelpBroker defHelpBroker ) {
        // The new broker does not receive this object's locale. showHelp and showContext give it
        // the help set on their next call, because they compare against the broker's own set.
        if ( defHelpBroker != null ) {
            curDefaultHelpBroker = defHelpBroker;
        }
    }

    /**
     * Retrieve the currently set DefaultHelpBroker.
     * @return DefaultHelpBroker The default DefaultHelpBroker
     */
    public DefaultHelpBroker getDefaultHelpBroker() {
        return curDefaultHelpBroker;
    }

    /**
     * Set the doc Product value.
     * This value is the name of the directory under the doc directory which contains the
     * HelpSet and Help files.
     * @param dp Passed in doc Product name to be used.
     */
    public void setDocProduct( String dp ) {
        // Setting a name loads nothing. If a help set is already loaded, getHelpSet with this name
        // returns that set.
        if ( dp != null ) {
            docProduct = dp;
        }
    }

    /**
     * Retrieve the currently set doc product value.
     * @return String The default docProduct value
     */
    public String getDocProduct() {
        return docProduct;
    }

    /**
     * Set the activation window for the Help Window.
     * @param ar Passed in Window to be used as the activation window.
     */
    public void setActivationWindow( Window ar ) {
        // null is ignored, so once set the activation window cannot be cleared.
        if ( ar != null ) {
            actWindow = ar;
        }
    }

    /**
     * Retrieve the currently set actWindow.
     * @return Window The default actWindow
     */
    public Window getActivationWindow() {
        return actWindow;
    }

    /**
     * Set the location for the Help Window.
     * @param loc Passed in Point to be used as the location for the actWindow.
     */
    public void setLocation( Point loc ) {
        if ( loc != null ) {
            // Stored as a copy; later changes to the caller's Point do not move the help window.
            location = ( Point ) loc.clone();
        }
    }

    /**
     * Retrieve the currently set location for the Help Window.
     * @return Point The default location
     */
    public Point getLocation() {
        if(location != null){
            return ( Point ) location.clone();
        }
        return null;
    }

    /**
     * Set the size for the Help Window.
     * @param sz Passed in Dimension to be used as the size for the actWindow.
     */
    public void setSize( Dimension sz ) {
        if ( sz != null ) {
            // Stored as a copy, like the location.
            size = ( Dimension ) sz.clone();
        }
    }

    /**
     * Retrieve the currently set size.
     * @return Dimension The default size
     */
    public Dimension getSize() {
        if(size != null){
            return ( Dimension ) size.clone();
        }
        return null;
    }

    /**
     * Set the default application class loader for the Application to be used for
     * loading all help resources for any Java Help components.
     * This classloader will be used if the default class loader is not set.
     * @param cl Passed in ClassLoader to be used.
     */
    public static void setApplicationDefaultClassLoader( ClassLoader cl ) {
        // Static and shared by all instances that have no loader of their own; it is also handed
        // to Handler.
        s_applicationDefaultClassLoader = cl;
        //set the default classloader on the handler
        Handler.setDefaultClassLoader( s_applicationDefaultClassLoader );
    }

    /**
     * Set the default classloader for the Application to be used for
     * loading all help resources for any Java Help components.
     * If no default classloader is set, then the Application default
     * classloader is used.
     * @param cl Passed in ClassLoader to be used.
     */
    public void setDefaultClassLoader( ClassLoader cl ) {
        // Unlike the other setters, null is accepted here and restores the application-wide
        // fallback. The Handler call is static, so it applies to all instances.
        defaultClassLoader = cl;
        //set the default classloader on the handler
        Handler.setDefaultClassLoader( defaultClassLoader );
    }

    /**
     * Get the current default classloader for the Application to be used for
     * loading all help resources for any Java Help components.
     * The application default classloader is returned if the default class loader is not set.
     * @return ClassLoader The currently set ClassLoader
     */
    public ClassLoader getDefaultClassLoader() {
        // The instance loader wins. The result is null only when neither loader is set.
        if ( ( defaultClassLoader == null ) && ( s_applicationDefaultClassLoader != null ) ) {
            return s_applicationDefaultClassLoader;
        } else {
            return defaultClassLoader;
        }
    }

    /**
     * Set the logger factory that will be used to create a proxy to
     * the log in LoggerRepository.
     * @param lf The factory used to craete the log proxy
     */
    public void setLoggerFactory(LoggerFactoryInterface lf) {
        logFactory = lf;
         // The listeners registered earlier call back into this object, so they log through the
         // new logger.
         logger = LoggerRepository.getLogger(SASJavaHelp.class.getName(), logFactory);
    }

     /**
     * Set the flag for whether we should display the viewing pane or no
     * @param flag The flag for whether we should display the viewing pane or no
     */
    public void setViewDisplayed(boolean flag) {
      viewDisplayed = flag;
    }

    /**
     * Retrieve the currently set flag
     * @return boolean The default viewDisplayed value
     */
    public boolean isViewDisplayed() {
      return viewDisplayed;
    }

}
