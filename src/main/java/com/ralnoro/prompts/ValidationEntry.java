/*
 * Holds one validation result as an error code plus a message; it is serializable, and equality
 * and hashing both use the code and the message, so entries work as map keys or set elements.
 */
package com.ralnoro.prompts;

import com.ralnoro.util.Util;

import java.io.Serializable;

public class ValidationEntry implements Serializable
{

   public ValidationEntry(long errorCode, String message)
   {
      this.errorCode = errorCode;
      this.message = message;
   }

   public String getMessage()
   {
      return message;
   }

   public long getErrorCode()
   {
      return errorCode;
   }

   public String toString()
   {
      return getMessage();
   }

   public int hashCode()
   {
      int code = 0;
      // Adds the code's hash to the message's hash; a null message adds nothing, so such an entry
      // hashes by its code alone.
      code += new Long(getErrorCode()).hashCode();
      if (getMessage() != null)
      {
         code += getMessage().hashCode();
      }
      return code;
   }

   public boolean equals(Object otherValue)
   {
      if (otherValue instanceof ValidationEntry)
      {
         ValidationEntry otherItem = (ValidationEntry)otherValue;
         // Codes are compared first, so entries with different codes are unequal whatever their
         // messages.
         if (getErrorCode() != otherItem.getErrorCode())
         {
            return false;
         }
         if (!Util.equal(getMessage(), otherItem.getMessage()))
         {
            return false;
         }
         return true;
      }
      else
      {
         return false;
      }
   }

   private long errorCode;
   private String message;

   private static final long serialVersionUID = 2804291787789677275L;
}
