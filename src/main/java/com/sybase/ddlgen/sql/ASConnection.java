package com.sybase.ddlgen.sql;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.DDLGlobalParameters;
import com.sybase.jdbcx.SybConnection;
import com.sybase.jdbcx.SybStatement;
import com.sybase.util.ds.Settings;
import com.sybase.util.ds.ssl.SSLSocketFactoryASE;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The class encapsulates a SQL connection to Adaptive Server Enterprise
 */

public class ASConnection
{
    public static final String VERSION_1192 = "11.9.2";
    public static final String VERSION_120 = "12.0";
    public static final String VERSION_125 = "12.5";
    public static final String VERSION_12501 = "12.5.0.1";
    public static final String VERSION_12503 = "12.5.0.3";
    public static final String VERSION_1251 = "12.5.1";
    public static final String VERSION_1252 = "12.5.2";
    public static final String VERSION_1253 = "12.5.3";
    public static final String VERSION_1254 = "12.5.4";
    public static final String VERSION_15 = "15";
    public static final String VERSION_1502 = "15.0.2";
    public static final String VERSION_155 = "15.5";
    public static final String VERSION_157 = "15.7";

    // this variable can be checked for in @@version and it designates ASE
    private static final String ASE = "Adaptive Server Enterprise";

    static final int CONNECTION_CLOSED = 0;
    static final int CONNECTION_OPENED = 1;

    // Driver selection: the jConnect driver or the JDBC-ODBC bridge
    public static final int USE_JCONNECT_DRIVER = 0;
    public static final int USE_JDBC_ODBC_DRIVER = 1;
    public static final int SP_CONFIGURE_RUN_VALUE = 5;
    private DDLGlobalParameters _ddlGlobalParameters;

    public static final String VERSION_1511 = "15.1.1";

    // the values below are cached when requested for the first time
    // for future reference
    private String _clusterMode;
    static private final String CLUSTERMODE_SDC = "shared disk cluster";
    private Boolean _isAutoExpansionApplicable;
    private Boolean _isComputedColApplicable;
    private Boolean _isUDWSApplicable;
    private Boolean _isEncryptionKeyApplicable;
    private Boolean _isArchiveDBApplicable;
    private Boolean _isIncrementalTransferApplicable;
    private Boolean _isThreadPoolApplicable;
    private Boolean _isLoginProfileApplicable;
    private Boolean _isPredidApplicable;
    
    private Connection _conn;
   
    private int _connectionStatus;

    private Properties _props;
    private String _machine;
    private String _portNum;
    private String _databaseName = "";
    private String _databaseVersion;
    private int _driver;

    private String _serverName;
    private String _odbcDataSource;
    private String _engineVersionStr;

    private String _currentUser = "";

    private String _serverVersion = "";

    public final static int ATTR_COL_NAME         = 1;
    public final static int ATTR_COL_VER          = 2;
    public final static int ATTR_COL_CURRENT_USER = 3;

    private final String TYPE_UNSIGNED_INT      = "unsigned int";
    private final String TYPE_UNSIGNED_BIGINT   = "unsigned bigint";
    private final String TYPE_UNSIGNED_SMALLINT = "unsigned smallint";

    // constants used for verifying column type in Adaptive Server
    private final String ASE_UNSIGNED_INT      = "uint";
    private final String ASE_UNSIGNED_BIGINT   = "ubigint";
    private final String ASE_UNSIGNED_SMALLINT = "usmallint";


    /**
     * Create the connection
     */
    public ASConnection()
    {
        _connectionStatus = CONNECTION_CLOSED;
    }

