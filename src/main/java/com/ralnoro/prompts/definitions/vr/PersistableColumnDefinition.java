package com.ralnoro.prompts.definitions.vr;

import com.ralnoro.storage.editableproperties.PropertyList;
import com.ralnoro.storage.editableproperties.PropertyMap;
import com.ralnoro.storage.vr.dto.ValueDataTypeEnum;
import com.ralnoro.storage.vr.dto.WSColumnDefinition;
import com.ralnoro.util.ValidateArg;
import com.ralnoro.util.anno.NotNull;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;
import com.ralnoro.util.xmlpersist.impl.LocalizablePersistableString;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * 
 * This class is used as a node for a column definition as part of a custom value retriever implementation.
 * 
 * @see WSColumnDefinition
 */
public final class PersistableColumnDefinition extends AbstractPersistence {

    private static final long serialVersionUID = 1L;

    
    private WSColumnDefinition _columnDefinition = new WSColumnDefinition();
    private LocalizablePersistableString columnHeader = new LocalizablePersistableString();
    

    /**
     * {@inheritDoc}
     */
    public String getDefinitionElementName() {
        return "Column"; //$NON-NLS-1$
    }
    
    
    /**
     * Returns the column definition.
     * 
     * @param locale  the Locale to use - can be null in which case the one from the column definition will be used
     * 
     * @return the WSColumnDefinition object for this persistable.
     * 
     * @see WSColumnDefinition
     */
    public WSColumnDefinition getColumnDefinition(final Locale locale) {
        // Locale precedence: the passed locale, else the column definition's own locale, else the
        // JVM default.
        Locale loc = java.util.Locale.getDefault();
        if (null == locale && null != _columnDefinition.getLocale()) {
            // if the column definition has one, use that if none passed in
            loc = XmlUtil.xmlToLocale(_columnDefinition.getLocale());
        } else if (null != locale) { // default to passed in locale
            loc = locale;
        }
        final String text = this.columnHeader.getText(loc);
        // This overwrites the header text and locale of the held column definition. The held
        // instance itself is returned, so it reflects the locale of the most recent call. When no
        // text exists for that locale, both fields keep their previous values.
        if (null != text) { // set the label on the object for return
            _columnDefinition.setHeaderText(text);
            _columnDefinition.setLocale(loc.toString());
        }
        return _columnDefinition;
    }
    

    /**
     * Sets the column definition.
     * 
     * @param columnDefinition  the WSColumnDefinition to use for this persistable.  Cannot be null.
     * 
     * @see WSColumnDefinition
     */
    public void setColumnDefinition(@NotNull final WSColumnDefinition columnDefinition) {
        ValidateArg.notNull(columnDefinition, "columnDefinition"); //$NON-NLS-1$
        if (null != columnDefinition.getHeaderText()) {
            // display it and set the object
            Locale locale = XmlUtil.xmlToLocale(columnDefinition.getLocale());
            if (null == locale) {
                locale =  Locale.getDefault();
                getLogger2().debug("setColumnDefinition, no locale available so using server's default locale.");  //$NON-NLS-1$
            }
            this.columnHeader.setText(columnDefinition.getHeaderText(), locale);
            getLogger2().debug("setColumnDefinition, header text to set to:", columnDefinition.getHeaderText());  //$NON-NLS-1$
        } else {
            getLogger2().debug("setColumnDefinition, no header text to set on columnHeader object.");  //$NON-NLS-1$
        }
        // The argument itself is kept, so later changes to it by the caller show through this
        // persistable.
        _columnDefinition = columnDefinition;
    }
    
    

    /**
     * {@inheritDoc}
     */
    public void consumeAttributes(final AttributesProvider provider) {
        super.consumeAttributes(provider);
        // valueColumn is read with a false default, matching writeDefinition, which writes it only
        // when true.
        this._columnDefinition.setValueColumn(provider.consumeBooleanAttr("valueColumn", false)); //$NON-NLS-1$
        this._columnDefinition.setAttributeName(provider.consumeAttr("attribute")); //$NON-NLS-1$
        this._columnDefinition.setXPath(provider.consumeAttr("xPath")); //$NON-NLS-1$
        this._columnDefinition.setLocale(provider.consumeAttr("locale")); //$NON-NLS-1$
        // A missing or empty dataType, which writeDefinition leaves out for a null type, keeps
        // the column's type unchanged instead of reaching valueOf.
        final String dt = provider.consumeAttr("dataType"); //$NON-NLS-1$
        if (null != dt && dt.length() > 0) {
            this._columnDefinition.setDataType(ValueDataTypeEnum.valueOf(dt));
        }
        
        getLogger2().debug("consumeAttributes(),xPath was set to:", this._columnDefinition.getXPath());  //$NON-NLS-1$
    }
    
    
    

    /** {@inheritDoc} */
    protected void writeDefinition(final Element element, final PromptsWritingContext writingContext) throws BackingStoreException {
        super.writeDefinition(element, writingContext);
        // Empty or null xPath and attribute values are left out of the element rather than written
        // as empty attributes.
        if (null != this._columnDefinition.getXPath() && !"".equals(this._columnDefinition.getXPath())) { //$NON-NLS-1$
            getLogger2().debug("writing XPath:", this._columnDefinition.getXPath()); //$NON-NLS-1$
            XmlUtil.setAttr(element, "xPath", this._columnDefinition.getXPath()); //$NON-NLS-1$
        }
        if (null != this._columnDefinition.getAttributeName() && !this._columnDefinition.getAttributeName().equals("")) { //$NON-NLS-1$
            XmlUtil.setAttr(element, "attribute", this._columnDefinition.getAttributeName()); //$NON-NLS-1$
        }
        XmlUtil.setAttr(element, "locale", this._columnDefinition.getLocale()); //$NON-NLS-1$
        if (this._columnDefinition.isValueColumn()) {
            XmlUtil.setBooleanAttr(element, "valueColumn", true, false); //$NON-NLS-1$
        }
        if (null != this._columnDefinition.getDataType()) {
            // The data type is written with toString and read back with ValueDataTypeEnum.valueOf,
            // so toString must yield the constant name.
            XmlUtil.setAttr(element, "dataType", this._columnDefinition.getDataType().toString());   //$NON-NLS-1$
        }
        
        // write column header, if any
        getLogger2().debug("writing header text, if any.");  //$NON-NLS-1$
        final List<PersistenceInterface> list = new ArrayList<PersistenceInterface>();
        // The header is always written as a "Label" related object. consumeRelatedObjects replaces
        // the current header only when a Label was read.
        list.add(this.columnHeader);
        writeRelatedObjects(list, element, writingContext, "Label"); //$NON-NLS-1$
    }
    
    /** {@inheritDoc} */
    public void consumeRelatedObjects(final RelatedObjectListsHolder roHolder) throws SAXException {
        super.consumeRelatedObjects(roHolder);
        
        final LocalizablePersistableString header = roHolder.consumeObject("Label"); //$NON-NLS-1$
        if (null != header) {
            this.columnHeader = header;
            getLogger2().debug("consumed localized header text");  //$NON-NLS-1$
        }
    }    

    /** {@inheritDoc} */
    public PropertyList getLocalizableProperties(final Locale locale) {
        // The column header is the only localizable content, so both localizable-property methods
        // delegate to it.
        return this.columnHeader.getLocalizableProperties(locale);
    }

    /** {@inheritDoc} */
    public void setLocalizableProperties(final Locale locale, final PropertyMap map) {
        this.columnHeader.setLocalizableProperties(locale, map);
    }
    
    

}
