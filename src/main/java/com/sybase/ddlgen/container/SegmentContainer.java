/*
 * Generates DDL for user segments of one database. It lists the devices each matching segment is
 * mapped to and turns them into SegmentItems, extra sp_extendsegment calls and threshold scripts.
 * In a standalone run the object name [dbname.]segment is split, and the database comes from it,
 * from the global parameters, or from the connection's default. Under a DatabaseContainer parent,
 * every segment of the parent's database is listed; for an archive database, the mappings come
 * from sysaltusages in its scratch database. One ASResultSet is reopened for each query in turn,
 * and the extend and threshold scripts are joined into _ddlDepString before generateDDLs runs.
 */
package com.sybase.ddlgen.container;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.DDLGlobalParameters;
import com.sybase.ddlgen.DDLThread;
import com.sybase.ddlgen.item.SegmentItem;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;

import java.sql.SQLException;
import java.util.Vector;

/**
 * Container will store SegmentItems
 */
public class SegmentContainer extends DDLBaseContainer {

    /**
     * Collects sp_placeobject calls in getSegmentObjects; nothing in this class resets it, so
     * repeated calls keep adding to it.
     */
    private StringBuffer strSegmentObjDDL = new StringBuffer();
    /**
     * Holds a use statement plus an exec sp_extendsegment for each device after the first one of a
     * segment.
     */
    private StringBuffer strExtendSegmentDDL = new StringBuffer();

    /**
     * Column indexes within a row of the segment-to-device query.
     */
    private final int SEGMENT_NAME = 0;
    private final int DEVICE_NAME = 1;

    private String EXTEND_SEGMENT_QUERY;

    private final String ALL_SEGMENTS = "%";

    /**
     * Static and public, so all SegmentContainers share one value; each method that writes it sets
     * it to use for its own database just before appending output.
     */
    public static String USEDB;

    /**
     * Set from the parent's database type, then overwritten by the sysattributes query when
     * archive databases are supported.
     */
    private boolean _isArchiveDB;
    /**
     * Fills placeholder {2} of the archive query, which names the database holding sysaltusages.
     */
    private String _scratchDB; // Only used if _isArchiveDB is true


    /**
     * The pattern is compared with these names after trim; the segment queries also exclude them.
     */
    private static final Vector SYSTEM_DEFINED_SEGMENTS = new Vector();

    /** Reserved segment names */
    static {
        SYSTEM_DEFINED_SEGMENTS.addElement("default");
        SYSTEM_DEFINED_SEGMENTS.addElement("logsegment");
        SYSTEM_DEFINED_SEGMENTS.addElement("system");
    }

    /**
     * This constructor takes in all the required parameters and fill them in parent
     * classes.
     */

    public SegmentContainer(DDLBaseContainer parent, DDLGlobalParameters ddlGlobalParameters) {

        // Unlike the no-argument form, this constructor sets both the parent and the global
        // parameters that open reads.
        _parent = parent;
        setDDLGlobalParameters(ddlGlobalParameters);
    }

    /** No-argument constructor. */
    public SegmentContainer() {

    }

