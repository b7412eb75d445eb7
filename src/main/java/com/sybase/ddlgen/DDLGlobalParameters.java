package com.sybase.ddlgen;

import com.sybase.ddlgen.io.DDLFileWriter;
import com.sybase.util.ds.ldap.LibctlDriver;
import com.sybase.util.ds.ldap.SyASEServer;
import com.sybase.util.ds.ldap.SyLDAPServer;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class holds all the command line arguments and other global data for the utility.
 *
 */
public class DDLGlobalParameters {
    // Socket connecting- information
    /**
     * PortNumber
     */
    private int _iPortNumber;

    /**
     * Whether the port is SSL enabled
     */
    private boolean _isSSL;


    /**
     * _status
     */
    private byte _status;

    /**
     * Comments
     */
    private String _sComments;

    /**
     * Password
     */
    private String _sPassword;

    /**
     * UserName
     */
    private String _sUserName;

    /**
     * DataBaseName
     */
    private String _sDatabaseName;

    /**
     * OutputFileName
     */
    private String _sOutputFileName;

    /**
     * HostName
     */
    private String _sHostName;

    /**
     * ObjectName
     */
    private String _sObjectName;

    /**
     * ParameterType
     */
    private char _cParameterType;

    /**
     * ObjectType
     */
    private String _sObjectType = "DB";

    /**
     * Indicates whether the 'database_name_already_in_use' error
     * is successfully resolved by the 'use' command.
     */
    private boolean _blnUseDBInUse;

    /**
     * _sErrorLogFileName
     */
    private String _sErrorLogFileName;

    /**
     * ProgressLogFileName
     */
    private String _sProgressLogFileName;

    /**
     * DebugLogFileName
     */
    private String _sDebugLogFileName;

    /**
     * Constant
     */
    private static int _iMAX_CONNECTIONS = 1;

    /**
     * Constant
     */
    public static final byte DDL_COMPLETE = 1;

    /**
     * DDL Utility error status
     */
    public static final byte DDL_ERROR = 2;

    /**
     * Executed Extended command
     */
    private String _sExtendedObjectType;

    /**
     * Interfaces FileName
     */
    private String _sInterfacesFileName;

    /**
     * DDL Utility status
     */
    public static final byte DDL_INPROGRESS = 0;

    /**
     * Constant
     */
    public static final boolean EXTERNAL = true;

    /**
     * DDL String holds the DDL to be generated.
     */
    private String _ddlString = null;

    /**
     * Error String
     */
    private String _ddlErrorString = null;

    /**
     * Constant
     */
    public static final boolean STAND_ALONE = false;

    /**
     * _applicationMode mode in which DDLGen is called...
     * default is Application
     */
    private static boolean _applicationMode = true;

    /**
     * Error Code
     */
    private static String _ddlErrorCode = "INTERNAL_ERROR";

    /**
     * Contains list of filters aplied.
     */
    private ArrayList _alFilters = new ArrayList();

    /**
     * Contain class for each type of object
     */
    private static Hashtable _dbObjectClassNames = new Hashtable(29);

    /**
     * DDLBaseException
     */
    private DDLBaseException _ddlBaseException;

    /**
     * _debugWaitStartTime
     */
    private long  _debugWaitStartTime = (new Date()).getTime();

    /**
     * _res
     */
    public static ResourceBundle _res ;

    /**
     * Name
     */
    public String _sName;
    private DDLFileWriter _errorFileWriter;
    private DDLFileWriter _outputFileWriter;
    private DDLFileWriter _progressLogFileWriter;
    private DDLFileWriter _debugLogFileWriter;
    private boolean isPersistent = false;
    private String _charSet;
    private int _iVersion;

