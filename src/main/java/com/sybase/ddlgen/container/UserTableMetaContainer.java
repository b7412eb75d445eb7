/*
 * Finds the user tables that match a name of the form database.owner.table, where each part is
 * optional and the table part may be in double quotes, and creates a UserTableContainer for each
 * match. open calls parseTableName first, which resolves and stores _dbName, and only then
 * setAllowNulls, which reads that database's status row. Child containers can read the result
 * through getDatabaseNullOption. A container with a parent matches every user table in the
 * parent's database. A top-level request with no match gets an empty DDL string and is marked
 * DDL_COMPLETE.
 */
package com.sybase.ddlgen.container;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.DDLGlobalParameters;
import com.sybase.ddlgen.DDLThread;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;

import java.sql.SQLException;
import java.util.Vector;

public class UserTableMetaContainer extends DDLBaseContainer
{
    /**
     * These indexes serve three arrays: the parsed-name array, the query arguments and each result
     * row, where index 3 is the o.sysstat2 column.
     */
    private final int DB = 0 ;
    private final int OWNER = 1 ;
    private final int TABLE = 2 ;
    private final int STATUS = 3 ;

    /**
     * A bit tested in master.dbo.sysdatabases.status by setAllowNulls; 0x2000 is 8192.
     */
    private final int ALLOW_NULLS = 0x2000;

    /**
     * Starts false and keeps that value when the status query returns no row or fails before
     * assigning.
     */
    private boolean _allowNulls;
    /**
     * Written by parseTableName and read by setAllowNulls, which fixes the order of the two calls
     * in open.
     */
    private String _dbName;

    public UserTableMetaContainer(DDLBaseContainer parent, DDLGlobalParameters ps)
    {
        super();
        _parent = parent;
        setDDLGlobalParameters(ps);
    }
    public UserTableMetaContainer()
    {
        super();
        _parent = null;
    }

    @Override
    public void open(ASConnection connection)
    {
        String str = _ddlGlobalParameters.getObjectName();
        UserTableContainer userTableContainer;
        DDLThread ddlThread;
        Vector tInfo;
        if (_parent == null)
        {
            tInfo = parseTableName(str, connection);
        }
        else
        {
            // With a parent, the "%" owner and table parts match every user table in the parent's
            // database.
            tInfo = parseTableName(_parent._name + ".%.%", connection);
        }

        // Must follow parseTableName, because _dbName is only set there.
        setAllowNulls(connection);
        String[] names;
        for (int i = 0; i < tInfo.size(); i++)
        {
            names = (String[])tInfo.elementAt(i);
            userTableContainer = new UserTableContainer(names, this, _ddlGlobalParameters, connection);
            // A table container goes to a free pool thread if one exists, or else it is opened at
            // once on this thread. Either way it is added to _children.
            ddlThread = _threadPool.getFreeThread();
            if (ddlThread != null)
            {
                ddlThread.setContainer(userTableContainer);
            }
            else
            {
                userTableContainer.open(connection);
            }
            _children.addElement(userTableContainer);
        }

        if (_children.size() > 0)
        {
            generateDDLs();
        }
        else if  ( (_children.size() == 0) && (_parent == null)  )
        {
            // A top-level request with no tables sets an empty DDL string, calls
            // setThreadPoolStatus and marks the global DDL status as complete.
            this._ddlString = "";

            setThreadPoolStatus();

            _ddlGlobalParameters.setDDLStatus(DDLGlobalParameters.DDL_COMPLETE);
        }
        else
        { // this is child, so assign non-null _ddlstring. Its being used in getStatus()
            this._ddlString = "";
        }
    }

