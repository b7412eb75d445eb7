package com.sybase.ddlgen.item;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.container.DDLBaseContainer;
import com.sybase.ddlgen.container.LogicalKeyContainer;
import com.sybase.ddlgen.container.UserTableContainer;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;
import com.sybase.ddlgen.sql.SQLs;

import java.sql.SQLException;

/**
 * The logical keys (syskeys) of one table: its primary key goes to this item's DDL, its foreign
 * and common keys to the dependent DDL of the LogicalKeyContainer.
 */
public class LogicalKeyItem extends DDLBaseItem {

    /**
     * Positions in a row: database, owner, table and table id.
     */
    private static final int DB_NAME = 0;
    /**
     * Positions 1 and 2, owner and table, are read by number in the constructor.
     */
    private static final int TABLE_ID = 3;

    /**
     * syskeys.type values
     */
    private static final int PRIMARY_KEY = 1;
    private static final int FOREIGN_KEY = 2;
    private static final int COMMON_KEY = 3;

    /**
     * Distance between a key column and its dependent column in the query
     */
    private static final int DEP_OFFSET = UserTableContainer.TABLE2_COL8 - UserTableContainer.TABLE1_COL8;

    private String[] _columns;

    /**
     * @param columns database, owner, table and table id
     * @param parent the LogicalKeyContainer
     */
    public LogicalKeyItem(String[] columns, DDLBaseContainer parent) {
        _parent = parent;
        _columns = columns;
        // columns must hold at least four entries. The name is db.owner.table.
        _name = columns[DB_NAME] + "." + columns[1] + "." + columns[2];
    }

    /**
     * Reads the keys of the table; errors are reported, not thrown.
     */
    public void open(ASConnection con) {
        String dbName = _columns[DB_NAME];
        // Each block of key DDL starts with a use of the table's database, so it replays in the
        // right database.
        String useDB = ASQueryParser.parseQuery("use {0}", new String[] { dbName }) + "\ngo \n\n";
        StringBuffer primaryKeys = new StringBuffer();
        StringBuffer foreignKeys = new StringBuffer();
        StringBuffer commonKeys = new StringBuffer();
        try {
            ASResultSet rs = new ASResultSet(con);
            rs.open(ASQueryParser.parseQuery(SQLs.KEYS_OF_TABLE_PART1, new String[] { dbName, con.getValidNameString() })
                    + ASQueryParser.parseQuery(SQLs.KEYS_OF_TABLE_PART2, new String[] { dbName })
                    + ASQueryParser.parseQuery(SQLs.KEYS_OF_TABLE_PART3, new String[] { dbName, _columns[TABLE_ID] }),
                    "KEYS_OF_TABLE_QUERY");
            while (rs.getNextRow()) {
                int type = rs.getColumnInt(UserTableContainer.KEY_TYPE);
                StringBuffer ddl = new StringBuffer("exec ");
                if (type == PRIMARY_KEY) {
                    ddl.append("sp_primarykey ").append(rs.getColumnString(UserTableContainer.TABLE1_NAME));
                } else {
                    ddl.append(type == FOREIGN_KEY ? "sp_foreignkey " : "sp_commonkey ")
                       .append(rs.getColumnString(UserTableContainer.TABLE1_NAME)).append(", ")
                       .append(rs.getColumnString(UserTableContainer.TABLE2_NAME));
                }
                // Takes at most eight columns and stops at the first empty one. A two-column
                // primary key gives "exec sp_primarykey t, a, b". A null column here throws
                // NullPointerException.
                for (int i = UserTableContainer.TABLE1_COL1; i <= UserTableContainer.TABLE1_COL8; i++) {
                    String column = rs.getColumnString(i);
                    if (column.equals("")) {
                        break;
                    }
                    ddl.append(", ").append(column);
                    // a common key names each column pair
                    if (type == COMMON_KEY) {
                        // For example "exec sp_commonkey t1, t2, a, x, b, y". A foreign key lists
                        // only the first table's columns.
                        ddl.append(", ").append(rs.getColumnString(i + DEP_OFFSET));
                    }
                }
                ddl.append("\ngo \n\n");
                if (type == PRIMARY_KEY) {
                    primaryKeys.append(ddl);
                } else if (type == FOREIGN_KEY) {
                    foreignKeys.append(ddl);
                } else if (type == COMMON_KEY) {
                    commonKeys.append(ddl);
                }
            }
            rs.close();
        } catch (SQLException e) {
            new DDLBaseException("LK51", e, 2);
        } catch (Exception e) {
            new DDLBaseException("LK52", e, "INTERNAL_ERROR", 1);
        }
        // Outside the try, so keys read before an error are still handed over. Foreign and common
        // keys go to the container's dependent DDL and are passed only when there are some.
        if (foreignKeys.length() > 0) {
            ((LogicalKeyContainer) _parent).setForeignKeys(foreignKeys.insert(0, useDB));
        }
        if (commonKeys.length() > 0) {
            ((LogicalKeyContainer) _parent).setCommonKeys(commonKeys.insert(0, useDB));
        }
        // Without a primary key, this item's DDL is the empty string, not null.
        _ddlString = (primaryKeys.length() > 0 ? useDB + primaryKeys : "");
    }

    /**
     * @return the primary key DDL held by this item
     */
    public String generateDDL() {
        return _ddlString;
    }

    /**
     * Logical keys get no existence check.
     *
     * @see com.sybase.ddlgen.item.DDLBaseItem#getIfExistsParameters()
     */
    public String[] getIfExistsParameters() {
        // null means no IF EXISTS block is written before this item's DDL.
        return null;
    }
}
