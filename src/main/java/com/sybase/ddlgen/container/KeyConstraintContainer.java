package com.sybase.ddlgen.container;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.DDLGlobalParameters;
import com.sybase.ddlgen.DDLThread;
import com.sybase.ddlgen.item.KeyConstraintItem;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;

import java.sql.SQLException;
import java.util.Vector;

/**
 *
 * This class handles ALTER TABLE <table_name> ADD CONSTRAINT <constraint_name>
 * PRIMARY KEY or UNIQUE statements. When used alone, the name accepted by this
 * class is [[[<db_name>.]<owner>.]<table_name>.]<constraint_name>. When used under
 * UserTableContainer class, no name is needed, only container reference is
 * needed.
 */
public class KeyConstraintContainer extends DDLBaseContainer {
    // Indexes into the constraint row arrays
    public static final int DB_NAME = 0,
    TABLE_OWNER = 1,
    TABLE_NAME = 2,
    CONSTRAINT_NAME = 3,
    CONSTRAINT_TYPE = 5,
    CONSTRAINT_KEY_TYPE = 4,
    COL_LIST = 6,
    CONSTRAINT_ATTRIBUTES = 7,
    CONSTRAINT_SEGMENT_NAME = 8,
    CONSTRAINT_SYSTEM_GENERATED = 9,
    CONSTRAINT_STATUS2 = 10,

    // Column indexes of the constraint queries
    COLUMNS_COUNT = 1,
    CONSTR_NAME = 2,
    INDEX_ID = 3,
    STATUS = 4,
    STATUS2 = 5,
    FILL_FACTOR = 6,
    MAX_ROWS_PER_PAGE = 7,
    RESERVEPAGEGAP = 8,
    SEGMENT_NAME = 9,
    TBL_OWNER = 10,
    TBL_NAME = 11,
    // Column indexes of the index column query
    COLUMN_NAME = 1,
    COLUMN_SORTORDER = 2;

    /**
    * Class constructor for using KeyConstraintContainer to export constraints of
    * a DB.
    */
    public KeyConstraintContainer() {
        _ddlDepString = "";
    }

    /**
    * Class constructor for using KeyConstraintContainer to export constraints of
    * a table.
    */
    public KeyConstraintContainer(DDLBaseContainer parent,
            DDLGlobalParameters ddlGP) {
        this();
        _parent = parent;
        setDDLGlobalParameters(ddlGP);
    }

    /**
    * This method gets constraint info from sysindexes, syssegments, sysobjects
    * and sysusers by invoking either getPrimaryAndUniqueConstraintListOfDB or
    * getPrimaryAndUniqueConstraintListOfTable. If there are no children (for
    * databases) it will regard the case as no ddl found and will not throw
    * exception.
    */
    @Override
    public void open(ASConnection con) {
        int i;
        Vector constraintsList = null;

        if (_parent == null) {
            constraintsList = getPrimaryAndUniqueConstraintListOfDB(con);

            // The exception object is only constructed here, not thrown. The method goes on, and
            // an empty database is handled below by setting the DDL status.
            if (constraintsList.size() == 0) {
                new DDLBaseException("KC1",
                        "KEYCONSTRAINTS_NOTFOUND_ERROR",
                        2);
            }
        } else {
            constraintsList = getPrimaryAndUniqueConstraintListOfTable(con);
        }

        String[] tempRow = null;

        for (i = 0; i < constraintsList.size(); i++) {
            tempRow = (String[]) constraintsList.elementAt(i);
            KeyConstraintItem keyConstraint = new KeyConstraintItem(
                    tempRow,
                    this);
            // Get a free thread
            DDLThread t = _threadPool.getFreeThread();

            if (t != null) {
                // Get thread and process the data
                t.setItem(keyConstraint);
            } else {
                // No free thread, process it in this thread.
                keyConstraint.open(con);
            }

            // We need to add the children before we generate DDL, otherwise the
            // iterator does not know this child.
            _children.addElement(keyConstraint);
        }

        // Only a database-level run with no constraints marks the thread pool and sets DDL status
        // 1. Under a table, an empty result just leaves the DDL string empty.
        if (_children.size() > 0) {
            this.generateDDLs();
        } else if ((_children.size() == 0) && (_parent == null)) {
            _ddlString = "";
            this.setThreadPoolStatus();
            _ddlGlobalParameters.setDDLStatus(DDLGlobalParameters.DDL_COMPLETE);
        } else {
            _ddlString = "";
        }
    }