    /**
     * Connect to the Adaptive Server
     *
     * @param user - user name
     * @param password - password
     * @param driver - driver to use (jConnect or JDBC-ODBC)
     * @param serverName - server name
     * @param machine - machine name
     * @param portNum - port number
     * @param useSsl - use SSL over this network connection
     * @param odbcDataSource - ODBC data source name
     * @param charset - character set (optional)
     * @param ddlGlobalParam - global parameters
     *
     */
    public ASConnection(String user, String password, int driver,
       String serverName, String machine, String portNum, boolean useSsl,
       String odbcDataSource, String charset,
       DDLGlobalParameters ddlGlobalParam) throws Exception
    {

        _props = new Properties();
        _props.put("user", user);
        _props.put("password", password);

        // If the user has specified the charset, add that to the Properties
        // object.
        if (charset != null) {
          _props.put("CHARSET", charset);
        }

        // Use us_english so that server messages come back in English.
        _props.put("LANGUAGE", "us_english");
        _props.put("APPLICATIONNAME", "DDLGen");
        
        if (useSsl) {
          _props.put("SYBSOCKET_FACTORY",
                     SSLSocketFactoryASE.class.getName());
        }
        _driver            = driver;
        _machine           = machine;
        _portNum           = portNum;
        _odbcDataSource    = odbcDataSource;
        _serverName        = serverName;
        _ddlGlobalParameters = ddlGlobalParam;
        open();
    }

    /**
     * Open a connection to the Database server
     */

    synchronized public void open() throws Exception
    {
        try {
            // Close any existing connection
            if (_connectionStatus == CONNECTION_OPENED)
                _conn.close();


            // Register the JdbcOdbcDriver class
            if(_driver == USE_JDBC_ODBC_DRIVER) {
                // The JDBC-ODBC bridge class is loaded by name, so connecting fails with a
                // ClassNotFoundException, reported as an internal error, on a runtime that does
                // not ship it.
                Class.forName ("sun.jdbc.odbc.JdbcOdbcDriver");
            } else {
                // Register the JDBC driver for ASE
                Class.forName("com.sybase.jdbc3.jdbc.SybDriver");
            }

            // Build the connection URL from the given host name,
            // port number and database name
            String url = getURL();

            // If a login timeout is enabled in Settings, pass it on
            // to the driver manager.
            if(Settings.getEnableLoginTimeout())
              DriverManager.setLoginTimeout(Settings.getLoginTimeout());

            // Connect to the database
            _conn = DriverManager.getConnection(url, _props);

            printSQLWarnings();
            printDriverInfo();

            // set connection as OPENED
            _connectionStatus = CONNECTION_OPENED;
            // The status is set to opened before the attributes are read, because setAttributes
            // runs its query through this connection; if that query fails, the catch below marks
            // the connection closed again.
            setAttributes();

        } catch (SQLException e) {
          _connectionStatus = CONNECTION_CLOSED;
          // The exception object is created but never thrown, so open() returns normally after a
          // failure and callers must check isConnectionOpen() rather than rely on an exception.
          new DDLBaseException("AC1", e, "CONNECTION_ERROR",
                               2, _machine + ":" + _portNum, _ddlGlobalParameters);
        } catch (Exception e) {
          _connectionStatus = CONNECTION_CLOSED;
          new DDLBaseException("AC2", e, "INTERNAL_ERROR",
                               1, _ddlGlobalParameters);
        }// end try
    }

    /**
    * Verify that the given role is granted to the logged in user.
    * @return True if the role has been granted, false otherwise.
    */
    public boolean hasRole(String roleName) throws SQLException {
    	ASResultSet rs = new ASResultSet(this);

    	// The quoted placeholder is doubled because the parser follows MessageFormat quoting; two
    	// single quotes yield one literal quote around the role name in the SQL.
    	rs.open(ASQueryParser.parseQuery("select proc_role(''{0}'')", 
    			new String[] { roleName }), "PROC_ROLE");

    	// Exactly one row is expected from proc_role, so the result of getNextRow is not checked.
    	rs.getNextRow();

    	boolean hasRole = rs.getColumnBool(1);

    	rs.close();
    	return hasRole;
    }

    /**
     * Check whether sp_ddlgen is installed in sybsystemprocs.
     * @return boolean
     */
    private boolean isSprocDDLGenInstalled() {
    	try {
    		// Get a result set of the stored proc to determine if it
    		// has been loaded into sybsystemprocs.
    		ASResultSet resultSet = new ASResultSet(this);
    		resultSet.open("select 1 from sybsystemprocs.dbo.sysobjects " +
    				"where name='sp_ddlgen' and type ='P'", "SELECT_SP_DDLGEN");

    		// The procedure is installed exactly when the lookup returns a row, so the first row
    		// decides the answer.
    		boolean installed = resultSet.getNextRow();
    		resultSet.close();
    		return installed;
    	} catch(SQLException ex) {
    		new DDLBaseException("AC12", "SP_DDLGEN_CHECK_ERROR",
    				4, _ddlGlobalParameters);
    	}

    	return false;
    }

