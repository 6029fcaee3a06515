package com.ralnoro.prompts;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.prompts.datatypes.values.BasePersistedValue;
import com.ralnoro.prompts.datatypes.values.ValueUtil;
import com.ralnoro.prompts.definitions.DateDefinitionInterface;
import com.ralnoro.prompts.definitions.DateRangeDefinitionInterface;
import com.ralnoro.prompts.definitions.FileSelectionInterface;
import com.ralnoro.prompts.definitions.MutableDateDefinitionInterface;
import com.ralnoro.prompts.definitions.MutableDateRangeDefinitionInterface;
import com.ralnoro.prompts.definitions.MutableFileSelectionInterface;
import com.ralnoro.prompts.definitions.MutablePromptDefinitionInterface;
import com.ralnoro.prompts.definitions.MutableSelectableDefinitionInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.SelectableDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.util.DateTypes;
import com.ralnoro.util.MutableSupportedSpecialValuesInterface;
import com.ralnoro.util.SupportedSpecialValues;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;
import com.ralnoro.util.xmlpersist.impl.PromptObjectFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * This class combines a <code>PromptDefinitionInterface</code> implementor with a prompt value that can
 * be directly set. This allows for persistence of prompts and values outside of a specific prompt group
 * heirarchy.
 * <p>
 * '<code><b>PromptDefinitionReference</b></code>' is the definition element name for this type.
 */
@SASScope
public final class PromptDefinitionReference extends AbstractPersistence {

    private PromptDefinitionInterface promptDefinition;
    private Object value;
    private String promptID;
    private String promptName;    
    
    /**
     * This tells an explicit null value apart from no value at all. It is set by the two-argument
     * constructor and when a persisted Value is consumed.
     */
    private boolean valueSet;
    
    private static final long serialVersionUID = 8775627400734797163L;

    /**
     * writeDefinition compares against this constant by identity. Only this exact instance
     * suppresses the Value element; an equal string built elsewhere is still written.
     */
    public static final String NO_VALUE = "DO_NOT_PERSIST_VALUE";
    
    // ATTRIBUTE VALUES
    private static final String SINGLE = "Single";
    private static final String MULTIPLE = "Multiple";
        
    /**
     * Default constructor.
     *
     */
    public PromptDefinitionReference() {}
    
    /**
     * This constructs the <code>PromptDefinitionReference</code> with the given
     * <code>PromptDefinitionInterface</code> and value.
     * 
     * @param promptDefinition Non-null <code>PromptDefinitionInterface</code> for the reference
     * @param value The value associated with the reference
     */
    public PromptDefinitionReference( PromptDefinitionInterface promptDefinition, Object value ) {
        this.promptDefinition = promptDefinition;
        this.value = value;
        this.valueSet = true;
    }    
    
    /**
     * This method returns the <code>PromptDefinitionInterface</code> associated with the
     * <code>PromptDefinitionReference</code>. 
     * 
     * @return PromptDefinitionInterface
     */
    public PromptDefinitionInterface getPromptDefinition() {
        return promptDefinition;
    }

    /**
     * This method returns the value associated with the <code>PromptDefinitionReference</code>.
     * 
     * @return Object
     */
    public Object getValue() {
        return value;
    }
    
    /**
     * This method returns true if a value has been set to 
     * this <code>PromptDefinitionReference</code>
     * 
     * @return boolean
     */
    public boolean hasValueBeenSet() {
        return valueSet;
    }

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public String getDefinitionElementName() {
        return "PromptDefinitionReference";
    }    

    /**
     * 
     * {@inheritDoc}
     */    
    @Override
    public void consumeRelatedObjects( RelatedObjectListsHolder roHolder ) throws SAXException {
        super.consumeRelatedObjects( roHolder );
        
        // Only the first Value entry is used. A null first entry leaves value and valueSet as they
        // were.
        List list = roHolder.consumeObjects( "Value" );        
        if ( list != null && ! list.isEmpty() ) {
            BasePersistedValue value = (BasePersistedValue)list.get( 0 );
            if( null != value ) {
                this.value = value.getValue();
                valueSet = true;
                this.getLogger2().debug( "consumed related BasePersistedValue:", value.toString() );
            } else {
                this.getLogger2().debug( "Could not consume BasePersistedValue as null at index 0." );
            }

        }
    }

