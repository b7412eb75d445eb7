/*
 * Loads the logical clusters whose names match the object name pattern, but only when the
 * connected server is a cluster; otherwise LC1 is reported. Each row becomes a LogicalClusterItem,
 * opened on a free pool thread or, without one, directly on this connection. generateDDLs then
 * runs over the children.
 */
package com.sybase.ddlgen.container;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.DDLThread;
import com.sybase.ddlgen.item.LogicalClusterItem;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;
import com.sybase.ddlgen.sql.SQLs;
import com.sybase.ddlgen.util.Utility;

import java.sql.SQLException;

/**
 * This class loads the logical clusters of a shared disk cluster.
 */
public class LogicalClusterContainer extends DDLBaseContainer
{
    public LogicalClusterContainer()
    {
        super();
    }

    @Override
    public void open(ASConnection con)
    {
        // The object name is used as a pattern, so -N% lists every logical cluster.
        String name = ignorePatternCharacters(_ddlGlobalParameters.getObjectName());
        try {
            if (con.isCluster()) {
                ASResultSet rs = new ASResultSet(con);
                rs.open(ASQueryParser.parseQuery(SQLs.LOGICAL_CLUSTER_QUERY, new String[] { Utility.doubleSingleQuotes(name) }),
                        "LOGICAL_CLUSTER_QUERY");
                while (rs.getNextRow()) {
                    LogicalClusterItem item = new LogicalClusterItem(rs.getColumnsAsArray(), this);
                    DDLThread thread = _threadPool.getFreeThread();
                    if (thread != null)
                        thread.setItem(item);
                    else
                        item.open(con);
                    _children.addElement(item);
                }
                rs.close();
                // An empty result on a cluster server is reported as LC2, naming the pattern that
                // matched nothing.
                if (_children.size() == 0)
                    new DDLBaseException("LC2", "LOGICAL_CLUSTER_NOTFOUND_ERROR", 2, name);
            } else {
                new DDLBaseException("LC1", "LOGICAL_CLUSTER_NOT_APPLICABLE_ERROR", 2);
            }
        } catch (SQLException e) {
            new DDLBaseException("LC3", e, 2);
        } catch (Exception e) {
            new DDLBaseException("LC4", e, "INTERNAL_ERROR", 1);
        }
        generateDDLs();
    }
}