    /**
     * parseTableName() - Splits the given name into database, owner and table name and
     * queries the matching user tables
     * @param ddlArgument - the table name, optionally qualified by database and owner
     * @return Vector  - vector of String [] holding one result row per table
     */
    public Vector parseTableName(String ddlArgument, ASConnection connection)
    {
        // Only the DB, OWNER and TABLE slots are filled here.
        String result[] = new String[11];
        int pos;
        ASResultSet resultSet;
        String sSqlString;
        Vector v = new Vector();
        String rootName = ddlArgument;
        // Owner and table default to "%" so that omitted parts match everything, while the
        // database stays null until it is resolved below.
        result[TABLE] = "%";
        result[OWNER] = "%";
        try
        {
            // In the quoted form the table is everything from the first double quote on, without
            // its first and last characters. For pubs2.dbo."my tab" the quote is at 10, the table
            // is "my tab", and the prefix up to index 9 is "pubs2.dbo", because pos - 1 drops the
            // dot before the quote.
            if ((pos = rootName.indexOf('"')) != -1)
            {
                result[TABLE] = rootName.substring(pos);
                result[TABLE] = ignorePatternCharacters(result[TABLE].substring(1, result[TABLE].length() - 1));
                if (pos != 0)
                {
                    rootName = rootName.substring(0, pos - 1);
                    // The prefix is split at its first dot: "pubs2.dbo" gives database pubs2 and
                    // owner dbo, while a prefix without a dot is the owner only.
                    if ((pos = rootName.indexOf('.')) != -1)
                    {
                        result[DB] = rootName.substring(0, pos);
                        result[OWNER] = ignorePatternCharacters(rootName.substring(pos + 1));
                    }
                    else
                    {
                        result[OWNER] = ignorePatternCharacters(rootName);
                    }
                }
            }
            else if (rootName.indexOf('.') != -1)
            {
                // An unquoted name takes the table after the last dot and splits the rest at the
                // first dot: "pubs2.dbo.titles" gives pubs2, dbo and titles, and "dbo.titles"
                // gives owner dbo with no database.
                result[TABLE] = ignorePatternCharacters(rootName.substring(rootName.lastIndexOf('.') + 1));
                rootName = rootName.substring(0, rootName.lastIndexOf('.'));
                if (rootName.indexOf('.') != -1)
                {
                    result[DB] = rootName.substring(0, rootName.indexOf('.'));
                    result[OWNER] = ignorePatternCharacters(rootName.substring(rootName.indexOf('.') + 1));
                }
                else
                {
                    result[OWNER] = ignorePatternCharacters(rootName);
                }
            }
            else
            {
                // A bare name sets only the table, so the owner stays "%".
                result[TABLE] = ignorePatternCharacters(rootName);
            }
        }
        catch (Exception e)
        {
            /** DDL Code: U1  */
            new DDLBaseException("U1", e, "INTERNAL_ERROR", 1);
        }
        // A named database must equal any database in the global parameters, otherwise U2 is
        // raised. With no database in the name, the global parameter is used, then the connection
        // default.
        if (result[DB] != null)
        {
            if (_ddlGlobalParameters.getDatabaseName() != null
                &&  !result[DB].equals(_ddlGlobalParameters.getDatabaseName()))
            {
                /** PARAMETER_CONFLICT */
                new DDLBaseException("U2", "PARAMETER_CONFLICT", 2);
            }
        }
        else
        {
            result[DB] = _ddlGlobalParameters.getDatabaseName();
            if (result[DB] == null)
            {
                result[DB] = super.getDefaultDatabaseName(connection);
            }
        }
        _dbName = result[DB];
        // The database is checked whether it was named, configured or defaulted.
        connection.verifyDBName(_dbName);
        try
        {
            resultSet = new ASResultSet(connection);
            // Arguments 0 to 2 take the resolved names, 3 is the object type 'U', and 4 is text
            // from the connection that the two newer queries insert into valid_name(o.name {4}).
            String args[] = new String[5];
            args[DB] = result[DB];
            args[OWNER] = result[OWNER];
            args[TABLE] = result[TABLE];
            args[3] = "U";
            args[4] = connection.getValidNameString();
            // Three query variants return the same columns 0 to 11: database, owner, table name
            // (in double quotes when valid_name returns 0), sysstat2, segment name, four
            // sysindexes values, fill factor, partition count and object id. The
            // incremental-transfer variant adds status2 and sysstat3, the 12.0 variant adds
            // status2, and the oldest variant returns a constant 0 for the identity gap.
            if (connection.isIncrementalTransferApplicable())
            {
                sSqlString = ASQueryParser.parseQuery ("SELECT ''{0}'',"+
                                                       "u.name,"+
                                                       "OBJECTNAME=case when valid_name(o.name {4})=0 then ''\"'' + o.name + ''\"'' else o.name end,"+
                                                       "o.sysstat2,"+
                                                       "s.name,"+
                                                       "isnull(i.maxrowsperpage,0),"+
                                                       "isnull(i.exp_rowsize,0),"+
                                                       "isnull(i.res_page_gap,0),"+
                                                       "isnull(i.identitygap,0),"+
                                                       "isnull(i.fill_factor,0),"+
                                                       "(SELECT count(*) FROM {0}..syspartitions p WHERE p.id=o.id),"+
                                                       "o.id, "+
                                                       "i.status2, "+
                                                       "o.sysstat3 "+
                                                       "FROM {0}..sysobjects o,"+
                                                       "{0}..sysusers u, {0}..sysindexes i, {0}..syssegments s "+
                                                       "WHERE u.uid=o.uid "+
                                                       "AND i.id = o.id "+
                                                       "AND s.segment = i.segment "+
                                                       "AND i.indid<2 "+
                                                       "AND o.type=''{3}'' "+
                                                       "AND u.name like ''{1}'' "+
                                                       "AND o.name like ''{2}''", args);
                resultSet.open(sSqlString, "USER_TABLES_QUERY_IT");
            }
            else if (connection.getServerVersion().compareTo("12.0") >= 0)
            {
                sSqlString = ASQueryParser.parseQuery ("SELECT ''{0}'',"+
                                                       "u.name,"+
                                                       "OBJECTNAME=case when valid_name(o.name {4})=0 then ''\"'' + o.name + ''\"'' else o.name end,"+
                                                       "o.sysstat2,"+
                                                       "s.name,"+
                                                       "isnull(i.maxrowsperpage,0),"+
                                                       "isnull(i.exp_rowsize,0),"+
                                                       "isnull(i.res_page_gap,0),"+
                                                       "isnull(i.identitygap,0),"+
                                                       "isnull(i.fill_factor,0),"+
                                                       "(SELECT count(*) FROM {0}..syspartitions p WHERE p.id=o.id),"+
                                                       "o.id, "+
                                                       "i.status2 "+
                                                       "FROM {0}..sysobjects o,"+
                                                       "{0}..sysusers u, {0}..sysindexes i, {0}..syssegments s "+
                                                       "WHERE u.uid=o.uid "+
                                                       "AND i.id = o.id "+
                                                       "AND s.segment = i.segment "+
                                                       "AND i.indid<2 "+
                                                       "AND o.type=''{3}'' "+
                                                       "AND u.name like ''{1}'' "+
                                                       "AND o.name like ''{2}''", args);
                resultSet.open(sSqlString, "USER_TABLES_QUERY");
            }
            else
            {
                sSqlString = ASQueryParser.parseQuery ("SELECT ''{0}'',"+
                                                       "u.name,"+
                                                       "OBJECTNAME=case when valid_name(o.name)=0 then ''\"'' + o.name + ''\"'' else o.name end,"+
                                                       "o.sysstat2,"+
                                                       "s.name,"+
                                                       "isnull(i.maxrowsperpage,0),"+
                                                       "isnull(i.exp_rowsize,0),"+
                                                       "isnull(i.res_page_gap,0),"+
                                                       "identity_gap = 0,"+
                                                       "isnull(i.fill_factor,0),"+
                                                       "(SELECT count(*) FROM {0}..syspartitions p WHERE p.id=o.id),"+
                                                       "o.id "+
                                                       "FROM {0}..sysobjects o,"+
                                                       "{0}..sysusers u, {0}..sysindexes i, {0}..syssegments s "+
                                                       "WHERE u.uid=o.uid "+
                                                       "AND i.id = o.id "+
                                                       "AND s.segment = i.segment "+
                                                       "AND i.indid<2 "+
                                                       "AND o.type=''{3}'' "+
                                                       "AND u.name like ''{1}'' "+
                                                       "AND o.name like ''{2}''", args);
                resultSet.open(sSqlString, "USER_TABLES_QUERY_1192");
            }
            while (resultSet.getNextRow())
            {
                String[] data = resultSet.getColumnsAsArray();
                if (_ddlGlobalParameters.getExtendedObjectType() != null)
                {
                    // "OD" keeps only tables with status bit 0x400 (column 3 is o.sysstat2); any other extended type drops them
                    if (_ddlGlobalParameters.getExtendedObjectType().equals("OD"))
                    {
                        // For example, a sysstat2 of 1024 has bit 0x400 set, so it is kept for
                        // "OD" and skipped for any other extended type, while 0 is skipped for
                        // "OD".
                        if ((Integer.parseInt(data[STATUS]) & 0x400) != 0x400)
                        {
                            continue;
                        }
                    }
                    else if ((Integer.parseInt(data[STATUS]) & 0x400) == 0x400)
                    {
                        continue;
                    }
                }
                v.addElement(data);
            }
            if (resultSet != null)
            {
                resultSet.close();
                resultSet = null;
            }
        }
        catch (SQLException e)
        {
            /** DDL Code: U3 */
            new DDLBaseException("U3", e, 2);
        }
        catch (Exception e)
        {
            /** DDL Code: U4 */
            new DDLBaseException("U4", e, "INTERNAL_ERROR", 1);
        }

        /**No matching table was found for a top-level request.*/
        if((v.size() == 0) && (_parent == null))
        {
            /*U5=TABLE_NOTFOUND_ERROR <message>*/
            new DDLBaseException("U5", "TABLE_NOTFOUND_ERROR", 2, ddlArgument);
        }
        // Holds one String[] per matching table and may be empty, which open handles as having no
        // children.
        return v;
    }

