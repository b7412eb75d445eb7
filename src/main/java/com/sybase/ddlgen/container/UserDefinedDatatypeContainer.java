/*
 * Builds a catalog query that lists the user-defined datatypes of one database and turns each
 * result row into an item, which a pool thread or the calling thread then opens. Each row carries
 * the owner, base system type, length, precision, scale, null and identity flags, and the bound
 * default and rule names. open first settles the database and the name pattern, then calls sqlInit
 * to fill the public query field, then runs that query, so sqlInit must run before the field is
 * read. A parent container supplies its own name as the database and "%" as the pattern. When no
 * row matches, the DDL string is set empty instead of generating DDL.
 */
package com.sybase.ddlgen.container;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.DDLGlobalParameters;
import com.sybase.ddlgen.DDLThread;
import com.sybase.ddlgen.item.UserDefinedDatatypeItem;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;

import java.sql.SQLException;
import java.util.Vector;

/**
 *
 * UserDefinedDatatypeContainer
 *
 * This class deals with DDLs of the user defined data type / user defined types. The user defined data type object are UDT object. Their
 * information will be extracted here. They may contain the information about rule / default. Its parent container will be the database itself.
 *
 */

public class UserDefinedDatatypeContainer extends DDLBaseContainer
{
    /**
     * Overwritten by every sqlInit call and read by open right after it, so its value always
     * belongs to the last database and pattern given.
     */
    public String USER_DATA_TYPE_QUERY;

    public UserDefinedDatatypeContainer(DDLBaseContainer parent, DDLGlobalParameters ps)
    {
        super();
        _parent = parent;
        setDDLGlobalParameters(ps);
    }

    public UserDefinedDatatypeContainer()
    {
        super();
    }

    /**
     * Builds the query in two parts: a shared column list ending with the default-name subquery,
     * then a rule-name subquery with the FROM and WHERE clauses that depend on the server version.
     * In both parts {0} is the database and {1} the LIKE pattern.
     */
    protected void sqlInit(String dbName, String objectName, ASConnection connection)
    {
            String args[] = new String[2];
            args[0] = dbName;
            args[1] = objectName;

        // This first part ends in a trailing comma, so the query is complete only after one of the
        // two branches below appends udt_rule_name and the FROM clause.
        USER_DATA_TYPE_QUERY = ASQueryParser.parseQuery(
        "SELECT U.name owner_name,"
    + "T.name udt_name, "
    + "PHY.name udt_sys_name, "
        + "T.length udt_length, "
    + "T.prec udt_precision, "
    + "T.scale udt_scale, "
    + "T.allownulls udt_allow_nulls, "
    + "T.ident udt_is_identity,"
    + "(SELECT DO.name + ''.'' + object_name(T.tdefault,db_id(''{0}'')) "
    + "FROM {0}.dbo.sysusers DO "
    + "WHERE DO.uid=(SELECT uid from {0}.dbo.sysobjects where id = T.tdefault)) udt_default_name,"
    ,args);

        // The version strings are compared with String.compareTo, character by character; "15.0"
        // is at or above "12.5" because '5' sorts after '2'. On those servers the rule object is
        // T.domain when it is nonzero, else T.accessrule.
        if(connection.getServerVersion().compareTo("12.5") >= 0)
        {
            USER_DATA_TYPE_QUERY += ASQueryParser.parseQuery(
            " (SELECT RO.name + ''.'' + object_name((case when T.domain<>0 then T.domain else T.accessrule end),db_id(''{0}'')) FROM {0}.dbo.sysusers RO "
            + "WHERE RO.uid = (SELECT uid from {0}.dbo.sysobjects where id  = (case when T.domain<>0 then T.domain else T.accessrule end))) udt_rule_name "
            + "FROM  {0}.dbo.systypes T, {0}.dbo.sysusers U, {0}.dbo.systypes PHY "
            + "WHERE T.uid = U.uid AND PHY.usertype =(SELECT min(usertype) FROM {0}.dbo.systypes WHERE type = T.type ) AND T.type = PHY.type AND T.usertype >= 100 AND T.name like ''{1}''"
    ,args);

        } else
        {
            // On older servers the rule name comes from T.domain alone. In both branches PHY is
            // the systypes row with the smallest usertype for the same type code, which supplies
            // udt_sys_name.
            USER_DATA_TYPE_QUERY += ASQueryParser.parseQuery(
            " (SELECT RO.name + ''.'' + object_name(T.domain,db_id(''{0}'')) FROM {0}.dbo.sysusers RO "
            + "WHERE RO.uid = (SELECT uid from {0}.dbo.sysobjects where id  = T.domain)) udt_rule_name "
            + "FROM  {0}.dbo.systypes T, {0}.dbo.sysusers U, {0}.dbo.systypes PHY "
            + "WHERE T.uid = U.uid AND PHY.usertype =(SELECT min(usertype) FROM {0}.dbo.systypes WHERE type = T.type ) AND T.type = PHY.type AND T.usertype >= 100 AND T.name like ''{1}''"
    ,args);
        }
    }

