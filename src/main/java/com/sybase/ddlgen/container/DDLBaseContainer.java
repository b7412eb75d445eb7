package com.sybase.ddlgen.container;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.DDLGlobalParameters;
import com.sybase.ddlgen.DDLThread;
import com.sybase.ddlgen.ThreadPool;
import com.sybase.ddlgen.io.DDLFileWriter;
import com.sybase.ddlgen.item.DDLBaseItem;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;

import java.sql.SQLException;
import java.util.Vector;

/**
 * <p>Defines common methods and variables for the DDL generation or loading of DDL objects from files.<br>
 * Some principal operations are common to the generation or loading of all database objects, therefore 
 * the base DDL container class provides all of them.</p>
 * <p>Currently the DDL Generator supports the generation/loading of themost common ASE objects, which are:
 * <ul>
 * <li>{@link com.sybase.ddlgen.container.DDLDatabaseContainer databases}
 * <li>{@link com.sybase.ddlgen.container.DDLTableSpaceContainer table spaces}
 * <li>{@link com.sybase.ddlgen.container.DDLAliasGroupContainer alias groups}
 * <li>{@link com.sybase.ddlgen.container.DDLUserContainer users}
 * <li>{@link com.sybase.ddlgen.container.DDLTableContainer tables}
 * <li>{@link com.sybase.ddlgen.container.DDLViewContainer views}
 * <li>{@link com.sybase.ddlgen.container.DDLProcedureContainer stored procedures}
 * <li>{@link com.sybase.ddlgen.container.DDLTriggerContainer triggers}
 * </ul>
 */

public abstract class DDLBaseContainer
{
    /**
     * Vector of children objects
     */
    protected Vector    _children;
    /**
     * DDL String.
     */
    protected String    _ddlString         = null;
    /**
     * Dependent String.
     */
    protected String    _ddlDepString      = null;

    protected String    _name;
    protected String    _type;
    /**
     * Reference to parent container
     */
    protected DDLBaseContainer _parent = null;

    /**
     * Reference to the DDL Thread Pool 
     */
    protected ThreadPool    _threadPool;
    
    /**
     * Contains the list of characters that need to be '[' ANd ']' before using in pattern matching:
     */
    public final static char[] cIgnorePatternCharacters = {'_','^','[',']'}; 
    
    protected DDLGlobalParameters    _ddlGlobalParameters;
    /**
     * Defines a container object
     */
    protected DDLBaseContainer()
    {
        // Starts empty; generateDDL and generateDDLs read children in insertion order, which fixes
        // the order of the generated DDL.
        _children = new Vector();
    }
    
    /**
     * This method loads the object from the database.
     * @param aConnection Connection used to read the object
     */
    abstract public void open(ASConnection aConnection);

    /**
     * Loads the DDL object from the database.
     * @param threadPool Reference to the thread pool
     */
    public final void load(ThreadPool threadPool)
    {
        try
        {
            _threadPool = threadPool;
            // A null result means no worker is free; the object is then opened on the calling
            // thread, which must be a DDLThread or the cast fails and the error is reported.
            DDLThread tmpThread = threadPool.getFreeThread();
            if(tmpThread == null)
                open(((DDLThread)Thread.currentThread()).getConnection());
            else
                tmpThread.setContainer(this);
        }
        catch(Exception e)
        {
            new DDLBaseException("DDB1",e,"INTERNAL_ERROR",1);
        }
    }

    /**
     * Returns the name of the DDL object.
     * @return String Name of the DDL object
     */
    public final String toString() 
    {
        return _name;
    }

    /**
     * Sets the name of the DDL object.
     * @param name Name of the DDL object
     */
    public final void setObjectName(String name)
    {
        _name = name;
    }

    /**
     * Returns the type of the DDL object.
     * @param type Type of the object as POBDC type character.
     * @return String Name of the DDL object
     */
    public final String getObjectName(String type)
    {
        if(type==null)
            return null;

        /* 
         * The following mappings hard code special cases.
         * All other mappings are in resource file
         */    
        if (type.equals("V"))
            return "View";
        else if (type.equals("P"))
            return "Stored Procedure";
        else if (type.equals("XP"))
            return "Extended Stored Procedure";
        else if (type.equals("R"))
            return "Rule";
        else if (type.equals("D"))
            return "Default";
        else if (type.equals("TR"))
            return "Trigger";
        else if (type.equals("F"))	// SQLJ Functions
            return "SQLJ Function";
        else if (type.equals("WS"))
            return "User Defined Web Service";
        else if (type.equals("LK"))   // Logical keys of a table (a pseudo behavior)
            return "Logical Keys of Table";
        else if (type.equals("AL"))   // Alias
            return "Alias";
        else if (type.equals("TP"))   // Thread pools of a server (a pseudo type)
            return "Thread Pool";
        try
        {
            // Any type without a hard-coded mapping is resolved through the global parameters; if
            // that lookup throws NullPointerException, for example because no parameters were set,
            // the type is returned wrapped in colons, so "XX" becomes ":XX:".
            return _ddlGlobalParameters.getObjectClassName(type);
        }
        catch(NullPointerException ne)
        {
            return ":" + type + ":";
        }
    }


