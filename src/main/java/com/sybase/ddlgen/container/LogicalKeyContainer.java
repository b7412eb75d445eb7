package com.sybase.ddlgen.container;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.DDLGlobalParameters;
import com.sybase.ddlgen.DDLThread;
import com.sybase.ddlgen.item.LogicalKeyItem;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;

import java.sql.SQLException;
import java.util.Vector;

/**
 * This class handles the generation of ALTER TABLE <table_name> ADD logical_key
 * <constraint_name> statement. When used alone, the name accepted by this class
 * is [<dbname>.<owner>]<table_name>. When used under UserTableContainer class,
 * no name is needed, only container reference is needed.
 */

public class LogicalKeyContainer extends DDLBaseContainer {
    private final int DB = 0;
    private final int OWNER = 1;
    private final int TABLE = 2;
    private String _dbName;
    private StringBuffer _foreignKeys = new StringBuffer();
    private StringBuffer _commonKeys = new StringBuffer();

    /**
    * Class constructor for using LogicalKeyContainer to export logical keys of a
    * table.
    */
    public LogicalKeyContainer(DDLBaseContainer parent,
            DDLGlobalParameters ddlGP) {
        _parent = parent;
        setDDLGlobalParameters(ddlGP);
    }

    /**
    * Class constructor for using LogicalKeyContainer to export logical keys of a
    * database.
    */
    public LogicalKeyContainer() {
        _parent = null;
    }

    /**
    * The method obtains the tables with logical keys using getLogicalKeysOfDB,
    * or getLogicalKeysOfTable when used under a UserTableContainer, to create
    * LogicalKeyItem objects.
    */
    @Override
    public void open(ASConnection con) {
        Vector logicalKeys = null;
        String objectName = _ddlGlobalParameters.getObjectName();

        if (_parent == null) {
            logicalKeys = getLogicalKeysOfDB(objectName, con);
        } else {
            logicalKeys = getLogicalKeysOfTable(con);
        }

        for (int i = 0; i < logicalKeys.size(); i++) {
            String[] logicalKeyRow = (String[]) logicalKeys
                    .elementAt(i);
            LogicalKeyItem lKey = new LogicalKeyItem(logicalKeyRow, this);
            // Get a free thread
            DDLThread t = _threadPool.getFreeThread();

            if (t != null) {
                // Get thread and process the data
                t.setItem(lKey);
            } else {
                // No free thread, process it in this thread.
                lKey.open(con);
            }

            // We need to add the children before we generate DDL, otherwise the
            // iterator does not know this child.
            _children.addElement(lKey);
        }

        if (_children.size() > 0) {
            // The collected DDL is built from all common keys followed by all foreign keys. It is
            // read before generateDDLs, once every child has added its keys and set its DDL.
            for (int i = 0; i < _children.size(); i++)
                while (((LogicalKeyItem) _children.elementAt(i)).getDDL() == null);
            _ddlDepString = _commonKeys.toString() + _foreignKeys.toString();
            this.generateDDLs();
        } else if ((_children.size() == 0) && (_parent == null)) {
            // Only a database-level run with no tables sets DDL status 1. The earlier not-found
            // exception is constructed but never thrown.
            _ddlString = "";
            this.setThreadPoolStatus();
            _ddlGlobalParameters.setDDLStatus(DDLGlobalParameters.DDL_COMPLETE);
        } else {
            _ddlString = "";
        }
    }

