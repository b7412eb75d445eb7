package com.sybase.ddlgen.item;

import com.sybase.ddlgen.sql.SQLs;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.container.DDLBaseContainer;
import com.sybase.ddlgen.container.UserContainer;
import com.sybase.ddlgen.util.Permission;

/**
 * UserItem represents a user.
 * 
 * @see DDLBaseItem
 */

public class UserItem extends DDLBaseItem {

    /**
     * Column positions in a user row: login, user, and group name.
     */
    private static final int LOGIN_NAME = 0;

    private static final int USER_NAME = 1;

    private static final int GROUP_NAME = 2;

    private String[] _columns;

    private String strDDL;

    private String[] _dbName = new String[1];

    public UserItem() {
    }

    /**
     * @param columns Row data values representing a user.
     * @param dbName Current Database name.
     * @param container UserContainer.
     */
    public UserItem(String[] columns, String dbName,
            DDLBaseContainer container) {
        _parent = container;
        _columns = columns;
        _dbName[0] = dbName;
    }

    /**
     * @param connection Connection to the database server.
     */
    public void open(ASConnection connection) {
        //get name;
        load();
        //get permissions (this item's dependencies)
        ((UserContainer) _parent).setDependencyString(Permission
                .getPermissions(_dbName[0], null, _name, connection));
        _ddlString = generateDDL();
    }

    /**
     * Loads UserItem from the column values received from the result set.
     *
     */
    private void load() {
        _name = _columns[USER_NAME];
        // With no login, only the user name is passed to sp_adduser; otherwise login, user, and
        // group are passed in that order.
        if (_columns[LOGIN_NAME].equals("")) {
            strDDL = new StringBuffer("'").append(_columns[1]).append(
                    "'").toString();
        }
        else {
            strDDL = (new StringBuffer("'").append(_columns[LOGIN_NAME]).append(
                    "' ,").append("'").append(_columns[USER_NAME]).append("' ,").append("'")
                    .append(_columns[GROUP_NAME]).append("'").toString());
        }
    }

    /**
     * @return sp_adduser statement.
     */
    public String generateDDL() {
        // _dbName is kept as a one-element array because parseQuery takes its arguments as a
        // String array.
        String useQuery = ASQueryParser.parseQuery("use {0}", _dbName);
        if (strDDL != null) {
            StringBuffer ddl = new StringBuffer("print '");
            ddl.append(_name).append("'\n\n").append(useQuery).append("\n");
            ddl.append("go ").append("\n\n");
            ddl.append("exec ").append("sp_adduser").append(" ").append(
                    strDDL).append("\n").append("go ").append("\n\n");
            return ddl.toString();
        }
        // Returns null only if load has not run, since load always sets strDDL.
        return null;
    }

    /**
     * The existence check and drop of the user, when the user is generated on its own.
     *
     * @see com.sybase.ddlgen.item.DDLBaseItem#getIfExistsParameters()
     */
    public String[] getIfExistsParameters() {
        return new String[] { _dbName[0], null,
                (this._parent.getParent() == null ? ASQueryParser.parseQuery(
                        SQLs.IF_EXISTS_SELECT_USER, new String[] { _dbName[0], _name }) : null),
                ASQueryParser.parseQuery(SQLs.IF_EXISTS_DELETE_USER, new String[] { _name }) };
    }
}