    /**
     * Sets the type of the DDL object.
     * @param type Type of the DDL object
     */
    public final void setType(String type)
    {
        _type = type;
    }


    /**
     * Provides access to the type of the DDL object.
     */
    final public String getType()
    {
        return _type;
    }


    /**
     * Creates the DDL header string.
     * @param name Name of the DDL object
     * @param type Type of the DDL object
     * @return String Header of the DDL code segment
     */
    protected final String getHeader(String name, String type)
    {
        // Each "go" ends a batch, so the print statement runs before the object's own DDL.
        return "\n" + "-----------------------------------------------------------------------------" + "\n" +
                "-- DDL for " + getObjectName(type) + " '" + name + "'\n" + "-----------------------------------------------------------------------------" +
                "\n\n" + 
                "print '<<<<< CREATING " + getObjectName(type) + " - \"" + name + "\" >>>>>'\n" + 
                "go" + " " +
                "\n\n";
    }

    /**
     * Creates the DDL error check and abort string.
     * @param name Name of the DDL object
     * @param type Type of the DDL object
     * @return String Error check and abort of the DDL code segment
     */
    protected final String getError(String name, String type)
    {
        // Checks @@error right after the existence-check statement and calls syb_quit() so the
        // script stops there instead of creating the object on a failed check.
        return "IF (@@error != 0)\n" +
                "BEGIN\n" + "\t" +"PRINT \"Error CREATING " + getObjectName(type) + " '"+ name +"'\"\n" +
                "\t" +"SELECT syb_quit()\n" +
                "END\n" +
                "go" + "\n\n";
    }

    /**
     * Creates the DDL footer string.
    * @return String Footer of the DDL code segment
    */
   private final String getFooter()
   {
      return (!_ddlDepString.equals("") && _ddlDepString !=null ? "\n" + "-----------------------------------------------------------------------------" + "\n"+
         "-- Dependent DDL for Object(s)\n" + "-----------------------------------------------------------------------------" +
         "\n" : "");
   }
    
	/**
	 * Looks up the default database of the current user and stores it in the global parameters.
	 * @param aConnection
	 * @return String
	 */
    
public final String getDefaultDatabaseName(ASConnection aConnection)
    {
        ASResultSet rs = null;
        String defaultDBName = "";
        String userName;
        
        try
        {
            rs = new ASResultSet(aConnection);
            userName = _ddlGlobalParameters.getUserName();
            if(userName == null)
                new DDLBaseException("DDB2","USER_NAME_NULL_ERROR",2);

            // The user name is escaped because it is placed inside a quoted SQL literal; "a'b"
            // becomes "a''b".
            rs.open(ASQueryParser.parseQuery(   "SELECT dbname FROM master.dbo.syslogins WHERE name = ''{0}''",
                                                new String[] {escapeStringLiteral(userName)}),"SQL_DATABASE_NAME");
            // If several rows come back, the last one wins; if none do, the name stays empty and
            // the error below is raised.
            while(rs.getNextRow())
                defaultDBName = rs.getColumnsAsArray()[0];
        }
        catch(SQLException e)
        {
            new DDLBaseException("DDB3",e,2);
        }
        catch(Exception e)
        {
            new DDLBaseException("DDB4",e,"INTERNAL_ERROR",1);
        }
        if(defaultDBName.equals(""))
            new DDLBaseException("DDB5","DEFAULT_DATABASE_NULL_ERROR",2);
        // Keep db name for restoring master namespace ..
        _ddlGlobalParameters.setDatabaseName(defaultDBName);
        return defaultDBName;
    }

    /**
     * Doubles single quotes so the value can be placed inside a quoted SQL string literal.
     * @param value value to be placed in the literal
     * @return String value with single quotes doubled
     */
    private static String escapeStringLiteral(String value)
    {
        // Null passes through unchanged rather than becoming an empty literal.
        if(value == null)
            return null;
        StringBuffer buffer = new StringBuffer();
        for(int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if(c == '\'')
                buffer.append("''");
            else
                buffer.append(c);
        }
        return buffer.toString();
    }