    /**
     * The only attributes this class cares about are the promptID of the
     * <code>PromptDefinition</code> and the selectionType and promptName of its
     * <code>SelectableDefinition</code>. If necessary, a prompt definition
     * is instantiated from the 'name' 'definitionType' and 'promptId' attributes
     *
     * {@inheritDoc}
     */
    @Override
    public void consumeAttributes( AttributesProvider provider ) {
        super.consumeAttributes( provider );

        // promptRef is present when the definition was written earlier in the same document. It is
        // then resolved through the reading context. Otherwise a bare definition is built from
        // definitionType, promptId and name.
        promptID = provider.consumeAttr( "promptId" );
        final String promptDefPersistId = provider.consumeAttr( "promptRef" );
        final String definitionType = provider.consumeAttr( "definitionType" );

        String selectionType = provider.consumeAttr( "selectionType" );
        if( selectionType == null ) {
            selectionType = MULTIPLE;
        }
        promptName = provider.consumeAttr( "name" );
        this.getLogger2().debug( "Consuming attributes for:", promptName );
        if( promptDefPersistId != null ) {
            promptDefinition = (PromptDefinitionInterface)provider.getReadingContext()
                                    .getObject( promptDefPersistId,
                                                PromptDefinitionInterface.class );
            // A failed lookup leaves promptDefinition null. It is only logged.
            if( promptDefinition != null ) {
                this.getLogger2().debug( "Found and recreated definition for id:",
                                 promptDefPersistId );
                } else {
                this.getLogger2().debug( "Could not recreate definition for id:", promptDefPersistId );
            }            
        } else {
            // dateType and fileSelectionMode are read only in this branch, matching the writer,
            // which emits them only for a definition written in full.
            promptDefinition = constructPromptDefinition( definitionType, promptID, promptName,
                                                              selectionType );
    
            // read dateType attribute if exist
            String dateType = provider.consumeAttr( "dateType" );
            if( dateType != null ) {
                // DateTypes.valueOf throws IllegalArgumentException for a name it does not know.
                // The Integer.valueOf call below throws NumberFormatException for a non-numeric
                // mode.
                DateTypes d = DateTypes.valueOf( dateType );
                if( promptDefinition instanceof MutableDateDefinitionInterface ) {
                    ( (MutableDateDefinitionInterface)promptDefinition ).setDateType( d );
                }
                if( promptDefinition instanceof MutableDateRangeDefinitionInterface ) {
                    ( (MutableDateRangeDefinitionInterface)promptDefinition ).setDateType( d );
                }
            }
    
            // read fileSelectionMode attribute if exist
            String fileSelectionMode = provider.consumeAttr( "fileSelectionMode" );
            if( fileSelectionMode != null ) {
                if( promptDefinition instanceof MutableFileSelectionInterface ) {
                    ( (MutableFileSelectionInterface)promptDefinition ).setFileSelectionMode( Integer.valueOf( fileSelectionMode ) );
                }
            }    
        }
    }// end consumeAttributes

