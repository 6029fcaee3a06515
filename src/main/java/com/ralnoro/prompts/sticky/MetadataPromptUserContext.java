package com.ralnoro.prompts.sticky;

import com.ralnoro.prompts.PromptUserContextInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.Profile;
import com.ralnoro.services.user.ProfileInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.util.Strings;
import com.ralnoro.util.ValidateArg;
import com.ralnoro.util.anno.NotNull;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerRepository2;
import com.ralnoro.util.log.log4j.Log4JFactory2;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.prefs.BackingStoreException;

/**
 * This class implements the PromptUserContextInterface interface. For more
 * information on this data structure, please consult the interface
 * documentation.
 */
public final class MetadataPromptUserContext implements
		PromptUserContextInterface {
	/**
	 * Used to log messages.
	 */
	private CommonLoggerInterface logger = null;

	/**
	 * The prefix for resource bundle keys.
	 */
	private static final String RB_KEY = "MetadataPromptUserContext.";

	/**
	 * The user's prompting profile, under which the prompt group profiles are
	 * stored.
	 */
	private ProfileInterface promptingProfile = null;

	/**
	 * Used to store the map of keys and values. Secondary data structure.
	 */
	private Map<String, String> values = new HashMap<String, String>();

	/**
	 * This field is for internationalization. It defaults to the US English locale.
	 */
	private static Locale locale = Locale.US;

	/**
	 * The user name/prompting profile location
	 */
	private String profileName;

	/**
	 * The name of the profile under which prompting data is stored.
	 */
	private static final String PROFILENAME = "SAS_Prompting";

	/**
	 * The user name that corresponds to the UserContextInterface object passed
	 * into this class's constructor.
	 */
	private String userName = null;

	/**
	 * This is the only public constructor for this class.
	 * 
	 * @param userContext
	 *            may not be null.
	 * @param profileName
	 *            may not be null.
	 */
	public MetadataPromptUserContext(@NotNull final UserContextInterface userContext, @NotNull final String profileName)
			throws BackingStoreException {
		ValidateArg.notNull(userContext, "userContext");
		ValidateArg.notNull(profileName, "profileName");
		this.logger = LoggerRepository2.getLogger(MetadataPromptUserContext.class.getName(), new Log4JFactory2());
		this.profileName = profileName;
		load(userContext);
	}

	/**
	 * @see com.ralnoro.prompts.PromptUserContextInterface#isStickyValueSet(com.ralnoro.prompts.definitions.PromptDefinitionInterface)
	 */
	public boolean isStickyValueSet(@NotNull final PromptDefinitionInterface promptDefinition) {
		if (values.containsKey(promptDefinition.getPromptID())) {
			if (values.get(promptDefinition.getPromptID()) != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @see com.ralnoro.prompts.PromptUserContextInterface#getStickyValue(com.ralnoro.prompts.definitions.PromptDefinitionInterface)
	 */
	public Object getStickyValue(@NotNull final PromptDefinitionInterface promptDefinition) {
		Object retVal = null;
		ValidateArg.notNull(promptDefinition, "promptDefinition");
		if (!promptDefinition.isStickyDefaultAllowed()) {
			throw new IllegalArgumentException(RB.getStringResource(RB_KEY + "noStickyValues.log"));
		}
		Object storedValue = values.get(promptDefinition.getPromptID());
		logger.debug("getStickyValue() for:", promptDefinition.getPromptID());
		if (null != storedValue) {
			retVal = promptDefinition.getPromptDataType().coerceValue(storedValue, locale);
			logger.debug("getStickyValue() retVal:", promptDefinition.getPromptDataType()
					.getValueAsString(retVal, locale));
		}
		return retVal;

	}

	/**
	 * @see com.ralnoro.prompts.PromptUserContextInterface#clearStickyValue(com.ralnoro.prompts.definitions.PromptDefinitionInterface)
	 */
	public void clearStickyValue(@NotNull final PromptDefinitionInterface promptDefinition) {
		// clear the value by putting it in the mapping with a null value.
		values.put(promptDefinition.getPromptID(), null);
	}

	/**
	 * Provides a string representation of this object.
	 * 
	 */
	@Override
	public String toString() {
		return "User name: " + userName + " profile name: " + profileName;
	}

	/**
	 * Loads information from the user's metadata repository into the values Map.
	 * 
	 * @param userContext
	 *            may not be null.
	 * @throws BackingStoreException
	 *             if there is a repository problem.
	 */
	private void load(final UserContextInterface userContext) throws BackingStoreException {
		try {
			// Get the global profile for this user.
			userName = userContext.getName();
			ProfileInterface globalProfile = userContext.getProfile();
			if (globalProfile != null) {
				// Get the prompting profile for this user.
				try {
					promptingProfile = globalProfile.getProfile(PROFILENAME);
				} catch (ServiceException e) {
					// No SAS prompting profile found for this user. Make a new one!
					promptingProfile = new Profile(PROFILENAME);
					globalProfile.createSubprofile(promptingProfile);
					globalProfile.addProfile(PROFILENAME, promptingProfile, true);
					logger.debug("Made new SAS_Prompting profile.");
				}
				try {
					// Get the Prompt Group profile for this user.
					ProfileInterface pGroup = promptingProfile.getProfile(profileName);
					if (pGroup != null) {
						// Get the values, if any.
						Map<String, List<String>> map = pGroup.getAllAttributes(null);
						if (null == map || map.isEmpty()) {
							// do nothing, it's okay.
						} else {
							Collection<List<String>> coll = map.values();
							Iterator<List<String>> collIter = coll.iterator();
							Iterator<String> keys = map.keySet().iterator();
							while (keys.hasNext()) {
								String currentKey = keys.next();
								List<String> value = collIter.next();
								values.put(currentKey, value.get(0));
							}
							logger.debug("Loaded this many attributes:", Integer.toString(values.size()));
						}
					}
				} catch (ServiceException e) {
					logger.debug("User does not have prompt group profile:", profileName);
				}
			}
		} catch (ServiceException e) {
			logger.error(RB.getStringResource(RB_KEY + "noGlobalProfile.log"), e);
			throw new BackingStoreException(e.getMessage());
		} catch (RemoteException e) {
			logger.error(RB.getStringResource(RB_KEY + "noGlobalProfile.log"), e);
			throw new BackingStoreException(e.getMessage());
		}
	}

	/**
	 * @see com.ralnoro.prompts.PromptUserContextInterface#setStickyValue(com.ralnoro.prompts.definitions.PromptDefinitionInterface,
	 *      java.lang.Object)
	 */
	public void setStickyValue(@NotNull final PromptDefinitionInterface promptDefinition, final Object value) {

		ValidateArg.notNull(promptDefinition, "promptDefinition");
		if (null == promptDefinition.getPromptID()) {
			throw new IllegalArgumentException(RB.getStringResource(RB_KEY + "noDefinitionName.log"));
		}
		if (!promptDefinition.isStickyDefaultAllowed()) {
			throw new IllegalArgumentException(RB.getStringResource(RB_KEY + "noStickyValues.log"));
		}
		values.put(promptDefinition.getPromptID(), promptDefinition.getPromptDataType().getValueAsString(value, locale));
	}

	/**
	 * @see com.ralnoro.prompts.PromptUserContextInterface#persist()
	 */
	public boolean persist() throws BackingStoreException {
		if (values.isEmpty()) {
			logger.info(RB.getStringResource(RB_KEY + "noValuesToPersist.log"), profileName);
			return false;
		}
		ProfileInterface subProfile = null;
		try {
			try {
				// Get the Prompt Group profile for this user.
				subProfile = promptingProfile.getProfile(profileName);
			} catch (ServiceException e) {
				subProfile = createChildProfiles();
			}
			if (null != subProfile && !values.isEmpty()) {
				Iterator<String> keys = values.keySet().iterator();
				while (keys.hasNext()) {
					// Add attributes to the prompt group profile.
					String currentKey = keys.next();
					subProfile.setAttribute(null, currentKey, values.get(currentKey));
				}
				// Persist the subprofile.
				subProfile.persist(null, true);
				logger.debug("persisted this many:", Integer.toString(values.size()));
			}
		} catch (RemoteException e) {
			logger.error(e.getMessage(), e);
			throw new BackingStoreException(e.getMessage());
		} catch (ServiceException e) {
			logger.error(e.getMessage(), e);
			throw new BackingStoreException(e.getMessage());
		}
		return true;
	}

	/**
	 * Creates the chain of profiles named by the "/"-separated profile name
	 * below the prompting profile.
	 * 
	 * @return the innermost profile
	 * @throws RemoteException
	 * @throws ServiceException
	 */
	private ProfileInterface createChildProfiles() throws RemoteException, ServiceException {
		ProfileInterface parent = null;
		ProfileInterface subProfile = null;
		String[] names = Strings.split(profileName, null, "/", null);
		for (int i = 0; i < names.length; i++) {
			String name = names[i];
			if (i == 0) {
				// Start below the prompting profile.
				parent = promptingProfile;
			}
			subProfile = addProfile(parent, name);
			parent = subProfile;
		}
		return subProfile;
	}

	/**
	 * Gets the named child profile of the parent, creating it if it does not
	 * exist.
	 * 
	 * @param parent
	 * @param name
	 * @return the child profile
	 * @throws RemoteException
	 * @throws ServiceException
	 */
	private ProfileInterface addProfile(ProfileInterface parent, String name) throws RemoteException, ServiceException {
		ProfileInterface subProfile = new Profile(name);
		try {
			subProfile = parent.getProfile(name);
		} catch (ServiceException e) {
			parent.createSubprofile(subProfile);
			parent.addProfile(name, subProfile, true);
			logger.debug("persist(), made new profile for", name);
		}
		return subProfile;
	}

	/**
	 * Removes the named prompt group profile of the user.
	 * 
	 * @return true if the profile was removed or does not exist.
	 */
	public static boolean removeProfile(@NotNull final UserContextInterface userContext,
			@NotNull final String profileName) throws BackingStoreException {
		ValidateArg.notNull(profileName, "profileName");
		ValidateArg.notNull(userContext, "userContext");
		boolean retVal = false;
		try {
			CommonLoggerInterface logger = LoggerRepository2.getLogger(MetadataPromptUserContext.class.getName(),
					new Log4JFactory2());
			ProfileInterface globalProfile = userContext.getProfile();
			ProfileInterface promptingProfile = null;
			if (globalProfile != null) {
				// Get the prompting profile for this user.
				ProfileInterface profile2Delete = null;
				try {
					promptingProfile = globalProfile.getProfile(PROFILENAME);
				} catch (ServiceException e) {
					logger.info(RB.getStringResource(RB_KEY + "noPromptProfile.log"));
					return true;
				}
				// Try to get the Prompt Group profile 
				try {
					profile2Delete = promptingProfile.getProfile(profileName);
				} catch (ServiceException e) {
					logger.info(RB.getStringResource(RB_KEY + "noPromptGroupProfile.log"), profileName);
					return true;
				}
				try {
					profile2Delete.deleteProfile(null);
					logger.debug("Removed profile for ", profileName);
					retVal = true;
				} catch (ServiceException e) {
					logger.error(e.getMessage(), e);
					throw new BackingStoreException(e);
				}
			}
		} catch (RemoteException e) {
			throw new BackingStoreException(e.getMessage());
		}
		return retVal;
	}
}