    /**
    * Appends dependent DDL to the collected dependent DDL string.
    */
    public void setDependentDDL(String ddlString) {
        _ddlDepString += ddlString;
    }

    /**
    * Parses the constraint key name and returns an array of strings,
    * corresponding to database, owner, table, and constraint name.
    *
    * @param con ASConnection - a connection to ASE
    * @return String[] - an array containing items specified above
    */
    public String[] parseConstraintKeyName(ASConnection con) {
        String cName = _ddlGlobalParameters.getObjectName();
        // Tokenize the incoming keyname.
        String[] nameParts = { "%", "%", "%", "%" };

        // The name is split from the right: the last part is the constraint, then the table, the
        // owner, and finally everything left over as the database. For example, "db.dbo.t.pk"
        // gives {"db","dbo","t","pk"}. Parts that are not given stay "%" so they match anything in
        // LIKE.
        if (cName.indexOf('.') != -1) {
            try {
                nameParts[3] = ignorePatternCharacters(cName.substring(cName
                                                                       .lastIndexOf('.') +
                                                               1));

                // A quoted constraint name has its surrounding double quotes removed. The table
                // and owner parts are never unquoted.
                if (nameParts[3].startsWith("\"") &&
                        nameParts[3].endsWith("\"")) {
                    nameParts[3] = nameParts[3].substring(1,
                            nameParts[3].length() - 1);
                }

                cName = cName.substring(0, cName.lastIndexOf('.'));
            } catch (StringIndexOutOfBoundsException e) {
                new DDLBaseException("KC2", "KEYCONSTRAINTS_NAME_ERROR",
                        2, cName);
            }

            if (cName.indexOf('.') != -1) {
                try {
                    nameParts[2] = ignorePatternCharacters(cName
                            .substring(cName.lastIndexOf('.') + 1));
                    cName = cName.substring(0, cName.lastIndexOf('.'));
                } catch (StringIndexOutOfBoundsException e) {
                    new DDLBaseException("KC3",
                            "KEYCONSTRAINTS_NAME_ERROR",
                            2, cName);
                }

                if (cName.indexOf('.') != -1) {
                    try {
                        nameParts[1] = ignorePatternCharacters(cName
                                .substring(cName.lastIndexOf('.') + 1));
                        cName = cName.substring(0, cName.lastIndexOf('.'));
                        nameParts[0] = cName;
                    } catch (StringIndexOutOfBoundsException e) {
                        new DDLBaseException("KC4",
                                "KEYCONSTRAINTS_NAME_ERROR",
                                2,
                                cName);
                    }
                } else {
                    nameParts[1] = ignorePatternCharacters(cName);
                }
            } else {
                nameParts[2] = ignorePatternCharacters(cName);
            }
        } else {
            nameParts[3] = ignorePatternCharacters(cName);
        }

        // If we don't see the DB , let's find out what the default DB is and make sure we use that.
        if ((nameParts[0] == null) || nameParts[0].equals("%")) {
            nameParts[0] = _ddlGlobalParameters.getDatabaseName();

            if (nameParts[0] == null) {
                nameParts[0] = super.getDefaultDatabaseName(con);
            }
        } else if ((_ddlGlobalParameters.getDatabaseName() != null) &&
                !nameParts[0].equals(_ddlGlobalParameters.getDatabaseName())) {
            // Object name's database differs from the database parameter
            new DDLBaseException("KC5", "PARAMETER_CONFLICT_ERROR",
                    2);
        }

        // This runs after defaulting, so the database name is always checked before it is used as
        // {0} in the queries.
        con.verifyDBName(nameParts[0]);

        return nameParts;
    }

