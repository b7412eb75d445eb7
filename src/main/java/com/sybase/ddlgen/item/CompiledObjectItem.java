/*
 * Builds the DDL script for one compiled object (procedure, extended procedure, trigger, default
 * and similar) from the system catalog tables of its database. The constructor takes the name
 * parts, status and id from a row array. open then runs catalog queries over the connection and
 * fills strDDL, the optional sp_procxmode and trigger-disable fragments, and the permissions text,
 * and finally calls generateDDL to store the result in _ddlString. generateDDL wraps the body in
 * use, setuser and quoted_identifier statements. SETUSR is static and is set in open, so
 * generateDDL depends on an earlier open. getIfExistsParameters supplies the four pieces the base
 * class turns into a conditional drop.
 */
package com.sybase.ddlgen.item;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.container.DDLBaseContainer;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;
import com.sybase.ddlgen.util.Permission;

import java.sql.SQLException;
import java.util.Vector;

public class CompiledObjectItem extends DDLBaseItem{

    /**
     * Object body text built during open, with any go separators and the permissions text appended
     * at the end; generateDDL embeds it as is.
     */
    private String			strDDL;

    /**
     * Both start empty so generateDDL can append them unconditionally for types that never set
     * them.
     */
    private String			_proxModeDDL		= "";
    private String			_triggerInfoDDL		= "";

    private String			_dbName;
    private String			_ownerName;
    private String			_objectName;
    /**
     * Name passed to sp_procxmode; it is wrapped in double quotes once the object is found to use
     * quoted identifiers, and it is rebuilt after any ";number" suffix is cut off.
     */
    private String			_objectSPName	    ;
    private String			_objectID;

    private boolean			_blnIsSourceCodeHidden;
    private boolean			_blnIsQuotedIdentifier;
    private int				_firstProcedureNumber;

    /**
     * -1 means the name carried no ";number" suffix, so getCompiledObjectText fetches the text
     * rows of every number.
     */
    private int				_procNumber			= -1;

    /**
     * Parsed as an integer in setProcxModeDDL and tested for the CHAINED and ANYMODE bits; if it
     * is null, no sp_procxmode line is produced.
     */
    private String			_status2;

    /**
     * Static fields, so each open overwrites them for every instance, and generateDDL emits
     * whatever setuser the most recent open built.
     */
    public static String	SETUSR;
    public static String	USEDB;

    /**
     * Positions in the constructor's row array.
     */
    private final int	NAME				= 2;
    private final int	OWNER				= 1;
    private final int	DBNAME				= 0;
	private final int	SYSSTAT2			= 3;
	private final int ID                    = 4;

    /**
     * One-based column positions in the ESP parameter query, following its SELECT order: name,
     * type, length, prec, scale, status, usertype.
     */
    private final int	ATTR_PARAM_NAME			= 1;
    private final int	ATTR_PARAM_TYPE			= 2;
    private final int	ATTR_PARAM_LENGTH		= 3;
    private final int	ATTR_PARAM_SCALE		= 5;
    private final int	ATTR_PARAM_STATUS		= 6;
    private final int	ATTR_PARAM_PRECISION	= 4;
    private final int	ATTR_PARAM_USERTYPE_ID	= 7;


    private boolean			_blnCanSetUser;
  //status bit values
    private static final int	CHAINED				= 16;
    private static final int	ANYMODE				= 32;
    private static final int	COMPILED_OBJECT_TEXT_HIDDEN	= 1;


    /**
     * arrValues needs at least five entries, in the order of the index constants above; _name is
     * built before open trims the suffix, so "db1.dbo.p1;2" keeps the ";2".
     */
    public CompiledObjectItem(String[] arrValues, DDLBaseContainer parent) {
		_parent = parent;
		_dbName		= arrValues[DBNAME];
		_ownerName	= arrValues[OWNER];
		_objectName	= arrValues[NAME];
		_status2	= arrValues[SYSSTAT2];
		_objectID	= arrValues[ID];
		_objectSPName = _objectName; //replaced by the quoted name for quoted identifier objects
        _name = _dbName + "." + _ownerName + "." + _objectName;
    }


