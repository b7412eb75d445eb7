package com.sybase.ddlgen;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.ParseException;
import java.util.Locale;
import java.util.StringTokenizer;

/**
* This class starts initialization of the ddlgen.  
*/

public final class Initializer {
  /**
   * The initial value also marks "not yet loaded": getVersionString and getFullVersionString read
   * resources only while the field still equals this literal.
   */
  public static String _sVersion = "12.5.1";
  public static String _sFullVersion = _sVersion;
  public static String _sCopyright = "";

  /**
   * Expects an argument shaped like "-Xvalue": the second character, upper-cased, picks the
   * setting, and everything from the third character on is its value, so "-usa" sets the user name
   * to "sa".
   */
  public static final
  void setParameter(String cmdLineArg, DDLGlobalParameters ddlGlobalParameters) {
    char paramType = '?';
    String paramValue = null;
    String hostName = null;
    String portNumber = null;

    //
    // Step 1:  Ensure parameter type and value are retrieved correctly
    //

    try{
      // An argument shorter than two characters fails here and in the substring below, leaving
      // paramType as '?' and paramValue null; if reporting returns, '?' reaches the default
      // syntax-error branch.
      paramType = Character.toUpperCase(cmdLineArg.charAt(1));
    } catch (IndexOutOfBoundsException e) {
      new DDLBaseException("IN1", e, "PARAMETER_TYPE_ERROR", 1, ddlGlobalParameters);
    }

    try{ 
      paramValue = cmdLineArg.substring(2);
    } catch (StringIndexOutOfBoundsException e) {
      new DDLBaseException("IN2", e, "PARAMETER_VALUE_ERROR", 1, ddlGlobalParameters);
    }

    //
    // Step 2:  Process parameter
    //

    switch (paramType) {
      case 'D':
        ddlGlobalParameters.setDatabaseName(paramValue);
        break;

      case 'E':
        ddlGlobalParameters.setErrorLogFileName(paramValue);
        break;

      case 'I':
        ddlGlobalParameters.setInterfacesFileName(paramValue);
        break;

      case 'J':
        ddlGlobalParameters.setCharacterSet(paramValue);
        break;

      case 'L':
        ddlGlobalParameters.setProgressLogFileName(paramValue);
        break;

      case 'N':
        ddlGlobalParameters.setObjectName(paramValue);
        break;

      case 'O':
        ddlGlobalParameters.setOutputFileName(paramValue);
        break;

      case 'P':
        ddlGlobalParameters.setPassword(paramValue);
        break;

      case 'S':

        //
        // Step 2.2: Ensure server string/port number are parsed properly
        //

        StringTokenizer serverInfoTokenizer = new StringTokenizer(paramValue, ":");
        // Splits on ':'. "ssl:host:4100" gives three tokens, turns SSL on, and yields host "host"
        // and port 4100. "host:4100" gives a host and port with SSL off. A single token such as
        // "MYSERVER" leaves hostName null and is stored as a server name instead.
        int numTokens = serverInfoTokenizer.countTokens();
        int nTokens = 0;
        if (numTokens > 1) {
          // Only exactly three tokens are read as protocol:host:port, and "ssl" is the only
          // protocol accepted.
          if (numTokens == 3) {
            String protocol = serverInfoTokenizer.nextToken();
            nTokens++;
            if (protocol.equals("ssl")){
              ddlGlobalParameters.setSSL(true);
            }
            else {
              new DDLBaseException("IN7", "INVALID_PROTOCOL_FILTER", protocol, 4, ddlGlobalParameters);
            }
          }
          else {
            ddlGlobalParameters.setSSL(false);
          }
          // Collects every token except the last into the host name, rejoined with ':'. With four
          // tokens, "a:b:c:5000" makes the host "a:b:c", because the loop stops once nTokens
          // reaches numTokens - 1 and leaves the port token.
          while (serverInfoTokenizer.hasMoreTokens()) {
            if (hostName == null) {
              hostName = serverInfoTokenizer.nextToken();
            } else {
              hostName += ":" + serverInfoTokenizer.nextToken();
            }
            nTokens++;
            if (nTokens == numTokens - 1)
              break;
          }
          portNumber = serverInfoTokenizer.nextToken();
        }
        
        //
        // Step 2.3: Set server string, host name and port number
        //

        if (hostName == null) {
          ddlGlobalParameters.setServerName(paramValue);
        } else {
          ddlGlobalParameters.setHostName(hostName);

          // A non-numeric port such as "host:abc" fails parseInt and is reported as IN3; the host
          // name has already been stored by then.
          try {
            ddlGlobalParameters.setPortNumber(Integer.parseInt(portNumber));
          } catch (NumberFormatException e) {
            new DDLBaseException("IN3", e, "INVALID_PORTNO_ERROR", 1, ddlGlobalParameters);
          }
        }
        break;

      case 'T':
        ddlGlobalParameters.setObjectType(paramValue);
        break;

      case 'U':
        ddlGlobalParameters.setUserName(paramValue);
        break;

      case 'V':
      
		// In application mode -V is ignored. Otherwise it prints the version and ends the JVM,
		// with status 1 when the version lookup fails.
		if (!ddlGlobalParameters.getApplicationMode()) {
				try{
					System.out.println(getVersionString());
					System.exit(0);
				} catch (Exception e) {
					new DDLBaseException("IN4", e, "VERSION_INFORMATION_MISSING_ERROR", 5, ddlGlobalParameters);
					System.exit(1);
				}
		}
	  break;

      case 'X':
        ddlGlobalParameters.setExtendedObjectType(paramValue);
        break;
        
      case 'F':         
        ddlGlobalParameters.setFilters(paramValue);
	break;
        
      case 'C':         
        ddlGlobalParameters.setComments(paramValue);
	break;

      default:
        new DDLBaseException("IN5", "SYNTAX_ERROR", 0, ddlGlobalParameters);
      
    }

  }

