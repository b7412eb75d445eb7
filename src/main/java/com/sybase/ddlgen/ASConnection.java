package com.sybase.ddlgen;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Wraps one JDBC connection with its open/closed status, and caches server facts read once after
 * connecting.
 */
public class ASConnection{
	//database versions
	public static final String VERSION_1192 = "11.9.2";
	public static final String VERSION_125 = "12.5";
	public static final String VERSION_12501 = "12.5.0.1";
	public static final String VERSION_12503 = "12.5.0.3";
	public static final String VERSION_1251 = "12.5.1";
	public static final String VERSION_1252 = "12.5.2";
	public static final String VERSION_1253 = "12.5.3";
  public static final String VERSION_120 = "12.0";
  public static final String VERSION_15 = "15";
	//query parser string elements
	private static final String ASE = "Adaptive Server Enterprise";
	// connection status
	static final int CONNECTION_CLOSED = 0;
	static final int CONNECTION_OPENED = 1;
	//driver type
	public static final int USE_JCONNECT_DRIVER = 0;
	public static final int USE_JDBC_ODBC_DRIVER = 1;

	private DDLGlobalParameters _ddlGlobalParameters;
  private Boolean _isAutoExpansionApplicable;
  private Boolean _isEncryptionKeyApplicable;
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
	//Column numbers for different queries
	public static final int ATTR_COL_NAME = 1;
	public static final int ATTR_COL_VER = 2;
	public static final int ATTR_COL_CURRENT_USER = 3;
  
  /**
   * Constructor for a connection object that stays in the closed state.
   */
  public ASConnection(){
    super();
    _connectionStatus = ASConnection.CONNECTION_CLOSED;
  }
  
	/**
	 * Connects at once. The server name and ODBC data source are only kept; the jConnect URL is
	 * built from machine and port.
	 */
	public ASConnection(String userName, String password, int driver, String serverName,
		String machine, String portNum, String odbcDataSource, String charset, DDLGlobalParameters ddlGlobalParameters)throws Exception
	{
		_props = new Properties();
		_props.put("user", userName);
		_props.put("password", password);
    if (charset != null)
      _props.put("CHARSET", charset);
    /*
   * Set initial language to english.
	 */
    _props.put("LANGUAGE", "us_english") ;
		_driver = driver;
		_machine = machine;
		_portNum = portNum;
		_odbcDataSource = odbcDataSource;
		_serverName = serverName;
		_ddlGlobalParameters = ddlGlobalParameters;
		open();
	}

/**
 * * This method establishes connection to the server. Before
 * doing so it closes any open connection. Failures are reported
 * through DDLBaseException.
 */
public synchronized void open() throws Exception{
	// Failures are not rethrown. The status is left CLOSED, so callers must check
	// isConnectionOpen() rather than rely on an exception.
	try{
		// Reopening drops the earlier connection first, so one object never holds two live
		// connections.
		if(_connectionStatus == CONNECTION_OPENED)
			_conn.close();
		if(_driver == USE_JDBC_ODBC_DRIVER)
			Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
		else
			Class.forName("com.sybase.jdbc2.jdbc.SybDriver");
		// On the first open _databaseName is still empty, so the URL has no database suffix. On a
		// reopen, the name read by setAttributes is appended.
		_conn = DriverManager.getConnection(getURL(), _props);
		printSQLWarnings();
		printDriverInfo();
		// The status is set before setAttributes runs. If that query fails, the catch turns it
		// back to CLOSED.
		_connectionStatus = CONNECTION_OPENED;
		setAttributes();
	}catch(SQLException s){
		_connectionStatus = CONNECTION_CLOSED;
		new DDLBaseException("AC1", s, "CONNECTION_ERROR", 2, _machine+":"+_portNum,_ddlGlobalParameters);

	}catch(Exception e){
		_connectionStatus = CONNECTION_CLOSED;
		new DDLBaseException("AC2", e, "INTERNAL_ERROR", 1,_ddlGlobalParameters);
	}
}
public boolean hasRole(String roleName) throws SQLException{
	boolean result;
	ASResultSet rSet = new ASResultSet(this);
	// quotes in the argument are doubled so it stays inside the SQL literal
	String quotedRole = roleName == null ? null : roleName.replace("'", "''");
	// In MessageFormat, '' yields one literal quote. The pattern becomes select
	// proc_role('<role>'), and the quotes doubled in the argument are left for SQL.
	rSet.open(ASQueryParser.parseQuery("select proc_role(''{0}'')", new String[]{quotedRole}), "PROC_ROLE");
	rSet.getNextRow();
	result = rSet.getColumnBool(1);
	rSet.close();
	return result;
}
/**
 * * Close the connection to the server.
 */
public synchronized void close() throws SQLException{
		if(_connectionStatus == CONNECTION_OPENED)
			_conn.close();
		_connectionStatus = CONNECTION_CLOSED;
}
/**
 * * Execute a command.
 */
public synchronized int executeCommand(String sqlString, String label) throws SQLException{
	int returnValue = 0;
	long startTime = new Date().getTime();
	PreparedStatement ps = _conn.prepareStatement(sqlString);
	try{
		returnValue = ps.executeUpdate();
	}finally{
		ps.close();
	}
	long endTime = new Date().getTime();
	_ddlGlobalParameters.writeDebugInfo(startTime, endTime, label);
	return returnValue;
}
/**
 * * Set user to new userName.
 */
public boolean setUser(String newUserName) throws SQLException{
	// Without sa_role, only a switch to "dbo" is attempted; anything else returns false without
	// touching the session.
	if (!hasRole("sa_role") && !newUserName.equals("dbo")){
		return false;
	}
	// quotes in the argument are doubled so it stays inside the SQL literal
	String quotedUser = newUserName == null ? null : newUserName.replace("'", "''");
	// Same quoting as hasRole: the pattern yields setuser '<name>'.
	executeCommand(ASQueryParser.parseQuery("setuser ''{0}''",new String[] {quotedUser}), "SETUSER");

	return true;
}

