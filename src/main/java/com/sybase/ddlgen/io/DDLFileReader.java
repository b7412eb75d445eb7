/*
 * Wraps a file reader in a buffered reader built over itself so callers can read whole lines, with
 * read failures turned into a null result.
 */
package com.sybase.ddlgen.io;

import com.sybase.ddlgen.DDLBaseException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class DDLFileReader extends FileReader
{
    private BufferedReader br ;
    private String _name;

    public DDLFileReader(String fileName) throws FileNotFoundException
    {
	super(fileName);
	_name = fileName;
	// The buffer pulls from this same reader, so all reads share one file position.
	br = new BufferedReader(this);
    }

    public String readLine()
    {
	try 
	{
	    return br.readLine();
	}
	catch (IOException e)
	{
	    // An I/O failure yields null, the same result as end of file, tagged with the file name.
	    new DDLBaseException("DFR1", e, "FILE_READING_ERROR", 1,
		    _name);
	    return null;			
	}
    }
}