    /**
     * The steps run in a fixed order: use db, hidden-text check, quoted-identifier check,
     * procedure-number handling, text fetch, XP wrapping, mode and trigger fragments, permissions,
     * and then generateDDL.
     */
    public void open(ASConnection connection) {

		try {
		    //get the use statement for object
		   USEDB = ASQueryParser.parseQuery("use {0}", new String[] { _dbName });
	
		    connection.executeCommand(USEDB, "SQL_USE_DB");
		 
		    //get the set user statement for object
		   SETUSR = ASQueryParser.parseQuery("setuser ''{0}''", new String[] { _ownerName });
		 
		 } catch (SQLException exc) {
		    // The exception object is created with the error code and object name, and open keeps
		    // going after it.
		    new DDLBaseException("CO51", exc, 2, _name);
		} catch (Exception exc) {
		    new DDLBaseException("CO52", exc, "INTERNAL_ERROR", 1);
		}
	
		//property to hide the object body text
		try {
	
		    // Any row of the object's text with status bit 1 set marks the source as hidden.
		    ASResultSet res = new ASResultSet(connection);
		   res.open(
			    ASQueryParser.parseQuery("select status & 1 from {0}.dbo.syscomments where id = {1} ", new String[] { _dbName,
				    _objectID }), "COMPILED_OBJECT_TEXT_HIDDEN_QUERY");
	
		    while (res.getNextRow()) {
	
			int temp = Integer.parseInt(res.getColumnsAsArray()[0]);
	
			// Hidden text makes _ddlString a single comment line with the localized message and
			// the name, and open returns before any later query, so strDDL stays unset.
			if ((temp & COMPILED_OBJECT_TEXT_HIDDEN) == COMPILED_OBJECT_TEXT_HIDDEN) {
			    _ddlString = "--"
				    + _parent.getDDLGlobalParameters().getLocalisedMessage(
					    "COMPILED_OBJECT_TEXT_HIDDEN")
				    + ":"
				    + _name
				    + "\n\n";
			    _blnIsSourceCodeHidden = true;
			    return;
	
			}
	
		    }
		   
		} catch (Exception exc) {
	
		}//end of try
	 
		
		//check whether the object was created with quoted identifiers

		if (!_blnIsQuotedIdentifier){	  
		
			// The lookup goes by name, owner and the parent's type rather than by _objectID, with
			// any ";number" suffix stripped; for example "p1;2" looks up name 'p1'. Errors are
			// swallowed and the flag stays false.
			try {
				
			    ASResultSet res = new ASResultSet(connection);
			    res.open(
			    		ASQueryParser.parseQuery(	"SELECT status & 4 " +
			    									"from {0}.dbo.syscomments " +
			    									"WHERE id=(SELECT id " +
			    															"FROM {0}.dbo.sysobjects " +
			    															"WHERE name=''{2}'' " +
			    															"AND type=''{3}'' " +
			    															"AND uid = (SELECT uid FROM {0}.dbo.sysusers " +
			    																		"WHERE name=''{1}''))"
			    									, new String[] {_dbName,_ownerName,
			    											_objectName.lastIndexOf(";") == -1 ? _objectName : _objectName.substring(0, _objectName.lastIndexOf(";")),
			    											_parent.getType()}
			    									), "QUOTED_DEFINITION_QUERY");
				
				if (res.getNextRow()){
					// status & 4 yields either 4 or 0, and only the first text row is examined.
					_blnIsQuotedIdentifier = res.getColumnInt(1) == 4;
					if (_blnIsQuotedIdentifier)
						_objectSPName = "\"" +_objectName + "\"";
				}
					

			} catch(Exception exc){}
		}

		
		// This stays false for non-procedures and for suffixed names, so the plain text query runs
		// further down.
		boolean blnIsProcedureGroup = false;

            // procedure names may carry a ";number" suffix

		if (_parent.getType().equals("P")) {
		    // Only unsuffixed names can be a group; a suffixed name already picks one member.
		    if (_objectName.lastIndexOf(";") == -1) {
			 // check or procedure group
                blnIsProcedureGroup = isProcedureGroup(connection);

                if (blnIsProcedureGroup) {
				    // A group's text comes back with a go after each number, so the single-object
				    // text fetch is skipped.
				    strDDL = getTextProcedureGroup(connection);
			    }
            }
            else {
			// procedure number has been postfixed, get it from objectName
			int nLastIdx = _objectName.lastIndexOf(";");
			try {
                // A quoted name such as "p1;2" with a closing quote: the part after the last ';'
                // is 2 plus the quote, cut at the quote to give 2.
                if (_objectName.endsWith("\"")) {
                    String strProcName = _objectName.substring(nLastIdx + 1);

                    _procNumber = new Integer(strProcName.substring(0, strProcName.indexOf("\""))).intValue();
                }
                else {
                    // For example "p1;3" gives 3. A non-numeric suffix throws, so _procNumber
                    // stays -1 and is caught by the check below.
                    _procNumber = new Integer(_objectName.substring(nLastIdx + 1)).intValue();
				}
			} catch (Exception e) {
			    new DDLBaseException("CO53", e, "INTERNAL_ERROR", 1);
			}
			if (_procNumber < 0)
			    new DDLBaseException("CO54", "COMPILEDOBJECT_NOTFOUND_ERROR", 2,
				    _dbName + "." + _ownerName + "." + _objectName);
			else {
				// cut the procedure number from the name
			    _objectName = _objectName.substring(0, nLastIdx);
					if (_blnIsQuotedIdentifier)
						_objectSPName = "\"" +_objectName + "\"";
					else
						_objectSPName = _objectName;
			
			}
		    }

		}

		if (!blnIsProcedureGroup)
		    strDDL = getCompiledObjectText(connection);

		// For XP the syscomments text holds only the external name. getESPDDL wraps it into CREATE
		// PROCEDURE, and at that point _proxModeDDL is still empty, so it adds nothing yet.
		if (_parent.getType().equals("XP") && strDDL != null && !_blnIsSourceCodeHidden) {
		    strDDL = getESPDDL(connection);
		}else if (_parent.getType().equals("XP") && (strDDL == null || _blnIsSourceCodeHidden )) {
			//If the system admin does not have select  permissions for sybsystemprocs db
			//Then there is no need to call setProcxModeDDL
			_ddlString = strDDL;
			// With no text, or hidden text, _ddlString is set directly, skipping sp_procxmode,
			// permissions and generateDDL.
			return;
		}
		
		// sp_procxmode is built after the XP wrapping, so generateDDL is what appends it.
		if (_parent.getType().equals("XP") || _parent.getType().equals("P")) {
		    setProcxModeDDL(connection);
		}

		if (_parent.getType().equals("TR")) {
		    setTriggerInfoDDL(connection);
		}

		// A missing or empty text (no rows, such as an unknown procedure number) is reported as
		// not found.
		if ((strDDL == null || strDDL.equals("")) && _parent != null) {
		    new DDLBaseException("CO55", "COMPILEDOBJECT_NOTFOUND_ERROR", 2,
			    _dbName + "." + _ownerName + "." + _objectName);
		} else {
			// The text from Permission.getPermissions for this db, owner, name and id is appended
			// only when body text exists.
			strDDL = strDDL +  Permission.getPermissions(_dbName,_ownerName,_objectName,_objectID,connection);
		}
	
		_ddlString = generateDDL();
    }