    /*
     * Maps each object type to the name of its class
     */
    static {
        // Several short codes share CompiledObject. setObjectType and setFilters accept only keys
        // found here, plus the extra filter codes.
        _dbObjectClassNames.put("L", "Login");
        _dbObjectClassNames.put("I", "Index");
        _dbObjectClassNames.put("USR", "User");
        _dbObjectClassNames.put("RO", "Role");
        _dbObjectClassNames.put("C", "Cache");
        _dbObjectClassNames.put("GRP", "Group");
        _dbObjectClassNames.put("SVR", "Server");
        _dbObjectClassNames.put("DB", "DatabaseMeta");
        _dbObjectClassNames.put("U", "UserTableMeta");
        _dbObjectClassNames.put("RI", "ReferentialIntegrity");
        _dbObjectClassNames.put("KC", "KeyConstraint");
        _dbObjectClassNames.put("SGM", "Segment");
        _dbObjectClassNames.put("DPD", "DumpDevice");
        _dbObjectClassNames.put("EG", "EngineGroup");
        _dbObjectClassNames.put("RS", "RemoteServer");
        _dbObjectClassNames.put("DBD", "DatabaseDevice");
        _dbObjectClassNames.put("EC", "ExecutionClass");
        _dbObjectClassNames.put("UDD", "UserDefinedDatatype");
        _dbObjectClassNames.put("WSC", "WebServicesConsumer");
        _dbObjectClassNames.put("WS", "CompiledObject");
        _dbObjectClassNames.put("LK", "LogicalKey");
        _dbObjectClassNames.put("EK", "EncryptedKey");
        _dbObjectClassNames.put("LC", "LogicalCluster");
        _dbObjectClassNames.put("TR", "CompiledObject");
        _dbObjectClassNames.put("D", "CompiledObject");
        _dbObjectClassNames.put("P", "CompiledObject");
        _dbObjectClassNames.put("XP", "CompiledObject");
        _dbObjectClassNames.put("V", "CompiledObject");
        _dbObjectClassNames.put("R", "CompiledObject");
        _dbObjectClassNames.put("F", "CompiledObject");

    } // static

    /**
     * This method retreives the class name for the respective DBObjectType.
     *
     * @param strDBObj DBType
     * @return Class Name
     */
    public String getObjectClassName(String strDBObj) {
        // Throws NullPointerException for an object type with no entry in the map.
        return _dbObjectClassNames.get(strDBObj).toString();
    }

    /**
     * Method to set ParameterType.
     *
     * @param sParameterType Parameter Type
     */
    public void setParameterType(char sParameterType) {
        _cParameterType = sParameterType;
    }

    /**
     * Method to getParameterType.
     *
     * @return ParameterType
     */
    public char getParameterType() {
        return _cParameterType;
    }

    /**
     * Method to get the ObjectType.
     *
     * @return ObjectType
     */
    public String getObjectType() {
        return _sObjectType;
    }

    /**
     * Method to set the ObjectType.
     *
     * @param objectType ObjectType
     */
    public void setObjectType(String objectType) {
        // An unknown type raises DGP1 and keeps the previous object type, which is then checked
        // against the extended type.
        if (_dbObjectClassNames.containsKey(objectType)) {
            _sObjectType = objectType;
        } else {
            new DDLBaseException("DGP1", "INVALID_OBJECTTYPE_ERROR", objectType, 1, this);
        }
        if (_sExtendedObjectType != null) {
            // An extended type already set must be OD, OU, OI or OIT, and the object type must be
            // U, P, DB, DBD, C or EK. OA is accepted by setExtendedObjectType but fails here.
            if ((_sExtendedObjectType.equals("OD") || _sExtendedObjectType.equals("OU") ||
                 _sExtendedObjectType.equals("OI") || _sExtendedObjectType.equals("OIT")) &&
                (_sObjectType.equals("U") || _sObjectType.equals("P") || _sObjectType.equals("DB") ||
                 _sObjectType.equals("DBD") || _sObjectType.equals("C") || _sObjectType.equals("EK"))) {
                // do nothing as the combination is allowed...
            } else {
                new DDLBaseException("DGP2", "INVALID_EXTENDEDOBJECTTYPE_ERROR", objectType, 4, this);
            }
        }
    }

