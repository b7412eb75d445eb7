/*
 * Turns one ten-entry row describing a user-defined datatype into a script that recreates it.
 * generateDDL prints a banner, switches to the database and impersonates the owner with SETUSER.
 * It then calls sp_addtype with the base type and its length, precision or scale, adds the
 * identity or null option, binds any default and rule, and finally resets SETUSER. A row that is
 * null or not exactly ten entries long produces only a newline, and getIfExistsParameters returns
 * null for it.
 */
package com.sybase.ddlgen.item;

import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.SQLs;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.container.DDLBaseContainer;

/**
 * UserDefinedDatatypeItem represents an user defined datatype.
 * 
 * @see DDLBaseItem
 */

public class UserDefinedDatatypeItem extends DDLBaseItem {

    private static final int UDT_OWNER_NAME = 0;

    private static final int UDT_NAME = 1;

    private static final int UDT_SYSTEM_TYPE_NAME = 2;

    private static final int UDT_LENGTH = 3;

    private static final int UDT_PRECISION = 4;

    private static final int UDT_SCALE = 5;

    private static final int UDT_ALLOW_NULLS = 6;

    private static final int UDT_IS_IDENTITY = 7;

    private static final int UDT_BINDED_DEFAULT_NAME = 8;

    private static final int UDT_BINDED_RULE_NAME = 9;

    /**
     * Unichar lengths are stored in bytes, two per character, so they are divided by this to get
     * the declared length.
     */
    private static final int CONST_UNICHARSIZE = 2;

    /**
     * The identity and allow-nulls flags arrive as the strings "1" and "0" and are compared as
     * text.
     */
    private static final String ONE = "1";

    private static final String ZERO = "0";

    private String[] _columns;

    private String _dbName = null;

    private String strDDL;

    private boolean _bGetBindings = false;

    public UserDefinedDatatypeItem() {
    }

    /**
     * @param columns
     *            Row data values representing a user define datatype.
     * @param dbName
     *            Current Database name.
     * @param container
     *            UserDefinedDatatypeContainer.
     */
    public UserDefinedDatatypeItem(String[] columns, String dbName,
            DDLBaseContainer container) {
        _parent = container;
        _columns = columns;
        _dbName = dbName;
        // The name is qualified by database, as in db1.money_t, and stays unset when no row was
        // given.
        if (_columns != null) {
            _name = new StringBuffer().append(_dbName).append(".").append(
                    _columns[UDT_NAME]).toString();
        }
    }

    /**
     * @param connection
     *            Connection to the database server.
     */
    public void open(ASConnection connection) {
        load();
        _ddlString = generateDDL();
    }

    /**
     * Loads UserDefinedDatatypeItem from the column values received from the
     * result set.
     * 
     */
    private void load() {

    }