  /**
   * Accepts both "-Usa" and "-U sa". An argument of two characters or fewer is joined to the next
   * one, unless that next one starts with '-'; then it is passed alone and gets an empty value.
   * Any exception, including a null next element, leaves the loop and is reported once as IN6, so
   * the remaining arguments are not processed.
   */
  private static void setUserParams(String[] userParams, DDLGlobalParameters ddlGlobalParameters)
  {
    try {
      if (userParams==null) return;
      
      for (int i=0; i<userParams.length; i++)
      { 
        if ((userParams[i] != null) && (userParams[i].length() > 2)) {
          setParameter(userParams[i], ddlGlobalParameters);
        } else {
          if (i + 1 < userParams.length) {
            if (userParams[i+1].startsWith("-")) {
              setParameter(userParams[i], ddlGlobalParameters);
            } else {
              setParameter(userParams[i] + userParams[i+1], ddlGlobalParameters);
              // Skips the value just consumed so it is not parsed as a flag of its own.
              i++;
            } 
          } else {
            setParameter(userParams[i], ddlGlobalParameters);
            }
        }
      }
    } catch (Exception e) {
      new DDLBaseException("IN6", e, 1, ddlGlobalParameters);
    }
  }

  /**
  * Clears the previous parameters and processes the parameters passed by the user.
  */
  public static void init(String[] userParams, DDLGlobalParameters ddlGlobalParameters) {
    clearUserParams(ddlGlobalParameters);
    setUserParams(userParams, ddlGlobalParameters);
  }

  /**
  * Resets the user parameters to their defaults.
  */
  private static void clearUserParams(DDLGlobalParameters ddlGlobalParameters){
      
    ddlGlobalParameters.setUserName(null);
    ddlGlobalParameters.setPassword(null);
    ddlGlobalParameters.setServerName(null);
    ddlGlobalParameters.setHostName(null);
    ddlGlobalParameters.setPortNumber(0);
    ddlGlobalParameters.setSSL(false);
    // The object type defaults to "DB" when no -T is given. Every other user setting returns to
    // null, zero or false, and the status goes back to in progress.
    ddlGlobalParameters.setObjectType("DB");
    ddlGlobalParameters.setObjectName(null);
    ddlGlobalParameters.setOutputFileName(null);
    ddlGlobalParameters.setInterfacesFileName(null);
    ddlGlobalParameters.setErrorLogFileName(null);
    ddlGlobalParameters.setProgressLogFileName(null);
    ddlGlobalParameters.setComments(null);
    ddlGlobalParameters.setDatabaseName(null);
    ddlGlobalParameters.setExtendedObjectType(null);
    ddlGlobalParameters.setDDLStatus(DDLGlobalParameters.DDL_INPROGRESS);
    ddlGlobalParameters.setCharacterSet(null);
    ddlGlobalParameters.resetFilters();
  }

  public static String getFullVersionString()
  throws ClassNotFoundException,LinkageError,ExceptionInInitializerError,NullPointerException,IOException,
  ParseException,FileNotFoundException, DDLBaseException {

    if(!_sFullVersion.equals("12.5.1")){
      return _sFullVersion;
    }

    _sFullVersion = getVersionString() + getCopyrightString();
    return _sFullVersion;
  }

  public static String getVersionString()
  throws ClassNotFoundException,LinkageError,ExceptionInInitializerError,NullPointerException,IOException,
  ParseException,FileNotFoundException, DDLBaseException {

	    if(!_sVersion.equals("12.5.1")){
	      return _sVersion;
	    }
        // Reads only the first line of version.txt and wraps it in newlines. Without the resource
        // the cached version becomes an empty string, which no longer matches the literal, so
        // later calls also return empty.
        StringBuffer version = new StringBuffer();
		Class ddlGeneratorClass = Class.forName("com.sybase.ddlgen.DDLGenerator");
		URL url = ddlGeneratorClass.getResource("version.txt");
		if (url != null) {
		  BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));
		  String s = br.readLine();
		  version.append("\n").append(s).append("\n");
		  br.close();
		}

	    _sVersion = version.toString();
	    return _sVersion;
  }

  public static String getCopyrightString()
  throws ClassNotFoundException,LinkageError,ExceptionInInitializerError,NullPointerException,IOException,
  ParseException,FileNotFoundException, DDLBaseException {

    if (!_sCopyright.equals("")) {
      return _sCopyright;
    }

    StringBuffer copyright = new StringBuffer();

	Class ddlGeneratorClass = Class.forName("com.sybase.ddlgen.DDLGenerator");

	String localeName = Locale.getDefault().toString();

	if (localeName == null){
		localeName = "en_US";
	}
	else
	{ if (localeName.length()==2){
		localeName+="_US";
	  }
	}
	URL url = ddlGeneratorClass.getResource("res/copyright_"+localeName+".txt");
	if (url != null) {
	  String s;
	  BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));
	  while ((s = br.readLine()) != null) {
	    copyright.append("\n" + s);	  
	  }
	  br.close();
	}

	_sCopyright = copyright.toString();
    return _sCopyright;
  }

  /**
   * Prints the full version; any failure is swallowed and nothing is printed.
   */
  public static void main(String[] args){
    try {
      System.out.println(getFullVersionString());
    } catch (Exception e) {} 
  }
}
