package com.sybase.ddlgen.item;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.container.DDLBaseContainer;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;

/**
 * represents an Execution Class Item.
 */
public class ExecutionClassItem extends DDLBaseItem {

    /**
     * constant for dataset index for the execution class name
     */
    private final int EXEC_CLASS_NAME = 0;

    /**
     * constant for dataset index for the execution class properties
     */
    private final int EXEC_CLASS_PROPERTIES = 4;

    /**
     * dataset containing the detailed values of the execution class item.
     */
    private String[] _columns;

    /**
     * execution class priority.
     */
    private String _strExecClassPriority = "";

    /**
     * execution class time slice.
     */
    private String _strExecClassTimeSlice = "";

    /**
     * execution class engine group
     */
    private String _strExecClassEngineGroup = "";

    /**
     * Default constructor.
     */
    public ExecutionClassItem() {
        // Empty
    }

    /**
     * constructor for the execution class.
     * 
     * @param columns
     *            dataset containing the detailed values for the current item
     * @param dbName
     *            name of the database.
     * @param parent
     *            parent of this DDLItem
     */
    public ExecutionClassItem(String[] columns, String dbName, DDLBaseContainer parent) {
        // dbName is not kept; execution classes are queried from master in
        // getIfExistsParameters().
        _parent = parent;
        _columns = columns;
    }

    /**
     * opens the item for generating DDL.
     * 
     * @param conn
     *            ASCconnection to the database result sets.
     * @throws DDLBaseException
     *             when there is exception is obtained traversing the result set.
     */
    public void open(ASConnection conn) throws DDLBaseException {
        load();
        _ddlString = generateDDL();
    }

    /**
     * loads the detailed values in the dataset into java objects.
     */
    private void load() {
        _name = _columns[EXEC_CLASS_NAME];
    }

    /**
     * returns the parameters for generating the IFExists part of the DDL.
     * 
     * @see com.sybase.ddlgen.item.DDLBaseItem#getIfExistsParameters()
     */
    public String[] getIfExistsParameters() {
        return new String[] {
                null,
                null,
                ASQueryParser.parseQuery(
                        "SELECT 1 FROM  master.dbo.sysattributes WHERE class = 6 AND object_type IN ( ''AP'', ''LG'', ''UC'') AND (object_cinfo = ''{0}'' OR char_value = ''{0}'')",
                        new String[] { this._name }),
                ASQueryParser.parseQuery("exec sp_dropexeclass ''{0}''", new String[] { this._name }) };
    }

    /**
     * generates and returns the DDL for the current item.
     * 
     * @see com.sybase.ddlgen.item.DDLBaseItem#generateDDL()
     */
    public String generateDDL() {
        int iAttrRetIndex = 0;
        StringBuffer ddlOut = new StringBuffer();
        String strExecClassProp = "";

        ddlOut.append("exec ").append("sp_addexeclass").append(" '").append(_columns[EXEC_CLASS_NAME]).append("'");
        strExecClassProp = _columns[EXEC_CLASS_PROPERTIES];
        // Properties are read as "priority:timeslice:enginegroup"; e.g. "HIGH:100:ANYENGINE" gives
        // sp_addexeclass 'c1', 'HIGH', 100, 'ANYENGINE'.
        iAttrRetIndex = strExecClassProp.indexOf(":");

        if (iAttrRetIndex != -1) {
            _strExecClassPriority = strExecClassProp.substring(0, iAttrRetIndex);
            strExecClassProp = strExecClassProp.substring(iAttrRetIndex + 1);
            strExecClassProp = strExecClassProp.trim();

            // Priority is trimmed only on the right side of the first ':', so leading spaces
            // before it are kept.
            ddlOut.append(", '").append(_strExecClassPriority).append("'");
        }

        iAttrRetIndex = strExecClassProp.indexOf(":");

        if (iAttrRetIndex != -1) {
            _strExecClassTimeSlice = strExecClassProp.substring(0, iAttrRetIndex);
            strExecClassProp = strExecClassProp.substring(iAttrRetIndex + 1);
            strExecClassProp = strExecClassProp.trim();
            // The time slice is written unquoted, as a number.
            ddlOut.append(", ").append(_strExecClassTimeSlice);

        }

        // Whatever is left after the separators is the engine group; with no ':' at all, the whole
        // property string is taken as the group.
        if (strExecClassProp.length() > 0) {
            _strExecClassEngineGroup = strExecClassProp;
            ddlOut.append(", '").append(_strExecClassEngineGroup).append("'");
        }
        ddlOut.append("\n").append("go ").append("\n\n");

        return ddlOut.toString();
    }
}