    @Override
    public void open(ASConnection connection)
    {
        UserDefinedDatatypeItem uddtChild ;
        ASResultSet aseResultSet;
        String[] info;
        DDLThread ddlThread;
            // Counts matched rows and decides at the end between generateDDLs and an empty DDL
            // string.
            int _childrenCount = 0;
        String dbName = null;
        String userName = null;
        String objName = null;
        // Holds items for which no pool thread was free; they are opened only after the read loop,
        // so the result set is fully read first.
        Vector pendingItems = new Vector();
        try
        {
            aseResultSet = new ASResultSet(connection);
            String sqlString = null;

            if (_parent == null)
            {
                objName = _ddlGlobalParameters.getObjectName();
                if (objName.equals(""))
                {
                    new DDLBaseException("UDD1", "OBJECTNAME_UNSPECIFIED", 2);
                }
                Vector vInName = new Vector();
                // Splits the name at each dot: "pubs2.money_t" gives ["pubs2", "money_t"], "a.b.c"
                // gives three parts and raises UDD2, and "x." gives just ["x"] because the
                // remainder becomes empty and the loop stops.
                while (objName.length() > 0)
                {
                    if (objName.indexOf ('.') == -1)
                    {
                        vInName.addElement (objName);
                        break;
                    }
                    else
                    {
                        String tempStr = objName.substring(0, objName.indexOf ('.'));
                        objName = objName.substring( tempStr.length() + 1 );
                        vInName.addElement(tempStr);
                    }
                }
                if (vInName.size() > 2)
                {
                    /*USER_DEFINED_DATA_TYPE_NOT_FOUND_ERROR*/
                    new DDLBaseException("UDD2", "USER_DEFINED_DATA_TYPE_NOT_FOUND_ERROR", 2, _ddlGlobalParameters.getObjectName ());
                }

                // With two parts the first is the database, and it must equal any database already
                // set in the global parameters, otherwise UDD3 is raised.
                if (vInName.size() > 1)
                {
                    dbName = (String)vInName.elementAt(0); //dbName
                    if (dbName != null && _ddlGlobalParameters.getDatabaseName() != null)
                    {
                        if (!(dbName.equals(_ddlGlobalParameters.getDatabaseName()) ) )
                        {
                            /*PARAMETER_CONFLICT_ERROR*/
                            new DDLBaseException("UDD3", "PARAMETER_CONFLICT_ERROR", 2, _ddlGlobalParameters.getObjectName ());
                        }
                    }
                }
                /**Get the database*/
                if (dbName == null || dbName.trim().length() == 0)
                {
                    // The database comes from the name first, then from the global parameters,
                    // then from the connection default, and a blank string counts as missing at
                    // each step.
                    dbName = _ddlGlobalParameters.getDatabaseName();
                }
                if (dbName == null || dbName.trim().length() == 0)
                {
                    dbName = super.getDefaultDatabaseName(connection);
                }
                else //Make sure user given db is legitimate
                {
                    // Only a database that was named or configured is checked with verifyDBName;
                    // the connection default is not.
                    connection.verifyDBName(dbName);
                }

                if (dbName == null || dbName.trim().length() == 0)
                {
                    /*DEFAULT_DB_ERROR: <message>*/
                     new DDLBaseException("UDD4", "DEFAULT_DB_ERROR", 2, _ddlGlobalParameters.getObjectName ());
                }
                // The last part is the datatype name, passed through ignorePatternCharacters
                // before it becomes the LIKE pattern {1}.
                userName = ignorePatternCharacters( (String) vInName.elementAt(vInName.size() - 1));
                sqlInit(dbName, userName, connection);
                sqlString = USER_DATA_TYPE_QUERY;
            }
            else
            {
                dbName = _parent._name;
                userName = "%";
                //pass % as objectName if container has parent
                sqlInit(dbName, userName, connection);
                sqlString = USER_DATA_TYPE_QUERY;
            }

            aseResultSet.open(sqlString,"SELECT_UDDT_COMMON_PART+1+2");
            while (aseResultSet.getNextRow())
            {
                _childrenCount = _childrenCount + 1;
                info = aseResultSet.getColumnsAsArray();
                uddtChild = new UserDefinedDatatypeItem(info, dbName, this);
                // Every item goes into _children; it is handed to a free pool thread when one
                // exists, or else queued in pendingItems.
                ddlThread = _threadPool.getFreeThread();
                if (ddlThread == null)
                {
                    pendingItems.addElement(uddtChild);
                }
                else
                {
                    ddlThread.setItem(uddtChild);
                }

                _children.addElement(uddtChild);
            }
            // Queued items are opened here one by one on this thread, all with the same
            // connection.
            for (int i = 0; i < pendingItems.size(); i++)
            {
                ((UserDefinedDatatypeItem)pendingItems.elementAt(i)).open(connection);
            }

            info = null;
            if (aseResultSet != null)
            {
                aseResultSet.close();
                aseResultSet = null;
            }
            // Only a top-level request raises UDD5 when nothing matches; a child container with no
            // datatypes raises no error.
            if (_childrenCount == 0  && (_parent == null) )
            {
                /*USER_DEFINED_DATA_TYPE_NOT_FOUND_ERROR*/
                new DDLBaseException("UDD5", "USER_DEFINED_DATA_TYPE_NOT_FOUND_ERROR", 2, _ddlGlobalParameters.getObjectName ());
            }
        }
        catch(SQLException e)
        {
            new DDLBaseException("UDD6", e, 2);
        }
        catch(Exception e)
        {
            /*Internal Error: <message>*/
            new DDLBaseException("UDD7", e, "INTERNAL_ERROR", 1);
        }
        aseResultSet = null;
        ddlThread = null;
        uddtChild = null;
        // Without children the DDL string is set to "" and setThreadPoolStatus is called, so an
        // empty result still leaves a non-null DDL string.
        if(_childrenCount > 0)
            generateDDLs();
        else
        {
            this._ddlString = "";
            setThreadPoolStatus();
        }
    }
}
