/*
 * Builds SQL text by substituting arguments into MessageFormat placeholders, reporting an error
 * and returning null when formatting fails.
 */
package com.sybase.ddlgen.sql;

import com.sybase.ddlgen.DDLBaseException;

import java.text.MessageFormat;

public class ASQueryParser extends MessageFormat{

	public ASQueryParser(String pattern){
                                super(pattern);    
	}

	public static String parseQuery(String sqlStatement, Object[] arguments){
		try{
			// A doubled single quote becomes one literal quote, so the pattern "select
			// proc_role(''{0}'')" with the argument sa_role yields select proc_role('sa_role').
			String result = MessageFormat.format(sqlStatement, arguments);
			return result;
		}catch(Exception e){
			new DDLBaseException("ASP1", e , "INTERNAL_ERROR",1);
		}
		return null;
	}
}
