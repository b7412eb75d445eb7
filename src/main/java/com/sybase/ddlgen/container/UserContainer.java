package com.sybase.ddlgen.container;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.DDLGlobalParameters;
import com.sybase.ddlgen.DDLThread;
import com.sybase.ddlgen.item.UserItem;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;
import com.sybase.ddlgen.util.Permission;

import java.sql.SQLException;
import java.util.Vector;

/**
 * UserContainer
 * This class deals with retrieval of DDL of users in a particular database.
 * It contains the information of users in a particular database with or without aliases.
 */
public class UserContainer extends DDLBaseContainer
{
    /**
     * Set from the requested name as well as from query rows, so naming dbo or guest suppresses
     * the USR5 not-found error even if the query returns no row for them.
     */
    private boolean  _bDBOUserName = false;
    private boolean _bGuestUser = false;
    private String DBO_USER = "dbo";
    private String GUEST_USER = "guest";
    private StringBuffer strAliasDDL = null;

    /**
     * Column indexes into a result row. In the users query these are the login and user names. In
     * the alias query they are the alias login and the database user name.
     */
    private final int ALIAS_USER_NAME = 0;
    private final int USER_NAME = 1;

    /**
    * Default constructor. creates an empty object.
    */
    public UserContainer()
    {
        super();
    }

    /**
    *
    * Constructor. creates an empty object with given parent and DDL Global parameter.
    *
    * @param parent
    * @param ps
    */
    public UserContainer(DDLBaseContainer parent, DDLGlobalParameters ps)
    {
        super();
        _parent = parent;
        setDDLGlobalParameters(ps);
    }

    /**
     *container opens all the user from the given database.
     **/
    @Override
    public void open(ASConnection connection)
    {
        int _childrenCount = 0;
        DDLThread thread;
        ASResultSet aseResultSet = null;
        String [] info = null;
        String dbName = null;
        String userName = null;
        Vector pendingItems = new Vector(); //Items opened on this thread when no pool thread is free
        // Rebuilt on every open, so aliases from an earlier open are not emitted twice.
        strAliasDDL = new StringBuffer();

        try
        {
            aseResultSet = new ASResultSet(connection);
            String objName = null;
            if (_parent == null)
            {
                objName = _ddlGlobalParameters.getObjectName();
                if (objName == null)
                {
                    new DDLBaseException("USR1", "OBJECTNAME_UNSPECIFIED", 2);
                }
                // A name such as "db1.user1" splits into the database and user parts. More than
                // two parts is reported as USR2.
                Vector vInName = splitName(objName);
                if (vInName.size() > 2)
                {
                    /*USR2=unknown user {0}*/
                    new DDLBaseException("USR2", "INVALID_USER_ERROR", 2, _ddlGlobalParameters.getObjectName ());
                }
                else if (vInName.size() > 1)
                {
                    dbName = (String)vInName.elementAt(0); //dbName
                    if (dbName != null && _ddlGlobalParameters.getDatabaseName() != null)
                    {
                        if (!(dbName.equals(_ddlGlobalParameters.getDatabaseName()) ) )
                        {
                            /*PARAMETER_CONFLICT_ERROR*/
                            new DDLBaseException("USR3", "PARAMETER_CONFLICT_ERROR", 2, _ddlGlobalParameters.getObjectName ());
                        }
                    }
                }
                /**Get the database*/
                if (dbName == null)
                {
                    // Database precedence: prefix in the object name, then the global parameter,
                    // then the connection's default. Only a name supplied by the user goes through
                    // verifyDBName.
                    dbName = _ddlGlobalParameters.getDatabaseName();
                }
                if (dbName == null)
                {
                    dbName = super.getDefaultDatabaseName(connection);
                }
                else //Make sure user given db is legitimate
                {
                    connection.verifyDBName(dbName);
                }
                if (dbName == null)
                { /*DEFAULT_DB_ERROR: <message>*/
                     new DDLBaseException("USR4", "DEFAULT_DB_ERROR", 2, _ddlGlobalParameters.getObjectName ());
                }
                // The last part is the user name. If the split yields no parts, elementAt(-1)
                // throws and lands in the USR7 handler.
                userName = ignorePatternCharacters( (String) vInName.elementAt(vInName.size() - 1)); //user name
                if (userName.equals(DBO_USER))
                {
                    _bDBOUserName = true;
                }
                else if (userName.equals(GUEST_USER))
                {
                    _bGuestUser = true;
                }
            }
            else
            {
                // Under a parent container, every user of the parent's database is matched through
                // the "%" pattern.
                dbName = _parent._name;
                userName = "%";
            }
            // Stored globally so later messages, such as the USR10 warning, report the resolved
            // database.
            _ddlGlobalParameters.setDatabaseName(dbName);
            // The *= outer joins keep users that have no matching login or group, leaving those
            // columns null. Only rows with uid above 1 are returned, sorted by login name.
            aseResultSet.open(ASQueryParser.parseQuery("SELECT a.name, b.name, g.name FROM master.dbo.syslogins a, {0}..sysusers b, {0}..sysusers g WHERE b.name LIKE ''{1}'' AND b.suid *= a.suid AND b.gid *= g.uid AND b.uid > 1 AND b.suid >= -1  ORDER BY 1",new String[]{dbName, userName}), "SQL_GET_USERS_IN_A_DATABASE");
            while (aseResultSet.getNextRow())
            {
                info = aseResultSet.getColumnsAsArray();
                /**
                * The dbo user, and the guest user of master, are not added as items;
                * only their permissions are appended to the dependency string.
                **/
                if (info[USER_NAME].equals(DBO_USER))
                {
                    _bDBOUserName = true;
                    // dbo never becomes a child item. Its permissions go into the dependency
                    // string instead.
                    setDependencyString(Permission.getPermissions(dbName, null, DBO_USER, connection));
                }
                else if (info[USER_NAME].equals(GUEST_USER) && dbName.equals("master"))
                {
                    _bGuestUser = true;
                    setDependencyString(Permission.getPermissions(dbName, null, GUEST_USER, connection));
                }
                else
                {
                    UserItem child = new UserItem(info, dbName, this);
                    // With no free pool thread, the item is queued and opened on this thread after
                    // all rows are read. Either way it is added to _children.
                    thread = _threadPool.getFreeThread();
                    if (thread == null)
                    {
                        pendingItems.addElement(child);
                    }
                    else
                    {
                        thread.setItem(child);
                    }
                    this._children.addElement(child);
                    _childrenCount = _childrenCount + 1;
                }
            }
            // Runs only after the result set has been fully read, so these item queries on the
            // same connection never overlap with it.
            for (int i = 0; i < pendingItems.size(); i++)
            {
                ((UserItem)pendingItems.elementAt(i)).open(connection);
            }
            // Closed here because generateAliasDDL reopens this same ASResultSet object.
            if (aseResultSet != null)
            {
                aseResultSet.close();
            }

            /** For a top-level request, no user other than dbo/guest was found.
            */
            if ((_childrenCount == 0) && (_parent == null) && (!_bDBOUserName) && (!_bGuestUser))
            {
                if ((_ddlGlobalParameters.getObjectType().equals("USR")) && (userName.equals("%")))
                {
                    /**This is a parent. Its container has no children. So give warning message.*/
                    /**USR10=ONLY_DBO_USER_EXIST_WARNING*/
                    new DDLBaseException("USR10", "ONLY_DBO_USER_EXIST_WARNING", 4, _ddlGlobalParameters.getDatabaseName());
                }
                else
                {
                    /*USR5 = INVALID_USER_ERROR <message>*/
                       new DDLBaseException("USR5", "INVALID_USER_ERROR", 2, _ddlGlobalParameters.getObjectName() );
                    }
            }

            /** Generating the alias ddl for this db and appending it after the user grants.*/
            generateAliasDDL (aseResultSet, dbName, userName);

            /**
             * Check dbo/guest user has children(aliases/grants/), otherwise set the
             * item's _ddlString to empty. It will allow knowing true status of
             * container
             */
            if ((_bDBOUserName || _bGuestUser) && _childrenCount == 0)
            {
                _ddlString = "";
            }

        }
        catch(SQLException e)
        {
            /** DDL Code: USR6 */
            new DDLBaseException("USR6", e, 2);
        }
        catch(Exception e)
        {
            /** DDL Code: USR7 */
            new DDLBaseException("USR7", e, "INTERNAL_ERROR", 1);
        }
        // Also reached when an exception skipped the earlier close.
        if (aseResultSet != null)
            aseResultSet.close();
        aseResultSet = null;

        //Append the alias ddls to the dependency string
        if (strAliasDDL.length() > 0)
        {
            // Aliases go after any dbo or guest permissions already added during the row loop.
            _ddlDepString = (_ddlDepString == null ? strAliasDDL.toString() : _ddlDepString + strAliasDDL.toString());
        }
        // Called on every path, including after a reported error.
        generateDDLs();

    }

