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
import java.util.Date;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Interfaces File Parser
 *
 * Parsing in two levels, first level is extracting SUBJECTS, second is collecting
 * the attribute lines of an individual SUBJECT:
 * 	  - When parsing an attribute line, it extracts the KEY/VALUE pair.
 */
public class InterfacesFileParser extends InterfacesBaseParser
{
	private String _fileName;

	public InterfacesFileParser()
	{
	}

	/**
	 * Convert a tcp entry of the form '/dev/tcp a.b.c.d port' to its TLI form.
	 *
	 * @param tcpStream the tcp entry
	 * @param tliStore receives the TLI value in its first element
	 *
	 * @return true if the entry was converted
	 */
	protected boolean TCP2TLI( String tcpStream, String[] tliStore)
	{
		try {
			StringTokenizer st = new StringTokenizer(tcpStream, "\t "+".\n\r", false) ;

			// Skip ahead past the token holding '/dev/tcp'.
			do {
				// Running out of tokens before a token containing "/dev/tcp" means the line is not
				// a tcp entry.
				if (!st.hasMoreElements ())
					return false ;	// Not a tcp entry
			} while (st.nextToken ().indexOf("/dev/tcp") < 0) ;

			//
			// Split the four address bytes and the port number into nibbles:
			//	[0-3] and [5-8] hold the high and low nibbles of the address bytes,
			//	[4], [11], [10], [9] hold the port number from its highest nibble down.
			//
			int[] stringTo5int = new int[12] ;
			// Fewer than five numbers leaves the missing slots at zero instead of failing.
			for (int num = 0; num < 5 && st.hasMoreElements (); num++)
			{
				// A non-numeric token throws NumberFormatException, which none of the catches
				// below handle, so it reaches the caller.
				stringTo5int[num] = Integer.valueOf (st.nextToken ()).intValue() ;
				// Each value is split into a high and a low nibble, so any address byte above 255
				// loses its upper bits.
				stringTo5int[num + 5] = stringTo5int[num] & 0x0F ;
				stringTo5int[num] >>= 4 ;
			}
			// The port gives three nibbles here; for example 4100 (0x1004) becomes [4]=1, [11]=0,
			// [10]=0, and [9] stays 4 from the loop.
			stringTo5int[10] = stringTo5int[4] & 0x0F ;
			stringTo5int[4] >>= 4 ;
			stringTo5int[11] = stringTo5int[4] & 0x0F ;
			// After this shift [4] holds the port's highest nibble; ports above 0xFFFF keep their
			// extra bits and so emit more than one hex digit.
			stringTo5int[4] >>= 4 ;

			//
			// Write the nibbles out in hex: port number first, then the address.
			//
			StringBuffer holdValue = new StringBuffer("/dev/tcp") ;
			holdValue.append(" ") ;
			// The literal backslash-x prefix is what TLI2TCP looks for, and its six characters are
			// what it later skips.
			holdValue.append("\\x0002") ;
			holdValue.append(Integer.toHexString (stringTo5int[4])) ;
			holdValue.append(Integer.toHexString (stringTo5int[11])) ;
			holdValue.append(Integer.toHexString (stringTo5int[10])) ;
			holdValue.append(Integer.toHexString (stringTo5int[9])) ;
			holdValue.append(Integer.toHexString (stringTo5int[0])) ;
			holdValue.append(Integer.toHexString (stringTo5int[5])) ;
			holdValue.append(Integer.toHexString (stringTo5int[1])) ;
			holdValue.append(Integer.toHexString (stringTo5int[6])) ;
			holdValue.append(Integer.toHexString (stringTo5int[2])) ;
			holdValue.append(Integer.toHexString (stringTo5int[7])) ;
			holdValue.append(Integer.toHexString (stringTo5int[3])) ;
			holdValue.append(Integer.toHexString (stringTo5int[8])) ;
			// The trailing zeros pad the address to the fixed TLI length.
			holdValue.append("0000000000000000") ;

			String tliValue = new String (holdValue) ;
			tliStore[0] = tliValue ;

			return true ;
		}
		catch (StringIndexOutOfBoundsException sioob) {
			// The exception is built but not thrown, so the only failure signal the caller gets is
			// the false return.
			new DDLBaseException ("INTERFACES_FILE_READING_ERROR",
					sioob.getMessage(), 4);
		}
		catch (IndexOutOfBoundsException ioob) {
			new DDLBaseException ("INTERFACES_FILE_READING_ERROR",
					ioob.getMessage(), 4);
		}
		catch (NoSuchElementException nsee) {
			new DDLBaseException ("INTERFACES_FILE_READING_ERROR",
					nsee.getMessage(), 4);
		}

		return false ;
	}