    /*
     * Execute the stored proc and return the results. The value are
     * appended to the StringBuffer object in the SybMessageHandler
     * class which is used to catch any print statements. Return the
     * result.
     */
    public String executeSP_DDLGen(String objectName, String objectType) {
        try{
        	StringBuffer buffer = new StringBuffer();

        	if(isSprocDDLGenInstalled()) {
                // Flushing messages makes the procedure's print output reach the message handler
                // as it is produced, and it is switched off again once the results are drained.
                _conn.createStatement().execute("set flushmessage on");

        		SybStatement sybStmt = (SybStatement) _conn.createStatement();
           		sybStmt.setSybMessageHandler(new ASMessageHandler(buffer));

           		sybStmt.execute(ASQueryParser.parseQuery("exec " +
        	            "sybsystemprocs.dbo.sp_ddlgen ''{0}'', ''{1}''",
		                new String[] {objectName, objectType}));

        		// Drain all remaining results so every message is collected.
        		while (true)
        		{
        			// Results must be drained until there are no more result sets and the update
        			// count is -1; stopping early would lose print messages still queued behind
        			// earlier results.
        			if(sybStmt.getMoreResults() ||
        			   sybStmt.getUpdateCount() != -1) {
        				// do nothing
        			}else {
        				break;
        			}
        		}

        		// Remove the handler.
    	        ((SybConnection) _conn).setSybMessageHandler(null);
    	        _conn.createStatement().execute("set flushmessage off");

    		} else {
    			// Install it into sybsystemprocs database
    			if(!installDDLGenStoredProcedure())
    				return null;

 		    	// Invoke execution of sp on sybsystemprocs database
		    	return executeSP_DDLGen(objectName, objectType);
    		}

    		return buffer.toString();
       } catch (SQLException ex) {
    	   // A SQL failure is reported as a warning and gives null, as a failed install does.
    	   new DDLBaseException("AC15", ex, 4, _ddlGlobalParameters);
    	   return null;
       }
    }

    /**
     * Loads the stored procedure "sp_ddlgen" to the system database.
     * @return boolean
     */
    public boolean installDDLGenStoredProcedure()
    {
    	try {
    		// Turn quoted identifier off while the install script runs,
    		// and back on afterwards.
    		_conn.createStatement().execute("set quoted_identifier off");
    		executeScript();

            // If the script throws, this line is skipped and quoted_identifier stays off for the
            // rest of the session.
            _conn.createStatement().execute("set quoted_identifier on");
    		return true;

		} catch(Exception ex) {
			new DDLBaseException("AC13", "INSTALL_DDLGEN_ERROR",
					4, _ddlGlobalParameters);
			return false;
		}
    }

	/**
	 * Executes the bundled ddl script that installs sp_ddlgen,
	 * one batch per "go" line.
	 */
	private void executeScript() throws Exception {
		String thisLine;

		// Obtain the handle to the resource containing the ddl
		// that will be executed.
		Class ddlGeneratorClass = java.lang.Class.forName("com.sybase.ddlgen.DDLGenerator");

                String fileName = "installddlgen15x";
                // The version is compared as a string, so "12.5.4" sorts before "15" and picks the
                // pre-15 script; this depends on each version starting with two digits.
                if(getServerVersion().compareTo(VERSION_15) < 0) {
                  fileName = "installddlgen";
                }
      URL scriptURL = ddlGeneratorClass.getResource(fileName);
      // without its script the procedure cannot be installed
      if (scriptURL == null)
        throw new FileNotFoundException(fileName);

		if (scriptURL != null) {
			BufferedReader sqlScript =
             new BufferedReader(new InputStreamReader(scriptURL.openStream()));

			String statement = "";

			Statement stmt = null;
			stmt = _conn.createStatement();

			// Escape processing is turned off so that braces in the script reach the server as
			// written instead of being read as JDBC escapes.
			stmt.setEscapeProcessing(false);

			while (( (thisLine = sqlScript.readLine()) != null)) {
				// A line that is only "go", in any case and with any surrounding spaces, ends a
				// batch; text after the last "go" is never executed.
				if (!thisLine.toLowerCase().trim().equals("go")) {
					statement = statement + thisLine + "\n";
				}
				else {
					stmt.clearBatch();
					stmt.addBatch(statement);
					// Each batch goes to the server separately, so a procedure definition in the
					// script runs as the only statement of its batch, as the server requires.
					stmt.executeBatch();
					statement = "";
				}
			}

			stmt.setEscapeProcessing(true);

			stmt.close();
			stmt = null;

      scriptURL   = null;

			if (sqlScript != null) {
				sqlScript.close();
				sqlScript = null;
			}
		}
   }


