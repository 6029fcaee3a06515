package com.ralnoro.prompts;

import com.ralnoro.models.EncodingInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionV2Interface;
import com.ralnoro.text.Message;
import com.ralnoro.util.ListFactory;

import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;

/**
 * This class represents an exceptional condition in which a provided PromptValue has value
 * that is invalid for the corresponding PromptDefinitionInterface.
 *
 */
public class InvalidPromptValueException
    extends PromptException
{
    private static final long serialVersionUID = 3617011949096088880L;
    private PromptDefinitionInterface promptDefinition;
    private Object value;
    private Locale locale;
    private Collection<ValidationEntry> promptValueValidationErrors;
    private String log;

    /**
     * Constructs an exception.  provide all the information pertaining
     * to the validation errors.
     *
     * @param promptDefinition The prompt definition whose value was invalid.
     * @param value The prompt value that was not valid for the prompt definition.
     * @param inputLocale The locale used for formatting the value
     * @param promptValueValidationErrors A Collection of exceptions that were generated
     *  in the validation of the value.
     */
    public InvalidPromptValueException(
        PromptDefinitionInterface promptDefinition,
        Object value,
        Locale inputLocale,
        Collection<ValidationEntry>  promptValueValidationErrors )
    {
        // The message is built here, once, in the input locale. It holds the prompt label, the
        // displayed value and the joined validation errors, and it does not change later.
        // promptDefinition must not be null, because its label is read before any field is set.
        super(
            Message.format(
                RB.getStringResource( "InvalidPromptValueException.fmt.txt", inputLocale ),
                promptDefinition.getPromptLabel(inputLocale),
                formatValueForDisplay( value ),
                PromptUtil.formatErrorMessages( promptValueValidationErrors ) ) );
        this.promptDefinition = promptDefinition;
        this.value = value;
        this.locale = inputLocale;
        // A null error collection stays null here, not empty, so getPromptValueValidationErrors
        // can return null.
        if ( promptValueValidationErrors != null ) {
            this.promptValueValidationErrors = ListFactory.newList(promptValueValidationErrors);
        }
    }

    /**
     * An array is wrapped as a List because a List's text form lists its elements and an array's
     * does not. An encoded value is shown by its encoded form. Anything else, including null, is
     * returned unchanged.
     */
    private static Object formatValueForDisplay(Object value) {
        if ( value instanceof Object[] ) {
            value = Arrays.asList( (Object[]) value );
        } else if ( value instanceof EncodingInterface ){
            value = ((EncodingInterface)value).getEncodedValue();
        }
        return value;
    }


    /**
     * This method returns the prompt definition whose value caused the exception
     *
     * @return A PromptDefinitionInterface.
     */
    public PromptDefinitionInterface getPromptDefinition() {
        return promptDefinition;
    }

    /**
     * This method returns the provided value.
     *
     * @return A Object.
     */
    public Object getValue() {
        return value;
    }

    /**
     * This method returns the input locale specified on the constructor.
     *
     * @return A Locale
     */
    public Locale getInputLocale() {
        return locale;
    }

    /**
     * This method returns a Collection of the exceptions thrown due to the invalid value.
     *
     * @return A Collection of Exceptions.
     */
    public Collection<ValidationEntry> getPromptValueValidationErrors() {
        return promptValueValidationErrors;
    }

    /**
     * Method to override the message of the Exception to include any extra details from the PromptDefiniionInterface
     * if it has any. Example: is the Exceptions message for a custom prompt error message
     * and the formatting (new line) and text it provides.
     *
     * @return The message (String) of the Exception.
     */
    @Override
    public String getMessage()
    {
        // The custom prompt error message, then the log output, are each added on a new line after
        // trimming. Each is skipped when empty.
        String retVal = super.getMessage();

        StringBuilder sb = new StringBuilder( retVal );

        if ( null != promptDefinition
                && promptDefinition instanceof PromptDefinitionV2Interface
                && ! "".equals( ( (PromptDefinitionV2Interface) promptDefinition ).getCustomErrorMessage(
                    this.locale ) ) )
        {
            String msg = ( (PromptDefinitionV2Interface) promptDefinition ).getCustomErrorMessage( this.locale );
            sb.append( "\n" );
            sb.append( msg.trim() );
            retVal = sb.toString();
        }

        // sb already holds any custom message, so the log text comes after it and both appear.
        if (null != log && log.length() > 0)
        {
            sb.append( "\n" );
            retVal = sb.append( log.trim() ).toString();
        }

        return retVal;
    }    
    
    
    /**
     * Assigns log output that is appended to the message of this exception.
     *
     * @param log The log output.
     */
    public final void setLogOutput( final String log )
    {
        // A null or empty log leaves getMessage unchanged.
        this.log = log;
    }

}
