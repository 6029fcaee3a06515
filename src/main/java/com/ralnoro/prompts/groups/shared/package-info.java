/**
 * Tags the entire package with the code-set and scope policy annotations.
 */
@CodeSet("sas.platform")
@SASScope
package com.ralnoro.prompts.groups.shared;

import com.ralnoro.codepolicy.CodeSet;
import com.ralnoro.codepolicy.SASScope;
