/**
 * These annotations apply to the com.ralnoro.prompts package as a whole.
 */
@CodeSet("sas.platform")
@SASScope("ALL")
package com.ralnoro.prompts;

import com.ralnoro.codepolicy.CodeSet;
import com.ralnoro.codepolicy.SASScope;