    /**
     * close the connection to the Adaptive Server
     */
    synchronized public void close() throws SQLException
    {
        if (_connectionStatus == CONNECTION_OPENED)
            _conn.close();
        _connectionStatus = CONNECTION_CLOSED;
    }

    /**
     * Execute an SQL command - mainly used to update a table or column cell
     *
     * @param sqlCommand -  SQL command
     * @param packageName - package name - used by debug flag
     * @return number of rows affected
     * @throws SQLException
     */
    synchronized public int executeCommand(String sqlCommand, String packageName) throws SQLException
    {
        Date dd = new Date();
        int ret = 0;
        long time1 = dd.getTime();

        PreparedStatement state = _conn.prepareStatement(sqlCommand);

        try {
            ret = state.executeUpdate();
        } finally {
            state.close();
        }

        dd = new Date();
        long time2 = dd.getTime();
        _ddlGlobalParameters.writeDebugInfo(time1, time2, packageName);
        state = null;
        return ret;
    }


    public boolean setUser(String luser) throws SQLException
    {
    	// Only a user holding sa_role may switch to an arbitrary login; "dbo" is allowed without
    	// the role, and otherwise nothing is executed and false is returned.
    	if (this.hasRole("sa_role") || luser.equals("dbo")) {
    		executeCommand(ASQueryParser.parseQuery("setuser ''{0}''",
    	            new String[] {luser}), "SETUSER");

        	return true;
    	}

    	return false;
    }

    public boolean unSetUser(String luser) throws SQLException
    {
    	if (this.hasRole("sa_role") || luser.equals("dbo")) {
        	// setuser with no argument restores the original login identity.
        	executeCommand("setuser", "SETUSER_WITHOUT_ARG");
        	return true;
    	}

    	return false;
    }


    /**
     * get the connection status
     */
    public int getConnectionStatus()
    {
        return _connectionStatus;
    }

    /**
     * Is the connection open?
     *
     * @return true if the connection is open
     */
    public boolean isConnectionOpen()
    {
        return _connectionStatus == CONNECTION_OPENED;
    }

    /**
     * Return the server name.
     */

    public String getServerName()
    {
        return _serverName;
    }
    /**
     * Get the database name from the Adaptive Server
     *
     * @return database name
     */
    public String getDatabaseName()
    {
        return _databaseName;
    }

    /**
     * Get the database version
     *
     * @return the database version
     */
    public String getDatabaseVersion()
    {
        return _databaseVersion;
    }

    /**
     * Get the Adaptive Server Version string.
     *
     * @return the Adaptive Server's version and build level
     */
    public String getEngineVersionString()
    {
        return _engineVersionStr;
    }

    public String getOdbcDataSource()
    {
        return _odbcDataSource;
    }

    /**
     * Get the JDBC URL
     *
     * @return the JDBC URL
     */
    public String getURL()
    {
        String url = "";
        if(_driver == USE_JDBC_ODBC_DRIVER) {
            url = "jdbc:odbc:" + _odbcDataSource;
        } else {
            // An exception is created here but not thrown, so a null host or port still builds a
            // URL containing "null".
            if ( _machine == null || _portNum == null )
            {
                new DDLBaseException("AC3", "INVALID_HOSTNAME_PORTNO_ERROR",
                                    2, _ddlGlobalParameters);
            }
            // Use the jConnect driver to connect to ASE
            url = "jdbc:sybase:Tds:" + _machine + ":" + _portNum;
            
            // The database name is empty until setAttributes has run, so the first open connects
            // to the login's default database and later reopens append the current one.
            if (_databaseName.length() > 0){
            	url += "/" + _databaseName;
            }
        }

        return url;
    }