    @Override
    public void open(ASConnection aseconn) {

        ASResultSet resultSet = null;
        String db = null;
        String pattern = null;
        int segcount = 0;
        int skiptr = 0;
        Vector segList = new Vector();

        try {
            resultSet = new ASResultSet(aseconn);
            if (_parent == null) {
                // get database name and segment information from object name
                // syntax: [dbname.]segmentname
                String objName = _ddlGlobalParameters.getObjectName();

                if (objName.equals(""))
                    new DDLBaseException("SGM1", "OBJECTNAME_UNSPECIFIED", 2);

                // parse the name and look for the delimiter "."
                Vector temp = new Vector();
                // Splits on each '.', in order: "pubs2.seg1" gives [pubs2, seg1], "seg1" gives
                // [seg1].
                while (objName.length() > 0) {

                    if (objName.indexOf('.') == -1) { // char '.' is not found, the rest
                                                      // is the last name part
                        temp.addElement(objName);
                        break;
                    }

                    String obj = objName.substring(0, objName.indexOf('.'));
                    objName = objName.substring(obj.length() + 1);// 1 for "."
                    temp.addElement(obj);
                }

                // Only the first two parts are used, so "a.b.c" gives database a and pattern b,
                // and c is dropped.
                if (temp.size() > 1) { // Database and segment name were specified

                    db = (String)temp.elementAt(0);

                    pattern = (String)temp.elementAt(1);
                    pattern = ignorePatternCharacters(pattern);

                    // If db name is given in object name, then it must match with the
                    // dbname set in the global parameters
                    if (db != null && _ddlGlobalParameters.getDatabaseName() != null
                            && !db.equals(_ddlGlobalParameters.getDatabaseName()))
                        new DDLBaseException("SGM2", "PARAMETER_CONFLICT_ERROR", 2,
                                _ddlGlobalParameters.getObjectName());

                } else if (temp.size() == 1) {// Only segment name specified
                    pattern = (String)temp.elementAt(0);
                    pattern = ignorePatternCharacters(pattern);
                }

                // The database is chosen in order: the name part, then the global database name,
                // then the connection's default; only a name given explicitly goes through
                // verifyDBName.
                db = (db == null || db.trim().length() == 0) ? _ddlGlobalParameters.getDatabaseName() : db;

                if (db == null || db.trim().length() == 0) {
                    db = super.getDefaultDatabaseName(aseconn);
                } else
                    aseconn.verifyDBName(db);

                if (db == null || db.trim().length() == 0)
                    new DDLBaseException("SGM3", "DEFAULT_DB_ERROR", 2,
                            _ddlGlobalParameters.getObjectName());


            } else { // Called internally from database with argument "%"
                // Under a parent, the database is the parent's name and all segments are listed.
                db = _parent._name;
                pattern = ALL_SEGMENTS;
                // The parent must be a DatabaseContainer, or the cast throws and the catch for
                // Exception below handles it; type 2 marks an archive database here.
                _isArchiveDB = ((DatabaseContainer)_parent).getDatabaseType() == 2;
            }

            if (aseconn.isArchiveDBApplicable()) { // Find out whether it is an archive
                                                   // database and its scratch database

                String query_attr = "select (d.status3 & 4194304),  a.char_value" +
                        " from master.dbo.sysattributes a, master.dbo.sysdatabases d" +
                        " where a.attribute = 0 and a.object = d.dbid and a.object_type = ''D''" +
                        " and d.name = ''{0}''";

                String[] par = {db};

                query_attr = ASQueryParser.parseQuery(query_attr, par);

                resultSet.open(query_attr, "SEGMENT_ARCHIVE_SCRATCH_DB ");

                if (resultSet.getNextRow()) {
                    // The first column is status3 masked with one bit, so it reads "4194304" only
                    // when that bit is set and "0" otherwise; when no row comes back, both fields
                    // keep their earlier values.
                    _isArchiveDB = ((resultSet.getColumnString(1).equals("4194304"))) ? true : false;
                    _scratchDB = resultSet.getColumnString(2);
                }
            }

            // An exact match with a reserved name sets skiptr to 1, so the row loop body never
            // runs, the result set is not closed there, and SGM4 is not raised.
            if (SYSTEM_DEFINED_SEGMENTS.contains(pattern.trim())) {
                // Not allowed for default, system, logsegment
                skiptr = 1;
                _ddlString = ""; // since this container is not called by db,
                                 // "_ddlString" is not set with BLANK initially
            } else {
                if (!_isArchiveDB) {
                    // A segment can span several devices, so this returns one row per segment and
                    // device pair; the ORDER BY keeps rows of the same segment together for the
                    // loop below.
                    String sqlseg = "SELECT s.name, dev.name " + "FROM master.dbo.sysusages u, {0}.dbo.syssegments s, "
                            + "master.dbo.sysdatabases d, master.dbo.sysdevices dev "
                            + "WHERE u.dbid = d.dbid AND d.name = ''{0}'' "
                            + "AND s.name like ''{1}'' AND s.name <> ''logsegment'' "
                            + "AND s.name <> ''system'' AND s.name <> ''default'' "
                            + "AND u.vstart BETWEEN dev.low AND dev.high "
                            + "AND ((u.segmap/((s.segment&1)+1))/power(2,"
                            + "(s.segment&30)))&1 = 1 AND dev.cntrltype = 0 " + "AND u.vdevno = dev.vdevno "
                            + "GROUP BY s.name, dev.name ORDER BY s.name";

                    // {0} is used both as the database qualifier of syssegments and as the name
                    // matched in sysdatabases.
                    String[] par = {db, pattern};
                    sqlseg = ASQueryParser.parseQuery(sqlseg, par);

                    resultSet.open(sqlseg, "SQL_SEGMENT_QUERY");
                } else {
                    String query = "SELECT s.name, dev.name " + "FROM {2}.dbo.sysaltusages u, {0}.dbo.syssegments s, "
                            + "master.dbo.sysdatabases d, master.dbo.sysdevices dev "
                            + "WHERE u.dbid = d.dbid AND d.name = ''{0}'' "
                            + "AND s.name like ''{1}'' AND s.name not in (''logsegment'', ''system'', ''default'') "
                            + "AND u.location = 4 and u.vdevno = (dev.low/16777216)  "
                            + "AND ((u.segmap/((s.segment&1)+1))/power(2,"
                            + "(s.segment&30)))&1 = 1 AND dev.cntrltype = 0 " + "GROUP BY s.name, dev.name ORDER BY s.name";

                    // _scratchDB is used only here; it comes from the attribute query above.
                    String[] par = {db, pattern, _scratchDB};

                    query = ASQueryParser.parseQuery(query, par);
                    resultSet.open(query, "ARCHIVE_DB_SEGMENT_QUERY");
                }
            }

            String[] values = null;
            String segname = ""; // segment name of the previous row

            // Set before the loop because the extend-segment lines built in it begin with this use
            // statement.
            USEDB = ASQueryParser.parseQuery("use {0}", new String[] {db});

            SegmentItem segmentItem = null;
            DDLThread thread = null;
            // The first row of a segment creates the item, further rows extend it to
            // another device
            while (resultSet.getNextRow() && skiptr == 0) {

                values = resultSet.getColumnsAsArray();

                // Rows of the same segment arrive together; the first row creates the
                // item and later rows become sp_extendsegment on further devices.
                if (!(values[SEGMENT_NAME].equals(segname))) {
                    segname = values[SEGMENT_NAME];

                    segmentItem = new SegmentItem(values, db, this);

                    // An item with no free thread is kept in segList rather than opened at once,
                    // but both cases go into _children.
                    thread = _threadPool.getFreeThread();
                    if (thread != null)
                        thread.setItem(segmentItem);
                    else
                        segList.addElement(segmentItem);
                    _children.addElement(segmentItem);

                } else {
                    // The arguments are segment, database and device, in that order, taken from
                    // the current row.
                    String sp_extendsegq = ASQueryParser.parseQuery("sp_extendsegment ''{0}'', ''{1}'', ''{2}''",
                            new String[] {values[SEGMENT_NAME], db, values[DEVICE_NAME]});

                    strExtendSegmentDDL.append(USEDB).append("\n").append("go ").append("\n\n");
                    strExtendSegmentDDL.append("exec ").append(sp_extendsegq).append("\n").append("go ").append("\n\n").append("");
                }
                // segcount counts rows, not segments; only whether it is zero matters below.
                segcount++;
            }
            // Items without a free thread are opened once the result set has been read
            int size = segList.size();
            for (int i = 0; i < size; i++)
                ((SegmentItem)segList.elementAt(i)).open(aseconn);

            if (skiptr == 0)
                resultSet.close();

            // A pattern of % means list everything, so finding no segments is not treated as an
            // error.
            if (pattern.equals("%"))
                skiptr = 1;

            // SGM4 applies only to a standalone run with a non-reserved, non-% pattern that
            // matched no rows.
            if ((segcount == 0) && (_parent == null) && (skiptr == 0))
                new DDLBaseException("SGM4", "INVALID_SEGMENT_ERROR", 2,
                        _ddlGlobalParameters.getObjectName());

        } catch (SQLException sqe) {
            new DDLBaseException("SGM5", sqe, 2);
        } catch (Exception e) {
            new DDLBaseException("SGM6", e, "INTERNAL_ERROR", 1);
        }
        // This runs after the try block, even when an exception was caught; the thresholds are
        // read with the same result set before it is released, and extend lines come first.
        _ddlDepString = (strExtendSegmentDDL.toString() + getSegmentThreshHolds(resultSet, pattern, db));
        resultSet = null;
        generateDDLs();
    }