    /**
     * Generates the DDL string for a container.<br>
     * It calls all children methods getDDL to get the DDL, supplements it with headers and footers
     * and concatenates them to the complete DDL for the DDL object.<br>
     * For this reason this method is blocking 
     */
    protected final void generateDDL()
    {
        StringBuffer tmpDDLString = new StringBuffer();
        String tmpDDL = null;
        for(int i = 0; i < _children.size(); i++)
        {
            try
            {
                // Each child is either a nested container or a leaf item; nested containers
                // contribute their DDL as is, while items also get a header, an optional
                // existence-check block and a progress log entry.
                if(Class.forName("com.sybase.ddlgen.container.DDLBaseContainer").isInstance(_children.elementAt(i)))
                    while((tmpDDL = ((DDLBaseContainer) _children.elementAt(i)).getDDL()) == null);
                else
                {
                    while((tmpDDL = ((DDLBaseItem)_children.elementAt(i)).getDDL()) == null);
                    // Overwrites this container's own _name with each item's name, so after the
                    // loop toString() returns the name of the last item processed.
                    _name = ((DDLBaseItem)_children.elementAt(i)).getName();
                    tmpDDLString.append(getHeader( _name, _type));
                    // When the filters contain "IE" or "%", no existence-check statement and no
                    // @@error block are emitted for the item.
                    if(!_ddlGlobalParameters.getFilters().contains("IE") && !_ddlGlobalParameters.getFilters().contains("%") )//No need to add error code in case of %
                    {
	                    String tmpIfExistsString = ((DDLBaseItem)_children.elementAt(i)).getIfExistsStatement();
	                    if(tmpIfExistsString != null && !tmpIfExistsString.equals(""))
	                    {
	                        tmpDDLString.append(tmpIfExistsString);
	                        tmpDDLString.append(getError(_name, _type));
	                    }
                    }
                    writeProgressInfoToLog(getObjectName(_type),_name);
                }
                tmpDDLString.append(tmpDDL);
            }
            catch(ClassNotFoundException e)
            {
                new DDLBaseException("DDB6","CLASS_NOT_FOUND_ERROR",1);
            }
        }
        _ddlString = tmpDDLString.toString();
        //If this is the last container for this tree, then call the setStatusComplete method
        if(_parent == null )
        {
            _threadPool.setStatusComplete();
            _ddlGlobalParameters.setDDLString(_ddlString);
            _ddlGlobalParameters.setDDLStatus(DDLGlobalParameters.DDL_COMPLETE);
        }
    }

    /**
     * Generates the DDL string for a container.<br>
     * It calls all children methods getDDL to get the DDL, supplements it with headers and footers
     * and concatenates them to the complete DDL for the DDL object.<br>
     * For this reason this method is blocking 
     */
    protected final void generateDDLs()
    {
        StringBuffer[] tmpDDLsString = {new StringBuffer(), new StringBuffer()};
        String[]    tmpDDLs = new String[2];
        for(int i = 0; i < _children.size(); i++)
        {
            try
            {
                if(Class.forName("com.sybase.ddlgen.container.DDLBaseContainer").isInstance(_children.elementAt(i)))
                {
                    while((tmpDDLs[0] = ((DDLBaseContainer) _children.elementAt(i)).getDDLs()[0]) == null);
                    // The dependent part is optional; it is appended only when the child produced
                    // one, and it is kept apart from the primary DDL so the root can emit it after
                    // the footer.
                    if( ((tmpDDLs[1] = ((DDLBaseContainer) _children.elementAt(i)).getDDLs()[1]) != null))
                        tmpDDLsString[1].append(tmpDDLs[1]);
                }
                else
                {
                    while((tmpDDLs[0] = ((DDLBaseItem) _children.elementAt(i)).getDDL()) == null);
                    // An item with empty DDL gets no header and no progress entry, so empty
                    // objects leave no trace in the output.
                    if (!tmpDDLs[0].equals(""))
                    {
                        _name = ((DDLBaseItem)_children.elementAt(i)).getName();
                        tmpDDLsString[0].append(getHeader( _name, _type));
                        if(!_ddlGlobalParameters.getFilters().contains("IE") && !_ddlGlobalParameters.getFilters().contains("%") )//No need to add error code in case of % 
                        {
	                        String tmpIfExistsString = ((DDLBaseItem)_children.elementAt(i)).getIfExistsStatement();
	                        if(tmpIfExistsString != null && !tmpIfExistsString.equals(""))
	                        {
	                            tmpDDLsString[0].append(tmpIfExistsString);
	                            tmpDDLsString[0].append(getError(_name, _type));
	                        }
                        }
                        writeProgressInfoToLog(getObjectName(_type),_name);
                    }
                }
                if (tmpDDLs[0] != null)
                    tmpDDLsString[0].append(tmpDDLs[0]);
            }
            catch(ClassNotFoundException e)
            {
                new DDLBaseException("DDB7","CLASS_NOT_FOUND_ERROR",1);
            }
        }
        // Appends to any earlier result instead of replacing it, so a second call on the same
        // container repeats nothing but adds the new children's output after the old.
        _ddlDepString = (_ddlDepString == null ? tmpDDLsString[1].toString() : _ddlDepString + tmpDDLsString[1].toString() );        
        _ddlString    = (_ddlString    == null ? tmpDDLsString[0].toString() : _ddlString    + tmpDDLsString[0].toString() );
        //If this is the last container for this tree, then call the setStatusComplete method
        if(_parent == null )
        {
            _threadPool.setStatusComplete();
            // Final layout is all primary DDL, then the dependent-DDL banner, then all dependent
            // DDL.
            _ddlGlobalParameters.setDDLString(_ddlString + getFooter() + _ddlDepString);
            _ddlGlobalParameters.setDDLStatus(DDLGlobalParameters.DDL_COMPLETE);
        }
    }