    public Connection getConnection() {
    	return _conn;
    }

    public String getCurrentUser() {
    	return _currentUser;
    }

    /**
     * Get the Attributes of the database
     *
     */
    protected void setAttributes() throws SQLException
    {

        ASResultSet rs = new ASResultSet(this);
        rs.open("SELECT db_name(), @@version, suser_name()", "DbAttr");
        rs.getNextRow();
        _databaseName = rs.getColumnString(ATTR_COL_NAME);
        _engineVersionStr = rs.getColumnString(ATTR_COL_VER);
        // The user name is trimmed because fixed-width character results can carry trailing
        // blanks.
        _currentUser = rs.getColumnString(ATTR_COL_CURRENT_USER).trim();
 		rs.close();

 		// cache version level and build info.
 		_databaseVersion = _engineVersionStr;
    }

    /**
     * Fetch the driver metadata; nothing is printed.
     */
    public void printDriverInfo()
    {
        try {
            _conn.getMetaData();
        } catch (SQLException ex) {
        }

    }

    /**
      * Walk and clear the SQL warnings of the connection.
      *
      * @return      True if a Warning was found
      * @exception   SQLException  from JDBC
      */
     public boolean printSQLWarnings() throws SQLException
     {
         SQLWarning warning = null;
         boolean found = false;

         warning = _conn.getWarnings();
         while (warning != null)
         {
             found = true;
             warning = warning.getNextWarning();
         }
         // Warnings are cleared so that later checks see only new ones.
         _conn.clearWarnings();
         return found;
     }

     public boolean areStringsEqual(String s1, String s2)
     {
         return s1.equalsIgnoreCase(s2);
     }

    /**
     * Finalize - close any open connections
     */
    protected void finalize()
    {
        // Close the connection
        try{
            if (_connectionStatus == CONNECTION_OPENED)
                _conn.close();
        } catch (SQLException ex) {
          new DDLBaseException("AC4", ex,
                               2, _ddlGlobalParameters);
        } catch (Exception ex) {
          new DDLBaseException("AC5", ex,
                               "INTERNAL_ERROR",
                               1, _ddlGlobalParameters);
        }
    }

    /**
     * Execute a command to get my connection ID
     *
     * @return long value for connectionID
     */
    public long getConnectionID() throws Exception
    {
        ASResultSet rs;

        String cid = "";

        rs = new ASResultSet(this);
        rs.open("SELECT connection_property('Number')", "CONNECTION_PROPERTY");
        // With no row the result set stays open and 0 is returned; 0 also means the value could
        // not be parsed.
        if ( ! rs.getNextRow()) {
           return 0;
        }
        cid = rs.getColumnString(1);
        rs.close();

        try{
            return (new Long(cid)).longValue();
        }catch(Exception e){
          new DDLBaseException("AC6", e, "INTERNAL_ERROR",
                               1, _ddlGlobalParameters);
        }

        return 0;
    }

    /**
     * Return the connection status
     * @return int of connection status
     */
    public int isClosed()
    {
    	return _connectionStatus;
    }


