/*
 * Builds the script that recreates one database segment from a row whose first entry is the
 * segment name and whose second is the device name. open first asks the server for the segment's
 * automatic expansion policy and then assembles the script. generateDDL writes a print banner,
 * switches to the database, calls sp_addsegment and, when a policy was found, appends an
 * sp_dbextend 'set' call. getIfExistsParameters supplies the existence check and drop used when
 * the segment is scripted on its own.
 */
package com.sybase.ddlgen.item;

import com.sybase.ddlgen.sql.SQLs;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;
import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.container.DDLBaseContainer;

import java.sql.SQLException;

public class SegmentItem extends DDLBaseItem {

    private final int SEGMENT_NAME = 0;

    private final int DEVICE_NAME = 1;

    private String[] _columns;

    private String _dbName = null;

    private String SEGMENT_CREATE_QUERY = null;

    /**
     * Holds the full sp_dbextend 'set' statement with its trailing go, or the empty string when
     * there is no policy; it stays null until open runs.
     */
    private String _expansionPolicy;

    public SegmentItem() {
    }

    public SegmentItem(String[] columns, String dbName,
            DDLBaseContainer container) {
        _parent = container;
        _columns = columns;
        _dbName = dbName;
        _name = _columns[SEGMENT_NAME];
    }

    /**
     * @param connection
     *            An implementation of ASConnection that performs command
     *            executions.
     */
    public void open(ASConnection connection) throws DDLBaseException {
        // This must come before generateDDL, which calls equals on the policy and would fail while
        // it is still null.
        _expansionPolicy = getExpansionPolicy(connection);
        _ddlString = generateDDL();
    }

    private void load() {
    }

    private String getExpansionPolicy(ASConnection connection) {
        try {
            // When auto expansion does not apply, the block is skipped and the method returns the
            // empty string at its end.
            if (connection.isAutoExpansionApplicable()) {

                String dataGrowth = "";
                String logGrowth = "";
                String expansionPolicy = "";

                StringBuffer ddl = new StringBuffer();
                // The database is switched first so that the sp_dbextend listing runs in the
                // segment's database.
                connection.executeCommand(ASQueryParser.parseQuery("use {0}",
                        new String[] { _dbName }), "SQL_USE_DB");

                String query = ASQueryParser
                        .parseQuery(
                                "sp_dbextend ''list'', ''database'', ''{0}'',''{1}'' ",
                                new String[] { _dbName, _name });
                ASResultSet rs = new ASResultSet(connection);
                rs.open(query, "SP_EXTEND_SEGMENT_POLICIES");

                // Rows for other segments are ignored. For this segment the growby item fills
                // dataGrowth and the maxsize item fills logGrowth, and a later matching row
                // overwrites an earlier one.
                while (rs.getNextRow()) {
                    if (rs.getColumnString("segment").equals(_name)) {
                        if (rs.getColumnString("item").equals("growby")) {
                            dataGrowth = rs.getColumnString("value");
                        }

                        if (rs.getColumnString("item").equals("maxsize")) {
                            logGrowth = rs.getColumnString("value");
                        }
                    }
                }

                // The argument tail follows whichever values were found: growby alone gives '10m',
                // maxsize alone gives null ,'100m' so that maxsize keeps second place, and both
                // give '10m','100m'.
                if (!(logGrowth.equals("") && dataGrowth.equals(""))) {

                    if (dataGrowth.equals("")) {
                        expansionPolicy = (new StringBuffer()).append(
                                "null ,'").append(logGrowth).append("'")
                                .toString();
                    }
                    else if (logGrowth.equals("")) {
                        expansionPolicy = (new StringBuffer()).append("'")
                                .append(dataGrowth).append("'").toString();
                    }
                    else {
                        expansionPolicy = (new StringBuffer()).append("'")
                                .append(dataGrowth).append("'").append(",'")
                                .append(logGrowth).append("'").toString();
                    }
                }
                if (!expansionPolicy.equals("")) {
                    // For database db1, segment seg1 and both values, this yields sp_dbextend
                    // 'set', 'database', 'db1', 'seg1', '10m','100m' followed by a go line.
                    ddl.append("sp_dbextend 'set', 'database'").append(", '")
                            .append(_dbName).append("', '").append(_name)
                            .append("', ").append(expansionPolicy);
                    ddl.append("\n").append("go ").append("\n");
                    return ddl.toString();
                }
                else {
                    return "";
                }
            }
        }
        catch (SQLException ex) {
            // Neither failure is rethrown, so control reaches the final return and the segment
            // script is still produced, only without a policy.
            new DDLBaseException("SGM51", ex, 2);

        }
        catch (Exception ex) {
            new DDLBaseException("SGM52", ex, "INTERNAL_ERROR", 1);

        }
        return "";
    }

    /**
     * @return segment DDL.
     */
    public String generateDDL() {
        String useDBQuery = ASQueryParser.parseQuery("use {0}",
                new String[] { this._dbName });
        String segCreateQuery = ASQueryParser.parseQuery(
                "sp_addsegment ''{0}'', ''{1}'', ''{2}''", new String[] {
                        _columns[SEGMENT_NAME], _dbName,
                        _columns[DEVICE_NAME] });

        StringBuffer ddl = new StringBuffer();
        ddl.append("print '").append(_columns[SEGMENT_NAME]).append("'");
        ddl.append("\n\n");
        ddl.append(useDBQuery).append("\n").append("go ").append("\n\n");
        ddl.append("exec ").append(segCreateQuery);
        ddl.append("\n").append("go ").append("\n\n");
        // The policy text already ends with its own go, so it is appended after one more newline.
        if (!_expansionPolicy.equals("")) {
            ddl.append("\n").append(_expansionPolicy);
        }
        return ddl.toString();
    }

    /**
     * The existence check and drop of the segment, when it is generated on its own.
     *
     * @see com.sybase.ddlgen.item.DDLBaseItem#getIfExistsParameters()
     */
    public String[] getIfExistsParameters() {
        // The entries are the database, an unused slot, an existence query and the drop statement.
        // The existence query is built only when the container has no parent, that is, when the
        // segment is scripted on its own. The select takes the database then the segment, while
        // the drop takes the segment then the database.
        return new String[] { _dbName, null,
                (this._parent.getParent() == null ? ASQueryParser.parseQuery(
                        SQLs.IF_EXISTS_SELECT_SEGMENT, new String[] { _dbName, _name }) : null),
                ASQueryParser.parseQuery(SQLs.IF_EXISTS_DELETE_SEGMENT, new String[] { _name, _dbName }) };
    }
}