    /**
     * Returns the slots in the order of DDLBaseItem's DBNAME, USERNAME, IF_EXISTS_QUERY and
     * DROP_QUERY; null for hidden text or sysquerymetrics, so getIfExistsStatement emits nothing.
     */
    public String[] getIfExistsParameters() {

    if (_blnIsSourceCodeHidden || _objectName.equals("sysquerymetrics"))
	    return null;

	// The parent's display name for the type is reduced to a drop keyword; for example any name
	// containing "procedure" gives "procedure", and types matching none of the tests keep their
	// lowercased display name.
	String strObjType = _parent.getObjectName(_parent.getType()).toLowerCase();

	// if type is stored procedure resove to PROCEDURE else resolve to FUNCTION
	if (strObjType.indexOf("procedure") != -1) {
	    strObjType = "procedure";
	} else if (strObjType.indexOf("function") != -1) {
	    strObjType = "function";
	} else if (strObjType.indexOf("web service") != -1) {
	    strObjType = "service";
	}

	// The existence query is built only when the parent container has no parent of its own;
	// otherwise that slot is null and getIfExistsStatement returns null.
	return new String[] { _dbName, _ownerName,
	_parent.getParent() == null ? ASQueryParser.parseQuery(
	"SELECT 1 FROM sysobjects o, sysusers u WHERE o.uid=u.uid AND o.name = ''{0}'' "
		+ "AND u.name = ''{1}'' AND o.type = ''{2}''",
		new String[] { _objectName, _ownerName, _parent.getType() }) : null,
	ASQueryParser.parseQuery("drop {0} {1}", new String[] { strObjType, _objectName }) };

    }