    /**
    * Obtain the full version string and return the version component
    * that follows the "Adaptive Server Enterprise" token.
    * @return A string containing the version of the server for this connection.
    */
   public String getServerVersion() {
	   // An empty string means the version has not been read yet, so a failed lookup is retried on
	   // the next call.
	   if (_serverVersion.length() == 0) {
		   try {
			   String tmpField = "";
			   int lcount = -1;
			   short asePosition = -1;
			   ASResultSet rs;

			   int j = 1;

			   // Obtain the version string of the server. We'll
			   // need to extract components of it.
			   rs = new ASResultSet(this);
			   rs.open("select @@version", "SQL_SERVER_VERSION");
			   rs.getNextRow();
			   tmpField = rs.getColumnString(j++);

			   // Split the string on '/' and remember where the
			   // ASE product token is.
			   StringTokenizer tokens = new StringTokenizer(tmpField, "/");
			   // Example: "Adaptive Server Enterprise/15.0.2/EBF .../..." gives tokens whose first
			   // is the product name, and the version taken is "15.0.2".
			   String [] sVersionTokens = new String [tokens.countTokens()];
			   short i = 0;

			   while(tokens.hasMoreTokens()) {
				   String token = tokens.nextToken();
				   if (token.equals(ASE)) {
					   asePosition = i;
				   }
				   sVersionTokens[i++] = token;
			   }

			   // This is an ASE database server
			   if (lcount == -1) {
				   // The product name is the field at asePosition;
				   // the version is at asePosition + 1.
				   tmpField = sVersionTokens[asePosition + 1];

				   _serverVersion = tmpField;
			   }
			   rs.close();
		   } catch (SQLException ex)  {
			   new DDLBaseException("AC8", ex,
					   2, _ddlGlobalParameters);
		   } catch (Exception ex) {
			   new DDLBaseException("AC9", ex, "INTERNAL_ERROR",
					   1, _ddlGlobalParameters);
		   }
	   }

	   return _serverVersion;
   }

   public DDLGlobalParameters getDDLGlobalParameter() {
     return this._ddlGlobalParameters;
   }

    public boolean isAutoExpansionApplicable()
    {
        if (_isAutoExpansionApplicable != null) {
            return _isAutoExpansionApplicable.booleanValue();
        }

        // should check ASE Version is 12.5.1 or later
        if (getServerVersion().compareTo(VERSION_1251)<0) {
            // Each feature answer is cached in a Boolean so the version query and procedure lookup
            // run only once per connection.
            _isAutoExpansionApplicable = new Boolean(false);
            return false;
        }

        // sp_dbextend must be installed
        if (isExpansionProcedureInstalled()) {
            _isAutoExpansionApplicable = new Boolean(true);
            return true;
        }
        else {
            _isAutoExpansionApplicable = new Boolean(false);
            return false;
        }
    }

    public boolean isUDWSApplicable()
    {
        if (_isUDWSApplicable != null) {
            return _isUDWSApplicable.booleanValue();
        }

        // should check ASE Version is 15 or later
        if (getServerVersion().compareTo(VERSION_15)<0) {
            _isUDWSApplicable = new Boolean(false);
            return false;
        }

        // config value must not be 0
        if (getSPConfigValue("enable webservices") == 0) {
            _isUDWSApplicable = new Boolean(false);
            return false;
        }

        // sp_webservices must be installed
        if (isWebServicesProcedureInstalled()) {
            _isUDWSApplicable = new Boolean(true);
            return true;
        }
        else {
            _isUDWSApplicable = new Boolean(false);
            return false;
        }
    }


    /**
     * Check if system procedure sp_dbextend installed
     * @return boolean returned
     */
    private boolean isExpansionProcedureInstalled()
    {
        try {
            String sql = "select 'yes' "
                 + "from sybsystemprocs.dbo.sysobjects "
                 + "where type = 'P' and name = 'sp_dbextend' ";

            ASResultSet set = new ASResultSet(this);

            set.open(sql, "SQL_EXPANSION_APPLICABLE");

            boolean installed = set.getNextRow();
            set.close();
            if (! installed) {  // no stored proc
               return false;
            }
        }

        catch (SQLException ex) {
            new DDLBaseException("AC10", ex,
               2);
            return false;
        }

        catch (Exception ex) {
            new DDLBaseException("AC11", ex, "INTERNAL_ERROR",
               1);
            return false;
        }

        return true;
    }

    /**
     * Check if the stored procedure sp_webservices is installed
     * @return boolean returned
     */
    private boolean isWebServicesProcedureInstalled()
    {
        try {
            String sql = "select 'yes' "
                 + "from sybsystemprocs.dbo.sysobjects "
                 + "where type = 'P' and name = 'sp_webservices' ";

            ASResultSet set = new ASResultSet(this);

            set.open(sql, "SQL_WEBSERVICES_PROC_INSTALLED");

            if (! set.getNextRow()) { // no stored proc
               return false;
            }
        }

        catch (SQLException ex) {
            new DDLBaseException("AC12", ex,
               2);
            return false;
        }

        catch (Exception ex) {
            new DDLBaseException("AC13", ex, "INTERNAL_ERROR",
               1);
            return false;
        }

        return true;
    }