    /**
     * Fetch the threshold information for all segments
     */
    private String getSegmentThreshHolds(ASResultSet resultSet, String pattern, String db) {

        // Builds one threshold call per row and returns an empty string when there are none.
        StringBuffer querybuffer = new StringBuffer();

        try {
            String sql = "SELECT s.name, ltrim(str(t.free_space)), " + "t.proc_name, convert(bit,t.status&1) "
                    + "FROM {0}.dbo.syssegments s, {0}.dbo.systhresholds t "
                    + "WHERE s.segment = t.segment AND s.name LIKE ''{1}''";

            String[] par = {db, pattern};
            sql = ASQueryParser.parseQuery(sql, par);

            resultSet.open(sql, "THRESHOLD_IN_SEGMENT");

            String[] values = null;

            USEDB = ASQueryParser.parseQuery("use {0}", new String[] {db});

            while (resultSet.getNextRow()) {
                values = resultSet.getColumnsAsArray();
                /**
                 * Thresholds created by sp_dbextend are written as sp_dbextend calls so
                 * that the scripts are directly reusable.
                 */
                if (values[2].equals("sp_dbxt_extend_db")) {
                    // sp_dbextend 'set', 'threshold', 'pubs2','logsegment', '0p';
                    String spquery = "sp_dbextend ''set'', ''threshold'',''{0}'',''{1}'',''{2}p''";
                    String[] param = {db, values[0], values[1]};
                    spquery = ASQueryParser.parseQuery(spquery, param);
                    querybuffer.append(spquery);
                } else {

                    // For example, database pubs2 and row (seg1, 200, myproc) give sp_addthreshold
                    // pubs2, 'seg1', 200, myproc; the fourth column of the row is not written.
                    String sp_addthresholdq = "sp_addthreshold {0}, ''{1}'', {2}, {3}";
                    String[] param =
                            {db, values[0], values[1], values[2]};

                    sp_addthresholdq = ASQueryParser.parseQuery(sp_addthresholdq, param);
                    querybuffer.append(sp_addthresholdq);
                }
                querybuffer.append("\n").append("go ").append("\n\n");
            }

            if (resultSet != null)
                resultSet.close();

            /* Prefix the thresholds with a use statement for the database */
            if (!(querybuffer.toString().equals(""))) {
                StringBuffer temp = new StringBuffer();
                temp.append(USEDB).append("\n").append("go ").append("\n\n");
                querybuffer = new StringBuffer((temp + querybuffer.toString()));
            }

        } catch (SQLException sqe) {
            new DDLBaseException("SGM7", sqe, 2);
        } catch (Exception e) {
            new DDLBaseException("SGM8", e, "INTERNAL_ERROR", 1);
        }

        return (querybuffer.toString());
    }

