/*
 * Defines a date-range prompt. It holds a minimum and maximum bound, the outer limits minMin and
 * maxMax that those bounds must stay within, a date granularity and a relativity rule, and it
 * checks two-element date values against them. Setters validate bounds as they arrive, so
 * consumeStringAttr and configureAttributes apply each outer limit before its bound, and both read
 * paths take dateType first because getPromptDataType picks the value converter from it.
 * Validation builds bit masks in validateMinMaxValue and the relativity checks; isPromptValueValid
 * reduces them to a boolean and populateMapWithErrors turns them into messages. writeDefinition
 * leaves out attributes that still hold their defaults, and the read path restores those defaults
 * when an attribute is absent.
 */
package com.ralnoro.prompts.definitions;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.datatypes.DataTypeUtil;
import com.ralnoro.datatypes.DateRangeType;
import com.ralnoro.datatypes.TimeRangeType;
import com.ralnoro.datatypes.TimeStampRangeType;
import com.ralnoro.prompts.PromptConfigurationFactory;
import com.ralnoro.prompts.PromptUtil;
import com.ralnoro.prompts.ValidationEntry;
import com.ralnoro.text.Message;
import com.ralnoro.util.AttributeDescriptor;
import com.ralnoro.util.AttributeGroup;
import com.ralnoro.util.AttributeUtil;
import com.ralnoro.util.DatePeriod;
import com.ralnoro.util.DateTypes;
import com.ralnoro.util.ValueItem;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;

