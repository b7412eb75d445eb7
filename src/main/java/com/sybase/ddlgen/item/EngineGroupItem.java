package com.sybase.ddlgen.item;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.container.DDLBaseContainer;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;

import java.util.StringTokenizer;

/**
 * This class represents an engine group to be created on the server.
 */
public class EngineGroupItem extends DDLBaseItem {

    /**
     * The engine numbers of the group, separated by ':'.
     */
    private String _engineNumber;

    /**
     * dataset index of the engine group name.
     */
    private final int ENGINE_NAME = 1;

    /**
     * dataset index of the engine numbers.
     */
    private final int ENGINE_NUMBER = 0;

    /**
     * EngineGroupItem constructor.
     * 
     */
    public EngineGroupItem() {
        // Empty
    }

    /**
     * EngineGroupItem constructor.
     * 
     * @param columns
     *            DDl columns for engine group item
     * @param parent
     *            container for this object item
     */
    public EngineGroupItem(String[] columns, DDLBaseContainer parent) {
        _parent = parent;
        // The engine number list is column 0 and the group name is column 1, the reverse of most
        // items.
        _name = columns[ENGINE_NAME];
        _engineNumber = columns[ENGINE_NUMBER];
    }

    /**
     * Open this DDLItem, retrieveing all necessary data.
     * 
     * @param conn
     *            the connection which will be used for opening
     * 
     * @throws DDLBaseException
     */
    public void open(ASConnection conn) throws DDLBaseException {

        _ddlString = generateDDL();
    }

    /**
     * generates the IfExist parameters.
     * 
     * @return String. IfExist parameters
     * @see com.sybase.ddlgen.item.DDLBaseItem#getIfExistsParameters()
     */
    public String[] getIfExistsParameters() {
        // Example: "0:2" gives sp_dropengine 0, 'g1' and sp_dropengine 2, 'g1' inside one
        // BEGIN/END block; an empty list gives an empty block.
        StringTokenizer tempStrTokenizer = new StringTokenizer(_engineNumber, ":");
        StringBuffer dropCommand = new StringBuffer("");
        dropCommand.append("BEGIN").append("\n");
        while (tempStrTokenizer.hasMoreTokens()) {
            dropCommand.append("\t").append(
                    ASQueryParser.parseQuery("exec sp_dropengine {0}, ''{1}''", new String[] {
                            tempStrTokenizer.nextToken().trim(), _name })).append("\n");
        }
        // The drop block ends its own batch with "go".
        dropCommand.append("END").append("\n").append("go ").append("\n\t\n");
        return new String[] {
                null,
                null,
                ASQueryParser.parseQuery(
                        "SELECT 1 FROM master.dbo.sysattributes WHERE class = 6 AND attribute = 1 AND object_type = ''EG'' AND object_cinfo = ''{0}''",
                        new String[] { _name }),
                dropCommand.toString() };
    }

    /**
     * The DDLString of the subject.
     * 
     * @return String. ddl stmts
     * @see com.sybase.ddlgen.item.DDLBaseItem#generateDDL()
     */
    public String generateDDL() {
        StringBuffer ddlOut = new StringBuffer("");
        // One sp_addengine per engine number, each in its own batch; the first call creates the
        // group. An empty list gives empty DDL.
        StringTokenizer tempStrTokenizer = new StringTokenizer(_engineNumber, ":");
        while (tempStrTokenizer.hasMoreTokens()) {
            ddlOut.append("exec ").append(" ").append("sp_addengine").append(" ").append(
                    tempStrTokenizer.nextToken().trim()).append(", '").append(_name).append("' \n").append("go ")
                    .append("\n\n");

        }
        return ddlOut.toString();
    }
}