    /**
     * This method returns the string array _ddlString , _ddlDepString of the generated DDLs. 
     * @return  _ddlString = primary DDL string, _ddlDepString = dependent DDL string.
     */
   final public String[] getDDLs()
    {
        // Either element may still be null if generation has not run yet.
        return new String[] {_ddlString, _ddlDepString};
    }

    /**
     * This method returns the primary _ddlString  of the generated DDL. 
     * @return  _ddlString ddl String
     */
    final public String getDDL()
    {
        return _ddlString;
    }
    
    private final void setDDL(String ddlString)
    {
        _ddlString = _ddlDepString = ddlString;
    }

    /**
     * Returns the name of the DDL object.
     * @return  _name name of the DDL object
    */
    private String getName()
    {
        return _name;
    }


	/**
	 * @param instanceParam
	 */
    //Insert  Parameter Object
    public void setDDLGlobalParameters(DDLGlobalParameters instanceParam)
    {
        _ddlGlobalParameters = instanceParam;
    }


	/**
	 * @return DDLGolbalParametrs
	 */
    public DDLGlobalParameters getDDLGlobalParameters()
    {
        return _ddlGlobalParameters;
    }
    
	protected void setThreadPoolStatus()
	{
	    // Only the root reports completion to the pool, matching what the generate methods do.
	    if ( _parent == null )
	    {
	        _threadPool.setStatusComplete();
	    }
	}


	/**
	 * This method Replaces all pattern matching charachers with [] pair. 
	 */
	static public String ignorePatternCharacters(String name)
	{
	    StringBuffer tempString = new StringBuffer();
	    // A null name throws NullPointerException here; an empty name yields an empty string.
	    for (int outIndex =0;outIndex < name.length() ; outIndex++)
	    {
		    boolean matchFound = false;
			for(int i=0;i < cIgnorePatternCharacters.length ; i++)
			{
				// Each character is tested against the whole list, and at most one bracket pair is
				// added per character, so "a_b" becomes "a[_]b" and "x]" becomes "x[]]".
				if(name.charAt(outIndex) == cIgnorePatternCharacters[i])
				{
					tempString.append("[").append(cIgnorePatternCharacters[i]).append("]");
					matchFound=true;
					break;
				}
			} 
			if(!matchFound)
				tempString.append(name.charAt(outIndex));
		}
	    return tempString.toString();
	}


	/**
	 * Splits a name at its dots, so "db.name" gives "db" and "name".
	 */
	protected static Vector splitName(String name)
	{
		Vector parts = new Vector();
		while (name.length() > 0)
		{
			if (name.indexOf('.') == -1)
			{
				parts.addElement(name);
				break;
			}
			parts.addElement(name.substring(0, name.indexOf('.')));
			name = name.substring(name.indexOf('.') + 1);
		}
		return parts;
	}

	/**
	 * @return Returns the parent.
	 */
	public DDLBaseContainer getParent()
	{
		return _parent;
	}
	
	public void writeProgressInfoToLog(String message, String name)
	{
		DDLFileWriter fileWriter = _ddlGlobalParameters.getProgressLogWriter();
		// Progress logging is optional; with no writer configured nothing is written.
		if( fileWriter != null)
		{
			fileWriter.writeProgressLogInfo(message,name);
		}
	}         
}
