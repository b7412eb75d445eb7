/*
 * String helpers that double or halve quote characters for SQL text and wrap identifiers given in
 * double quotes. enQuoteColKeys builds on enQuoteTokenKeys, which builds on doubleQuotes. Both
 * enQuote methods return a two-element array holding the text and a true or false flag.
 */
package com.sybase.ddlgen.util;

import com.sybase.ddlgen.DDLBaseException;

public class Utility{
	
	/**
	 * Copies through each single quote and adds another, so it's becomes it''s. A null input is
	 * caught and yields an empty string.
	 */
	public static String doubleSingleQuotes(String s){
		String result="";
		int quoteIndex=-1;
		try{
            while((quoteIndex = s.indexOf("'")) != -1){
			    result=result + s.substring(0,quoteIndex + 1)+"'";
			    s=s.substring(quoteIndex +1);
            }
            result=result+s;
        } catch(Exception e){
            new DDLBaseException("UT1", e, "INTERNAL_ERROR", 1);
        }
		return result;
    }

	/**
	 * Reduces each pair of double quotes to one: a""b becomes a"b.
	 */
	public static String halveDoubleQuotes(String s){
		String result="";
		int quoteIndex=-1;
		try{
            while((quoteIndex = s.indexOf("\"\"")) != -1){
			    result=result + s.substring(0,quoteIndex + 1);
			    s=s.substring(quoteIndex +2);
            }
            result=result+s;
        } catch(Exception e){
            new DDLBaseException("UT2", e, "INTERNAL_ERROR", 1);
        }
		return result;
    }

    public static String[] enQuoteTokenKeys(String tokenKey){
        String[] returnValues = new String[2];        
        returnValues[1] = "false";
        String enQuoteKey = tokenKey;
        // For a token starting with a double quote, the outer two characters are removed, inner
        // single and double quotes are doubled, and the quotes are restored: "a"b" becomes "a""b".
        // The flag becomes true only in this case.
        if (tokenKey.startsWith("\"")){
            returnValues[1] = "true";
            String temp = doubleQuotes(tokenKey.substring(1, tokenKey.length()-1), '\'');
            temp = doubleQuotes(temp,'"');
            enQuoteKey = "\"" + temp + "\"";
        }
        returnValues[0] = enQuoteKey;
        return returnValues;
    }
    
	/**
	 * Doubles each occurrence of aChar; with a single quote, x'y becomes x''y.
	 */
	public static String doubleQuotes(String s, char aChar){
		String result="";
		int charIndex=-1;
		try{
            while((charIndex = s.indexOf(aChar)) != -1){
			    result=result + s.substring(0,charIndex ) + aChar + aChar;
			    s=s.substring(charIndex +1);
            }
            result=result+s;
        }catch(Exception e){
            new DDLBaseException("UT3", e, "INTERNAL_ERROR", 1);
        }
		return result;
    }
    
    public static String[] enQuoteColKeys(String colKey){
        String returnVal[] = new String[2];
        returnVal[1] = "false";
        String tempVal = colKey;
        if (colKey.equals("SYB_IDENTITY_COL") || colKey.equals("OMNI_IDENTITY_COL")){
            //identity column names are always quoted
            returnVal[1] = "true";
            tempVal = "\"" + colKey + "\"";
        }else{
            // Only the text from enQuoteTokenKeys is kept, so the returned flag is true only for
            // the two identity column names.
            tempVal = enQuoteTokenKeys(colKey)[0];
        }
        returnVal[0] = tempVal;
        return returnVal;
    }
}