    /**
     * Check to see if computed column is applicable
     *
     * @return boolean returned
     */
    // this feature is introduced in 15.0
    public boolean isComputedColApplicable()
    {
      if (_isComputedColApplicable == null) {
      	if (getServerVersion().compareTo(VERSION_15)>=0) {
      		_isComputedColApplicable = new Boolean(true);
      	} else {
      		_isComputedColApplicable = new Boolean(false);
      	}
      }

      return _isComputedColApplicable.booleanValue();
    }

    /**
     * Check to see if partition feature is applicable
     *
     * @return boolean returned
     */
    // Local Index Partition is introduced in version 15.0
    public boolean isPartitionsApplicable()
    {
    	if (getServerVersion().compareTo(VERSION_15)<0) {
    		return false;
    	} else {
    		return true;
    	}
    }

    public boolean isEncryptionKeyApplicable()
    {
        if (_isEncryptionKeyApplicable != null) {
            return _isEncryptionKeyApplicable.booleanValue();
        }

       if (getServerVersion().compareTo(VERSION_1253) >= 0
             //and "enable encrypted columns" = 1
             && (getSPConfigValue("enable encrypted columns") == 1)) {
    	   _isEncryptionKeyApplicable = new Boolean(true);
           return true;
       }

       else {
    	   _isEncryptionKeyApplicable = new Boolean(false);
           return false;
       }
    }

    /**
     * Check if incremental transfer is applicable
     * Incremental transfer is disabled on SDC
     * @return boolean returned
     */
    public boolean isIncrementalTransferApplicable()
    {
        if (_isIncrementalTransferApplicable != null) {
            return _isIncrementalTransferApplicable.booleanValue();
        }

        if (getServerVersion().compareTo(VERSION_15) >= 0
        		&& !isCluster()) {
      	  // monTableTransfer exists
        	try {
        		String query = "select name from master..sysobjects where name = 'monTableTransfer'";

                ASResultSet set = new ASResultSet(this);
                set.open(query, "FEATURE_INCREMENTAL_TRANSFER");
                if (set.getNextRow()) {
                    // The name is compared exactly, so a row whose name differs only in case
                    // counts as not applicable.
                    _isIncrementalTransferApplicable = new Boolean(set.getColumnString(1).equals("monTableTransfer"));
               }
                else {
                	_isIncrementalTransferApplicable = new Boolean(false);
               }
        	} catch(SQLException ex) {
            	_isIncrementalTransferApplicable = new Boolean(false);
            }

        	return _isIncrementalTransferApplicable;
      	} else {
      		// older than 15 or SDC
      		_isIncrementalTransferApplicable = new Boolean(false);
      		return false;
      	}
     }

    /*
     * @param type string representation of the given types in Adaptive
     * Server
     *
     * @return Given unsigned data type is returned if such a type needs
     * validation else the given data type string is returned as is.
     */
    public String getUnsignedIntType(String type) {
      if(type.equals(ASE_UNSIGNED_INT)) {
        return TYPE_UNSIGNED_INT;
      } else if(type.equals(ASE_UNSIGNED_BIGINT)) {
        return TYPE_UNSIGNED_BIGINT;
      } else if(type.equals(ASE_UNSIGNED_SMALLINT)) {
        return TYPE_UNSIGNED_SMALLINT;
      }

      return type;
    }

    /**
     * @return true if password complexity is supported by the server version
     */
    public boolean isPwdComplexityApplicable() {
      // Version 15.0 and 15.0.1 are excluded: the range is 12.5.4 up to but not including 15, plus
      // 15.0.2 and later.
      return ((getServerVersion().compareTo(VERSION_1254) >= 0
              && getServerVersion().compareTo(VERSION_15) < 0)
              || getServerVersion().compareTo(VERSION_1502) >= 0);
    }