    /**
     * Method to return ExtendedObjectType.
     *
     * @return ExtendedObjectType
     */
    public String getExtendedObjectType() {
        return _sExtendedObjectType;
    }

    /**
     * Method to set ExtendedObjectType.
     *
     * @param extendedObjectType ExtendedObjectType
     */
    public void setExtendedObjectType(String extendedObjectType) {
        // Extended Object Type can be used only with U, P, DB, DBD, C or EK object type
            if ((extendedObjectType == null || extendedObjectType.equals("OD") || extendedObjectType.equals("OU")
                || extendedObjectType.equals("OA")|| extendedObjectType.equals("OI") || extendedObjectType.equals("OIT"))
               && (_sObjectType == null || _sObjectType.equals("U") || _sObjectType.equals("P") ||
                _sObjectType.equals("DB") || _sObjectType.equals("DBD") ||
                _sObjectType.equals("C") || _sObjectType.equals("EK"))) {
                _sExtendedObjectType = extendedObjectType;
            } else {
                new DDLBaseException("DGP3", "INVALID_EXTENDEDOBJECTTYPE_ERROR", extendedObjectType, 4, this);
            }
    }

    /**
    * Method to return Comments.
     *
     * @return Comments
     */
    public String getComments() {
        return _sComments;
    }

    /**
     * Method to set Comments.
     *
     * @param comments Comments
     */
    public void setComments(String comments) {
        _sComments = comments;
    }

    /**
     * Method to return Password.
     *
     * @return Password
     */
    public String getPassword() {
        return _sPassword;
    }

    /**
     * Method to set Password.
     *
     * @param password Password
     */
    public void setPassword(String password) {
        _sPassword = password;
    }

    /**
     * Method to get Database Name.
     *
     * @return Database Name
     */
    public String getDatabaseName() {
        return _sDatabaseName;
    }

    /**
     * Method to set Database Name.
     *
     * @param databaseName Database Name
     */
    public void setDatabaseName(String databaseName) {
        _sDatabaseName = databaseName;
    }

    /**
     * Returns whether the 'database_name_already_in_use' error resolved by the 'use' command.
     *
     * @return boolean value indication whether the error resolved?
     */
    public boolean getIsUseDBAlreadyInUse() {
        return _blnUseDBInUse;
    }

    /**
     * Method to set whether the error resolved by the 'use' command.
     *
     * @param blnVal Whether Error resolved
     */
    public void setIsUseDBAlreadyUsed(boolean blnVal) {
        _blnUseDBInUse = blnVal;
    }

    /**
     * Method to get UserName.
     *
     * @return UserName
     */
    public String getUserName() {
        return _sUserName;
    }

    /**
     * Method to set UserName.
     *
     * @param userName UserName
     */
    public void setUserName(String userName) {
        _sUserName = userName;
    }

    /**
     * Method to get Object Name.
     *
     * @return Object Name
     */
    public String getObjectName() {
        // A DB object falls back to the database name when no object name is set. Other types
        // raise DGP4 and return null.
        if (!_sObjectType.equals("DB")) {
            if (_sObjectName == null) {
                new DDLBaseException("DGP4", "OBJECTNAME_UNSPECIFIED", 1, this);
            }
        } else {
            if (_sObjectName == null) {
                return _sDatabaseName;
            }
        }
        return _sObjectName;
    }

    /**
     * Method to set ObjectName.
     *
     * @param objectName ObjectName
     */
    public void setObjectName(String objectName) {
        _sObjectName = objectName;
    }

    /**
     * Method to get HostName.
     *
     * @return HostName
     */
    public String getHostName() {
        return _sHostName;
    }

    /**
     * Method to set HostName.
     *
     * @param hostName HostName
     */
    public void setHostName(String hostName) {
        _sHostName = hostName;
    }

    /**
     * Method to get MaxConnecions.
     *
     * @return MaxConnections
     */
    public static int getMaxConnections() {
        return _iMAX_CONNECTIONS;
    }