    /**
    * This method gets primary and unique key constraint info from sysindexes,
    * syssegments, sysobjects and sysusers when no table is given.
    *
    * @param con ASConnection a connection to ASE
    * @return Vector of string arrays indexed by the row index constants
    */
    public Vector getPrimaryAndUniqueConstraintListOfDB(ASConnection con) {
        String[] row = new String[11];
        Vector t = new Vector();
        ASResultSet constraintsRS = null;
        ASResultSet constrColsRS = null;

        String[] nameParts = parseConstraintKeyName(con);
        String[] params = {
                nameParts[0], escapeQuotes(nameParts[1]),
                escapeQuotes(nameParts[2]), escapeQuotes(nameParts[3]),
                con.getValidNameString()
            };
        row[DB_NAME] = nameParts[0];

        try {
            constraintsRS = new ASResultSet(con);
            constrColsRS = new ASResultSet(con);
            // The {n} placeholders are filled from params. {0} is the database, {1}–{3} are the
            // quote-escaped owner, table and constraint patterns used with LIKE, and {4} is the
            // valid-name argument. Names that fail valid_name are returned wrapped in double
            // quotes.
            constraintsRS
                    .open(ASQueryParser
                            .parseQuery("SELECT COLUMNS_COUNT = i.keycnt, INDEX_NAME = CASE WHEN valid_name(i.name {4})=0 THEN ''\"'' + i.name + ''\"'' ELSE i.name END, INDEX_ID = i.indid, STATUS = i.status, "
                                    +
                                    "STATUS2 = i.status2, FILL_FACTOR = isnull(i.fill_factor,0), MAXROWSPERPAGE = isnull(i.maxrowsperpage,0), RES_PAGE_GAP = isnull(i.res_page_gap,0), "
                                    +
                                    "SEGMENT_NAME = s.name, OWNER_NAME = u.name, TABLE_NAME = CASE WHEN valid_name(o.name {4})=0 THEN ''\"'' + o.name + ''\"'' ELSE o.name END FROM {0}..sysindexes i, "
                                    +
                                    "{0}..syssegments s,{0}..sysobjects o,{0}..sysusers u WHERE i.segment = s.segment AND i.name like ''{3}'' "
                                    +
                                    "AND i.indid > 0 AND i.status2 & 2 = 2 AND o.name like ''{2}'' AND u.name like ''{1}'' AND u.uid = o.uid AND i.id=o.id",
                                    params),
                            "PRIMARY_AND_UNIQUE_CONSTRAINTS_OF_DB_QUERY");

            while (constraintsRS.getNextRow()) {
                // Owner and table are refreshed for every row because this query spans every
                // table. They feed the qualified name used by the column queries below.
                row[CONSTRAINT_NAME] = constraintsRS
                        .getColumnString(CONSTR_NAME);
                row[TABLE_OWNER] = constraintsRS
                        .getColumnString(TBL_OWNER);
                row[TABLE_NAME] = constraintsRS.getColumnString(TBL_NAME);

                // Set constraint key type
                if ((constraintsRS.getColumnInt(STATUS) & 0x800) == 2048) {
                    row[CONSTRAINT_KEY_TYPE] = "PRIMARY KEY";
                } else {
                    row[CONSTRAINT_KEY_TYPE] = "UNIQUE";
                }

                // Set system generated
                row[CONSTRAINT_SYSTEM_GENERATED] = ((constraintsRS.getColumnInt(STATUS2) &
                    8) == 8) ? "true" : "false";

                int numCols = 0;

                // An indid of 0 is excluded by the query, so this branch and the next one cover
                // every row. CONSTRAINT_TYPE is set on each pass, so no value is carried over from
                // an earlier row.
                if (constraintsRS.getColumnInt(INDEX_ID) == 1) {
                    // Clustered index
                    row[CONSTRAINT_TYPE] = "CLUSTERED";
                    // Only the clustered branch adds one to keycnt. The loop bound below is
                    // exclusive, so this decides whether the final key position is fetched.
                    numCols = constraintsRS.getColumnInt(COLUMNS_COUNT) + 1;
                } else if (constraintsRS.getColumnInt(INDEX_ID) > 1) {
                    numCols = constraintsRS.getColumnInt(COLUMNS_COUNT);

                    // Reported as clustered when status2 bit 0x200 or status bit 0x10 is set
                    if (((constraintsRS.getColumnInt(STATUS2) & 0x200) == 512) ||
                            ((constraintsRS.getColumnInt(STATUS) & 0x10) == 16)) {
                        row[CONSTRAINT_TYPE] = "CLUSTERED";
                    } else {
                        row[CONSTRAINT_TYPE] = "NONCLUSTERED";
                    }
                }

                String cols = "";

                //        Construct the constraint column list
                for (int i = 1; i < numCols; i++) {
                    String[] INDEX_COL_PART2 = {
                            row[DB_NAME] + "." +
                            row[TABLE_OWNER] + "." +
                            row[TABLE_NAME],
                            constraintsRS.getColumnString(INDEX_ID),
                            String.valueOf(i),
                            con.getValidNameString()
                        };
                    // The same result set object is reopened for each column position and closed
                    // after each one. It must not be closed outside the loop.
                    constrColsRS.open(getIndexColQuery(INDEX_COL_PART2),
                            "INDEX_COL_PART1+2");

                    while (constrColsRS.getNextRow()) {
                        cols += constrColsRS.getColumnString(COLUMN_NAME);

                        // A null sort order here would throw. The catch-all turns that into an
                        // internal error.
                        if (constrColsRS.getColumnString(COLUMN_SORTORDER)
                                .toLowerCase().equals("desc")) {
                            cols += " desc";
                        }

                        cols += ", ";
                    } // while

                    if (constrColsRS != null) {
                        constrColsRS.close();
                    }
                } // for

                // Each column is followed by ", ", so the last two characters are cut off. For
                // example, "a, b desc, " becomes "a, b desc". If no column rows came back, cols is
                // empty and substring(0, -2) throws. The catch of Exception then turns that into
                // an internal error.
                row[COL_LIST] = cols.substring(0, cols.length() - 2);

                // getAttributes takes max rows per page, fill factor and reserve page gap
                row[CONSTRAINT_ATTRIBUTES] = getAttributes(constraintsRS
                        .getColumnInt(MAX_ROWS_PER_PAGE),
                        constraintsRS.getColumnInt(FILL_FACTOR),
                        constraintsRS.getColumnInt(RESERVEPAGEGAP), 0, true);
                row[CONSTRAINT_SEGMENT_NAME] = constraintsRS
                        .getColumnString(SEGMENT_NAME);
                row[CONSTRAINT_STATUS2] = constraintsRS
                        .getColumnString(STATUS2);

                // row is one buffer reused for every result row, so a clone is stored. Adding row
                // itself would leave every element pointing at the same array, holding the last
                // row's values.
                t.addElement(row.clone());
            } //while

        } catch (SQLException s) {
            new DDLBaseException("KC6", s, 2);
        } catch (Exception e) {
            new DDLBaseException("KC7", e, "INTERNAL_ERROR",
                    1);
        } finally {
            if (constraintsRS != null) {
                constraintsRS.close();
            }
            if (constrColsRS != null) {
                constrColsRS.close();
            }
        }

        return t;
    }