    protected boolean getDatabaseNullOption()
    {
        // Meaningful only after open has run setAllowNulls for this container's database.
        return _allowNulls;
    }

    private void setAllowNulls(ASConnection connection)
    {
        try
        {
            String sSqlString ;
            ASResultSet resultSet = new ASResultSet(connection);

            String args[] = new String[1];
            args[DB] = _dbName;

            // Reads the status of _dbName. For example, a status of 8196 gives 8196 & 8192 = 8192,
            // so _allowNulls becomes true; if several rows came back, the last one would decide.
            sSqlString = ASQueryParser.parseQuery ("SELECT status from master.dbo.sysdatabases where name = ''{0}''", args);

            resultSet.open(sSqlString, "DATABASE_STATUS");
            while (resultSet.getNextRow())
            {
                String[] data = resultSet.getColumnsAsArray();

                if ((Integer.parseInt(data[0]) & ALLOW_NULLS) == ALLOW_NULLS)
                {
                    _allowNulls = true;
                }
                else
                {
                    _allowNulls = false;
                }
            }
            if (resultSet != null)
            {
                resultSet.close();
                resultSet = null;
            }
        }
        catch (SQLException e)
        {
            /** DDL Code: U6 */
            new DDLBaseException("U6", e, 2);
        }
        catch (Exception e)
        {
            // U7 internal error
            new DDLBaseException("U7", e, "INTERNAL_ERROR", 1);
        }
    }
}