    /**
     * Method to set MaxConnections.
     *
     * @param maxConnections MaxConnections
     */
    public void setMaxConnections(int maxConnections) {
        // Writes the static field, so the value is shared by every instance.
        _iMAX_CONNECTIONS = maxConnections;
    }

    /**
     * Method to get OutputFileName.
     *
     * @return OutputFileName
     */
    public String getOutputFileName() {
        return _sOutputFileName;
    }

    /**
     * Method to set OutputFileName.
     *
     * @param sOutputFileName OutputFileName
     */
    public void setOutputFileName(String sOutputFileName) {
        _sOutputFileName = sOutputFileName;
    }

    /**
     * Method to get ErrorLogFileName.
     *
     * @return ErrorLogFileName
     */
    public String getErrorLogFileName() {
        return _sErrorLogFileName;
    }

    /**
     * Method to set ErrorLogFileName.
     *
     * @param sErrorLogFileName ErrorLogFileName
     */
    public void setErrorLogFileName(String sErrorLogFileName) {
        _sErrorLogFileName = sErrorLogFileName;
    }

    /**
     * Method to get ProgressLogFileName.
     *
     * @return ProgressLogFileName
     */
    public String getProgressLogFileName() {
        return _sProgressLogFileName;
    }

    /**
     * Method to set ProgressLogFileName.
     *
     * @param sProgressLogFileName ProgressLogFileName
     */
    public void setProgressLogFileName(String sProgressLogFileName) {
        _sProgressLogFileName = sProgressLogFileName;
    }

    /**
     * Method to get DebugLogFileName.
     *
     * @return DebugLogFileName
     */
    public String getDebugLogFileName() {
        return _sDebugLogFileName;
    }

    /**
     * Method to set DebugLogFileName.
     *
     * @param sDebugLogFileName DebugLogFileName
     */
    public void setDebugLogFileName(String sDebugLogFileName) {
        _sDebugLogFileName = sDebugLogFileName;
    }

    /**
     * Method to get InterfacesFileName.
     *
     * @return InterfacesFileName
     */
    public String getInterfacesFileName() {
        return _sInterfacesFileName;
    }


    /**
     * Method to set InterfacesFileName.
     *
     * @param interfacesFileName InterfacesFileName
     */
    public void setInterfacesFileName(String interfacesFileName) {
        _sInterfacesFileName = interfacesFileName;
    }

    /**
     * Method to get PortNumber.
     *
     * @return PortNumber
     */
    public int getPortNumber() {
        return _iPortNumber;
    }

    /**
     * Method to read if port is SSL enabled.
     *
     * @return _isSSL
     */
    public boolean isSSL() {
        return _isSSL;
    }

    /**
     * Method to set whether port is SSL enabled.
     *
     * @param ssl _isSSL
     */
    public void setSSL(boolean ssl) {
        _isSSL = ssl;
    }

    /**
     * Method to set PortNumber.
     *
     * @param portNumber PortNumber
     */
    public void setPortNumber(int portNumber) {
        _iPortNumber = portNumber;
    }

    /**
     * Method to set DDLString.
     *
     * @param sDDLString DDLString
     */
    public void setDDLString(String sDDLString) {
        _ddlString = sDDLString;
    }

    /**
     * Method to get DDL Error String.
     *
     * @return Error String
     */
    public String getDDLErrorString() {
        return _ddlErrorString;
    }

    /**
     * Method to set DDL Error String.
     *
     * @param sErrorString Error String
     */
    public void setDDLErrorString(String sErrorString) {
        _ddlErrorString = sErrorString;
    }

    /**
     * Method to get DDL Error Code.
     *
     * @return DDL Error Code
     */
    public String getDDLErrorCode() {
        return _ddlErrorCode;
    }

    /**
     * Method to set DDL Error Code.
     *
     * @param sErrorCode ErrorCode
     */
    public void setDDLErrorCode(String sErrorCode) {
        _ddlErrorCode = sErrorCode;
    }