 /**
 * * Unset current user i.e. revert back to dbo.
 */
public boolean unSetUser(String newUserName) throws SQLException{
	// The argument only gates the role check; the command always reverts to the login's own
	// identity.
	if (!hasRole("sa_role") && !newUserName.equals("dbo")){
			return false;
	}
	// A bare setuser with no name ends any earlier setuser.
	executeCommand("setuser", "SETUSER_WITHOUT_ARG");   //setuser without argument
	return true;
}


public int getConnectionStatus(){
	return _connectionStatus;
}
public boolean isConnectionOpen(){
	return _connectionStatus == CONNECTION_OPENED;
}

public String getServerName(){
	return _serverName;
}
/**
 * * Get current database name.
 */
public String getDatabaseName(){
	return _databaseName;
}
public String getDatabaseVersion(){
	return _databaseVersion;
}

public String getEngineVersionString(){
	return _engineVersionStr;
}

public String getOdbcDataSource(){
	return _odbcDataSource;
}
public String getURL(){
	String url = "";
	if(_driver == USE_JDBC_ODBC_DRIVER)
	{
		url = "jdbc:odbc:"+_odbcDataSource;
	}
	else
	{
		// Machine and port are required only for jConnect; ODBC uses the data source name alone.
		if(_machine == null || _portNum == null)
			new DDLBaseException("AC3", "INVALID_HOSTNAME_PORTNO_ERROR", 2,_ddlGlobalParameters);

		url = "jdbc:sybase:Tds:"+_machine+":"+_portNum;
		if(_databaseName.length() > 0)
			url +=  "/"+_databaseName;
	}
	return url;
}
/**
 * * Get JDBC connection object.
 */
public Connection getConnection(){
	return _conn;
}

/**
 * * Get current user.
 */
public String getCurrentUser(){
	return _currentUser;
}

/**
 * * This method is for use within the package only. It set
 * the attributes of the Connection like - current database, user etc.
 * These attributes are later used for the Connection. Note that we have to
 * extract these information manually because these information will not be
 * gathered through the ResultSetMetaData object's methods.
 */
protected void setAttributes() throws SQLException{
	ASResultSet rs = new ASResultSet(this);
	// The column order must match ATTR_COL_NAME, ATTR_COL_VER and ATTR_COL_CURRENT_USER.
	rs.open("SELECT db_name(), @@version, suser_name()", "DbAttr");
	rs.getNextRow();
	_databaseName = rs.getColumnString(ATTR_COL_NAME);
	_engineVersionStr = rs.getColumnString(ATTR_COL_VER);
	String temp = rs.getColumnString(ATTR_COL_CURRENT_USER).trim();
	this._currentUser = temp;
	rs.close();
	// The database version holds the full @@version text. getServerVersion() gives the short
	// number.
	_databaseVersion = _engineVersionStr;
}