    /**
     * @return User defined datatype DDL for databases.
     */
    public String generateDDL() {
        StringBuffer strDDL = new StringBuffer();
        // Every index up to 9 is read below, so anything but exactly ten entries is refused.
        if (_columns == null || _columns.length != 10) {
            return "\n";
        }
        strDDL.append("print '").append(_columns[UDT_OWNER_NAME]);
        strDDL.append(".").append(_columns[UDT_NAME]).append("'").append("\n\n");
        strDDL.append("use ").append(_dbName).append("\ngo\n\n");
        // SETUSER makes the sp_addtype call and the bindings that follow run as the datatype's
        // owner.
        strDDL.append("SETUSER '").append(_columns[UDT_OWNER_NAME]).append(
                "'\ngo\n\n");
        strDDL.append("exec ").append(" ").append("sp_addtype");
        strDDL.append(" '").append(_columns[UDT_NAME]).append("' ,");
        strDDL.append(" '").append(_columns[UDT_SYSTEM_TYPE_NAME]);
        // char and varchar
        if (_columns[UDT_SYSTEM_TYPE_NAME].equals("binary")
                || _columns[UDT_SYSTEM_TYPE_NAME].equals("char")
                || _columns[UDT_SYSTEM_TYPE_NAME].equals("nchar")
                || _columns[UDT_SYSTEM_TYPE_NAME].equals("nvarchar")
                || _columns[UDT_SYSTEM_TYPE_NAME].equals("varbinary")
                || _columns[UDT_SYSTEM_TYPE_NAME].equals("varchar")) {
            // For these types the stored length is used unchanged, so varchar with length 30 gives
            // varchar(30).
            strDDL.append("(");
            strDDL.append(_columns[UDT_LENGTH]);
            strDDL.append(")");
        }
        else if (_columns[UDT_SYSTEM_TYPE_NAME].equals("unichar")
                || _columns[UDT_SYSTEM_TYPE_NAME].equals("univarchar")) {
            // A stored unichar length of 20 becomes unichar(10); a non-numeric length throws
            // NumberFormatException out of generateDDL.
            int iLength = Integer.parseInt(_columns[UDT_LENGTH]);
            strDDL.append("(").append(iLength / CONST_UNICHARSIZE)
                    .append(")");
        }
        else if (_columns[UDT_SYSTEM_TYPE_NAME].equals("float")) {
            // float precision is written as twice the stored length.
            strDDL.append("(");
            try {
                // A stored length of 4 gives float(8).
                strDDL.append((new Integer(_columns[UDT_LENGTH])).intValue() * 2);
                strDDL.append(")");
            }
            catch (Exception e) {
                new DDLBaseException("UDD51", e, "INTERNAL_ERROR", 1);
            }
        }
        else if (_columns[UDT_SYSTEM_TYPE_NAME].equals("decimal")
                || _columns[UDT_SYSTEM_TYPE_NAME].equals("numeric")) {
            // Decimal and numeric take precision and scale, as in numeric(10,2); any other base
            // type gets no parentheses.
            strDDL.append("(");
            strDDL.append(_columns[UDT_PRECISION]).append(",").append(
                    _columns[UDT_SCALE]);
            strDDL.append(")");
        }

        strDDL.append("' ");
        // add identity keyword.
        if (_columns[UDT_IS_IDENTITY].equals(ONE)) {
            strDDL.append(", '").append("identity").append("'");
        }
        // check for allow nulls
        else if (_columns[UDT_IS_IDENTITY].equals(ZERO)) {
            if (_columns[UDT_ALLOW_NULLS].equals(ZERO)) {
                strDDL.append(", ").append("nonull");
            }
            else if (_columns[UDT_ALLOW_NULLS].equals(ONE)) {
                strDDL.append(", ").append("null");
            }
        }

        strDDL.append("\n").append("go ").append("\n\n");

        // binds default to the user datatype.
        if (!_columns[UDT_BINDED_DEFAULT_NAME].equals("")) {
            strDDL.append("sp_bindefault '").append(
                    _columns[UDT_BINDED_DEFAULT_NAME]);
            strDDL.append("', '").append(_columns[UDT_NAME]).append(
                    "'\ngo\n\n");

        }

        // binds rule to the user datatype.
        if (!_columns[UDT_BINDED_RULE_NAME].equals("")) {
            strDDL.append("sp_bindrule '").append(_columns[UDT_BINDED_RULE_NAME]).append(
                    "', '");
            strDDL.append(_columns[UDT_NAME]).append("'\ngo\n\n");
        }

        // SETUSER with no name ends the impersonation, so whatever follows runs under the original
        // login again.
        strDDL.append("SETUSER").append("\ngo\n\n");
        return strDDL.toString();
    }

    /**
     * The existence check and drop of the datatype, when it is generated on its own.
     *
     * @see com.sybase.ddlgen.item.DDLBaseItem#getIfExistsParameters()
     */
    public String[] getIfExistsParameters() {
        // A malformed row gives null, matching the bare newline that generateDDL returns for it.
        if (_columns == null || _columns.length != 10) {
            return null;
        }
        // The existence query is built only when the container has no parent, that is, when the
        // datatype is scripted on its own. It gets both the database and the type name, while the
        // drop gets only the type name.
        return new String[] { _dbName, null,
                (this._parent.getParent() == null ? ASQueryParser.parseQuery(
                        SQLs.IF_EXISTS_SELECT_UDD, new String[] { _dbName, _columns[UDT_NAME] }) : null),
                ASQueryParser.parseQuery(SQLs.IF_EXISTS_DELETE_UDD, new String[] { _columns[UDT_NAME] }) };
    }
}