    public String generateDDL() {

		StringBuffer strBuff = new StringBuffer();
		// sysquerymetrics gets only the note from getCompiledObjectText, with no use or setuser
		// wrapping.
		if (_objectName.equals("sysquerymetrics")) {
		    strBuff.append(strDDL);
		    return strBuff.toString();
		}
	
		// The use line goes out only once per shared global parameters; the flag stops later items
		// and getIfExistsStatement from repeating it. When if-exists DDL is not excluded,
		// getIfExistsStatement is what emits it.
		if (_parent.getDDLGlobalParameters().excludeIfExistsDDL() && !_parent.getDDLGlobalParameters().getIsUseDBAlreadyInUse()) {
		    strBuff.append("use " + _dbName + "\ngo\n\n");
		    _parent.getDDLGlobalParameters().setIsUseDBAlreadyUsed(true);
		} 
		
		// SETUSR holds the setuser statement built by the latest open.
		strBuff.append(SETUSR + "\n").append("go ").append("\n\n");
	
		// quoted_identifier is turned on around the body and its trailing fragments, then turned
		// off again before the setuser reset.
		if (_blnIsQuotedIdentifier) {
	
			strBuff.append("set quoted_identifier on").append("\n").append("go ").append("\n\n").append(strDDL).append(
				    _proxModeDDL).append(_triggerInfoDDL).append("set quoted_identifier off").append("\n").append(
					    "go ").append("\n\n");
	        
	    }
	    else {
		strBuff.append(strDDL).append(_proxModeDDL).append(_triggerInfoDDL);
	    
		}

	// A bare setuser switches back from the owner set above.
	strBuff.append("setuser").append("\n").append("go ").append("\n");

    	return strBuff.toString();
    
	}

    private String getCompiledObjectText(ASConnection connection) {

        StringBuffer strBuff = new StringBuffer();
        ASResultSet rsColumns = null;
        connection.getConnection();
        
        // System views get a note instead of queried text.
        if (_objectName.equals("sysquerymetrics")) {
	        strBuff.append("-- Cannot Generate DDL for system view(s).").append("\n\n");
	        return strBuff.toString();
        }

        try {

			rsColumns = new ASResultSet(connection);
            // if the procedure number is valid, it means that
            // it is a member of the procedure group; get just the text belonging to
            // this procedure number
            if (_procNumber == -1)
				rsColumns.open(ASQueryParser.parseQuery(
							    "select text = text " +
							    " from {0}.dbo.syscomments " + " where id = {1} order by colid2, colid"
							    , new String[] { _dbName, _objectID }), "COMPILED_OBJECT_TEXT_QUERY");
			else
				rsColumns.open(ASQueryParser.parseQuery(
							    "select text = text " +
							    " from {0}.dbo.syscomments " + " where id = {1} and number = {2} order by colid2, colid"
                                , new String[] { _dbName, _objectID,
                                             _procNumber + "" }), "PROCEDURE_NUMBER_TEXT_QUERY");

			while (rsColumns.getNextRow()) {
            	// Chunks are joined without separators because stored text can break mid-token.
            	strBuff.append(rsColumns.getColumnString("text"));

            }
            //a default whose text starts with "default" is system generated and is reported
            if (_parent.getType().equals("D") && strBuff.toString().toLowerCase().trim().startsWith("default")) {
            	new DDLBaseException("CO56", "SYSTEM_GENERATED_DEFAULT_ERROR",
					2, _objectName);
			}
		
		} catch (SQLException exc) {
            new DDLBaseException("CO57", exc, 2, _name);
		} catch (Exception exc) {
            new DDLBaseException("CO58", exc, "INTERNAL_ERROR", 1);
		}
	
        // XP text gets no go because getESPDDL quotes it as the external name.
        if (!strBuff.toString().equals("") && !_parent.getType().equals("XP"))
            strBuff.append("\n").append("go ").append("\n\n");

        return strBuff.toString();
	
    }

