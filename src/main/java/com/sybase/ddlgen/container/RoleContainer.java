/*
 * Collects server roles that match a name pattern as RoleItems, after first gathering database
 * names into _databases, which getDatabases exposes. open runs two queries in turn on one
 * ASResultSet: the database list, then master.dbo.syssrvroles ordered by name. Each role row
 * becomes a RoleItem that is handed to a free pool thread or opened on the calling thread, and is
 * then added to _children. The roleno count decides whether generateDDL runs or an empty result is
 * recorded. Failures are wrapped in DDLBaseException with codes RO1 to RO10.
 */
package com.sybase.ddlgen.container;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.DDLGlobalParameters;
import com.sybase.ddlgen.DDLThread;
import com.sybase.ddlgen.item.RoleItem;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;

import java.sql.SQLException;
import java.util.Vector;

/**
 * Container will store RoleItems
 */
public class RoleContainer extends DDLBaseContainer {

    /**
     * Holds database names in the order the query returns them; it is filled before any RoleItem
     * is created.
     */
    Vector _databases = new Vector();

    public RoleContainer(DDLBaseContainer parent) {

        _parent = parent;
    }

    public RoleContainer() {

    }

    @Override
    public void open(ASConnection aseconn) {

        ASResultSet resultSet = null;
        String aQuery = null;

        // The pattern is % under a parent; a standalone run uses the object name, and an empty
        // name raises RO1.
        String pattern = null;
        if (_parent != null) {
            pattern = "%";
        } else {
            pattern = ignorePatternCharacters(_ddlGlobalParameters.getObjectName());
            if (pattern.equals(""))
                new DDLBaseException("RO1", "OBJECTNAME_UNSPECIFIED", 2);
        }
        try {
            resultSet = new ASResultSet(aseconn);
            if (resultSet != null) {
                // Excludes databases whose status has bit 32 or bit 256 set; on a cluster, two
                // status3 bits are also excluded.
                String value = "SELECT name FROM master.dbo.sysdatabases where "
                        + "(status & 32) != 32 and (status & 256) != 256";
                if (aseconn.isCluster()) {
                    value = value + " and status3 & 256 != 256 and status3 & 536870912 != 536870912";
                }
                resultSet.open(value, "DATABASES_NAME_QUERY");
            }
        } catch (SQLException sqe) {
            new DDLBaseException("RO2", sqe, 2);
        } catch (Exception e) {
            new DDLBaseException("RO3", e, "INTERNAL_ERROR", 1);
        }

        /* Get the Existing user databases */
        try {
            while (resultSet.getNextRow()) {
                String[] values = resultSet.getColumnsAsArray();
                // Only the first column, the database name, is kept.
                _databases.addElement(values[0]);
            }
        } catch (SQLException sqe) {
            new DDLBaseException("RO4", sqe, 2);
        } catch (Exception e) {
            new DDLBaseException("RO5", e, "INTERNAL_ERROR", 1);
        }

        // roleno counts the RoleItems created in the loop below; it decides the outcome, not
        // _children.size().
        int roleno = 0;

        try {
            String[] param = {pattern};

            /**
             * Query to fetch roles from master..syssrvroles
             */
            aQuery = ASQueryParser.parseQuery("SELECT name,password FROM master.dbo.syssrvroles where name like ''{0}''"
                    + " order by 1", param);

            // The same result set object is reopened here, so the database rows must already have
            // been read by the loop above.
            if (resultSet != null)
                resultSet.open(aQuery, "ROLES_CTR_OPEN");
        } catch (SQLException sqe) {
            new DDLBaseException("RO6", sqe, 2);
        } catch (Exception e) {
            new DDLBaseException("RO7", e, "INTERNAL_ERROR", 1);
        }

        try {
            while (resultSet.getNextRow()) {
                String[] values = resultSet.getColumnsAsArray();
                RoleItem roleitem = new RoleItem(values, this);
                roleno++;

                DDLThread thread = _threadPool.getFreeThread();
                if (thread != null)
                    thread.setItem(roleitem);
                else
                    roleitem.open(aseconn);

                _children.addElement(roleitem);
            }
        } catch (SQLException sqe) {
            new DDLBaseException("RO8", sqe, 2);
        } catch (Exception e) {
            new DDLBaseException("RO9", e, "INTERNAL_ERROR", 1);
        }

        // Only a standalone run treats an empty match as an error; RO10 names the object the user
        // asked for.
        if ((roleno == 0) && (_parent == null)) {
            new DDLBaseException("RO10", "ROLE_NOT_FOUND_ERROR", 2,
                    _ddlGlobalParameters.getObjectName());

        }

        // Closed only after both queries have been read, since one result set serves both.
        if (resultSet != null) {
            resultSet.close();
            resultSet = null;
        }

        if (roleno > 0) {
            // Roles were found, so generateDDL builds the output from _children.
            generateDDL();
        } else {
            // With no roles the DDL is empty and the pool status is set in every case, but the
            // global status is marked complete only for a standalone run.
            _ddlString = "";
            setThreadPoolStatus();
            if (_parent == null)
                _ddlGlobalParameters.setDDLStatus(DDLGlobalParameters.DDL_COMPLETE);
        }
    }

    /**
     * Fetch list of databases
     */
    public Vector getDatabases() {

        // Returns the field itself, so a caller sees later additions made by open.
        return _databases;
    }
}
