package com.sybase.ddlgen;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class derive from InterfacesBaseParser is for parsing windows file.
 */
public class IniFileParser extends InterfacesBaseParser
{
  private String _fileName = null;

  /**
  * constructor
  */  
  public IniFileParser()
  {
    super();
  }

  /**
  * Ini files have no TLI style entries.
  * @param aLine input entry string
  * @return always false
  */  
  protected boolean isTLIStyle(String aLine)
  {
    // Ini files never carry TLI entries, so the TLI path of the base parser is never taken.
    return false;
  }

  /**
  * Returns true if the line is a subject header enclosed in brackets.
  *          Format - [master]
  * @param aLine subject name string
  * @return returns true of false
  */  
  protected boolean isaSubject(String aLine)
  {
    try
    {
      // Only the first and last characters are checked, so "[]" counts as a subject and getSubject
      // returns an empty name for it.
      if (aLine != null && aLine.length() > 0 && aLine.startsWith("[") && aLine.endsWith("]"))
        return true;
    }
    catch(NullPointerException npe)
    {
      new DDLBaseException(
        "ERROR_OCCURED", 
        npe.getMessage(), 
        4);
    }
    return false;
  }
  
  /**
  * Returns true if the line is an attribute: it contains '=', is not a
  * comment and starts with one of the known types in cTypesSet.
  * @param aLine string containing attributes of a subject
  * @return returns true of false
  */  
  protected boolean isAttributes(String aLine)
  {
    if (aLine != null && aLine.length() > 0)
    {
      try
      {
        // A line qualifies only if it begins with a type from cTypesSet, which is case sensitive;
        // "Query=x" is rejected while "query=x" and "QUERY=x" pass.
        if (aLine.indexOf("=") != -1 && !aLine.startsWith(";")
          && startsWith(aLine, cTypesSet)) 
        {
          return true;
        }
      }
      catch(IndexOutOfBoundsException iobe)
      {
        new DDLBaseException(
          "ERROR_OCCURED", 
          iobe.getMessage(), 
          4);
      }
    }
    return false;
  }
  
  /**
  * Returns true if the line is a non-blank comment line starting with ';'.
  * @param aLine string containing an attribute as an input
  * @return returns true or false
  */  
  protected boolean isCommentLine(String aLine)
  {
    if (isBlankLine(aLine))
      return false;
    else
      return aLine.startsWith(";");
  }
  
  /**
  * verifies for the start of next section and if so 
  * returns true else false
  * @param aLine string containing an attribute as an input
  * @return returns true or false
  */  
  protected boolean isEndOfSubject(String aLine)
  {
    // A null line means end of stream, and that closes the current subject.
    if (aLine == null)
      return true;
    // Blank and comment lines are skipped, not terminators, so a section can contain gaps; any
    // other line not starting with a known type ends the section, including the next "[...]"
    // header.
    if(isBlankLine(aLine) || isCommentLine(aLine))
      return false;
    else if (startsWith(aLine, cTypesSet))
      return false;
    else
      return true;
  }
  
  /**
  * creates a given ini file		     
  * @param aFileName string containing initialization file name
  * @return returns true or false
  */  
  protected boolean createFile(String aFileName)
  {
    try
    {
      DataOutputStream toFile = new DataOutputStream(new FileOutputStream(aFileName));
      // Output is written with writeBytes, which keeps only the low byte of each char, so
      // non-Latin-1 file names come out altered.
      toFile.writeBytes(new StringBuffer(";INI File: ").append(aFileName).append(System.getProperty("line.separator")).toString());
      toFile.close();
    }
    catch(IOException ioe)
    {
      new DDLBaseException(
        "INTERFACES_FILE_CREATION_ERROR", 
        ioe.getMessage(), 
        4);
      return false;
    }
    return true;
  }
  
  /**
  * prepare the subject name to insert in the 
  * new generated interfaces file.
  *          Format - [master]
  * @param aLine subject name as a string	
  * @return returns a subjectname string
  */  
  protected String getSubject(String aLine)
  {
    try
    {
      // Strips the first and last characters: "[master]" gives "master". A one-character line
      // makes the end index 0 and the start index 1, which throws; the error is reported and null
      // is returned.
      String aSubject = aLine.substring(1, aLine.length()-1);
      return aSubject;
    }
    catch(StringIndexOutOfBoundsException ioe)
    {
      new DDLBaseException(
        "ERROR_OCCURED", 
        ioe.getMessage(), 
        4);
      return null;
    }
  }

  /**
  * TLI to TCP conversion is not supported for ini files.
  * @return always false
  */  
  protected boolean TLI2TCP(String aLine, String[] aArray)
  {
    return false;
  }
  
  /**
  * TCP to TLI conversion is not supported for ini files.
  * @return always false
  */  
  protected boolean TCP2TLI(String aLine, String[] aQ)
  {
    return false;
  }

  /**
  * adds an attribute to the input array.		     
  * @param aSubject string containing subect name
  * @param aLine string containing an attribute as an input
  * @return returns true or false
  */  
  protected boolean addAttributes(String aSubject, String aLine, String[] aArray)
  {
    String aQuery = null;
    String aOption = null;
    int i = -1;

    try{i = aLine.indexOf("=");}
    catch(IndexOutOfBoundsException iobe){ new DDLBaseException("ERROR_OCCURED", iobe.getMessage(), 4); }
    
    try{
      // With no '=', i stays -1 and substring(0,-1) throws; the error is reported and both values
      // stay null, so the line is no attribute.
      aOption = aLine.substring(0,i);
      // Everything after the first '=' is the value, so "query=a=b" gives option "query" and value
      // "a=b".
      aQuery = aLine.substring(i+1, aLine.length());
    }
    catch(StringIndexOutOfBoundsException iobe){ new DDLBaseException("ERROR_OCCURED", iobe.getMessage(), 4); }
    
    if (aQuery != null && aQuery.length() !=0 && aOption.length() != 0)
    {
      // Option names are lowercased so "QUERY" and "query" end up as the same key.
      aArray[0]=aOption.toLowerCase();
      aArray[1]=aQuery;
      return true;
    }
    else
      return false;
  }
  