    /**
     * Builds CREATE PROCEDURE owner.name, then one tab-indented line per parameter taken from
     * syscolumns in colid order, then AS EXTERNAL NAME with strDDL in single quotes, and a go.
     */
    private String getESPDDL(ASConnection connection) {

		//--------------------------------------------
		//CREATE PROCEDURE ... AS EXTERNAL NAME for an extended stored procedure
		//--------------------------------------------
	
		boolean qbReturn = false;
		ASResultSet res = null;
		StringBuffer strBuff = new StringBuffer("CREATE PROCEDURE " + _ownerName + "." + _objectName + "\n");
	
	
		try {
	
		    res = new ASResultSet(connection);
	
		    String strCriteria[] = { _dbName, _objectID };
		    // from ASE 12.0 on, data types are also resolved through xdbid
		    if (connection.getServerVersion().compareTo("12.0") >= 0) {
	
			res.open(ASQueryParser.parseQuery("SELECT C.name, isnull(X.xtname, isnull(get_xtypename(C.xtype,C.xdbid), T.name)), C.length, C.prec, C.scale, C.status, T.usertype " +
						"FROM {0}.dbo.syscolumns C, {0}.dbo.systypes T, {0}.dbo.sysxtypes X, {0}.dbo.sysobjects O " +
						"WHERE C.usertype *= T.usertype " +
						"AND C.xtype *= X.xtid " +
						"AND C.id = O.id " +
						"AND O.id = {1} " +
						"AND O.type = ''XP'' " +
						"ORDER BY C.colid", strCriteria), "ESP_QUERY");
	
		    }
		    else {
	
			res.open(ASQueryParser.parseQuery("SELECT C.name, T.name, C.length, C.prec, C.scale, C.status, T.usertype " +
					    "FROM {0}.dbo.syscolumns C, {0}.dbo.systypes T, {0}.dbo.sysobjects O " +
					    "WHERE C.usertype *= T.usertype " +
					    "AND C.id = O.id " +
						   "AND O.id = {1} " +
						   "AND O.type = ''XP'' " +
					    "ORDER BY C.colid", strCriteria), "ESP_QUERY_1192");
		    }
	
		    while (res.getNextRow()) {
	
	
			// create the value list
			qbReturn = true;
			strBuff.append("\t");
			// name
			strBuff.append(res.getColumnString(ATTR_PARAM_NAME)).append(" ");
	
			String strType = res.getColumnString(ATTR_PARAM_TYPE);
			// Character and binary types get their length, for example varchar with length 30
			// becomes varchar(30).
			if (strType.equals("binary") ||
			    strType.equals("char") ||
			    strType.equals("nchar") ||
			    strType.equals("nvarchar") ||
			    strType.equals("unichar") ||
			    strType.equals("univarchar") ||
			    strType.equals("varbinary") ||
				strType.equals("varchar")) {
			    strType = strType + "(" + res.getColumnString(ATTR_PARAM_LENGTH) + ")";
			}else if(strType.equals("float") ){
				// Float shows double the stored length, for example a length of 8 becomes
				// float(16).
				int i = new Integer(res.getColumnString(ATTR_PARAM_LENGTH)).intValue();
				strType = strType + "(" + (i*2) + ")";
			}
	
			// Precision and scale are added only when both are non-empty and the usertype is at
			// most 100, for example numeric with 10 and 2 becomes numeric(10,2).
			if (!res.getColumnString(ATTR_PARAM_PRECISION).equals("") && !res.getColumnString(ATTR_PARAM_SCALE).equals("") && res.getColumnInt(ATTR_PARAM_USERTYPE_ID) <= 100) {
			    strType = strType + "(" + res.getColumnString(ATTR_PARAM_PRECISION) + "," + res.getColumnString(ATTR_PARAM_SCALE) + ") ";
			}
	
			strBuff.append(strType);
	
			strBuff.append(",").append("\n");
	
		    }
	
		    if (qbReturn) {
			// Each parameter line ends with ",\n", so the character just before the final newline
			// is the last comma, and it is blanked.
			strBuff.setCharAt(strBuff.length() - 2, ' ');
		    }
	
		    strBuff.append("AS EXTERNAL NAME '");
	
	
		    strBuff.append(strDDL);
	
	
		    strBuff.append("'" + "\n" + "go" + "\n\n").append(_proxModeDDL);
	
		} catch (SQLException exc) {
		   new DDLBaseException("CO59", exc, 2, _objectName);
		} catch (Exception exc) {
		  new DDLBaseException("CO60", exc, "INTERNAL_ERROR", 1);
		}//end of try
	
		return strBuff.toString();
    }

