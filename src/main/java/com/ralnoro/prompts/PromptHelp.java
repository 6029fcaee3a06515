package com.ralnoro.prompts;

import com.ralnoro.PublicClonable;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.storage.editableproperties.PropertyList;
import com.ralnoro.storage.editableproperties.PropertyMap;
import com.ralnoro.util.LocalizableString;
import com.ralnoro.util.ValidateArg;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;
import com.ralnoro.util.xmlpersist.impl.LocalizedText;
import com.ralnoro.util.xmlpersist.impl.PersistHelper;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * This class represents the help associated with a <code>PromptDefinitionInterface</code> or a
 * <code>PromptGroup</code>.  This contains a number of localized strings along with a help placement
 * hint.
 * 
 * <p>
 * The help consists of:
 * <ul>
 * <li>HelpContent</li>
 * <li>HelpAreaDefaultContent</li>
 * <li>HelpAreaTitle</li>
 * <li>HelpPopupToolTip</li>
 * </ul>
 */
public class PromptHelp extends AbstractPersistence
implements Serializable, PublicClonable
{
    /*
     * Serial Version UID
     */
    private static final long serialVersionUID = -2096168975503919537L;

    // Help that is displayed
    private LocalizableString _helpContent = new LocalizableString();

    // The title of the help area
    private LocalizableString _helpAreaTitle = new LocalizableString();

    // How to render the help.
    private HelpPlacement _helpAreaPlacement;

    // The help area default content that is displayed immediately inside the help area
    private LocalizableString _helpAreaDefaultContent = new LocalizableString();

    // The tooltip for the popup link to view help/see what's this
    private LocalizableString _helpPopupTooltip = new LocalizableString();

    /**
     * Constructs a <code>PromptHelp</code> with null values.
     *
     */
    public PromptHelp()
    {
    }
    
    
    /**
     * Retrieves the help content for this <code>PromptHelp</code>.
     *
     * @param locale The locale to use for resolving multi-locale values. Null value is allowed.
     *               If null, then the default locale is used.
     * @return Help content for this <code>PromptHelp</code>.
     */
    public String getHelpContent( final Locale locale )
    {
        return this._helpContent.getText( locale );
    }


    /**
     * Assigns new help content to this <code>PromptHelp</code>.
     *
     * @param content New help content for this <code>PromptHelp</code>.
     * @param locale The locale to use for resolving multi-locale values. Null value is allowed.
     *               If null, then the default locale is used.
     */
    public void setHelpContent ( final String content, final Locale locale )
    {
        this._helpContent.setText( content, locale );
    }

    /**
     * Retrieves the placement of the help area.  This is for support of features allowing
     * users to dock and undock help pages, etc.
     *
     * @return Placement of help area.
     */
    public HelpPlacement getHelpAreaPlacement()
    {
        // The placement may be null. A null placement is not written.
        return this._helpAreaPlacement;
    }

    /**
     * Assigns the placement of the help area.  This is for support of features allowing
     * users to dock and undock help pages, etc.
     *
     * @param placement Placement of help area.
     */
    public void setHelpAreaPlacement( final HelpPlacement placement ) 
    {
        this._helpAreaPlacement = placement;
    }


    /**
     * Retrieves the title of the help area. 
     *
     * @param locale The locale to use for resolving multi-locale values. Null value is allowed.
     *               If null, then the default locale is used.
     * @return The title of help area.
     */
    public String getHelpAreaTitle( final Locale locale )
    {
        return this._helpAreaTitle.getText( locale );
    }

    /**
     * Assigns the title of the help area.
     *
     * @param title The title of help area.
     * @param locale The locale to use for resolving multi-locale values. Null value is allowed.
     *               If null, then the default locale is used.
     */
    public void setHelpAreaTitle ( final String title, final Locale locale )
    {
        this._helpAreaTitle.setText( title, locale );
    }
    
    /**
     * Retrieves the default help area content. .
     *
     * @param locale The locale to use for resolving multi-locale values. Null value is allowed.
     *               If null, then the default locale is used.
     * @return The default help area content.
     */
    public String getHelpAreaDefaultContent( final Locale locale )
    {
        return this._helpAreaDefaultContent.getText( locale );
    }

    /**
     * Assigns the default help area content.  This is displayed inside a dockable/undockable
     * help window whenever users have not indicated they want help for something specific.
     *
     * @param content Default content for help area.
     * @param locale The locale to use for resolving multi-locale values. Null value is allowed.
     *               If null, then the default locale is used.
     */
    public void setHelpAreaDefaultContent ( final String content, final Locale locale )
    {
        this._helpAreaDefaultContent.setText( content, locale );
    }


    /**
     * Retrieves the tooltip for help/what's this popup link.
     *
     * @param locale The locale to use for resolving multi-locale values. Null value is allowed.
     *               If null, then the default locale is used.
     * @return The tooltip for help/what's this popup link. 
     */
    public String getHelpPopupTooltip( final Locale locale )
    {
        return this._helpPopupTooltip.getText( locale );
    }


    /**
     * Assigns the tooltip for help/what's this popup link.
     *
     * @param toolTip The tooltip for help/what's this popup link.
     * @param locale The locale to use for resolving multi-locale values. Null value is allowed.
     *               If null, then the default locale is used.
     */
    public void setHelpPopupTooltip ( final String toolTip, final Locale locale )
    {
        this._helpPopupTooltip.setText( toolTip, locale );
    }

    /* (non-Javadoc)
     * @see com.ralnoro.util.xmlpersist.PersistenceDefinitionInterface#getDefinitionElementName()
     */
    @Override
    public String getDefinitionElementName()
    {
        return "Help";
    }
    
    /**
     * Writes itself out as a help object.  This writes its related objects as well.
     *
     * @param el the element to write out to.
     * @param writingContext the writing context 
     * @throws BackingStoreException if the write fails.
     */
    @Override
    protected void writeDefinition( Element el, PromptsWritingContext writingContext ) throws BackingStoreException
    {
        // Each of the four localized strings is written as its own related list. A list that
        // getAllText returns empty is not written at all.
        super.writeDefinition( el, writingContext );

        // add help placement, if any

        if ( null != this.getHelpAreaPlacement() )
        {
            // This is read back with HelpPlacement.valueOf, so the written text must be a name
            // that valueOf accepts.
            XmlUtil.setAttr( el, "helpAreaPlacement", this.getHelpAreaPlacement().toString() );
        }
        
        // save help content list
        List<PersistenceInterface> helpContentList = PersistHelper.getAllText( this._helpContent, null );

        if ( ! helpContentList.isEmpty() )
        {
            this.getLogger2().debug( "Writing helpContents." );
            writeRelatedObjects( helpContentList, el, writingContext, "HelpContent" );
        }

        // save help default content list
        List helpDefaultContentList = PersistHelper.getAllText( this._helpAreaDefaultContent, null );

        if ( ! helpDefaultContentList.isEmpty() )
        {
            this.getLogger2().debug( "Writing helpDefaultContents." );
            writeRelatedObjects( helpDefaultContentList, el, writingContext, "HelpAreaDefaultContent" );
        }

        // save help title content list
        List helpTitleList = PersistHelper.getAllText( this._helpAreaTitle, null );

        if ( ! helpTitleList.isEmpty() )
        {
            this.getLogger2().debug( "Writing helpTitle." );
            writeRelatedObjects( helpTitleList, el, writingContext, "HelpAreaTitle" );
        }

        // save help tooltip list
        List helpToolTipList = PersistHelper.getAllText( this._helpPopupTooltip, null );

        if ( ! helpToolTipList.isEmpty() )
        {
            this.getLogger2().debug( "Writing helpPopupToolTip." );
            writeRelatedObjects( helpToolTipList, el, writingContext, "HelpPopupToolTip" );
        }

        return;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.util.xmlpersist.PersistenceInterfaceImpl#consumeRelatedObjects(com.ralnoro.util.xmlpersist.RelatedObjectListsHolder)
     */
    @Override
    public void consumeRelatedObjects( RelatedObjectListsHolder relatedObjectsHolder ) throws SAXException
    {
        super.consumeRelatedObjects( relatedObjectsHolder );

        // read the help content
        
        List helpContents = relatedObjectsHolder.consumeObjects( "HelpContent" );

        Iterator iter = helpContents.iterator();

        while ( iter.hasNext() )
        {
            // Each entry assigns its text to that entry's own locale. Null entries are skipped.
            LocalizedText text = (LocalizedText) iter.next();

            if ( null != text )
            {
                setHelpContent( text.getText(), text.getLocale() );
            }
        }

        // read the help default content

        List helpDefaultContents = relatedObjectsHolder.consumeObjects( "HelpAreaDefaultContent" );

        // This follows the same pattern as the help content loop, for the default help area
        // content.
        Iterator defaultIter = helpDefaultContents.iterator();

        while ( defaultIter.hasNext() )
        {
            LocalizedText text = (LocalizedText) defaultIter.next();

            if ( null != text )
            {
                setHelpAreaDefaultContent( text.getText(), text.getLocale() );
            }
        }

        // read the help title content
        
        List helpTitles = relatedObjectsHolder.consumeObjects( "HelpAreaTitle" );

        Iterator titleIter = helpTitles.iterator();

        while ( titleIter.hasNext() )
        {
            LocalizedText text = (LocalizedText) titleIter.next();

            if ( null != text )
            {
                setHelpAreaTitle( text.getText(), text.getLocale() );
            }
        }

        // read the help tooltip content
        
        List helpToolTips = relatedObjectsHolder.consumeObjects( "HelpPopupToolTip" );

        Iterator toolTipIter = helpToolTips.iterator();

        while ( toolTipIter.hasNext() )
        {
            LocalizedText text = (LocalizedText) toolTipIter.next();

            if ( null != text )
            {
                setHelpPopupTooltip( text.getText(), text.getLocale() );
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ralnoro.util.xmlpersist.PersistenceInterfaceImpl#consumeAttributes(com.ralnoro.util.xmlpersist.AttributesProvider)
     */
    @Override
    @SASScope
    public void consumeAttributes( AttributesProvider attributesProvider )
    {
        super.consumeAttributes( attributesProvider );

        String placement = attributesProvider.consumeAttr( "helpAreaPlacement" );

        if ( placement != null )
        {
            this.setHelpAreaPlacement( HelpPlacement.valueOf( placement ) );
        }
    }

	/**
     * Retrieves a list of localizable properties for this object with respect to a given
     * <code>Locale</code>.  Use this method to get the value of all persisted properties
     * this object.
     *
     * @param locale The locale for which the properties are to be retrieved.
     * @return A <code>PropertyList</code> containing all the localizable properties associated
     *         with this object.
     */
    @SASScope
	public PropertyList getLocalizableProperties( Locale locale )
	{
	    // Unlike the single getters, this requires a non-null locale.
	    ValidateArg.notNull( locale, "locale" );

	    PropertyList propertyList = new PropertyList();

	    this.getLogger2().debug( "getLocalizableProperties for prompthelp" );

		// The property keys use the same names as the related-object lists in writeDefinition.
		propertyList.addProperty( "HelpContent", this.getHelpContent( locale ) );
		propertyList.addProperty( "HelpAreaTitle", this.getHelpAreaTitle( locale ) );
		propertyList.addProperty( "HelpAreaDefaultContent", this.getHelpAreaDefaultContent( locale ) );
		propertyList.addProperty( "HelpPopupToolTip", this.getHelpPopupTooltip( locale ) );

	    return propertyList;
	}


    /**
     * Assigns a list of localizable properties for this object with respect to a given
     * <code>Locale</code>. This method sets the value of the persisted properties and
     * the supplied values must correspond to the given locale.
     *
     * @param locale The locale for which the properties are to be assigned.
     * @param propertyMap A <code>PropertyMap</code> containing the list of properties and
     *        their values.
     */
	@SASScope
	public void setLocalizableProperties( Locale locale, PropertyMap propertyMap )
	{
	    ValidateArg.notNull( locale, "locale" );
	    ValidateArg.notNull( propertyMap, "property map" );

	    this.getLogger2().debug( "setLocalizableProperties on prompt help:" );

		// Nothing is assigned unless the map has a non-null nested "PromptHelp" entry; the texts
		// are read from that nested map. Each key that is absent leaves its text unchanged.
		if (propertyMap.containsNestedProperty( "PromptHelp" )) {

			PropertyMap helpProperties = propertyMap.getNestedProperties("PromptHelp" );

			if ( ! (helpProperties == null) ) {
				if (helpProperties.containsProperty("HelpContent")) {
					setHelpContent(helpProperties.getProperty("HelpContent"), locale);
				}

				if (helpProperties.containsProperty("HelpAreaTitle")) {
					setHelpAreaTitle(helpProperties.getProperty("HelpAreaTitle"), locale);
				}

				if (helpProperties.containsProperty("HelpAreaDefaultContent")) {
					setHelpAreaDefaultContent(helpProperties.getProperty("HelpAreaDefaultContent"), locale);
				}

				if (helpProperties.containsProperty("HelpPopupToolTip")) {
					setHelpPopupTooltip(helpProperties.getProperty("HelpPopupToolTip"), locale);
				}
			}
		}
	}

	/**
     * Retrieves a list of localized properties for this object with respect to the default
     * <code>Locale</code>.  Use this method to get the value of all persisted properties
     * this object.
     * <p>
     * This method is an overloaded version of 
     * {@link #getLocalizableProperties(java.util.Locale)}
     * where the locale is assumed to be the default locale of the current JVM instance.
     *
     * @return A <code>PropertyList</code> containing all the localized related properties
     *         associated with this object and a given <code>Locale</code>.
     */
	public PropertyList getLocalizableProperties()
	{
		// This uses the JVM default locale at the time of the call.
		return this.getLocalizableProperties( Locale.getDefault() );
	}


	/**
     * Assigns a list of localizable properties for this object with respect to the default
     * <code>Locale</code>. This method sets the value of the persisted properties and
     * the supplied values must correspond to the given locale.
     * <p>
     * This method is an overloaded version of 
     * {@link #setLocalizableProperties(java.util.Locale, PropertyMap)}
     * where the locale is assumed to be the default locale of the current JVM instance.
     *
     * @param propertyMap A <code>PropertyMap</code> containing the list of properties and
     *        their values.
     */
	public void setLocalizableProperties( PropertyMap propertyMap )
	{
		// The JVM default locale at the time of the call decides which locale's text is replaced.
		this.setLocalizableProperties( Locale.getDefault(), propertyMap );
	}

    /**
     * Called before the localizable properties are persisted; does nothing.
     */
    @SASScope
	public void beginLocalization()
	{
    }


    /**
     * Called after the localizable properties are persisted; does nothing.
     */
    @SASScope
    public void endLocalization()
	{
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        this.getLogger2().debug( "clone started." );

        PromptHelp clone = (PromptHelp) super.clone();

        // The four LocalizableString fields get their own clones rather than being shared with
        // this object. The placement reference is not replaced.
        clone._helpAreaDefaultContent = (LocalizableString) this._helpAreaDefaultContent.clone();
        clone._helpAreaTitle = (LocalizableString) this._helpAreaTitle.clone();
        clone._helpPopupTooltip = (LocalizableString) this._helpPopupTooltip.clone();
        clone._helpContent = (LocalizableString) this._helpContent.clone();

        return clone;
    }
}//end class PromptHelp