@SASScope("ALL")
public class DateRangeDefinition extends BaseDefinitionRange implements
	MutableDateRangeDefinitionV3Interface {
	
	/**
	 * Prefix prepended to the key names looked up in this class, as in RB_KEY + "minMin.txt".
	 */
	private static final String RB_KEY = "DateRangeDefinition.";
	
	public DateRangeDefinition()
	{
		init();
	}

	public DateRangeDefinition(String promptName) {
		super(promptName);
		init();
	}
	
	/**
	 * Runs after the superclass constructor in both constructors. Bounds start at DateDefinition's
	 * stock extremes, so setMinMin and setMaxMax treat them as untouched and pull them along, and
	 * writeDefinition can leave them out.
	 */
	private void init()
	{
		minimum = DateDefinition.minimumMinimum;
		maximum = DateDefinition.maximumMaximum;
		dateType = DateTypes.DATE;
		dateRelativity="All";
	
	}
	
    
    public String getVersion() {
    	String tempVersion = super.getVersion();
    	// A setting that a reader of version 2.0 or below cannot hold raises the reported version
    	// to 2.1. Such a setting is a relativity other than "All" or any outer limit. For example,
    	// a super version of "2.0" with relativity "None" reports "2.1", while "2.2" is returned
    	// unchanged.
    	if (!"All".equals(getDateRelativity()) || null != getMinMin() || null != getMaxMax()) {
    		try {
				if (XmlUtil.compareVersionStrings(tempVersion,
						"2.0") <= 0) {
					tempVersion = "2.1";
				}
			} catch (ParseException e) {
				// A version string that cannot be compared is logged, and the superclass version
				// is returned as it is.
				getLogger().error(e.getMessage(), e);
			}
    	}
    	getLogger().debug("version is:", tempVersion);
    	return tempVersion;
    }
    
    public Date getMinMin()
    {
    	// Returns a copy so callers cannot change the stored limit; getMaxMax, getMinimum and
    	// getMaximum clone the same way.
    	if (minMin!=null)
    	{
    		return (Date)minMin.clone();
    	}
    	return null;
    }
    
    public void setMinMin(Date minMin)
    {
    	if (minMin!=null)
    	{
			//minMin/maxMax values carry no milliseconds; they are cleared
			//following GMT rules.
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			cal.setTime(minMin);
			cal.set(Calendar.MILLISECOND, 0);
			this.minMin = cal.getTime();
    	}
//		The minimum follows minMin while it has not been set explicitly
    	if (minimum.equals(DateDefinition.minimumMinimum))
    	{
    		// The bound is replaced only while it still equals the stock minimum. For example,
    		// after setMinMin(2020-01-01) on a fresh definition, the minimum is also 2020-01-01.
    		// This step also runs when the argument is null; the stored limit is then left as it
    		// was, and the bound takes that stored value.
    		this.minimum = this.minMin;
    	}
    }
    
    public Date getMaxMax()
    {
    	if (maxMax!=null)
    	{
    		return (Date) maxMax.clone();
    	}
    	return null;
    }
    public void setMaxMax(Date maxMax)
    {
    	if (maxMax!=null)
    	{
			//minMin/maxMax values carry no milliseconds; they are cleared
			//following GMT rules.
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			cal.setTime(maxMax);
			cal.set(Calendar.MILLISECOND, 0);
			this.maxMax = cal.getTime();
    	}
//		The maximum follows maxMax while it has not been set explicitly
    	if (maximum.equals(DateDefinition.maximumMaximum))
    	{
    		// Mirrors setMinMin: an untouched stock maximum takes the new upper limit, and this
    		// step also runs for a null argument using the stored limit.
    		this.maximum = this.maxMax;
    	}
    }
    
    /**
     * Label texts come from maxLabel.txt and minLabel.txt under this class's prefix, in the
     * requested locale.
     */
    protected String getDefaultMaxLabel(Locale locale) {
		return RB.getStringResource(RB_KEY,"maxLabel.txt",locale);
	}

	protected String getDefaultMinLabel(Locale locale) {
		return RB.getStringResource(RB_KEY,"minLabel.txt",locale);
    }
	
	
    private static final long serialVersionUID = 3264201471282456334L;
	
	/**
	 * Element name under which this definition is persisted; the hidden promptType descriptor also
	 * carries it.
	 */
	@SASScope
	public String getDefinitionElementName()
	{
		return "DateRangeDefinition";
	}
	    
    /**
     * Specifies the {@link DataTypeInterface DataType} that should be used to collect the prompt's
     * value from the user.
     */
    @Override
    public DataTypeInterface getPromptDataType(){
        // Each of the eight granularities maps to a shared default range type. Any other dateType,
        // null included, ends in IllegalStateException.
        if( dateType == DateTypes.DATE ) {
            return DateRangeType.DEFAULT_INSTANCE_DATE;
        } else if( dateType == DateTypes.TIME ) {
            return TimeRangeType.DEFAULT_INSTANCE_TIME;
        } else if( dateType == DateTypes.TIMESTAMP ) {
            return TimeStampRangeType.DEFAULT_INSTANCE_TIMESTAMP;
        } else if( dateType == DateTypes.WEEK ) {
            return DateRangeType.DEFAULT_INSTANCE_WEEK;
        } else if( dateType == DateTypes.MONTH ) {
            return DateRangeType.DEFAULT_INSTANCE_MONTH;
        } else if( dateType == DateTypes.QUARTER ) {
            return DateRangeType.DEFAULT_INSTANCE_QUARTER;
        } else if( dateType == DateTypes.YEAR ) {
            return DateRangeType.DEFAULT_INSTANCE_YEAR;
        } else if( dateType == DateTypes.WEEKDAY ) {
            return DateRangeType.DEFAULT_INSTANCE_WEEKDAY;
        } else {
            throw new IllegalStateException( Message.format(RB.getStringResource("DateDefinition.","unknownDateType.fmt.txt"), dateType) );
        }
    }

    /**
     * Current bounds of the range. setMinimum and setMaximum store copies and substitute
     * DateDefinition's stock extremes for null.
     */
    private Date minimum;
    private Date maximum;
    
    /**
     * Outer limits are stored without milliseconds. Null means unset, which minMinValue and
     * maxMaxValue read as the stock extremes.
     */
    private Date minMin;//lower limit for the minimum
	private Date maxMax;//upper limit for the maximum
    
    /**
     * Granularity that selects the data type in getPromptDataType and the period type of the
     * current period in the relativity checks.
     */
    private DateTypes dateType;
    /**
     * One of the seven strings accepted by setDateRelativity. It is "All" by default, and "None"
     * forbids relative dates.
     */
    private String dateRelativity;
    
    public Date getMinimum() {
		if (minimum!=null)
		{
			return (Date) minimum.clone();
		}
		return null;
	}

    /**
     * Sets the minimum allowed value for the prompt; the selected date cannot be 
     * earlier than this minimum.
     * @param minimum
     */
	public void setMinimum(Date minimum) {
		if (minimum!=null)
		{
			// Validation throws IllegalArgumentException before anything is stored, so a value
			// outside the limits leaves the old minimum in place.
			validateMinimumV3(minimum,getLogger());//not null
			this.minimum = (Date) minimum.clone();
		}
		else
		{
			// Null resets the bound to the stock minimum, which also lets a later setMinMin move
			// the bound again.
			this.minimum = DateDefinition.minimumMinimum; 
		}
	}


	public Date getMaximum() {
		if (maximum!=null)
		{
			return (Date) maximum.clone();
		}
		return null;
	}

	/**
     * Sets the maximum allowed value for the prompt; the selected date cannot be 
     * later than this maximum.
     * @param maximum
     */
	public void setMaximum(Date maximum) {
		if (maximum!=null)
		{
			// A value outside the limits throws before the store, keeping the old maximum.
			validateMaximumV3(maximum,getLogger());//not null
			this.maximum = (Date) maximum.clone();
		}
		else
		{
			// Null resets the bound to the stock maximum, so a later setMaxMax can pull it along
			// again.
			this.maximum = DateDefinition.maximumMaximum;
		}
	}
	
	/**
	 * Returns the stored limit itself, not a copy, for internal comparisons; an unset limit reads
	 * as the stock minimum.
	 */
	private Date minMinValue(){
    	if (minMin!=null) {
    		return minMin;
    	} 
    	return DateDefinition.minimumMinimum;
    }
	
	/**
	 * Same as minMinValue, for the upper limit and the stock maximum.
	 */
	private Date maxMaxValue() {
    	if (maxMax!=null) {
    		return maxMax;
    	} 
    	return DateDefinition.maximumMaximum;
    }

    /**
     * Returns true or throws IllegalArgumentException; it never returns false. A plain date must
     * lie within minMinValue and maxMaxValue; for example, with minMin 2020-01-01, a minimum of
     * 2019-12-31 fails with the minMin message. A relative DatePeriod must pass both
     * DateDefinition relative checks, each seeded with 0 so that any non-zero result is a failure.
     * An absolute period must start no earlier than minMin and end no later than maxMax.
     */
    boolean validateMinimumV3(Date minimum, CommonLoggerInterface logger) {
    	
    	//check that the minimum is after the minMin and before the maxMax
    	if (minimum.before(minMinValue())) {
    		throw new IllegalArgumentException(
    				RB.getStringResource(RB_KEY + "minMin.txt"));
    	} else if (minimum.after(maxMaxValue())) {
    		throw new IllegalArgumentException(
    				RB.getStringResource(RB_KEY + "maxMax.txt"));
    	}
    	
		if ( minimum instanceof com.ralnoro.util.DatePeriod ) {
			com.ralnoro.util.DatePeriod min = (com.ralnoro.util.DatePeriod) minimum;
			
			if ( min.isRelativeDate() ) {
				if (DateDefinition.validatePastRelativeDate(min, 0, logger) != 0) {
					throw new IllegalArgumentException(
	    					RB.getStringResource(RB_KEY + "periodStarts200.txt"));
				} else if (DateDefinition.validateFutureRelativeDate(min, 0, logger) != 0) {
					throw new IllegalArgumentException(
	    					RB.getStringResource(RB_KEY + "periodEnds200.txt"));
				}
			} else {
				if (min.getStartOfPeriod().before(minMinValue())) {
		    		throw new IllegalArgumentException(
		    				RB.getStringResource(RB_KEY + "minMin.txt"));
		    	} else if (min.getEndOfPeriod().after(maxMaxValue())) {
		    		throw new IllegalArgumentException(
		    				RB.getStringResource(RB_KEY + "maxMax.txt"));
		    	}
			}
		}

		return true;
	}
    
    /**
     * Applies the same checks as validateMinimumV3, except that the plain-date test looks at
     * maxMax before minMin.
     */
    boolean validateMaximumV3(Date maximum, CommonLoggerInterface logger) 
    {
    	//check that maximum is before the maxMax and after the minMin
    	if (maximum.after(maxMaxValue())) {
    		throw new IllegalArgumentException(
    				RB.getStringResource(RB_KEY + "maxMax.txt"));
    	} else if (maximum.before(minMinValue())) {
    		throw new IllegalArgumentException(
    				RB.getStringResource(RB_KEY + "minMin.txt"));
    	}
    	
    	if ( maximum instanceof com.ralnoro.util.DatePeriod ) {
			com.ralnoro.util.DatePeriod max = (com.ralnoro.util.DatePeriod) maximum;
			
			if ( max.isRelativeDate() ) {
				if (DateDefinition.validatePastRelativeDate(max, 0, logger) != 0 ) {
					throw new IllegalArgumentException(
	    					RB.getStringResource(RB_KEY + "periodStarts200.txt"));
				} else if (DateDefinition.validateFutureRelativeDate(max,  0, logger) != 0) {
					throw new IllegalArgumentException(
	    					RB.getStringResource(RB_KEY + "periodEnds200.txt"));
				}
			} else {
				//check that the period lies between the minMin and the maxMax
				if (max.getStartOfPeriod().before(minMinValue())) {
		    		throw new IllegalArgumentException(
		    				RB.getStringResource(RB_KEY + "minMin.txt"));
				}
		    	if (max.getEndOfPeriod().after(maxMaxValue())) {
		    		throw new IllegalArgumentException(
		    				RB.getStringResource(RB_KEY + "maxMax.txt"));
		    	}				
			}		
		}
	
	
		return true;
	
	}


    /**
     * Checks a two element date array against the given minimum and maximum.
     * @return the bit mask of the violations found, 0 if none
     */
	private long validateMinMaxValue(Date min, Date max, Object value) {
		// Bounds are reduced to millisecond times, with -1 for a missing bound. A DatePeriod
		// minimum counts from its start and a DatePeriod maximum from its end, so a period bound
		// admits its whole span.
		long returnValue = 0;
		long minTime = -1;
		long maxTime = -1;

		if ( min instanceof com.ralnoro.util.DatePeriod ) {
			minTime = ((com.ralnoro.util.DatePeriod)min).getStartOfPeriod()
					.getTime();
		} else if ( min != null ) {
			minTime = min.getTime();
		}

		if ( max instanceof com.ralnoro.util.DatePeriod ) {
			maxTime = ((com.ralnoro.util.DatePeriod)max).getEndOfPeriod()
					.getTime();
		} else if ( max != null ) {
			maxTime = max.getTime();
		}

		// A null value yields 0, so an unset value passes. Anything that is not a two-element
		// array of Dates sets bit 1 and skips all range checks.
		if ( value != null ) {
			if ( value instanceof Object[] && ((Object[])value).length == 2 ) {
				Object[] objArray = (Object[]) value;
				if ( objArray[0] instanceof Date 
						&& objArray[1] instanceof Date ) {
					long minValueTime = -1;
					long maxValueTime = -1;
					// The low end of a value counts as its period start and the high end as its
					// period end. Relative ends also merge in the flags returned by
					// DateDefinition's past and future relative checks.
					if ( objArray[0] instanceof com.ralnoro.util.DatePeriod ) {
						minValueTime = ((com.ralnoro.util.DatePeriod)objArray[0])
								.getStartOfPeriod().getTime();
						if ( ((com.ralnoro.util.DatePeriod)objArray[0])
								.isRelativeDate() ) {
							returnValue |= DateDefinition
									.validatePastRelativeDate(
											(com.ralnoro.util.DatePeriod)objArray[0], 
											returnValue, getLogger());						}
					} else {
						minValueTime = ((Date) objArray[0]).getTime();
					}

					if ( objArray[1] instanceof com.ralnoro.util.DatePeriod ) {
						maxValueTime = ((com.ralnoro.util.DatePeriod)objArray[1])
								.getEndOfPeriod().getTime();
						if ( ((com.ralnoro.util.DatePeriod)objArray[1])
								.isRelativeDate() ) {
							returnValue |= DateDefinition
									.validateFutureRelativeDate(
											(com.ralnoro.util.DatePeriod)objArray[1], 
											returnValue, getLogger());
						}
					} else {
						maxValueTime = ((Date)objArray[1]).getTime();
					}
					// The five checks run independently, so flags accumulate. For example, with
					// bounds Jan 1 and Jan 31, the value [Jan 5, Feb 2] sets only 0x800000. The
					// value [Feb 5, Jan 3] sets 0x200000 for its low end and 0x800 because its low
					// end exceeds its high end.
					if ( minTime != -1
							&& minValueTime != -1 
							&& minTime > minValueTime ) {
						//when the low value is below the minimum
						returnValue |= 0x100000L;
					}
					if ( minTime != -1 
							&& maxValueTime != -1 
							&& minTime > maxValueTime ) {
						//when the high value is below the minimum
						returnValue |= 0x400000L;
					}
					if ( maxTime != -1 
							&& minValueTime != -1 
							&& maxTime < minValueTime ) {
						//when the low value is above the maximum
						returnValue |= 0x200000L;
					}
					if ( maxTime != -1 
							&& maxValueTime != -1 
							&& maxTime < maxValueTime ) {
						//when the high value is higher than the max restriction
						returnValue |= 0x800000L;
					}
					if ( minValueTime != -1 
							&& maxValueTime != -1 
							&& minValueTime > maxValueTime ) {
						//when the low value is higher than the high value
						returnValue |= 0x800L;
					}
				} else { //instanceof check
					returnValue |=  1L;
				}
			} else {//array length check
				returnValue |=  1L;
			}
		}

		return returnValue;
    }
    
	/**
	 * Determines whether the specified prompt value is valid or not.
	 * @return <code>true</code> if the specified prompt value is acceptable according to
	 * the other attributes of this definition; otherwise <code>false</code>.
	 */
	public boolean isPromptValueValid(Object pValue, Locale perferredLocale)
	{
		// The superclass checks run first; only when they pass are the relativity and range rules
		// applied, and both must hold.
		if(super.isPromptValueValid(pValue, perferredLocale))
		{		
			// With relativity "None", any relative DatePeriod in the value makes it invalid.
			// Otherwise each element must meet the rule in validateIndividualRelativeValue.
			boolean isDateRelativityValid = isRelativeAllowed() && isValidRelativeValue(pValue);
			
			if (!isRelativeAllowed()) {
				isDateRelativityValid = true;
				if (isRelativeDate(pValue)) {
					isDateRelativityValid = false;
				}
			}
			
			// Only a zero mask counts as valid here; the individual bits matter to
			// getPromptValueValidationErrors.
			long errorCode = validateMinMaxValue(getMinimum(),getMaximum(),pValue);
			
			if ( isDateRelativityValid && errorCode == 0L ) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Looks for a relative DatePeriod inside an array or collection only; a single DatePeriod
	 * passed on its own returns false.
	 */
	private boolean isRelativeDate(Object pDate) {
		if (pDate instanceof Object[]) {
    		Object[] array = (Object[]) pDate;
    		for (int i=0; i<array.length; i++) {
    			if (array[i] instanceof com.ralnoro.util.DatePeriod) {
    				if (  ((com.ralnoro.util.DatePeriod) array[i]).isRelativeDate() ) {
    					return true;
    				} 
    			}
    		}
    	} else if (pDate instanceof Collection) {
			Collection collection = (Collection) pDate;
			Iterator iter = collection.iterator();
			while (iter.hasNext()) {
				Object element = iter.next();
				if (element instanceof com.ralnoro.util.DatePeriod) {
					if (  ((com.ralnoro.util.DatePeriod) element).isRelativeDate() ) {
    					return true;
    				} 
				}
			}
		}	
		return false;
	}

	public Collection<ValidationEntry> getPromptValueValidationErrors(
			Object value, Locale preferredLocale) {
		// Adds this class's range messages to the superclass errors; the false argument marks the
		// value as a prompt value rather than the default.
		Collection<ValidationEntry> errors = super.getPromptValueValidationErrors(value, preferredLocale);
		long errorCode = validateMinMaxValue(getMinimum(),getMaximum(),value);	
		errors = populateMapWithErrors(errors, errorCode, value, false, preferredLocale);
		return errors;
	}

	
	public Collection<ValidationEntry> validateDefinition( Locale locale ) {
		Collection<ValidationEntry> errors = super.validateDefinition(locale);
		// An unset default is checked as null, which validateMinMaxValue accepts with 0.
		Object dv = isDefaultValueSet() ? getDefaultValue() : null;
		
    	Date min = getMinimum();
		Date max = getMaximum();
		long minTime = -1;
		long maxTime = -1;
		// Bounds are reduced as in validateMinMaxValue: period start for the minimum and period
		// end for the maximum.
		if ( min instanceof com.ralnoro.util.DatePeriod ) {
			minTime = ((com.ralnoro.util.DatePeriod)min).getStartOfPeriod()
					.getTime();
		} else if ( min != null ) {
			minTime = min.getTime();
		}

		if ( max instanceof com.ralnoro.util.DatePeriod ) {
			maxTime = ((com.ralnoro.util.DatePeriod)max).getEndOfPeriod()
					.getTime();
		} else if ( max != null ) {
			maxTime = max.getTime();
		}
		
		long errorCode = 0;
		if ( minTime != -1
				&& maxTime != -1 
				&& minTime > maxTime ) {
			//when the max is below the min
			errorCode |= 8L;
		}
		if ( (errorCode & 8L) 
				== 8L ) {
			// For example, a minimum of March 1 with a maximum of Feb 1 records only this error,
			// and the default value is not checked, since no value can meet crossed bounds.
			errors = PromptUtil.addError(errors, 8L, 
						RB.getStringResource("SelectableDefinitionSupport.minAboveMax.txt", locale));
		}
		
		if ( errorCode == 0 ) {
			//we didn't find any of those errors, so lets validate the
			//defaultValue too
			errorCode = validateMinMaxValue(min, max, dv);
			errors = populateMapWithErrors(errors, errorCode, dv, true, locale);
		}
		return errors;
	}
	
	/**
	 * Both populateMapWithErrorsForValue and populateErrorsForMinMax receive the whole mask and
	 * the defaultValue flag. This method itself then maps the 0x40000 and 0x80000 bits to the
	 * DateDefinition period-start and period-end messages.
	 */
	private Collection<ValidationEntry> populateMapWithErrors(Collection<ValidationEntry> errors, long errorCode,
			Object value, boolean defaultValue, Locale locale) {
		
		errors = populateMapWithErrorsForValue(errors, errorCode, value, defaultValue, locale);

		errors = populateErrorsForMinMax(errors, errorCode, defaultValue, locale,
				value, getMinimum(), getMaximum());
		
		if ((errorCode & 0x40000L) == 0x40000L) {
			errors = PromptUtil.addError(errors, 0x40000L, RB.getStringResource("DateDefinition.periodStarts200.txt", locale));
		}
		if ((errorCode & 0x80000L) == 0x80000L) {
			errors = PromptUtil.addError(errors, 0x80000L, RB.getStringResource("DateDefinition.periodEnds200.txt", locale));
		}
		
		return errors;
	}


	/**
	 * 
	 * @return Returns the dateType.
	 */
	public DateTypes getDateType() {
		return this.dateType;
	}

	/**
	 * 
	 * @param dateType The dateType to set.
	 */
	public void setDateType(DateTypes dateType) {
		// Bounds already stored are kept as they are; only later string conversions and relativity
		// comparisons use the new type.
		this.dateType = dateType;
	}
    
	@SASScope
    public void consumeAttributes(AttributesProvider provider) 
    {
		super.consumeAttributes(provider);
		getLogger().debug("consumeAttributes on ", getPromptName());

		// dateType is read before the bounds because consumeStringAttr converts them with the
		// converter chosen from it. DateTypes.valueOf throws IllegalArgumentException for an
		// unknown name.
		String dateTypeName = provider.consumeAttr("dateType");
		if (null != dateTypeName)
		{
			setDateType(DateTypes.valueOf(dateTypeName));
		}
		
		String value = provider.consumeAttr("dateRelativity");
		if (null != value) {
			// The setter rejects anything but the seven known relativity strings.
			setDateRelativity(value);
		}
		
		consumeStringAttr(provider);
    }
	
	private void consumeStringAttr(AttributesProvider provider) {
		// Each outer limit is applied before its bound, because setMaximum and setMinimum validate
		// against maxMaxValue and minMinValue. This way a bound is checked against the limit read
		// from the same element.
		String maxM = provider.consumeAttr("maxMax");
		String max = provider.consumeAttr("max");
		if (null != maxM)
		{
			getLogger().debug("setMaxMax to :", maxM);
			// For example, an element with maxMax but no max ends with the maximum equal to
			// maxMax. This matches writeDefinition, which leaves out max in exactly that case.
			setMaxMax((Date) ((DateRangeType )getPromptDataType()).getDataType().coerceValueFromPersistedString(maxM));
			//if there wasn't a max value defined reset it to the max max value
			if (null == max) {
				setMaximum(getMaxMax());
			}
		}
		if (null != max)
		{
			getLogger().debug("setMaximum to :", max);
			setMaximum((Date) ((DateRangeType )getPromptDataType()).getDataType().coerceValueFromPersistedString(max));
		}
		
		String minM = provider.consumeAttr("minMin");
		String min = provider.consumeAttr("min");
		if (null != minM)
		{
			getLogger().debug("setMinMin to :", minM);
			setMinMin((Date) ((DateRangeType )getPromptDataType()).getDataType().coerceValueFromPersistedString(minM));
			//if there wasn't a min value defined reset it to the min min value
			if (null == min) {
				setMinimum(getMinMin());
			}
		}
		if (null != min)
		{
			getLogger().debug("setMinimum to :", min);
			setMinimum((Date) ((DateRangeType )getPromptDataType()).getDataType().coerceValueFromPersistedString(min));
		}	
	}

	@SASScope
	protected void writeDefinition(Element element, PromptsWritingContext writingContext)
			throws BackingStoreException {
		super.writeDefinition(element, writingContext);
		// DATE is the default set by init, so dateType is written only for other granularities.
		if(DateTypes.DATE != getDateType())
		{
			XmlUtil.setAttr(element, "dateType", this.getDateType().toString());
		}
		
		// The maxMax and minMin attributes are omitted when null or equal to the stock extremes;
		// on read, their absence leaves those limits unset. Like max and min they are written in
		// the element date type, which consumeAttributes reads them with.
		if (null != this.getMaxMax() && !this.getMaxMax().equals(DateDefinition.maximumMaximum)) {
			String value = ((DateRangeType )getPromptDataType()).getDataType().getPersistanceString(maxMaxValue());
			XmlUtil.setAttr(element, "maxMax",value);
		}
    	
		if (null != this.getMinMin() && !this.getMinMin().equals(DateDefinition.minimumMinimum)) {
			String value = ((DateRangeType )getPromptDataType()).getDataType().getPersistanceString(minMinValue());
			XmlUtil.setAttr(element, "minMin",value);
		}
		
		// max is written only when it differs from the effective upper limit, stock or maxMax. An
		// element with no max attribute then reads back as that limit through consumeStringAttr.
		if(null != this.getMaximum() && !maximum.equals(maxMaxValue()))
		{
			String value = ((DateRangeType )getPromptDataType()).getDataType().getPersistanceString(getMaximum());
			XmlUtil.setAttr(element, "max",value);
		}
		
		if(null != this.getMinimum() && !minimum.equals(minMinValue()))
		{
			String value = ((DateRangeType )getPromptDataType()).getDataType().getPersistanceString(getMinimum());
			XmlUtil.setAttr(element, "min",value);
		}
		// The relativity is written only when it differs from the default "All".
		if (null != this.getDateRelativity() && !"All".equals(getDateRelativity())) {
			XmlUtil.setAttr(element, "dateRelativity", getDateRelativity());
		}
	}
	
	/**
	 * Configures this definition's attributes based on the contents
	 * of the attribute {@link Map}, using the data provided in
	 * context if necessary for resolving any values.
	 * 
	 * @param attributeMap The {@link Map} containing the values that are to
	 * be set into this definition.
	 * @param context The {@link Map} containing context values.
	 */
	public void configureAttributes(Map<String, ?> attributeMap, Map<String, ?> context)
	{
		// dateType is applied before the superclass call and before the dates, because
		// getPromptDataType, which every later date conversion calls, depends on it.
		if(attributeMap.containsKey("dateType"))
		{
			setDateType(DateTypes.valueOf((String) attributeMap.get("dateType")));
		}
		super.configureAttributes( attributeMap, context );
		
		// Outer limits come before min and max so that the bound setters validate against the new
		// limits rather than the previous ones.
		if(attributeMap.containsKey("minMin"))
		{
			setMinMin( PromptConfigurationFactory.getDateOption( DataTypeUtil.getContainedDataType(getPromptDataType()), "minMin", attributeMap, context ) );
		}

		if(attributeMap.containsKey("maxMax"))
		{
			setMaxMax( PromptConfigurationFactory.getDateOption( DataTypeUtil.getContainedDataType(getPromptDataType()), "maxMax", attributeMap, context ) );
		}
		
		if(attributeMap.containsKey("min"))
		{
			setMinimum( PromptConfigurationFactory.getDateOption( ((DateRangeType )getPromptDataType()).getDataType(), "min", attributeMap, context ) );
		}

		if(attributeMap.containsKey("max"))
		{
			setMaximum( PromptConfigurationFactory.getDateOption( ((DateRangeType )getPromptDataType()).getDataType(), "max", attributeMap, context ) );
		}
		
		if (attributeMap.containsKey("dateRelativity")) {
			// The value goes through setDateRelativity, which throws for unknown strings.
			setDateRelativity(PromptConfigurationFactory.getStringOption("dateRelativity", attributeMap, context));
		}
	}


	public List getAttributeDescriptors(Locale locale)
	{
    	List attributeList = super.getAttributeDescriptors(locale);
        
        AttributeGroup constraints = AttributeUtil.getAttributeGroup( "Constraints", attributeList, true);

    	AttributeGroup hidden = AttributeUtil.getAttributeGroup("Hidden", attributeList, true);
    	
        hidden.setVisible(false);
        
        // The hidden promptType descriptor carries this definition's element name.
        AttributeDescriptor typeAttribute = new AttributeDescriptor("promptType","promptType","String",this.getDefinitionElementName(),null,false,false);
        typeAttribute.setVisible(false);
        hidden.getAttributes().add(typeAttribute);
        
		// min and max are described with the stock extremes as their defaults, not with minMin or
		// maxMax.
		constraints.getAttributes().add(
				new AttributeDescriptor("min", 
						"min","int",
						this.getMinimum(),
						DateDefinition.minimumMinimum,
						true,
						true));
			
		constraints.getAttributes().add(
						new AttributeDescriptor("max", 
								"max","int",
								this.getMaximum(),
								DateDefinition.maximumMaximum,
								true,
								true));
		
		AttributeDescriptor dateTypeDescrip = new AttributeDescriptor("dateType", 
				"dateType","String",
				this.getDateType().toString(),
				null,
				true,
				true);
		// Offers six granularities; TIME and TIMESTAMP, which getPromptDataType also handles, are
		// not listed.
		java.util.ArrayList possibleDateTypeValues = new java.util.ArrayList();
		possibleDateTypeValues.add(new ValueItem("Date", DateTypes.DATE.toString()));
		possibleDateTypeValues.add(new ValueItem("Year", DateTypes.YEAR.toString()));
		possibleDateTypeValues.add(new ValueItem("Quarter", DateTypes.QUARTER.toString()));
		possibleDateTypeValues.add(new ValueItem("Month", DateTypes.MONTH.toString()));
		possibleDateTypeValues.add(new ValueItem("Week", DateTypes.WEEK.toString()));
		possibleDateTypeValues.add(new ValueItem("Weekday", DateTypes.WEEKDAY.toString()));
		
		dateTypeDescrip.setPossibleValues(possibleDateTypeValues);		

		constraints.getAttributes().add(dateTypeDescrip);
		
		AttributeDescriptor dateRelativityDescrip = new AttributeDescriptor("dateRelativity", 
				"dateRelativity","String",
				this.getDateRelativity(),
				null,
				true,
				true);

		// The stored values are exactly the strings setDateRelativity accepts, each with a display
		// label.
		java.util.ArrayList possibleRelativeValues = new ArrayList();
		possibleRelativeValues.add(new ValueItem("All", "All"));
		possibleRelativeValues.add(new ValueItem("None", "None"));
		possibleRelativeValues.add(new ValueItem("Past and current", "relativeToPastAndCurrent"));
		possibleRelativeValues.add(new ValueItem("Past", "relativeToPast"));
		possibleRelativeValues.add(new ValueItem("Future", "relativeToFuture"));
		possibleRelativeValues.add(new ValueItem("Current and future", "relativeToCurrentAndFuture"));
		possibleRelativeValues.add(new ValueItem("Current", "relativeToCurrent"));

		dateRelativityDescrip.setPossibleValues(possibleRelativeValues);		
		constraints.getAttributes().add(dateRelativityDescrip);
		return attributeList;
	}
	
	
	protected java.util.Map<String,String> getConstraints(Locale locale)
	{
		// Both bounds are formatted with the prompt's data type in the requested locale and added
		// to the superclass constraints.
		com.ralnoro.datatypes.DataTypeInterface dt = this.getPromptDataType();
		java.util.Map<String, String> retVal = super.getConstraints( locale );
		retVal.put( "MINIMUM", dt.getDisplayString(this.getMinimum(), locale ) );
		retVal.put(  "MAXIMUM", dt.getDisplayString(this.getMaximum(), locale ) );
		return retVal;
	}

	/**
	 * Accepts exactly seven strings. Null and any other value throw IllegalArgumentException with
	 * a message in the default locale, and the previous relativity is kept.
	 */
	public void setDateRelativity(String dateRelativity) {
		if (!"None".equals(dateRelativity) &&
			!"relativeToCurrent".equals(dateRelativity) && 
			!"All".equals(dateRelativity) &&
			!"relativeToFuture".equals(dateRelativity) &&
			!"relativeToPast".equals(dateRelativity) &&
			!"relativeToCurrentAndFuture".equals(dateRelativity) &&
			!"relativeToPastAndCurrent".equals(dateRelativity) 
			) {
			throw new IllegalArgumentException(
					RB.getStringResource("DateDefinition.", "invalidDateRelativityConstraint.txt", Locale.getDefault()));
		}
		this.dateRelativity = dateRelativity;
	}
	
	public String getDateRelativity() {
		return this.dateRelativity;
	}
	
	/**
	 * Every setting except "None" allows relative dates, including the default "All".
	 */
	public boolean isRelativeAllowed() {
		return ( !"None".equals(dateRelativity) );
	}
	
	/**
	 * A value passes only when validateRelativeValue sets no flag.
	 */
	private boolean isValidRelativeValue(Object value) {
		if (0L != validateRelativeValue(value)) {
			return false;
		}
		return true;
	}
	
	private long validateRelativeValue(Object pDate) {
		 // Flags from each element are ORed together, so one failing element fails the whole
		 // value; an empty array or collection yields 0.
		 long returnValue = 0;
		 //arrays and collections are checked item by item
		 if (pDate instanceof Object[]) {
			Object[] array = (Object[]) pDate;
			for (int i=0; i<array.length; i++) {
				returnValue |= validateIndividualRelativeValue(getDateRelativity(), array[i]);
			}
		 } else if (pDate instanceof Collection) {
			Collection collection = (Collection) pDate;
			Iterator iter = collection.iterator();
			while (iter.hasNext()) {
				Object element = iter.next();
				returnValue |= validateIndividualRelativeValue(getDateRelativity(), element);
			}
		 } else { 
			 returnValue |= validateIndividualRelativeValue(getDateRelativity(), pDate);
		 }
		return returnValue;
	}
	
	/**
	 * Only relative DatePeriods are judged; plain Dates, absolute periods and null pass with 0.
	 * The value is compared with a DatePeriod built from a null date, the prompt's dateType, GMT
	 * and the default locale.
	 */
	private long validateIndividualRelativeValue(String relativity, Object pDate) {
		long returnValue = 0;
		
		if ( pDate instanceof com.ralnoro.util.DatePeriod ) {
			if ( ((com.ralnoro.util.DatePeriod) pDate).isRelativeDate() ) {
				DatePeriod currentDatePeriod =
					new com.ralnoro.util.DatePeriod(null, getDateType(), 
						TimeZone.getTimeZone("GMT"), Locale.getDefault());
				DatePeriod datePeriodToBeCompared = (DatePeriod) pDate;
			  
				// Each relativity sets the same bit when broken. relativeToCurrent needs an equal
				// period, relativeToPast a strictly earlier one and relativeToFuture a strictly
				// later one. The two combined rules also accept the equal period, and "All" and
				// "None" set nothing here.
				if ("relativeToCurrent".equals(relativity)) {
					if( !currentDatePeriod.equals(datePeriodToBeCompared) ) {
						returnValue |=  0x100000000000L;
					}
				} else if ("relativeToPast".equals(relativity)) {
					// For example, under relativeToPast a value equal to the current period is
					// flagged, while under relativeToPastAndCurrent it passes.
					if (currentDatePeriod.before(datePeriodToBeCompared) | currentDatePeriod.equals(datePeriodToBeCompared) ) {
						returnValue |=  0x100000000000L;
					}
				} else if ("relativeToFuture".equals(relativity)) {
					if (currentDatePeriod.after(datePeriodToBeCompared) | currentDatePeriod.equals(datePeriodToBeCompared) ) {
						returnValue |=  0x100000000000L;
					}
				} else if ("relativeToPastAndCurrent".equals(relativity)) {
					if (currentDatePeriod.before(datePeriodToBeCompared)) {
						returnValue |=  0x100000000000L;
					}
				} else if ("relativeToCurrentAndFuture".equals(relativity)) {
					if (currentDatePeriod.after(datePeriodToBeCompared)) {
						returnValue |=  0x100000000000L;
					}
				}
			}
		}
		return returnValue;
	}
}
