package com.sybase.ddlgen;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;

/**
 * This class is for parsing windows file and UNIX interfaces file.
 */
public abstract class InterfacesBaseParser
{
   /**
    * Attribute keys are matched by prefix, in lower or upper case only; mixed case is not matched.
    */
   public static final String[] cTypesSet = {"master","MASTER","query","QUERY",
        "win3_query","WIN3_QUERY","dos_query","DOS_QUERY","console","CONSOLE",
	"debug","DEBUG","commit","COMMIT","secmech","SECMECH","$base","$BASE"};

   /**
    * Length limit for server names.
    */
   public static final int MAX_SERVER_NAME_LENGTH = 32;
  
  /**
  * constructor
  */  
  public InterfacesBaseParser()
  {
    super();
  }

  /**
  * Returns true if the input string contains any of the given substrings.	     
  * @param aString string to be checked
  * @param aSubStrArray string array containing the substrings to look for in aString.
  * @return returns true or false
  */  
  protected boolean hasIt(String aString, String[] aSubStrArray)
  {
   // Null or empty input is never a match, so callers need not check it.
   if(aString == null || aString.length() <= 0)
    return false;
 try
 {
   for(int i = 0; i < aSubStrArray.length; i++)
    if(aString.indexOf(aSubStrArray[i]) >= 0)
	return true;
   return false;
 }
 catch(IndexOutOfBoundsException ioobe){new DDLBaseException("ERROR_OCCURED", ioobe.getMessage(), 4);}
  return false;
 }
  
  /**
  * Abstract method - returns true if the intput is in a TLI mode entry format.
  * @param aLine input entry string
  * @return returns true of false
  */  
  protected abstract boolean isTLIStyle(String aLine);

  /**
  * Abstract method - validates the subject and returns true if subject 
  * is a valid one.
  * @param aLine subject name string
  * @return returns true of false
  */  
  protected abstract boolean isaSubject(String aLine);
  
  /**
  * Abstract method - validates the attributes set for a subject 
  * and returns true if attribute set is a valid one.
  * @param aLine string containing attributes of a subject
  * @return returns true of false
  */  
  protected abstract boolean isAttributes(String aLine);
  
  /**
  * Abstract method - returns true if the line is a comment line.
  * @param aLine string containing an attribute as an input
  * @return returns true or false
  */  
  protected abstract boolean isCommentLine(String aLine);
  
  /**
  * checks whether the input string is blak line or not
  *  if so returns true else false
  * @param aLine string containing an attribute as an input
  * @return returns true or false
  */  
  protected boolean isBlankLine(String aLine)
  {
    // Null, empty and whitespace-only lines all count as blank.
    if(aLine != null && aLine.length() > 0)
      return aLine.trim().length() <= 0;
    else
      return true;
  }
  
  /**
  * Abstract method - creates a given interfaces or ini file		     
  * @param aFileName string containing interfaces or initialization file name
  * @return returns true or false
  */  
  protected abstract boolean createFile(String aFileName);
  
  /**
  * Abstract method - prepare the subject name to insert in the 
  * new generated interfaces file.
  *          Format - [master]
  * @param aLine subject name as a string	
  * @return returns a subjectname string
  */  
  protected abstract String getSubject(String aLine);
  
  /**
  * Abstract method - converts TLI style entry in to equivalent matching 
  * TCP entry
  * @param aLine TLI style entry for converting into equivalent matching TCP entry
  * @param aArray string array in outptu for storing TCP style entrys - 0th index
  *                 is sybase name and 1st index is TCP style entry.
  * @return returns true if converted successfully else false
  */  
  protected abstract boolean TLI2TCP(String aLine, String[] aArray);

  /**
  * Abstract method - converts TLI style entry in to equivalent matching TCP style queries
  *        query - master=host server_name
  * @param aLine TLI style entry for converting into equivalent matching TCP entry
  * @param aQ string array in outptu for storing converted TCP queries.
  * @return returns true if converted successfully else false
  */  
  protected abstract boolean TCP2TLI(String aLine, String[] aQ);

  /**
  * Abstract method - adds an attribute to the input array.		     
  * @param aSubject string containing subect name
  * @param aLine string containing an attribute as an input
  * @return returns true or false
  */  
  protected abstract boolean addAttributes(String aSubject, String aLine, String[] aArray);
  
  /**
  * Abstract method - get the next subject from the input stream				     
  * @param aReader BufferReader object for reading input stream
  * @return returns an enumeration of attributes for that subject
  */  
  protected abstract Enumeration nextSubject(BufferedReader aReader) throws IOException;
  
  /**
  * Abstract method - perform some validation  on the input file name 
  * file name to ensure that it is a valid interfaces file and returns 
  * true if success otherwise false.
  *                Interfaces File format                 
  * <SERVER NAME><1> <QUERY_TYPE><1> <HOST  NAME><1><PORT NUMBER><1><8 NULL>   
  *                <1> ::= space
  * @param aFileName input file name which to be used to validate 
  *        interfaces style file.
  * @return returns true or false
  */  
  protected abstract boolean probe(String aFileName)
      throws Exception;
  
  /**
  * Abstract method - perform some validation  on the input file URL 
  * file URL to ensure that it is a valid interfaces file and returns 
  * true if success otherwise false.
  *                Interfaces File format                 
  * <SERVER NAME><1> <QUERY_TYPE><1> <HOST  NAME><1><PORT NUMBER><1><8 NULL>   
  *                <1> ::= space
  * @param aUrl input URL whihc contains location of interfaces style 
  *    file which can used for  further validation after conversion.
  * @return returns true of false
  */  
  protected abstract boolean probe(URL aUrl) throws Exception;
  
  /**
   * Returns true if the line begins with any string in the array; matching is by prefix and case
   * sensitive.
   */
  protected abstract boolean startsWith(String line, String[] ptr);
  
  /**
  * prepare the subject name; by default returns the line unchanged
  */  
  protected String refineSubject(String aLine)
  {
    // Subclasses may override this to normalise a subject header; IniFileParser calls it but
    // ignores the result.
    return aLine;
  }
  
}