    /**
     * @return true if archive databases are supported by the server version
     */
    public boolean isArchiveDBApplicable() {
      if (_isArchiveDBApplicable != null) {
          return _isArchiveDBApplicable.booleanValue();
      }

      if ((getServerVersion().compareTo(VERSION_1254) >= 0
              && getServerVersion().compareTo(VERSION_15) < 0)
              || getServerVersion().compareTo(VERSION_1502) >= 0) {
    	  _isArchiveDBApplicable = new Boolean(true);
    	  return true;
      } else {
    	  _isArchiveDBApplicable = new Boolean(false);
    	  return false;
      }
    }

    /**
     * @return true if thread pools are supported by the server version (15.7 and later)
     */
    public boolean isThreadPoolApplicable() {
      if (_isThreadPoolApplicable == null) {
        _isThreadPoolApplicable = new Boolean(getServerVersion().compareTo(VERSION_157) >= 0);
      }
      return _isThreadPoolApplicable.booleanValue();
    }

    /**
     * @return true if login profiles are supported by the server version (15.7 and later)
     */
    public boolean isLoginProfileApplicable() {
      if (_isLoginProfileApplicable == null) {
        _isLoginProfileApplicable = new Boolean(getServerVersion().compareTo(VERSION_157) >= 0);
      }
      return _isLoginProfileApplicable.booleanValue();
    }

    /**
     * @return true if sysloginroles has the predid column (15.7 and later)
     */
    public boolean isPredidApplicable() {
      if (_isPredidApplicable == null) {
        _isPredidApplicable = new Boolean(getServerVersion().compareTo(VERSION_157) >= 0);
      }
      return _isPredidApplicable.booleanValue();
    }

    /**
     * Check the value of sp_configure
     * @return int returned
     */
    private int getSPConfigValue(String value)
    {
      int val = 0;
      ASResultSet set = null;
      try
      {
        String sql = ASQueryParser.parseQuery("sp_configure ''{0}''",
    	            new String[] {value});

        set = new ASResultSet(this);
        set.open(sql, "SP_CONFIGURE");
        set.getNextRow();
        // Column 5 of the sp_configure result is read as the run value; any error returns 0.
        val = set.getColumnInt(ASConnection.SP_CONFIGURE_RUN_VALUE);
 	    set.close();
      } catch (SQLException ex) {
        return val;
      } catch (Exception ex) {
        return val;
      }
      return val;
    }

    /**
     * @return String returned
     */
    public String getValidNameString() {
      // ASE versions prior to 15 does not support 'with name' clause
      if (getServerVersion().compareTo(VERSION_15) < 0) {
        return "";
      }

      // ASE version 15 and up should use 'with 255 names' clause
      return(",255");
    }

    /**
     * isCluster checks for SDC or not
     *
     * @return boolean
     */
    public boolean isCluster() {
    	// cache the check
        if (_clusterMode == null) {
           try {
              ASResultSet rs;

              rs = new ASResultSet(this);
              rs.open("select @@clustermode", "SDC_CLUSTERMODE");

              if (rs.getNextRow()) {
                 _clusterMode = rs.getColumnString(1);
              }
            } catch (Exception e) {
                // On a query error the mode is cached as empty, which counts as not a cluster; if
                // no row comes back the mode stays null and the next line throws a
                // NullPointerException.
                _clusterMode = "";
            }
        }

        // Exclude SDC from some checks
    	if(_clusterMode.toLowerCase()
         .indexOf(ASConnection.CLUSTERMODE_SDC) > -1) {
          return true;
        }

        return false;
    }

    // Reports a missing database; returns false only on a SQL error
    public boolean verifyDBName(String databaseName) {
        try {
            String queryStr = "select name from master.dbo.sysdatabases where name = ?";

            ASResultSet resultSet = new ASResultSet(this);
            if (resultSet != null) {
                resultSet.open(queryStr, "VERIFY_DB_NAME", databaseName);

                // A missing database is reported through the exception object but the method still
                // returns true.
                if (!resultSet.getNextRow())
                    new DDLBaseException("AC14", "DATABASE_NOT_FOUND_ERROR", 2, databaseName);
            }
            return true;
        } catch (SQLException ex) {
            return false;
        }
    }
}