 /**
  * * This method is for use within the package only. Fetches the
  * driver metadata; nothing is printed.
  */
public void printDriverInfo(){
	try{
		_conn.getMetaData();
	}catch(SQLException e){}
}

/**
 * * Check for SQL warnings and clear them.
 * *
 * * @return true if warnings exist.
 */
public boolean printSQLWarnings() throws SQLException{
	// The loop walks the whole warning chain only to learn whether any exist. Clearing afterwards
	// means later calls see only new warnings.
	SQLWarning warnings =_conn.getWarnings();
	boolean bWarnings = false;
	while(warnings != null){
		bWarnings = true;
		warnings = warnings.getNextWarning();
	}
	//finally clear warnings
	 _conn.clearWarnings();
	 return bWarnings;
}

/**
 * * For comparing two Strings.
 */
public boolean areStringsEqual(String s1, String s2){
	return s1.equalsIgnoreCase(s2);
}

protected void finalize(){
	try{
		if(_connectionStatus == CONNECTION_OPENED)
			_conn.close();
	}catch(SQLException s){
		 new DDLBaseException("AC4",s, 2,_ddlGlobalParameters);
	}catch(Exception e){
		new DDLBaseException("AC5", e, "INTERNAL_ERROR", 1, _ddlGlobalParameters);
	}
}

/**
 * Returns 0 when the query gives no row or the value is not a whole number.
 */
public long getConnectionID() throws Exception{
	String temp = "";
	long connectionId =0;
	ASResultSet rs = new ASResultSet(this);
	String sqlStatements = "SELECT connection_property('Number')";
	rs.open(sqlStatements, "CONNECTION_PROPERTY");
	if(!rs.getNextRow())
		return 0;
	//get value
	temp = rs.getColumnString(1);
	//close
	rs.close();
	try{
		connectionId = new Long(temp).longValue();
	}catch(Exception e){
		new DDLBaseException("AC6", e, "INTERNAL_ERROR",1, _ddlGlobalParameters);
		return 0;
	}
	return connectionId;
}

/**
 * * Method to check whether connection is closed.
 */
public int isClosed(){
	return _connectionStatus;
}
/**
 * * Method to return the version of underlying server.
 */
public String getServerVersion(){
	//This information need not be fetched again and agin once it is fetched for the first time.
	//Hence, check for zero length.
	if(_serverVersion.length() == 0)
	{
		try{
			String delimiter = "/";
			String version = null;
			int aseIndex = -1;
			short i=0, j=-1;
			ASResultSet resultSet = new ASResultSet(this);
			String sqlStatements = "select @@version";
			resultSet.open(sqlStatements, "SQL_SERVER_VERSION");

			resultSet.getNextRow();
			int columnNum = 1;
			version = resultSet.getColumnString(columnNum++);
			// Example: "Adaptive Server Enterprise/12.5.3/EBF .../..." splits on '/' and yields
			// "12.5.3". If the product name is absent, aseIndex stays -1 and the first token is
			// used.
			StringTokenizer token = new StringTokenizer(version, delimiter);

			String[] array = new String[token.countTokens()];
			for(i=0; token.hasMoreTokens(); i++)
			{
				String temp = token.nextToken();
				if (temp.equals(ASE))
				  aseIndex = i;
				array[i] = temp;
			}
			if (aseIndex != -1)
			  i = 0;
			// the version is the token following the product name
			this._serverVersion = array[aseIndex+1];
			resultSet.close();
		}catch(SQLException s){
			new DDLBaseException("AC8", s, 2,_ddlGlobalParameters);
		}catch(Exception e){
			new DDLBaseException("AC9", e, "INTERNAL_ERROR", 1,_ddlGlobalParameters);
		}
	}
	return _serverVersion;
}
/**
 * * Method returns DDL global parameters.
 */
public DDLGlobalParameters getDDLGlobalParameter(){
	return _ddlGlobalParameters;
}

/**
 * * Method to check whether auto-expansion is applicable. 
 */
public boolean isAutoExpansionApplicable(){
  //if _isAutoExpansionApplicable is not null then return the value itself
  if (_isAutoExpansionApplicable != null)
    return _isAutoExpansionApplicable.booleanValue();
  //dbextend is applicable from 12.5.1 onwards
  if (getServerVersion().compareTo(VERSION_1251) < 0){
    // The result is cached in a Boolean, so the version and procedure lookups run only once per
    // connection.
    _isAutoExpansionApplicable = new Boolean(false);
    return false;
  }
  if (isExpansionProcedureInstalled()){
    _isAutoExpansionApplicable = new Boolean(true);
    return true;
  }
  else{
    _isAutoExpansionApplicable = new Boolean(false);
    return false;
  }
}
private boolean isExpansionProcedureInstalled(){

    //this query will return true if 'sp_dbextend' is installed in sybsystemprocs database.
  try{
    String sqlStatements = "select 'yes' from sybsystemprocs.dbo.sysobjects where type = 'P' and name = 'sp_dbextend' ";
    ASResultSet resultSet = new ASResultSet(this);
    resultSet.open(sqlStatements, "SQL_EXPANSION_APPLICABLE");
    boolean installed = resultSet.getNextRow();
    resultSet.close();
    if (installed)
      return true;
  }catch(SQLException s){
    new DDLBaseException("AC10", s, 2);
  }catch(Exception e){
    new DDLBaseException("AC11", e, "INTERNAL_ERROR", 1);
  }
  return false;
}

/**
 * * Method to check whether table encryption key is applicable. 
 */

public boolean isEncryptionKeyApplicable(){
	//if _isEncryptionKeyApplicable is not null then return the value itself
  if (_isEncryptionKeyApplicable != null)
    return _isEncryptionKeyApplicable.booleanValue();
  //encrypt key is applicable from 12.5.3 onwards, below 15
  if (getServerVersion().compareTo(VERSION_1253) >= 0 && getServerVersion().compareTo(VERSION_15) < 0){
    //'enable encrypted column' should be configured to use Table Encryption
    if (getSPConfigValue("enable encrypted columns") == 1){
      _isEncryptionKeyApplicable = new Boolean(true);
      return true;
    }
  }  
// if control reaches here, it's ok to return false.
  _isEncryptionKeyApplicable = new Boolean(false);
  return false;
}
/**
 * Returns 0 when the query or number parse fails, which callers read the same as "not enabled".
 */
private int getSPConfigValue(String parameter){
  int ret = 0;
  try{
    String sp_config = ASQueryParser.parseQuery("sp_configure ''{0}''", new String[]{parameter});
    ASResultSet resultSet = new ASResultSet(this);
    resultSet.open(sp_config, "SP_CONFIGURE");
    resultSet.getNextRow();
    ret = Integer.parseInt(resultSet.getColumnString("Run Value"));
    resultSet.close();
  }catch(SQLException s){
    // Do nothing
  }catch(Exception e){
    // Do nothing
  }  
  return ret;
}
}
