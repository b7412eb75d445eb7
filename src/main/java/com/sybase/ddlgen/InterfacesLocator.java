package com.sybase.ddlgen;

import java.net.URL;

/**
 * <code>InterfacesLocator</code> is a wrapper class.  It enables a calling
 * class to pass a <code>String</code> object or a <code>URL</code> object,
 * while the calling class gets a string representation of the file name, no
 * matter what location is passed in originally.
 */
class InterfacesLocator
{
	/**
	 * Holds either a String or a URL, depending on which constructor was used.
	 */
	Object _interfacesLocator;
	
	InterfacesLocator( String aLocation)
	{
		_interfacesLocator = aLocation;
	}
	
	InterfacesLocator( URL anURL)
	{
		_interfacesLocator = anURL;
	}

	/**
	 * <code>getFileName</code> returns a string representation of the
	 * file name or will return <code>null</code> if an improper object
	 * type has been entered during the initialization.
	 */
	 String getFileName()
	 {
		 // For a URL only the path part is returned, so the host and query are lost.
		 if (_interfacesLocator instanceof URL)
		 	return ((URL) _interfacesLocator).getFile();
		 else if (_interfacesLocator instanceof String)
		 	return (String) _interfacesLocator;
		 else
		 	return null;
	  }
}
