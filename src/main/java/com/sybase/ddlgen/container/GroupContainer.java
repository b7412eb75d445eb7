/*
 * Collects the groups of one database and has their DDL generated. Used alone, it takes the
 * database and group from the object name, then from the database parameter, then from the
 * connection's default database. Under a parent container it takes every group of the parent's
 * database. Each row of the group query becomes a GroupItem. A free pool thread opens the item,
 * or, when no thread is free, this thread opens it after the query has been read. generateDDLs
 * then runs over the collected children, and items may add dependency text through
 * setDependencyString.
 */
package com.sybase.ddlgen.container;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.DDLGlobalParameters;
import com.sybase.ddlgen.DDLThread;
import com.sybase.ddlgen.item.GroupItem;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;
import com.sybase.ddlgen.sql.SQLs;
import com.sybase.ddlgen.util.Utility;

import java.sql.SQLException;
import java.util.Vector;

/**
 * GroupContainer
 * This class deals with retrieval of DDL of groups in a particular database.
 */
public class GroupContainer extends DDLBaseContainer
{
    /**
    * Default constructor. creates an empty object.
    */
    public GroupContainer()
    {
        super();
    }

    /**
    * Constructor. creates an empty object with given parent and DDL Global parameter.
    *
    * @param parent
    * @param ps
    */
    public GroupContainer(DDLBaseContainer parent, DDLGlobalParameters ps)
    {
        super();
        // With a parent set, open lists the groups of the parent's database instead of parsing the
        // object name.
        _parent = parent;
        setDDLGlobalParameters(ps);
    }

    /**
     * container opens all the groups from the given database.
     **/
    @Override
    public void open(ASConnection connection)
    {
        int childrenCount = 0;
        DDLThread thread;
        ASResultSet aseResultSet = null;
        String dbName = null;
        String groupName = null;
        Vector pendingItems = new Vector(); //Items opened on this thread when no pool thread is free

        try
        {
            aseResultSet = new ASResultSet(connection);
            if (_parent == null)
            {
                String objName = _ddlGlobalParameters.getObjectName();
                if (objName == null)
                {
                    new DDLBaseException("GRP1", "OBJECTNAME_UNSPECIFIED", 2);
                }
                // An object name such as "shop.sellers" splits into two parts, giving database
                // shop and group sellers. A bare "sellers" gives one part and leaves the database
                // to the fallbacks below.
                Vector vInName = splitName(objName);
                if (vInName.size() > 2)
                {
                    new DDLBaseException("GRP2", "INVALID_GROUP_ERROR", 2, _ddlGlobalParameters.getObjectName());
                }
                else if (vInName.size() > 1)
                {
                    dbName = (String) vInName.elementAt(0);
                    // A database named in the object name must match the database parameter when
                    // both are given. For example, -Dmaster with -Nshop.sellers is reported as
                    // GRP3.
                    if (_ddlGlobalParameters.getDatabaseName() != null
                            && !dbName.equals(_ddlGlobalParameters.getDatabaseName()))
                    {
                        new DDLBaseException("GRP3", "PARAMETER_CONFLICT_ERROR", 2, _ddlGlobalParameters.getObjectName());
                    }
                }
                if (dbName == null)
                {
                    dbName = _ddlGlobalParameters.getDatabaseName();
                }
                // Only a database named by the user is checked with verifyDBName. The connection's
                // default database is taken as it is.
                if (dbName == null)
                {
                    dbName = super.getDefaultDatabaseName(connection);
                }
                else //Make sure user given db is legitimate
                {
                    connection.verifyDBName(dbName);
                }
                // The last part of the name is the group pattern. ignorePatternCharacters is
                // applied to it before it goes into the query.
                groupName = ignorePatternCharacters((String) vInName.elementAt(vInName.size() - 1));
            }
            else
            {
                dbName = _parent._name;
                // Under a parent, every group of that database is listed, and finding none is not
                // reported as an error.
                groupName = "%";
            }
            // Single quotes in the group name are doubled, so a name such as o'neil stays one SQL
            // string literal.
            aseResultSet.open(ASQueryParser.parseQuery(SQLs.SQL_GET_GROUPS_IN_A_DATABASE,
                    new String[] {dbName, Utility.doubleSingleQuotes(groupName)}), "SQL_GET_GROUPS_IN_A_DATABASE");
            while (aseResultSet.getNextRow())
            {
                GroupItem child = new GroupItem(aseResultSet.getColumnsAsArray(), dbName, this);
                thread = _threadPool.getFreeThread();
                if (thread == null)
                {
                    pendingItems.addElement(child);
                }
                else
                {
                    thread.setItem(child);
                }
                _children.addElement(child);
                childrenCount++;
            }
            aseResultSet.close();
            // Items that no pool thread took are opened here, on this thread and this connection,
            // once the group result set is closed.
            for (int i = 0; i < pendingItems.size(); i++)
            {
                ((GroupItem) pendingItems.elementAt(i)).open(connection);
            }
            // Only a standalone search that found nothing is reported (GRP4), because the name
            // matched no group.
            if (childrenCount == 0 && _parent == null)
            {
                new DDLBaseException("GRP4", "INVALID_GROUP_ERROR", 2, _ddlGlobalParameters.getObjectName());
            }
        }
        catch (SQLException e)
        {
            new DDLBaseException("GRP5", e, 2);
        }
        catch (Exception e)
        {
            new DDLBaseException("GRP6", e, "INTERNAL_ERROR", 1);
        }
        // Runs even after an error was reported, over whatever children had been added by then.
        generateDDLs();
    }

    /**
    * This method adds the given string to the dependency string object.
    * @param depStr
    */
    public synchronized void setDependencyString(String depStr)
    {
        // Appends rather than replaces: null, then "a", then "b" gives "ab". The method is
        // synchronized so that calls from several threads do not interleave the read and the
        // write.
        _ddlDepString = (_ddlDepString == null ? depStr : _ddlDepString + depStr);
    }
}