	/**
	 * Reverse of TCP2TLI: turns "prefix\x0002PPPPAAAAAAAA..." back into "prefix a.b.c.d port", and
	 * stores the result in res[0].
	 */
	protected boolean TLI2TCP (String tli, String[] res)
	{
		try {
			int tcpLocation = tli.indexOf ('\\') ;
			// Needs a backslash followed by 'x', otherwise this is not a TLI value.
			if (tcpLocation < 0 || tli.charAt (tcpLocation + 1) != 'x')
				return false ;

			// Convert the tli string into its tcp equivalent.
			// Keep the part in front of the escape, skip the escaped
			// 2 byte prefix, and read the next 12 hex digits into
			// 12 ints.  Adjacent digits are then combined to form the
			// port number and the 4 address bytes.
			//
			String tliRefresh = tli.substring (tcpLocation + 6, tli.length ()) ;

			StringBuffer holdHex = new StringBuffer (tliRefresh) ;
			int[] hexToInt = new int[12] ;
			StringBuffer hex1 = new StringBuffer (1) ;
			hex1.append ('\0') ;

			// Convert each of the 12 hex digits to its int value.
			//
			for (int it = 0; it <= 11; it++)
			{
				// Fewer than 12 characters after the prefix throws here; the catch turns that into
				// a false return.
				hex1.setCharAt (0, holdHex.charAt (it)) ;
				String hexString = new String (hex1) ;
				int hexInt = Integer.parseInt (hexString, 16) ;
				hexToInt[it] = hexInt ;
			}

			// 1.The array 'hexToInt' has 12 sequences of integers

			for (int k = 0; k < 3 ; k++)
			{
				// This folds digits 0..3 into hexToInt[3] as the 16-bit port; for example 1,0,0,4
				// gives 0x1004 = 4100.
				hexToInt[k + 1] += hexToInt[k] << 4 ;
			}
			for (int k = 4; k < 12 ; k = k + 2)
			{
				// Each digit pair folds into its odd slot, so [5], [7], [9] and [11] hold the four
				// address bytes.
				hexToInt[k + 1] += hexToInt[k] << 4 ;
			}

			//
			// We have the IP address and port number.  Now
			// reconstruct the tcp string.
			//
			Integer port = new Integer (hexToInt[3]) ;
			StringBuffer ipAddress = new StringBuffer (new Integer (hexToInt[5]).toString()) ;
			ipAddress.append (".") ;
			ipAddress.append (new Integer (hexToInt[7]).toString()) ;
			ipAddress.append (".") ;
			ipAddress.append (new Integer (hexToInt[9]).toString()) ;
			ipAddress.append (".") ;
			ipAddress.append (new Integer (hexToInt[11]).toString()) ;

			String addr = new String (ipAddress) ;
			// The text before the backslash, such as "tli tcp /dev/tcp ", is kept as the prefix.
			StringBuffer tcpValue = new StringBuffer (tli.substring (0, tcpLocation)) ;
			tcpValue.append (addr) ;
			tcpValue.append (" ") ;
			tcpValue.append (port) ;

			res[0] = new String (tcpValue) ;
			return true ;
		}
		catch (StringIndexOutOfBoundsException sioob) {
			new DDLBaseException ("INTERFACES_FILE_READING_ERROR",
					sioob.getMessage(), 4);

		}
		catch (IndexOutOfBoundsException ioob) {
			new DDLBaseException ("INTERFACES_FILE_READING_ERROR",
					ioob.getMessage(), 4);

		}
		catch (NumberFormatException nfe) {
			new DDLBaseException ("INTERFACES_FILE_READING_ERROR",
					nfe.getMessage(), 4);
		}

		return false ;
	}

