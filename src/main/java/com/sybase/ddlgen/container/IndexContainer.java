package com.sybase.ddlgen.container;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.DDLGlobalParameters;
import com.sybase.ddlgen.DDLThread;
import com.sybase.ddlgen.item.IndexItem;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;
import com.sybase.ddlgen.sql.SQLs;
import com.sybase.ddlgen.util.Utility;

import java.sql.SQLException;

/**
 * This class handles the indexes of tables. When used alone, the name accepted by this class is
 * [[[<db_name>.]<owner>.]<table_name>.]<index_name>. When used under UserTableContainer class,
 * the indexes of that table are taken.
 */
public class IndexContainer extends DDLBaseContainer {

    /**
     * Class constructor for using IndexContainer alone.
     */
    public IndexContainer() {
        super();
    }

    /**
     * Class constructor for using IndexContainer under a table.
     */
    public IndexContainer(DDLBaseContainer parent, DDLGlobalParameters ddlGP) {
        super();
        // The parent must be a UserTableContainer, because getParentContainer casts it.
        _parent = parent;
        setDDLGlobalParameters(ddlGP);
    }

    /**
     * @return the table whose indexes are taken, or null when used alone
     */
    public UserTableContainer getParentContainer() {
        // Throws ClassCastException if the parent is any other container type.
        return (UserTableContainer) _parent;
    }

    /**
     * Creates an IndexItem for each index found.
     */
    @Override
    public void open(ASConnection con) {
        String query;
        if (_parent == null) {
            // database, owner, table and index, parsed as the key constraints are
            String[] nameParts = new KeyConstraintContainer(null, _ddlGlobalParameters).parseConstraintKeyName(con);
            // nameParts holds db, owner, table and index at positions 0 to 3. The query takes them
            // as db, table, index and owner, and every part except the database has its quotes
            // doubled.
            query = ASQueryParser.parseQuery(SQLs.INDEXESCTR_OPEN_QUERY_PART1 + SQLs.INDEXESCTR_OPEN_QUERY_PART2,
                    new String[] { nameParts[0], Utility.doubleSingleQuotes(nameParts[2]),
                        Utility.doubleSingleQuotes(nameParts[3]), Utility.doubleSingleQuotes(nameParts[1]) });
        } else {
            query = ASQueryParser.parseQuery(SQLs.INDEXES_OF_TABLE_QUERY,
                    new String[] { getParentContainer().getDBName(), getParentContainer().getTableID() });
        }

        try {
            ASResultSet rs = new ASResultSet(con);
            rs.open(query, "INDEXES_QUERY");
            while (rs.getNextRow()) {
                IndexItem index = new IndexItem(rs.getColumnsAsArray(), this);
                DDLThread t = _threadPool.getFreeThread();
                // With no free pool thread, the index is opened right here, while this result set
                // is still open.
                if (t != null) {
                    t.setItem(index);
                } else {
                    index.open(con);
                }
                _children.addElement(index);
            }
            rs.close();
        } catch (DDLBaseException e) {
            new DDLBaseException("I2", e, "INTERNAL_ERROR", 1);
        } catch (SQLException e) {
            new DDLBaseException("I3", e, 2);
        } catch (Exception e) {
            new DDLBaseException("I4", e, "INTERNAL_ERROR", 1);
        }

        // Sits outside the try, so it also runs after a caught error. An empty result is an error
        // only when an index was named directly.
        if (_children.size() == 0 && _parent == null) {
            new DDLBaseException("I1", "INDEX_NOT_FOUND_ERROR", 2, _ddlGlobalParameters.getObjectName());
        }
        generateDDLs();
    }
}