    /**
     * {@inheritDoc}
     */
    @Override
    protected void writeDefinition( Element element, PromptsWritingContext writingContext )
        throws BackingStoreException {

        super.writeDefinition( element, writingContext );

        // promptId and name are written even for a reference, so the reader always has them.
        XmlUtil.setAttr( element, "promptId", this.getPromptDefinition().getPromptID() );
        XmlUtil.setAttr( element, "name", this.getPromptDefinition().getPromptName() );

        //assume if written the definition already, then this is a promptreference object and NOT a new object.
        if( writingContext.hasBeenWritten( this.getPromptDefinition() ) ) {
            final String promptDefPersistId = writingContext.getPersistenceID( this.getPromptDefinition() );
            XmlUtil.setAttr( element, "promptRef", promptDefPersistId );
            writingContext.noteReferenceToPersistenceID( promptDefPersistId );
            this.getLogger2().debug( "Writing definition for:", promptDefPersistId );
        } else {
            // definitionType is the element name that constructPromptDefinition hands to the
            // factory on read.
            XmlUtil.setAttr( element, "definitionType", this.getPromptDefinition().getDefinitionElementName() );

            // DATE is not written; a missing dateType leaves the constructed definition as it was.
            // The checks are an if/else chain, so a definition matching several interfaces gets
            // only the first matching attribute.
            if( this.getPromptDefinition() instanceof DateDefinitionInterface ) {
                if( ( (DateDefinitionInterface)this.getPromptDefinition() ).getDateType() != DateTypes.DATE ) {
                    XmlUtil
                    .setAttr( element, "dateType", ( (DateDefinitionInterface)this.getPromptDefinition() ).getDateType().toString() );
                }
            } else if( this.getPromptDefinition() instanceof DateRangeDefinitionInterface ) {
                if( ( (DateRangeDefinitionInterface)this.getPromptDefinition() ).getDateType() != DateTypes.DATE ) {
                    XmlUtil.setAttr( element,
                                 "dateType",
                                 ( (DateRangeDefinitionInterface)this.getPromptDefinition() ).getDateType().toString() );
                }
            } else if( this.getPromptDefinition() instanceof FileSelectionInterface ) {
                // A mode of 1 is not written. On read, the constructed definition keeps whatever
                // mode it starts with.
                if( ( (FileSelectionInterface)this.getPromptDefinition() ).getFileSelectionMode() != 1 ) {
                    XmlUtil.setAttr( element,
                                 "fileSelectionMode",
                                 new Integer( ( (FileSelectionInterface)this.getPromptDefinition() ).getFileSelectionMode() )
                                     .toString() );
                }
            }

            // only a single selection type is written; multiple is the default when reading
            if( this.getPromptDefinition() instanceof SelectableDefinitionInterface ) {
                final SelectableDefinitionInterface selDef = (SelectableDefinitionInterface)this.getPromptDefinition();
                if( selDef.getSelectionType() == 300 ) {
                    XmlUtil.setAttr( element, "selectionType", SINGLE );
                }                
            }

            this.getLogger2().debug( "Writing type to recreate:", this.getPromptDefinition().getDefinitionElementName() );
        }
        
        // A null value is still written. getPersistableValue may also return null, and then a
        // one-element list holding null is passed on. The reader logs that case and skips it.
        if ( this.getValue() != NO_VALUE ) {
            final PersistenceInterface persistValue = ValueUtil.getPersistableValue( this.getValue() );
            // This builds diagnostics only when debug is on. Writing goes ahead either way.
            if( persistValue == null && this.getLogger2().isDebugEnabled() ) {
                String classString = "";
                if( this.getValue() != null ) {
                    classString = "class=" + this.getValue().getClass().getName();
                }
                this.getLogger2().debug( "Unable to get persistable value for " + this.getValue(), 
                                         classString );
                this.getLogger2().debug( this.getPromptDefinition().getPromptName() );
            }
            
            final List list = new ArrayList( 1 );
            list.add( persistValue );
            
            writeRelatedObjects( list, element, writingContext, "Value" );
        }
    }    

    /**
     * Creates a prompt definition with only the identifying attribute set
     *
     * @param definitionType A prompt definition class name
     * @param promptID An ID string for the prompt definition
     * @param promptName A user name for the prompt definition
     * @param selectionType SINGLE or MULTIPLE
     *
     * @return PromptDefinitionInterface
     */
    private static PromptDefinitionInterface constructPromptDefinition( String definitionType,
                                                                       String promptID, 
                                                                       String promptName,
                                                                       String selectionType ) {
        // The result carries only ID, name, maximum value count and special values. Any factory
        // failure, or a null result, becomes an IllegalStateException with the factory exception
        // as its cause.
        PromptDefinitionInterface promptDefinition = null;
    
        PromptObjectFactory factory = PromptObjectFactory.getInstance();
    
        Exception e = null;
        try {
            promptDefinition = (PromptDefinitionInterface)factory
                .newObject( definitionType );
        } catch( ClassNotFoundException cnfe ) {
            e = cnfe;
        } catch( InstantiationException ie ) {
            e = ie;
        } catch( IllegalAccessException iae ) {
            e = iae;
        }
        if( promptDefinition == null ) {
            IllegalStateException ise = new IllegalStateException(
                    "Unable to constructor PromptDefinition for : "
                            + definitionType );
            ise.initCause( e );
            throw ise;
        }
    
        if( promptDefinition instanceof MutableIdentifiablePromptInterface ) {
            (( MutableIdentifiablePromptInterface)promptDefinition). setPromptID( promptID );
        }
        if( promptDefinition instanceof MutablePromptDefinitionInterface ) {
            ( (MutablePromptDefinitionInterface)promptDefinition ).setPromptName( promptName );
        }
        if( promptDefinition instanceof MutableSelectableDefinitionInterface ) {
            // The comparison ignores case. Any other text, including an unknown value, gives
            // Integer.MAX_VALUE.
            if( SINGLE.equalsIgnoreCase( selectionType ) ) {
                ( (MutableSelectableDefinitionInterface)promptDefinition )
                    .setMaximumValueCount( 1 );
            } else {
                ( (MutableSelectableDefinitionInterface)promptDefinition )
                    .setMaximumValueCount( Integer.MAX_VALUE );
            }
        }
        if( promptDefinition instanceof MutableSupportedSpecialValuesInterface ) {
            // regardless of the actual special value, add all types to the persisted prompt
            // defintition.
            SupportedSpecialValues ssv = new SupportedSpecialValues();
            ssv.setAllSupported( true );
            ssv.setMissingValuesSupported( true );
            ssv.setOtherSupported( true );
    
            ( (MutableSupportedSpecialValuesInterface)promptDefinition )
                .setSupportedSpecialValues( ssv );
        }
    
        return promptDefinition;
    }    