    /**
    * This method gets primary and unique key constraint info from sysindexes
    * and syssegments for the table of the parent container.
    *
    * @param con ASConnection a connection to ASE
    * @return Vector of string arrays indexed by the row index constants
    */
    public Vector getPrimaryAndUniqueConstraintListOfTable(ASConnection con) {
        String[] row = new String[11];
        Vector t = new Vector();
        ASResultSet constraintsRS = null;
        ASResultSet constrColsRS = null;

        // This path assumes the parent is a UserTableContainer. Any other parent type fails the
        // cast.
        row[DB_NAME] = ((UserTableContainer) _parent).getDBName();
        row[TABLE_OWNER] = ((UserTableContainer) _parent).getOwnerName();
        row[TABLE_NAME] = ((UserTableContainer) _parent).getTableName();
        String id = ((UserTableContainer) _parent).getTableID();

        String[] params = { row[DB_NAME], id, con.getValidNameString() };

        try {
            constraintsRS = new ASResultSet(con);
            constrColsRS = new ASResultSet(con);

            // This is restricted to the parent's table id. Owner and table come from the parent
            // rather than from the query, so the TBL_OWNER and TBL_NAME columns are not read here.
            constraintsRS
                    .open(ASQueryParser
                            .parseQuery("SELECT COLUMNS_COUNT = i.keycnt, INDEX_NAME = CASE WHEN valid_name(i.name {2})=0 THEN ''\"'' + i.name + ''\"'' ELSE i.name END, INDEX_ID = i.indid, STATUS = i.status,"
                                    +
                                    " STATUS2 = i.status2, FILL_FACTOR = isnull(i.fill_factor,0), MAXROWSPERPAGE = isnull(i.maxrowsperpage,0), RES_PAGE_GAP = isnull(i.res_page_gap,0), SEGMENT_NAME = s.name"
                                    +
                                    " FROM {0}..sysindexes i, {0}..syssegments s WHERE i.segment = s.segment AND i.id = {1} AND i.indid > 0 AND i.status2 & 2 = 2",
                                    params),
                            "PRIMARY_AND_UNIQUE_CONSTRAINTS_OF_TABLE_QUERY");

            while (constraintsRS.getNextRow()) {
                row[CONSTRAINT_NAME] = constraintsRS
                        .getColumnString(CONSTR_NAME);

                // Set constraint key type
                if ((constraintsRS.getColumnInt(STATUS) & 0x800) == 2048) {
                    row[CONSTRAINT_KEY_TYPE] = "PRIMARY KEY";
                } else {
                    row[CONSTRAINT_KEY_TYPE] = "UNIQUE";
                }

                // Set system generated
                row[CONSTRAINT_SYSTEM_GENERATED] = ((constraintsRS.getColumnInt(STATUS2) &
                    8) == 8) ? "true" : "false";

                int numCols = 0;

                if (constraintsRS.getColumnInt(INDEX_ID) == 1) {
                    // Clustered index
                    row[CONSTRAINT_TYPE] = "CLUSTERED";
                    numCols = constraintsRS.getColumnInt(COLUMNS_COUNT) + 1;
                } else if (constraintsRS.getColumnInt(INDEX_ID) > 1) {
                    numCols = constraintsRS.getColumnInt(COLUMNS_COUNT);

                    // Reported as clustered when status2 bit 0x200 or status bit 0x10 is set
                    if (((constraintsRS.getColumnInt(STATUS2) & 0x200) == 512) ||
                            ((constraintsRS.getColumnInt(STATUS) & 0x10) == 16)) {
                        row[CONSTRAINT_TYPE] = "CLUSTERED";
                    } else {
                        row[CONSTRAINT_TYPE] = "NONCLUSTERED";
                    }
                }

                String cols = "";

                //          Construct the constraint column list
                for (int i = 1; i < numCols; i++) {
                    String[] INDEX_COL_PART2 = {
                            row[DB_NAME] + "." +
                            row[TABLE_OWNER] + "." +
                            row[TABLE_NAME],
                            constraintsRS.getColumnString(INDEX_ID),
                            String.valueOf(i),
                            con.getValidNameString()
                        };
                    constrColsRS.open(getIndexColQuery(INDEX_COL_PART2),
                            "INDEX_COL_PART1+2");

                    while (constrColsRS.getNextRow()) {
                        cols += constrColsRS.getColumnString(COLUMN_NAME);

                        if (constrColsRS.getColumnString(COLUMN_SORTORDER)
                                .toLowerCase().equals("desc")) {
                            cols += " desc";
                        }

                        cols += ", ";
                    } // while

                    if (constrColsRS != null) {
                        constrColsRS.close();
                    }
                } // for

                row[COL_LIST] = cols.substring(0, cols.length() - 2);
                row[CONSTRAINT_ATTRIBUTES] = getAttributes(constraintsRS
                        .getColumnInt(MAX_ROWS_PER_PAGE),
                        constraintsRS.getColumnInt(FILL_FACTOR),
                        constraintsRS.getColumnInt(RESERVEPAGEGAP),
                        0, true);
                row[CONSTRAINT_SEGMENT_NAME] = constraintsRS
                        .getColumnString(SEGMENT_NAME);
                row[CONSTRAINT_STATUS2] = constraintsRS
                        .getColumnString(STATUS2);

                t.addElement(row.clone());
            } // while

        } catch (SQLException s) {
            new DDLBaseException("KC8", s, 2);
        } catch (Exception e) {
            new DDLBaseException("KC9", e, "INTERNAL_ERROR",
                    1);
        } finally {
            if (constraintsRS != null) {
                constraintsRS.close();
            }
            if (constrColsRS != null) {
                constrColsRS.close();
            }
        }

        return t;
    }