    /**
     * Fetch all the table / indexes objects that are placed in the given segment
     */
    private String getSegmentObjects(ASResultSet resultSet, String pattern, String db) {

        // Lists user tables and indexes placed on matching segments; indid 0 writes just the table
        // name, for example 'seg1', 't1', while other rows write 'seg1', 't1.ix1'.
        try {
            String query = "SELECT seg.name, o.name , I.name, I.indid "
                    + "FROM {0}..sysindexes I, {0}..syssegments seg, "
                    + "{0}..sysobjects o WHERE seg.name like ''{1}'' AND "
                    + "I.segment = seg.segment AND o.id = I.id AND o.type = ''U''";

            String[] par = {db, pattern};
            query = ASQueryParser.parseQuery(query, par);

            resultSet.open(query, "SQL_INDEXES_TABLES_IN_A_SEGMENT");
            String[] values = null;

            USEDB = ASQueryParser.parseQuery("use {0}", new String[] {db});

            while (resultSet.getNextRow()) {
                values = resultSet.getColumnsAsArray();

                strSegmentObjDDL.append(USEDB).append("\n").append("go ").append("\n\n");
                strSegmentObjDDL.append("sp_placeobject").append(" '").append(values[0]).append("'");

                if (values[3].equals("0"))
                    strSegmentObjDDL.append(", '").append(values[1]);
                else
                    strSegmentObjDDL.append(", '").append(values[1]).append(".").append(values[2]);

                strSegmentObjDDL.append("'");

                strSegmentObjDDL.append("\n").append("go ").append("\n\n");
            }

            if (resultSet != null)
                resultSet.close();

        } catch (SQLException sqe) {
            new DDLBaseException("SGM9", sqe, 2);
        } catch (Exception e) {
            new DDLBaseException("SGM10", e, "INTERNAL_ERROR", 1);
        }

        return strSegmentObjDDL.toString();
    }
}