    /**
     * Counts the distinct numbers stored for object_id(_name), where _name is db.owner.name; for
     * example rows numbered 1, 2 and 3 give a count of 3 and a minimum of 1, so the result is
     * true. With no rows the count is 0 and the result is false.
     */
    private boolean isProcedureGroup(ASConnection connection) {
		// in case this is a procedure, check whether this is not a procedure group
		// to avoid redundant DDL when generating each of their definitions;
		// the first procedure number is kept as well
		int nMaxProcNum = 1;
		String strCriteria[] = { _dbName, _name };
	
		ASResultSet res = new ASResultSet(connection);
		try {
		    res.open(ASQueryParser.parseQuery("select count(distinct number),min(number) " + "from {0}.dbo.syscomments " +
			    "where id = object_id(''{1}'')", strCriteria), "PROC_GROUP_QUERY");
		    while (res.getNextRow()) {
			String[] rgstrResult = res.getColumnsAsArray();
	
	
			nMaxProcNum = new Integer(rgstrResult[0]).intValue();
			// An empty minimum leaves _firstProcedureNumber unchanged.
			if (!rgstrResult[1].equals("")) {
			    _firstProcedureNumber = new Integer(rgstrResult[1]).intValue();
			}
		    }// end of while
		} catch (SQLException exc) {
		    new DDLBaseException("CO61", exc, 2, _name);
		} catch (Exception exc) {
		    new DDLBaseException("CO62", exc, "INTERNAL_ERROR", 1);
		}//end of try
		if (nMaxProcNum > 1)
		    return true;
		return false;
    }// end of isProcedureGroup()

    /**
     * The text rows and the row counts are both ordered by number, so the nth count matches the
     * nth run of text rows.
     */
    private String getTextProcedureGroup(ASConnection connection) {

	StringBuffer strBuff = new StringBuffer();
	ASResultSet rsColumns = null;

	//just need to go through all the retrieved text lines and append GO
	// after the rows of each procedure number

	try {

	rsColumns = new ASResultSet(connection);
	    rsColumns.open(ASQueryParser.parseQuery(
		    "select text = text " +
		    " from {0}.dbo.syscomments " +
		    " where id = {1} order by number, colid2, colid"
		    , new String[] { _dbName, _objectID }), "COMPILED_OBJECT_TEXT_QUERY");

	    int nIndex = 0;
	    // Row counts per number come from a separate query, ordered by number as the text rows
	    // are; counts 3 and 2 put a "go" after row 3.
	    Vector vwProcRows = getProcedureRowCount(connection);
	    // If the count list is empty, elementAt throws, and the generic catch leaves only the
	    // trailing go.
	    int nProcRows = ((Integer) vwProcRows.elementAt(nIndex)).intValue();
	    int nRowNo = 0;

	    while (rsColumns.getNextRow())
	    {

		// A go is inserted before the first row of each later number; for example counts 3 and 2
		// give rows 1 to 3, then go, then rows 4 and 5.
		if (nProcRows == nRowNo) {
		    strBuff.append("\n").append("go ").append("\n\n");
		    nRowNo = 0;
		    nIndex++;
		    nProcRows = ((Integer) vwProcRows.elementAt(nIndex)).intValue();
		}

		strBuff.append(rsColumns.getColumnString("text"));
		nRowNo++;
	    }

	} catch (SQLException exc) {
	   new DDLBaseException("CO63", exc, 2, _objectName);
	} catch (Exception exc) {
        new DDLBaseException("CO64", exc, "INTERNAL_ERROR", 1);
	}

	// The final go closes the last member of the group.
	return strBuff.append("\n").append("go ").append("\n\n").toString();
    }