    /**
    * The method scans the sysobjects, sysusers, syskeys system tables of the
    * database to return user tables that have logical keys.
    *
    * @param name the object name to match
    * @param con ASConnection a connection to ASE
    *
    * @return Vector containing String arrays representing the database
    *         name, owner name, table name and table id
    */
    public Vector getLogicalKeysOfDB(String name, ASConnection con) {
        Vector allTables = new Vector();
        String stringToMatch = name;
        String[] parts = new String[11];
        int dotPos = -1;
        int quotePos = -1;
        // Owner and table default to "%" so that parts not given match every name in LIKE. The
        // database defaults to null so it can be resolved below.
        parts[1] = "%";
        parts[2] = "%";

        try {
            // With a double quote, everything from the first quote onward is the table name, with
            // its outer quotes removed. The text before it, minus the dot separator, is "owner" or
            // "database.owner". For example, db.dbo."my t" gives db, dbo, and my t.
            if ((quotePos = stringToMatch.indexOf('"')) != -1) { // has " chr
                parts[TABLE] = stringToMatch.substring(quotePos);
                parts[TABLE] = ignorePatternCharacters(parts[TABLE]
                        .substring(1, parts[TABLE].length() - 1));

                if (quotePos != 0) {
                    // qualifiers before the quoted table name
                    String qualifier = stringToMatch.substring(0, quotePos - 1);

                    if ((dotPos = qualifier.indexOf('.')) != -1) {
                        // "database.owner"
                        parts[DB] = qualifier.substring(0, dotPos);
                        parts[OWNER] = ignorePatternCharacters(qualifier
                                .substring(dotPos + 1));
                    } else {
                        // "owner"
                        parts[OWNER] = ignorePatternCharacters(qualifier);
                    }
                }
            } else if (stringToMatch.indexOf('.') != -1) { // has "."
                // Without quotes, the last dot separates the table. In what remains, the first dot
                // separates the database from the owner.
                parts[TABLE] = ignorePatternCharacters(stringToMatch
                        .substring(stringToMatch.lastIndexOf('.') + 1));
                stringToMatch = stringToMatch.substring(0,
                        stringToMatch.lastIndexOf('.'));

                if (stringToMatch.indexOf('.') != -1) {
                    // "database.owner"
                    parts[DB] = stringToMatch.substring(0,
                            stringToMatch.indexOf('.'));
                    parts[OWNER] = ignorePatternCharacters(stringToMatch
                            .substring(stringToMatch.indexOf('.') + 1));
                } else {
                    // "owner"
                    parts[OWNER] = ignorePatternCharacters(stringToMatch);
                }
            } else {
                // table only
                parts[TABLE] = ignorePatternCharacters(stringToMatch);
            }
        } catch (Exception e) {
            new DDLBaseException("LK1", e, "INTERNAL_ERROR",
                    1);
        }

        //         If we don't see the DB , let's find out what the default DB is and make sure we use that.
        if (parts[DB] == null) {
            parts[DB] = _ddlGlobalParameters.getDatabaseName();

            if (parts[DB] == null) {
                parts[DB] = super.getDefaultDatabaseName(con);
            }
        } else if ((_ddlGlobalParameters.getDatabaseName() != null) &&
                !parts[DB].equals(_ddlGlobalParameters.getDatabaseName())) {
            // Database in the name differs from the database parameter
            new DDLBaseException("LK2", "PARAMETER_CONFLICT",
                    2);
        }

        con.verifyDBName(parts[0]);
        // The resolved database is kept for later use. Quote-escaped owner and table patterns fill
        // {1} and {2}. {3} selects user tables ("U"), and only tables with syskeys rows are
        // returned.
        _dbName = parts[DB];

        ASResultSet rs = null;

        try {
            rs = new ASResultSet(con);
            rs
                    .open(ASQueryParser
                            .parseQuery("SELECT ''{0}'',u.name,OBJECTNAME=case when valid_name(o.name {4})=0 then ''\"'' + o.name + ''\"'' else o.name end,o.id "
                                    +
                                    "FROM {0}..sysobjects o,{0}..sysusers u WHERE u.uid=o.uid AND o.type=''{3}'' AND u.name like ''{1}'' "
                                    +
                                    "AND o.name like ''{2}'' AND o.id in "
                                    +
                                    "(select distinct id from {0}.dbo.syskeys)",
                                    new String[] { parts[0], escapeQuotes(parts[1]),
                                        escapeQuotes(parts[2]),
                                        "U", con.getValidNameString() }),
                            "USER_TABLES_LK_DB_QUERY");

            while (rs.getNextRow()) {
                allTables.addElement(rs.getColumnsAsArray());
            }
        } catch (SQLException s) {
            new DDLBaseException("LK3", s, 2);
        } catch (Exception e) {
            new DDLBaseException("LK4", e, "INTERNAL_ERROR",
                    1);
        } finally {
            if (rs != null) {
                rs.close();
            }
        }

        // Finding no tables is reported only at database level. Under a table, an empty vector is
        // returned without an error.
        if ((allTables.size() == 0) && (_parent == null)) {
            new DDLBaseException("LK5", "LOGICAL_KEY_NOT_FOUND_ERROR",
                    2, name);
        }

        return allTables;
    }

    /**
    * The method scans the sysobjects, sysusers system tables for the table of
    * the parent UserTableContainer.
    *
    * @param con ASConnection a connection to ASE
    *
    * @return Vector containing String arrays representing the database
    *         name, owner name, table name and table id
    */
    public Vector getLogicalKeysOfTable(ASConnection con) {
        Vector allTables = new Vector();
        ASResultSet rs = null;

        // The parent is assumed to be a UserTableContainer. Rows have the same layout as in the
        // database query: database, owner, table, id.
        String dbName = ((UserTableContainer) _parent).getDBName();
        String tableID = ((UserTableContainer) _parent).getTableID();
        String[] params = { dbName, tableID, con.getValidNameString() };

        try {
            rs = new ASResultSet(con);
            rs
                    .open(ASQueryParser
                            .parseQuery("SELECT ''{0}'',u.name,OBJECTNAME=case when valid_name(o.name {2})=0 then ''\"'' + o.name + ''\"'' else o.name end," +
                                    "o.id" +
                                    " FROM {0}..sysobjects o,{0}..sysusers u" +
                                    " WHERE u.uid=o.uid AND o.id={1} ",
                                    params), "USER_TABLES_LK_TABLE_QUERY");

            while (rs.getNextRow()) {
                allTables.addElement(rs.getColumnsAsArray());
            }
        } catch (SQLException s) {
            new DDLBaseException("LK6", s, 2);
        } catch (Exception e) {
            new DDLBaseException("LK7", e, "INTERNAL_ERROR",
                    1);
        } finally {
            if (rs != null) {
                rs.close();
            }
        }

        return allTables;
    }

    /**
    * Appends DDL for foreign keys to the collected foreign key DDL.
    */
    public void setForeignKeys(StringBuffer ddlString) {
        // The buffer's current text is appended, so later changes to the argument are not picked
        // up. Repeated calls add to the text collected so far.
        _foreignKeys.append(ddlString.toString());
    }

    /**
        * Appends DDL for common keys to the collected common key DDL.
        */
        public void setCommonKeys(StringBuffer ddlString) {
            _commonKeys.append(ddlString.toString());
        }

    /**
    * Doubles single quotes so the value can stand inside a quoted SQL literal.
    */
    private static String escapeQuotes(String value) {
        return (value == null) ? null : value.replace("'", "''");
    }
}
