package com.sybase.ddlgen.item;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.container.DDLBaseContainer;
import com.sybase.ddlgen.container.GroupContainer;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.util.Permission;

/**
 * This class represents a Database's group DDL.
 * 
 */
public class GroupItem extends DDLBaseItem {

    /**
     * index in the dataset for finding the name of database GROUP .
     */
    private static final int GROUP_NAME = 0;

    /**
     * dataset containing the detailed values of Database group.
     */
    private String[] _columns;

    /**
     * name of the this database.
     */
    private String _dbName;

    /**
     * Default constructor.
     */
    public GroupItem() {
        // Empty
    }

    /**
     * Constructor.
     * 
     * @param columns
     *            dataset containing the detailed values of database group.
     * @param dbName
     *            name of the database.
     * @param parent
     *            parent of this DDLItem.
     */
    public GroupItem(String[] columns, String dbName, DDLBaseContainer parent) {
        _parent = parent;
        _columns = columns;
        _dbName = dbName;
    }

    /**
     * open's the item to generate the DDL
     * 
     * @param conn
     *            ASCconnection to the database
     * @throws DDLBaseException
     *             when there is error from generating the DDL and traversing result set.
     */
    public void open(ASConnection conn) throws DDLBaseException {
        // load() sets _name before the permission lookup that uses it.
        load();
        ((GroupContainer) this._parent).setDependencyString(Permission.getPermissions(_dbName, null, this._name, conn));
        _ddlString = generateDDL();
    }

    /**
     * loads the group information from the dataset.
     */
    private void load() {
        _name = _columns[GROUP_NAME];
    }

    /**
     * gets the default values for the IFExists part when generating the DDL.
     * 
     * @see com.sybase.ddlgen.item.DDLBaseItem#getIfExistsParameters()
     */
    public String[] getIfExistsParameters() {
        // The existence query is built only when the container has no parent; the sysroles test
        // leaves out role entries that also satisfy gid = uid.
        String[] ifExistParams = { _dbName, null,
                (this._parent.getParent() == null ? ASQueryParser.parseQuery(
                        "SELECT 1 FROM {0}.dbo.sysusers WHERE gid=uid AND name = ''{1}'' AND gid NOT IN (SELECT lrid FROM {0}.dbo.sysroles)",
                        new String[] { _dbName, _name }) : null),
                ASQueryParser.parseQuery("exec sp_dropgroup ''{0}''", new String[] { _name }) };
        return ifExistParams;
    }

    /**
     * generates and returns a String representation of the DDL for the group(s).
     * 
     * @see com.sybase.ddlgen.item.DDLBaseItem#generateDDL()
     * @return String. the DDL statements of Group.
     */
    public String generateDDL() {
        String useDbStmt = ASQueryParser.parseQuery("use {0}", new String[] { _dbName });
        // A null name gives only blank lines and no sp_addgroup.
        if (this._name != null) {
            StringBuffer ddlString = new StringBuffer();

            // The use statement is written once per run and only when if-exists wrappers are off;
            // the shared flag stops later items from repeating it.
            if (_parent.getDDLGlobalParameters().excludeIfExistsDDL()
                    && _parent.getDDLGlobalParameters().getIsUseDBAlreadyInUse() == false) {
                ddlString.append(useDbStmt).append("\n");
                ddlString.append("go ").append("\n\n");
                _parent.getDDLGlobalParameters().setIsUseDBAlreadyUsed(true);
            }

            // create the ddlstring for group.
            ddlString.append("exec ").append(
                    "sp_addgroup ").append(
                    "").append("'").append(_name).append("'").append("\n\n");
            ddlString.append("go ").append("\n\n");
            return ddlString.toString();
        } else {
            return "\n\n";
        }
    }
}