	/**
	 * Splits an attribute line into a lowercased key (store[0]) and its remaining tokens joined by
	 * single spaces (store[1]). Returns false when there is no value.
	 */
	protected boolean addAttributes( String aSubject, String aString, String[] store)
	{
		String aKey = null, aValue = null;

		// TLI values are rewritten into tcp form before the line is split.
		if (isTLIStyle(aString))
		{
			String[] refresh = new String[1];
			String tempTCP = aString;
			if (TLI2TCP(aString, refresh))
			{
				aString = refresh[0];
				String[] tliRefresh = new String[1];
				if (TCP2TLI(aString, tliRefresh))
				{
					try {
						// Round-trip comparison of the converted value; the result is not used
						tempTCP.equals(aString.substring(0, aString.indexOf("/dev/tcp")) + tliRefresh[0]);
					}
					catch (StringIndexOutOfBoundsException sioobe)
					{
						new DDLBaseException ("INTERFACES_FILE_READING_ERROR",
							sioobe.getMessage(), 4);
					}
				}
			}
		}

		StringTokenizer st1 = new StringTokenizer (aString) ;
		try {
			// A line of only whitespace throws here and leaves aKey null, so aKey.length() below
			// throws NullPointerException.
			aKey = st1.nextToken() ;
			if (st1.hasMoreTokens ())
			{
				aValue = st1.nextToken() ;
				while (st1.hasMoreTokens())
				{
					aValue += " ";
					aValue  += st1.nextToken() ;
				}
			}
			else
				aValue = null;
		}
		catch (NoSuchElementException e1)
		{
			new DDLBaseException ("INTERFACES_FILE_READING_ERROR",
					e1.getMessage(), 4);
		}

		if (aValue == null || (aValue != null && aValue.length() == 0) || aKey.length() == 0)
			return false;

		store[0] = aKey.toLowerCase();
		store[1] = aValue;

		return true;

	}

	/**
	 * Truncates any existing file and writes only a one-line header comment.
	 */
	protected boolean createFile( String aFileName)
	{
		DataOutputStream anOut = null;
		try {
			anOut = new DataOutputStream (new FileOutputStream (aFileName)) ;
			String aString = aFileName;
			Date aDate = new Date();
			aString = "#Interfaces File: "+aString+" created "+aDate.toString()+System.getProperty("line.separator")	;
			anOut.writeBytes(aString) ;
			anOut.close () ;
			return true;
		} catch (IOException e) {
			try {
				if (anOut != null) anOut.close();
			} catch (IOException closing) {
			}
			new DDLBaseException ("INTERFACES_FILE_CREATION_ERROR",
					e.getMessage(), 4);
		}
		return false;
	}

	protected String getSubject( String aString)
	{
		try {
			// Takes only the leading identifier characters; anything after the first other
			// character is dropped.
			return refineSubject(aString.substring(0, aString.length()));
		} catch (StringIndexOutOfBoundsException e1) {
			new DDLBaseException ("INTERFACES_FILE_READING_ERROR",
					e1.getMessage(), 4);
		}
		return null;
	}

	protected boolean isAttributes( String aString)
	{
		if (aString != null && aString.length() > 0)
		try {
			// An attribute line must start with a tab and also pass the hasIt check against
			// cTypesSet.
			if (aString.startsWith("\t") && hasIt(aString, cTypesSet))
				return true;
		} catch (IndexOutOfBoundsException e) {
			new DDLBaseException ("INTERFACES_FILE_READING_ERROR",
					e.getMessage(), 4);
		}
		return false;
	}

	protected boolean isCommentLine( String aString)
	{
		try {
			if (isBlankLine(aString))
				return false;
			else
				return aString.startsWith("#");
		} catch (IndexOutOfBoundsException e) {
			new DDLBaseException ("INTERFACES_FILE_READING_ERROR",
					e.getMessage(), 4);
		}
		return false;
	}

	/**
	 * A subject ends at end of input (null), a blank or comment line, or any line that is not an
	 * attribute.
	 */
	protected boolean isEndOfSubject( String aString)
	{
		if (aString == null || isBlankLine(aString) || isCommentLine(aString))
			return true;
		else if (startsWith(aString, cTypesSet))
			return false;
		else
			return true;
	}

	/**
	 * isTLIStyle returns true if passed in string is in the TLI format, rather than
	 * the tcp one.
	 *
	 * @return boolean value signifying if file value is interpreted as TLI format or not
	 */
	protected boolean isTLIStyle (String refineFileContents)
	{
		try {
			int tliLocation = refineFileContents.indexOf ("tli") ;
			// The check is <= 0, so "tli" at the very start of the string is not accepted.
			if (tliLocation <= 0)
				return false ;

			// Look for a 'tcp' token following 'tli'
			String refineToken = refineFileContents.substring (tliLocation, refineFileContents.length () - 1) ;
			StringTokenizer st = new StringTokenizer (refineToken, "\t ", false) ;
			st.nextToken () ;	// First token, has 'tli'.

			while (st.hasMoreElements ())
			{
				if (st.nextToken().equals ("tcp"))
					return true ;
			}
			return false ;
		}
		catch (IndexOutOfBoundsException ioob) {
			new DDLBaseException ("INTERFACES_FILE_READING_ERROR",
					ioob.getMessage(), 4);
		}
		catch (NoSuchElementException nsee) {
			new DDLBaseException ("INTERFACES_FILE_READING_ERROR",
					nsee.getMessage(), 4);
		}

	return false ;
	}