    /**
    * Builds the query returning the name and sort order of one index column.
    *
    * @param params String[] - qualified table name, index id, column position
    *        and valid name string
    * @return String query to be sent to the server
    */
    private String getIndexColQuery(String[] params) {
        // The params are cloned so that escaping the table name does not change the caller's
        // array. Only the table name sits inside a quoted literal and needs single quotes doubled.
        String[] args = params.clone();
        args[0] = escapeQuotes(params[0]);
        String INDEX_COL_PART1 = ASQueryParser
                .parseQuery("select COL_NAME = CASE WHEN valid_name(INDEX_COL(''{0}'', {1}, {2} ){3})=0 THEN ''\"'' + INDEX_COL(''{0}'', {1}, {2} ) + ''\"'' ELSE INDEX_COL(''{0}'', {1}, {2} ) END, ",
                        args);
        String INDEX_COL_PART2 = ASQueryParser.parseQuery("INDEX_COLORDER(''{0}'',{1},{2})",
                args);

        return INDEX_COL_PART1 + INDEX_COL_PART2;
    }

    /**
    * Doubles single quotes so the value can stand inside a quoted SQL literal.
    */
    private static String escapeQuotes(String value) {
        // A null value stays null.
        return (value == null) ? null : value.replace("'", "''");
    }

