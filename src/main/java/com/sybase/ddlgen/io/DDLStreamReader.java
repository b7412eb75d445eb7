package com.sybase.ddlgen.io;

import com.sybase.ddlgen.DDLBaseException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * to read a line from the console
 *
 */
public class DDLStreamReader extends InputStreamReader
{

   /**
    * @see java.io.InputStreamReader
    */
   public DDLStreamReader() throws FileNotFoundException
   {
      super(System.in);
   }

   /** the buffered reader for the console */
   private BufferedReader _bufferedReader = new BufferedReader(this);

   /**
    * read a line from the console
    *
    * @return   a string read from the console
    */
   public String readLine() throws DDLBaseException
   {

      try
      {
         return this._bufferedReader.readLine();
      }
      catch (IOException e)
      {
	 // On a read error the error is reported and null is returned, as at end of input.
	 new DDLBaseException("Reading Lines From the Console", "Console Reading Error", 1);
	 return null;
      }
   }
}
