/**
 * Applies code-set and scope policy annotations to this package.
 */
@CodeSet("sas.platform")
@SASScope
package com.ralnoro.prompts.definitions.shared;

import com.ralnoro.codepolicy.CodeSet;
import com.ralnoro.codepolicy.SASScope;