    /**
    * This method constructs the with attributes
    *
    * @param maxRowsPerPage int value of max_rows_per_page
    * @param expRSorFF int value of exp_row_size or fill factor
    * @param reservePgGap int value of reservepagegap
    * @param identityGap int value of identity gap
    * @param isFillFactor boolean which determines whether fill factor or exp row
    *        should be displayed
    *
    * Attributes with a value of 0 are not displayed.
    * @return String string representation of attributes
    */
    public String getAttributes(int maxRowsPerPage, int expRSorFF,
            int reservePgGap, int identityGap, boolean isFillFactor) {
        // A value of 0 leaves that attribute out. The ones that are present are joined in the
        // fixed order max_rows_per_page, fillfactor/exp_row_size, reservepagegap, identity_gap.
        // For example, (0, 80, 5, 0, true) gives "with fillfactor = 80, reservepagegap = 5". If
        // every value is 0, the result is an empty string.
        StringBuffer withString = new StringBuffer();
        String word = isFillFactor ? "fillfactor" : "exp_row_size";

        if (maxRowsPerPage != 0) {
            if (expRSorFF != 0) {
                if (reservePgGap != 0) {
                    if (identityGap != 0) {
                        withString.append("with max_rows_per_page = " +
                            maxRowsPerPage);
                        withString.append(", " + word + " = " + expRSorFF);
                        withString.append(", reservepagegap = " +
                            reservePgGap);
                        withString.append(", identity_gap = " +
                            identityGap);
                    } else {
                        withString.append("with max_rows_per_page = " +
                            maxRowsPerPage);
                        withString.append(", " + word + " = " + expRSorFF);
                        withString.append(", reservepagegap = " +
                            reservePgGap);
                    }
                } else {
                    if (identityGap != 0) {
                        withString.append("with max_rows_per_page = " +
                            maxRowsPerPage);
                        withString.append(", " + word + " = " + expRSorFF);
                        withString.append(", identity_gap = " +
                            identityGap);
                    } else {
                        withString.append("with max_rows_per_page = " +
                            maxRowsPerPage);
                        withString.append(", " + word + " = " + expRSorFF);
                    }
                }
            } else {
                if (reservePgGap != 0) {
                    if (identityGap != 0) {
                        withString.append("with max_rows_per_page = " +
                            maxRowsPerPage);
                        withString.append(", reservepagegap = " +
                            reservePgGap);
                        withString.append(", identity_gap = " +
                            identityGap);
                    } else {
                        withString.append("with max_rows_per_page = " +
                            maxRowsPerPage);
                        withString.append(", reservepagegap = " +
                            reservePgGap);
                    }
                } else {
                    if (identityGap != 0) {
                        withString.append("with max_rows_per_page = " +
                            maxRowsPerPage);
                        withString.append(", identity_gap = " +
                            identityGap);
                    } else {
                        withString.append("with max_rows_per_page = " +
                            maxRowsPerPage);
                    }
                }
            }
        } else {
            if (expRSorFF != 0) {
                if (reservePgGap != 0) {
                    if (identityGap != 0) {
                        withString.append("with " + word + " = " + expRSorFF);
                        withString.append(", reservepagegap = " +
                            reservePgGap);
                        withString.append(", identity_gap = " +
                            identityGap);
                    } else {
                        withString.append("with " + word + " = " + expRSorFF);
                        withString.append(", reservepagegap = " +
                            reservePgGap);
                    }
                } else {
                    if (identityGap != 0) {
                        withString.append("with " + word + " = " + expRSorFF);
                        withString.append(", identity_gap = " +
                            identityGap);
                    } else {
                        withString.append("with " + word + " = " + expRSorFF);
                    }
                }
            } else {
                if (reservePgGap != 0) {
                    if (identityGap != 0) {
                        withString.append("with reservepagegap = " +
                            reservePgGap);
                        withString.append(", identity_gap = " +
                            identityGap);
                    } else {
                        withString.append("with reservepagegap = " +
                            reservePgGap);
                    }
                } else {
                    if (identityGap != 0) {
                        withString.append("with identity_gap = " +
                            identityGap);
                    }
                }
            }
        }

        return withString.toString();
    }
}
