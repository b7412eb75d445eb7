/*
 * Reads option lines from a configuration file: readLine trims each line and returns only those
 * starting with a dash, or null at end of file.
 */
package com.sybase.ddlgen.io;

import java.io.FileNotFoundException;

public class DDLConfigFileReader extends DDLFileReader
{
    public DDLConfigFileReader(String fileName) throws FileNotFoundException
    {
	super(fileName);
    }

    public String readLine()
    {
	String line = null;
	line = super.readLine();
	if (line != null)
	    line = line.trim();
	else
	    return line;

	// A blank line fails the length check first, so charAt is never called on an empty string.
	if (line.length() > 0 && line.charAt(0) == '-') 
	    return line;
	
	// skip lines that are not options
	return readLine();
    }

    public void setParameters()
    {
	String line = null;
	while ((line = super.readLine()) != null)
	{
	    line = line.trim();
	    if (line.length() > 0 && line.charAt(0) == '-') ;
	}
    }
}