  /**
  * get the next subject from the input stream				     
  * @param aReader BufferReader object for reading input stream
  * @return returns an enumeration of attributes for that subject
  */  
  protected Enumeration nextSubject(BufferedReader aReader) throws IOException
  {
    String aLine = null;
    boolean aFlag = false;
    Vector aVector = new Vector();
    
    try
    {
      aLine = aReader.readLine();
      if(aLine == null)
        return null;

      do
      {
        if(isaSubject(aLine))
        {
          // The return value of refineSubject is ignored here.
          this.refineSubject(aLine);
          // Reads until isEndOfSubject; the line that ends the section, which may be the next
          // header, is read again by the next call.
          while(!aFlag)
          {
            aReader.mark(8192);
            aLine = aReader.readLine();
            if (!isEndOfSubject(aLine))
            {
              if(!isBlankLine(aLine) && !isCommentLine(aLine))
                aVector.addElement(aLine);
            }
            else
            {
              aFlag = true;
              if (aLine != null) aReader.reset();
            }
          }
          // Only one subject is collected per call.
          break;
        }
        else
          aLine = aReader.readLine();
      }
      while(aLine != null);
    }
    catch(IOException ioexc) { new DDLBaseException("INTERFACES_FILE_READING_ERROR", ioexc.getMessage(), 4); }

    // A subject with no attribute lines gives null, the same as end of stream, so callers cannot
    // tell them apart.
    if(aVector.isEmpty()) return null;
    else return aVector.elements();
  }
  
  /**
  * perform some validation  on the input stream 
  * aInstream to ensure that it is a valid ini file and returns true 
  * if succes otherwise false.
  *       Valid form - [entry]
  *                    query=Server_name options
  * @param aInStream input stream
  * @return returns true of false
  */  
  protected boolean probe(InputStream aInStream) throws Exception
  {
    BufferedReader aReader = null;
    Enumeration aEnum = null;
    String aLine = null;

    aReader = new BufferedReader(new InputStreamReader(aInStream));
    // Marks the start so the one-character peek below can be undone by reset().
    aReader.mark(1);
    int temp;
    try
    {
      temp = aReader.read();
      // An empty stream is no ini file.
      if(temp == -1)
      {
        aReader.close();
        return false;
      }
    }
    catch(IOException ioexc) { throw new DDLBaseException("INTERFACES_FILE_EMPTY",ioexc.getMessage(), 4); }

    aReader.reset();
    aEnum = nextSubject(aReader);

    try
    {
      // Only the first subject is validated; one bad attribute line rejects the whole stream.
      while(aEnum != null && aEnum.hasMoreElements())
      {
        aLine = (String)aEnum.nextElement();
        if(!isAttributes(aLine))
        {
          aReader.close();
          return false;
        }
      }
      aReader.close();
      // True only if a first subject with at least one attribute exists.
      return(aEnum != null);
    }
    catch(IOException ioexc) { throw new DDLBaseException("INTERFACES_FILE_READING_ERROR", ioexc.getMessage(), 4); }
  }
  
  /**
  * perform some validation  on the input string which is 
  * a ini file name to ensure that it is a valid ini file and returns true 
  * if success otherwise false.
  *       Valid form - [entry]
  *                    query=Server_name options
  * @param aFileName input file name which to be used to validate ini style file.
  * @return returns true of false
  */  
  protected boolean probe(String aFileName) throws Exception
  {
    InputStream inputstream = null;

    try
    {
      inputstream = new FileInputStream(aFileName);
      this._fileName = aFileName;
      return probe(inputstream);
    }
    catch(FileNotFoundException fnfe) { throw new DDLBaseException("INTERFACE_FILE_NOT_FOUND",fnfe.getMessage(),  4); }
    catch(SecurityException se) { throw new DDLBaseException("INTERFACE_FILE_PERMISSION",se.getMessage(),  4); }
  }
  
  /**
  * perform some validation  on the input string which is 
  * a ini file URL to ensure that it is a valid ini file and returns true 
  * if success otherwise false.
  *       Valid form - [entry]
  *                    query=Server_name options
  * @param aUrl input URL whihc contains location of ini style file which can used for  further validation after conversion.
  * @return returns true of false
  */  
  protected boolean probe(URL aUrl) throws Exception
  {
    InputStream aInputStream = null;
    try
    {
      aInputStream = aUrl.openStream();        
      // For a URL, only the path part is kept as the file name.
      this._fileName = aUrl.getFile();
      return probe(aInputStream);
    }
    catch(IOException ex){ throw new DDLBaseException("INTERFACE_FILE_NOT_FOUND",ex.getMessage(),  1); }
  }
  
  protected boolean startsWith(String line, String[] aStringArray)
  {
    try
    {
    // A null line or a null array throws NullPointerException, which is reported and then treated
    // as no match.
    for(int i=0; i<aStringArray.length; i++)
    if(line.startsWith(aStringArray[i])) return true;
    }
    catch(NullPointerException npe)
    {
      new DDLBaseException(
        "ERROR_OCCURED", 
        npe.getMessage(), 
        4);
    }
    return false;
  }
}