    /**
     * Method to get DDLString.
     *
     * @return DDLString
     */
    public String getDDLString() {
        return _ddlString;
    }

    /**
     * Method to set DDL Status.
     *
     * @param sStatus DDL Status
     */
    public void setDDLStatus(byte sStatus) {
        _status = sStatus;
    }

    /**
     * Method to get DDL Status.
     *
     * @return DDL Status
     */
    public byte getDDLStatus() {
        return _status;
    }

    /**
     * Method to set applicationMode.
     *
     * @param applicationMode mode
     */
    public void setApplicationMode(boolean applicationMode) {
        // Static, so the mode set by one instance applies to all.
        _applicationMode = applicationMode;
    }

    /**
     * Method to get ApplicationMode.
     *
     * @return ApplicationMode
     */
    public boolean getApplicationMode() {
        return _applicationMode;
    }

    /**
     * Method to set Server Name.
     *
     * @param name Server Name
     */
    public void setServerName(String name) {
        _sName = name;
    }

    /**
     * Method to get Server Name.
     *
     * @return Server Name
     */
    public String getServerName() {
        return _sName;
    }

    /**
     * Method to set _errorFileWriter.
     *
     * @param ddlfw DDLFileWriter
     */
    public void setErrorWriter(DDLFileWriter ddlfw) {
        _errorFileWriter = ddlfw;
    }

    /**
     * Method to set _outputFileWriter.
     *
     * @param ddlfw DDLFileWriter
     */
    public void setOutputWriter(DDLFileWriter ddlfw) {
        _outputFileWriter = ddlfw;
    }

    /**
     * Method to get _errorFileWriter.
     *
     * @return _errorFileWriter
     */
    public DDLFileWriter getErrorWriter() {
        return _errorFileWriter;
    }

    /**
     * Method to set Persistence.
     *
     * @param b Persistence
     */
    public void setPersistence(boolean b) {
        isPersistent = b;
    }

    /**
     * Method to check persistence.
     *
     * @return Persistence
     */
    public boolean isPersistent() {
        return isPersistent;
    }

    /**
     * Method to set _progressLogFileWriter.
     *
     * @param ddlfw DDLFileWriter
     */
    public void setProgressLogWriter(DDLFileWriter ddlfw) {
        _progressLogFileWriter = ddlfw;
    }

    /**
     * Method to get _progressLogFileWriter.
     *
     * @return _progressLogFileWriter
     */
    public DDLFileWriter getProgressLogWriter() {
        return _progressLogFileWriter;
    }

    /**
     * Method to set _debugLogFileWriter.
     *
     * @param ddlfw DDLFileWriter
     */
    public void setDebugLogWriter(DDLFileWriter ddlfw) {
        _debugLogFileWriter = ddlfw;
    }

    /**
     * Method to get _debugLogFileWriter.
     *
     * @return _debugLogFileWriter
     */
    public DDLFileWriter getDebugWriter() {
        return _debugLogFileWriter;
    }

    /**
     * Method to get _outputFileWriter.
     *
     * @return _outputFileWriter
     */
    public DDLFileWriter getOutputWriter() {
        return _outputFileWriter;
    }

    /**
     * Method to set character set.
     *
     * @param c CharacterSet
     */
    public void setCharacterSet(String c) {
        _charSet = c;
    }

    /**
     * Method to get character set.
     *
     * @return CharacterSet
     */
    public String getCharacterSet() {
        return _charSet;
    }