	protected boolean isaSubject( String aString)
	{
		// Blank and comment lines are no server entries.
		if (isBlankLine(aString) || isCommentLine(aString) || isAttributes(aString))
			return false;
		else
			return true;
	}

	/**
	 * Skips ahead to the next subject line and returns its attribute lines. Returns null at end of
	 * input or when the subject has no attributes, so an empty subject looks the same as end of
	 * input.
	 */
	protected Enumeration nextSubject( BufferedReader aReader) throws IOException
	{
		boolean isEOF = false;
		String aLine = null;
		Vector attributes = new Vector();

		try {
			aLine = aReader.readLine();
			while (aLine != null)
			{
				if (isaSubject(aLine))
				{
					// The result is discarded here, so this call has no effect.
					refineSubject(aLine);
					isEOF = false;
					while (!isEOF)
					{
						aLine = aReader.readLine();
						if (!isEndOfSubject(aLine))
						{
							if (!isBlankLine(aLine) && !isCommentLine(aLine))
								attributes.addElement(aLine);
						}
						else
							isEOF = true;
					}

					if (!attributes.isEmpty())
						return attributes.elements();
					else
						return null;
				}

				aLine = aReader.readLine();
			}
			return null;

		} catch (IOException e) {
			new DDLBaseException ("INTERFACES_FILE_READING_ERROR",
					e.getMessage(), 4);
		}
		if (!attributes.isEmpty())
			return attributes.elements();
		else
			return null;
	}

	/**
	 * Reports whether the first subject in the stream has only attribute lines. An empty stream or
	 * a subject with no attributes gives false.
	 */
	protected boolean probe( InputStream anStream) throws Exception
	{
		BufferedReader aReader = new BufferedReader(new InputStreamReader(anStream));
		Enumeration aSubjects = null;

		// Only one character is read before reset, so a read-ahead limit of 1 is enough.
		aReader.mark(1);
		try {
			// An empty stream is no interfaces file.
			if (aReader.read() == -1) {
				aReader.close();
				return false;
			}
		} catch (IOException e) {
			throw new DDLBaseException("INTERFACES_FILE_EMPTY",
									 e.getMessage(),
									 4);
		}

		aReader.reset();
		aSubjects = nextSubject(aReader);
		try {
			while (aSubjects != null && aSubjects.hasMoreElements())
			{
				if (!isAttributes((String) aSubjects.nextElement()))
				{
					aReader.close();
					return false;
				}
			}
			aReader.close();
			if (aSubjects == null)
				return false;
		} catch (IOException e) {
			throw new DDLBaseException("INTERFACES_FILE_READING_ERROR",
					 e.getMessage(),
					 4);
		}

		return (aSubjects != null);
	}

	protected boolean probe( String aFileName) throws Exception
	{
		FileInputStream anStream = null;
		try {
			anStream = new FileInputStream(aFileName);
			_fileName = aFileName;
			return probe(anStream);
		} catch (FileNotFoundException e) {
			throw new DDLBaseException("INTERFACE_FILE_NOT_FOUND",
					e.getMessage(),
					4);
		} catch (SecurityException e) {
			throw new DDLBaseException("INTERFACE_FILE_PERMISSION",
					e.getMessage(),
					4);
		}
	}

	protected boolean probe( URL aURL) throws Exception
	{
		InputStream aStream = null;
		try {
			aStream = aURL.openStream();
			_fileName = aURL.getFile();
			return probe(aStream);
		} catch (IOException e) {
			throw new DDLBaseException("INTERFACE_FILE_NOT_FOUND",
					e.getMessage(),
					1);
		}
	}

	protected String refineSubject( String aLine)
	{
		int i = 0;
		String aSubject = new String();
		try {
			// Subject names are capped at 32 characters of letters, digits and underscores.
			while (i < aLine.length() && i < MAX_SERVER_NAME_LENGTH && (Character.isLetter(aLine.charAt(i)) || Character.isDigit(aLine.charAt(i)) || aLine.charAt(i) == '_'))
			{
				aSubject += aLine.charAt(i);
				i++;
			}
		} catch (IndexOutOfBoundsException e) {
			new DDLBaseException ("INTERFACES_FILE_READING_ERROR",
					e.getMessage(), 4);
		}
		return aSubject;
	}

	/**
	 * aSet is ignored; this is the same test as isAttributes.
	 */
	protected boolean startsWith( String aLine, String[] aSet)
	{
		return isAttributes(aLine);
	}
	
}