    /**
    * This method adds the given string to the dependency string object.
    * @param depStr
    */
    public synchronized void setDependencyString( String depStr )
    {
        // The first call replaces the null value and later calls append. Synchronized so
        // concurrent callers cannot interleave or lose text.
        _ddlDepString = (_ddlDepString == null ? depStr : _ddlDepString + depStr);
    }

    /**
     * This method queries on db for existence of alias. if alias exists,creates the ddl for it and
     *  appends the same in dependency string.
     * **/
     private void generateAliasDDL (ASResultSet aseResultSet, String dbName, String dbUserName)
    {
        String sqlString = null;
        try
        {
            // With "%" as the user name, aliases for every user in the database are collected.
            sqlString = ASQueryParser.parseQuery ("SELECT suser_name(alternates.suid), users.name  FROM {0}..sysusers users, master..syslogins logins, {0}..sysalternates alternates WHERE alternates.altsuid = users.suid AND alternates.suid = logins.suid AND users.name LIKE ''{1}''", new String[]{dbName, dbUserName});
            aseResultSet.open (sqlString, "SQL_USER_ALIASES_QUERY");
            String[] aliasInfo = null;
            while(aseResultSet.getNextRow())
            {
                aliasInfo = aseResultSet.getColumnsAsArray();
                // Each row yields, for example, "exec sp_addalias 'login1', 'user1'", followed by
                // a "go" line and a blank line.
                strAliasDDL.append ("exec ").append("sp_addalias").append (" '").append(aliasInfo[ALIAS_USER_NAME]);
                strAliasDDL.append ("', '").append (aliasInfo[USER_NAME]).append ("'");
                strAliasDDL.append ("\n").append ("go ").append ("\n\n");
            }

            if (aseResultSet != null)
            {
                aseResultSet.close();
                aseResultSet = null;
            }
        }
        catch(SQLException se)
        {
            // Errors are reported, not rethrown. Any aliases appended before the failure stay in
            // strAliasDDL and are still emitted by open.
            new DDLBaseException("USR8", se, 2);
        }
        catch(Exception e)
        {
            new DDLBaseException("USR9", e, "INTERNAL_ERROR", 1);
        }
    }
}