    /**
     * Method to get Host Name and Port Number.
     *
     * @return Host_name and Port_number
     */
    public boolean getHostNamePortNumber() {
        // Explicit host and port win. Otherwise the server name is looked up, first in LDAP when
        // neither an interfaces file name nor the "interfaces.file" property is given, then in the
        // interfaces file.
        if ((_sHostName != null) && (_iPortNumber != 0)) {
            return true;
        } else if (_sName != null) {
            try {
                SyInterfacesEntry entry = null;
                SyInterfacesDriver drv = null;
                if (_sInterfacesFileName == null) {
                    boolean noLibctlDriver = false;
                    // With no interfaces file set anywhere, the LDAP servers known to LibctlDriver
                    // are tried before the default interfaces file.
                    if (System.getProperty("interfaces.file") == null) {
                        LibctlDriver lcDriver = null;
                        try {
                            lcDriver = new LibctlDriver();
                        } catch (Exception e) {
                            new DDLBaseException("DGP5", e, 4, this);
                            noLibctlDriver = true;
                        }

                        // Initialise all the variables with initial values
                        Vector vect = null;
                        int size = 0;

                        if (lcDriver != null) {
                            vect = lcDriver.getLDAPServers();
                            // With no LibctlDriver, size stays 0 and the LDAP scan is skipped,
                            // falling through to the default interfaces file.
                            size = vect.size();
                        }

                        // Scan through the list of LDAPServers, looking for the Server.
                        if (!noLibctlDriver && size > 0) {
                            SyLDAPServer ldapServer = null;

                            for (int t = 0; t < size; t++) {
                                ldapServer = (SyLDAPServer) vect.elementAt(t);
                                try {
                                    // An LDAP server that fails to connect or list its entries is
                                    // skipped silently, and the next one is tried.
                                    ldapServer.connectLDAP();
                                    ldapServer.initASEEntries();
                                    Vector aseList = ldapServer.getASEServers();
                                    if (aseList != null) {
                                        int listSize = aseList.size();
                                        for (int j = 0; j < listSize; j++) {
                                            SyASEServer aseServer = (SyASEServer) aseList.elementAt(j);
                                            String serverName = aseServer.getServerName();
                                            // The first ASE entry whose name equals the server
                                            // name is used. The SSL flag is not set on this path.
                                            if (serverName.equals(_sName)) {
                                                _sHostName = aseServer.getHost();
                                                _iPortNumber = aseServer.getPort();
                                                return true;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                            // Once LDAP servers exist, a name missing from all of them ends the
                            // search; the interfaces file is not consulted.
                            new DDLBaseException("DGP6", "REQUESTED_SERVER_NOT_FOUND", _sName, 1, this);
                            return false;
                        }
                        drv = new SyInterfacesDriver();
                        drv.open();
                    } else {
                        drv = new SyInterfacesDriver();
                        drv.open();
                    }
                } else {
                    drv = new SyInterfacesDriver(_sInterfacesFileName);
                }
                if ((entry = drv.getEntry(_sName)) != null) {
                    _sHostName = entry.getHost();
                    _iPortNumber = Integer.parseInt(entry.getPort());
                    _isSSL = entry.isSSL();
                    return true;
                } else {
                    // A missing interfaces entry raises DGP7 and returns false, as the LDAP path does.
                    new DDLBaseException("DGP7", "REQUESTED_SERVER_NOT_FOUND", _sName, 1, this);
                    return false;
                }

            } catch (DDLBaseException ie) {
                new DDLBaseException("DGP8", ie, "INTERFACE_DRIVER_ERROR", 1, _sName, this);

            } catch (Exception e) {
                new DDLBaseException("DGP9", e, "REQUESTED_SERVER_NOT_FOUND", 1, _sName, this);
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Return ALArraylist of filters.
     *
     * @return Filter List
     */
    public ArrayList getFilters() {
        return _alFilters;
    }

    /**
     * Reset Filter List.
     *
     */
    public void resetFilters() {
        _alFilters.clear();
    }

    /**
     * Set Filter List.
     *
     * @param s Filter List
     */
    public void setFilters(String s) {
        // Splits a comma list of filter codes, for example "U,P,XYZ". A "%" token empties the
        // list, keeps only "%" and ignores every later token. Known object types plus PC, IE, EKC
        // and SEP are kept, unknown tokens such as XYZ only produce a warning.
        String sToken;
        StringTokenizer st = new StringTokenizer(s, ",");
        String warnfilters = "";

        // Each call replaces the earlier filters rather than adding to them.
        resetFilters();
        while (st.hasMoreTokens()) {
            sToken = st.nextToken();
            if (sToken.equals("%")) {
                _alFilters.clear();
                _alFilters.add("%");
                break;
            } else if (_dbObjectClassNames.containsKey(sToken) || sToken.equals("PC") || sToken.equals("IE") || sToken.equals("EKC") ||
                       sToken.equals("SEP")) {
                _alFilters.add(sToken);
            } else {
                warnfilters = warnfilters + sToken + ",";
            }
        }
        // The check runs against the object type set at the time of the call, so setObjectType
        // should come first or the default "DB" rules apply.
        if (_sObjectType.equals("DB")) {
            warnfilters = warnUsageOfInvalidDatabaseFilters(warnfilters);
        } else if (_sObjectType.equals("U")) {
            warnfilters = warnUsageOfInvalidTableFilters(warnfilters);
        } else if (_sObjectType.equals("I")) {
            warnfilters = warnUsageOfInvalidIndexFilters(warnfilters);
        } else {
            // For any other object type, every kept filter except IE, "%", EKC and SEP is
            // reported, but it stays in the list.
            for (int x = 0; x < _alFilters.size(); x++) {
                if (!_alFilters.get(x).equals("IE") && !_alFilters.get(x).equals("%") &&
                    !_alFilters.get(x).equals("EKC") && !_alFilters.get(x).equals("SEP")) {
                    warnfilters = warnfilters + _alFilters.get(x) + ",";
                }
            }
        }

        // Removes the trailing comma, so "XYZ,P," is reported as "XYZ,P". The warning is raised at
        // level 4 and no filter is removed.
        if (!warnfilters.equals("")) {
            warnfilters = warnfilters.substring(0, warnfilters.length() - 1);
            new DDLBaseException("DGP10", "INVALID_FILTER_WARNING", warnfilters, 4, this);
        }
    }

    /**
     * Returns the warnings so far plus each kept filter that is not valid for a database-level
     * run; the result still ends with a trailing comma, which setFilters strips once at the end.
     */
    private String warnUsageOfInvalidDatabaseFilters(String warnfilters) {
        String s = warnfilters;
        for (int x = 0; x < _alFilters.size(); x++) {
            if (!_alFilters.get(x).equals("SGM") && !_alFilters.get(x).equals("GRP") && !_alFilters.get(x).equals("USR") && !_alFilters.get(x).equals("R") && !_alFilters.get(x).equals("D") && !_alFilters.get(x).equals("UDD") && !_alFilters.get(x).equals("U") &&
                        !_alFilters.get(x).equals("V") && !_alFilters.get(x).equals("P") && !_alFilters.get(x).equals("XP") &&
                        !_alFilters.get(x).equals("EK") && !_alFilters.get(x).equals("KC") && !_alFilters.get(x).equals("RI") &&
                        !_alFilters.get(x).equals("I") && !_alFilters.get(x).equals("TR") && !_alFilters.get(x).equals("PC") && !_alFilters.get(x).equals("LK") && !_alFilters.get(x).equals("IE") && !_alFilters.get(x).equals("%") &&
                        !_alFilters.get(x).equals("EKC") && !_alFilters.get(x).equals("SEP") && !_alFilters.get(x).equals("WS")) {
                        s = s + _alFilters.get(x) + ",";
            }
        }
        return s;
    }

    /**
     * A table run accepts only KC, RI, I, TR, PC, LK, IE and "%"; any other kept filter is added
     * to the warning list.
     */
    private String warnUsageOfInvalidTableFilters(String warnfilters) {
        String s = warnfilters;
        for (int x = 0; x < _alFilters.size(); x++) {
            if (_alFilters.get(x).equals("KC") || _alFilters.get(x).equals("RI") || _alFilters.get(x).equals("I") ||
            _alFilters.get(x).equals("TR") || _alFilters.get(x).equals("PC") || _alFilters.get(x).equals("LK") || _alFilters.get(x).equals("IE") || _alFilters.get(x).equals("%")) {
                //do nothing
            } else {
            s = s + _alFilters.get(x) + ",";
            }
        }
        return s;
    }

    /**
     * An index run accepts only PC, IE and "%"; every other kept filter is added to the warning
     * list.
     */
    private String warnUsageOfInvalidIndexFilters(String warnfilters) {
        String s = warnfilters;
        for (int x = 0; x < _alFilters.size(); x++) {
            if (_alFilters.get(x).equals("PC") || _alFilters.get(x).equals("%") || _alFilters.get(x).equals("IE")) {
            //do nothing
            } else {
                s = s + _alFilters.get(x) + ",";
            }
        }
        return s;
    }

    /**
     * Set DDLBaseException as Exception.
     *
     * @param base
     *            DDLBaseException
     */
    protected void setException(DDLBaseException base) {
        _ddlBaseException = base;
    }

    /**
     * Get DDLBaseException as Exception.
     *
     * @return base DDLBaseException
     */
    protected DDLBaseException getException() {
        return _ddlBaseException;
    }

    /**
     * Returns the appropriate locale specific error message for the given error code.
     *
     * @param txtInputCode
     *            error code
     * @return Message commensurate with the Input Code for the Default Locale.
     */
    public String getLocalisedMessage(String txtInputCode) {
        // The bundle is static and is loaded once for the default locale at first use.
        if (_res == null) {
            try {
                _res = ResourceBundle.getBundle("com.sybase.ddlgen.res.ErrorResourceBundle", Locale.getDefault());
            } catch (NullPointerException ne) {
                _res = null;
            } catch (MissingResourceException mre) {
                _res = null;
            } catch (Exception e) {
                new DDLBaseException("DGP11", e, "INTERNAL_ERROR", 1, this);
            }
        }
        // A missing localised bundle falls back to the English list bundle. If that fails as well,
        // the next line throws NullPointerException.
        if (_res == null) {
            try {
                // fall back to the English error resource bundle
                ListResourceBundle lr = (ListResourceBundle) Class.forName("com.sybase.ddlgen.lang.en.ErrorResourceBundle").newInstance();
                _res = lr;
            } catch (Exception ex) {
                new DDLBaseException("DGP12", ex, "INTERNAL_ERROR", 1, this);
            }
        }
        return _res.getString(txtInputCode);
    }

    /**
     * Writes debug information for the use in GUI.
     *
     * @param start Start Time
     * @param end End Time
     * @param label label
     */
    public void writeDebugInfo(long start, long end, String label) {
        String separator = ",";
        if (_debugLogFileWriter != null) {
            StringBuffer sbTemp = new StringBuffer();
            // Writes one SQL insert: the time waited since the previous end, the label, and the
            // duration. For example, with a wait start of 1000, start 1500 and end 1800, the
            // values are 500, 'label' and 300.
            sbTemp.append("insert into debug values(").append(start-_debugWaitStartTime)
            .append(separator).append("'").append(label).append("'").append(separator)
            .append(end - start).append(")").append("\n").append("go").append("\n");

            _debugLogFileWriter.writeLine(sbTemp.toString());

            // The next wait time is measured from the end of this one.
            _debugWaitStartTime = end;
        }
    }

    /**
     * Method to check whether to suppress the "if object id" statement,
     * i.e. whether the "IE" or "%" filter is given.
     * @return true to supress "If object id", else false
     */

    public boolean excludeIfExistsDDL(){
         // Both IE and "%" suppress the "if object id" guard, since "%" stands for every filter.
         if(getFilters() != null &&
            (getFilters().contains("IE") || getFilters().contains("%"))) {
             return true;
         }
         else  {
             return false;
         }
    }

}