    /**
     * CHAINED is tested before ANYMODE, so a status with both bits gives chained; for example 48
     * gives chained, 32 gives anymode and 0 gives unchained.
     */
    private void setProcxModeDDL(ASConnection connection){
	try{
	    if(_status2 != null){
			
		int _procxmode = Integer.parseInt(_status2);
		_proxModeDDL = "\nsp_procxmode '" + _objectSPName + "', ";
		
		if((_procxmode & CHAINED)==CHAINED){
		    _proxModeDDL += "chained";
		}else
		if((_procxmode & ANYMODE) == ANYMODE){
		    _proxModeDDL += "anymode";

		}else{
		    //sp_procxmode store unchained while no defined mode
		    _proxModeDDL += "unchained";
		}

		
	    _proxModeDDL += "\ngo \n\n";
	    }
	}catch(Exception e){
	   new DDLBaseException("CO65", e, "INTERNAL_ERROR", 1);
	}
    }

    /**
     * Emits an alter table ... disable trigger statement only when the first query returns a row;
     * otherwise _triggerInfoDDL stays empty.
     */
    private void setTriggerInfoDDL(ASConnection connection){
	ASResultSet res = null;
	try{

	    //check if Disable/enable attribute of trigger
	   res = new ASResultSet(connection);
	   

	   boolean qbReturn = false;
	   
	   String[] strParams =  {_dbName,_objectID};

	    // The query matches a table whose trigger slot holds this trigger and whose sysstat2 has
	    // the bit paired with that slot set.
	    res.open(	ASQueryParser.parseQuery(	"SELECT 1 " +
	    									"FROM {0}.dbo.sysobjects trig, {0}.dbo.sysobjects tab " +
	    									"WHERE trig.id = {1} AND " +
	    											"trig.deltrig = tab.id AND " +
	    											"((trig.id = tab.deltrig and tab.sysstat2 & 2097152 <> 0) " +
	    											"OR (trig.id = tab.updtrig and tab.sysstat2 & 4194304 <> 0) " +
	    											"OR (trig.id = tab.instrig and tab.sysstat2 & 1048576 <> 0))"
	    		,strParams), "TRIGGER_ENABLED_ATTR");

		if(res.getNextRow()) qbReturn = true;
		
		
		if(!qbReturn) return; //for 'enable' case

	    String strTabName = "";
	    String strUtabUName = "";
	    StringBuffer strBuff = new StringBuffer();

	    // The same result set object is reopened for the table lookup; if several tables reference
	    // the trigger, the loop keeps the last row.
	    res.open(ASQueryParser.parseQuery("SELECT o.name, u.name " +
		    "from {0}.dbo.sysobjects o, {0}.dbo.sysusers u " +
		    " where u.uid = o.uid and (deltrig = {1}" +
		    " OR instrig = {1}" +
			    " OR updtrig = {1})"
		    , strParams),
		    "TRIGGER_TABLE_NAME");

	       while (res.getNextRow()) {
		    String strResult[] = res.getColumnsAsArray();
		    strTabName = strResult[0];
		    strUtabUName = strResult[1];
		}

	    // For example "alter table dbo.t1 disable trigger dbo.tr1" followed by go.
	    strBuff.append("\n\n").append("alter").append(" ").append("table").append(" ").append(strUtabUName).append(".").append(strTabName)
	    .append(" ").append("disable").append(" ").append("trigger").append(" ").append(_ownerName).append(".")
	    .append(_objectName).append("\n").append("go ").append("\n\n");

	    _triggerInfoDDL = strBuff.toString();

	} catch (SQLException exc) {
	   new DDLBaseException("CO66", exc, 2, _objectName);
	} catch (Exception exc) {
        new DDLBaseException("CO67", exc, "INTERNAL_ERROR", 1);
	}
    }

    /**
     * Returns one Integer per procedure number, in ascending number order; the vector is empty
     * when there are no rows or an error occurs.
     */
    private Vector getProcedureRowCount(ASConnection connection) {


			Vector vwReturn = new Vector();
			ASResultSet res = null;
				try {
					res = new ASResultSet(connection);

					res.open(ASQueryParser.parseQuery(
												"select procrows = count(text) " +
												"from {0}.dbo.syscomments " +
												"where id = {1} " +
												"group by number order by number"
							, new String[] { _dbName, _objectID }), "PROC_GROUP_ROW_NUM");
				    while (res.getNextRow()) {
					vwReturn.addElement(new Integer(res.getColumnInt(1)));
			    }

		    }
		    catch (SQLException exc) {

					new DDLBaseException("CO68", exc, 2, _name);

		    }
		    catch (Exception exc) {

					new DDLBaseException("CO69", exc, "INTERNAL_ERROR", 1);

		    }

			return vwReturn;
			
    }

}