    /**
     * Replaces the prompt definition that has the same prompt ID as the given definition,
     * carrying over its value if one was set.
     *
     * @param promptValues The prompt values to search
     * @param promptDefinition The replacement prompt definition
     * @throws PromptValueNotFoundException
     * @throws InvalidPromptValueException if the existing value is not valid for the replacement
     */
    public static void replaceDefinitionByPromptID( PromptValuesInterface promptValues,
                                                    PromptDefinitionInterface promptDefinition )
        throws PromptValueNotFoundException, InvalidPromptValueException {
        // The collected failures are turned into one exception whose value, locale and error list
        // are all null.
        ArrayList definitionsWithErrors = new ArrayList();
        replaceDefinitionByPromptID( promptValues, promptDefinition, definitionsWithErrors );
        if( definitionsWithErrors.size() != 0 ) {
            throw new InvalidPromptValueException( promptDefinition, null, null, null );
        }
    }

    /**
     * Replaces the prompt definition that has the same prompt ID as the given definition,
     * carrying over its value if one was set.
     *
     * @param promptValues The prompt values to search
     * @param promptDefinition The replacement prompt definition
     * @param definitionsWithErrors Receives the definitions whose value could not be set; may be null
     * @throws PromptValueNotFoundException
     */
    public static void replaceDefinitionByPromptID( PromptValuesInterface promptValues,
                                                    PromptDefinitionInterface promptDefinition,
                                                    List definitionsWithErrors )
        throws PromptValueNotFoundException {
        // The search may return a different PromptValuesInterface from the one given. All later
        // steps act on that one.
        FindPromptValuesByPromptDefinitionIDVisitor visitor =
            new FindPromptValuesByPromptDefinitionIDVisitor( promptDefinition.getPromptID() );
        promptValues.acceptPromptValuesVisitor( visitor );
        // When no definition has this prompt ID, nothing is changed.
        if( visitor.getPromptValues() != null && visitor.getPromptDefinition() != null ) {
            promptValues = visitor.getPromptValues();
            PromptDefinitionInterface existingDefinition = visitor.getPromptDefinition();
            boolean hasPromptValueForExistingDefinition = promptValues.isPromptValueSet( existingDefinition );
            Object promptValue = null;
            // The value is read before clearPromptValue, which would otherwise discard it.
            if( hasPromptValueForExistingDefinition ) {
                promptValue = promptValues.getPromptValue( existingDefinition );
            }
            promptValues.clearPromptValue( existingDefinition );

            PromptGroupInterface promptGroup = promptValues.getPromptGroup();
            promptGroup = promptGroup.findPromptSubgroup( existingDefinition );
            // The index is taken before removal, so the replacement takes the old definition's
            // position within its subgroup.
            int existingIndex = promptGroup.indexOfPromptDefinitionOrSubgroup( existingDefinition );
            promptGroup.removePromptDefinition( existingDefinition );
            promptGroup.addPromptDefinition( promptDefinition, existingIndex );

            // The value is set again only if the old definition had one. If the new definition
            // rejects it, the replacement stays in the group with no value, and the failure is
            // only added to definitionsWithErrors.
            if( hasPromptValueForExistingDefinition ) {
                try {
                    promptValues.setPromptValue( promptDefinition, promptValue );
                } catch( InvalidPromptValueException e ) {
                    if( definitionsWithErrors != null ) {
                        definitionsWithErrors.add( promptDefinition );
                    }
                }
            }
            return;
        }
    }
}// end class PromptDefinitionReference
