/*
 * Builds the sp_cluster 'logical' script of one logical cluster from a row of the cluster query.
 * open reads the base instances, the failover instances with their groups, and the routes into one
 * buffer of calls, then opens the load profile that the row names. generateDDL joins the profile's
 * DDL, the create call, the collected calls and the option settings into one batch ending in go.
 * The cluster's existence check runs in master.
 */
package com.sybase.ddlgen.item;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.container.DDLBaseContainer;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;
import com.sybase.ddlgen.sql.SQLs;
import com.sybase.ddlgen.util.Utility;

import java.sql.SQLException;

/**
 * One logical cluster of a shared disk cluster: its instances, failover groups, routes and
 * options, and the load profile it names.
 */
public class LogicalClusterItem extends DDLBaseItem
{
    /**
     * Indexes into the row of LOGICAL_CLUSTER_QUERY
     */
    private static final int NAME = 0;
    private static final int LOAD_PROFILE = 1;
    private static final int SYSTEM_VIEW = 2;
    private static final int STARTUP = 3;
    private static final int FAILOVER = 4;
    private static final int DOWN_ROUTING = 5;
    private static final int ROLES = 6;
    private static final int LOGIN_DISTRIBUTION = 7;

    /**
     * The row of LOGICAL_CLUSTER_QUERY, read by position with the constants above. generateDDL
     * still needs its option columns after open.
     */
    private String[] _columns;
    /**
     * sp_cluster add calls gathered by open, one per line, in the order instances, failovers,
     * routes.
     */
    private StringBuffer _instances = new StringBuffer();
    private LoadProfileItem _loadProfile;

    public LogicalClusterItem(String[] columns, DDLBaseContainer parent)
    {
        _parent = parent;
        _columns = columns;
        _name = columns[NAME];
    }

    public void open(ASConnection con)
    {
        // Quotes in the name are doubled once here, and the same array is reused for all three
        // queries.
        String[] name = { Utility.doubleSingleQuotes(_name) };
        try {
            ASResultSet rs = new ASResultSet(con);
            rs.open(ASQueryParser.parseQuery(SQLs.LOGICAL_CLUSTER_BASE_INSTANCE_QUERY, name), "LOGICAL_CLUSTER_BASE_INSTANCE_QUERY");
            while (rs.getNextRow())
                _instances.append(call(SQLs.SDC_SP_CLUSTER_LOGICAL_ADD_INSTANCE, rs.getColumnString(1), null));
            // The same result set is reopened for each query in turn.
            rs.open(ASQueryParser.parseQuery(SQLs.LOGICAL_CLUSTER_FAILOVER_INSTANCE_QUERY, name), "LOGICAL_CLUSTER_FAILOVER_INSTANCE_QUERY");
            while (rs.getNextRow())
                _instances.append(call(SQLs.SDC_SP_CLUSTER_LOGICAL_ADD_FAILOVER_WITH_GROUP, rs.getColumnString(1), rs.getColumnString(2)));
            rs.open(ASQueryParser.parseQuery(SQLs.LOGICAL_CLUSTER_ROUTE_QUERY, name), "LOGICAL_CLUSTER_ROUTE_QUERY");
            // For routes, the second column is passed as the first extra argument and the first
            // column as the second.
            while (rs.getNextRow())
                _instances.append(call(SQLs.SDC_SP_CLUSTER_LOGICAL_ADD_ROUTE, rs.getColumnString(2), rs.getColumnString(1)));
            // the load profile the cluster names
            rs.open(SQLs.LOAD_PROFILE_QUERY, "LOAD_PROFILE_QUERY", _columns[LOAD_PROFILE]);
            // Only the first profile row is used. With no row, _loadProfile stays null and
            // generateDDL writes no profile DDL.
            if (rs.getNextRow()) {
                _loadProfile = new LoadProfileItem(rs.getColumnsAsArray(), _parent);
                _loadProfile.open(con);
            }
            rs.close();
        } catch (SQLException e) {
            new DDLBaseException("LC51", e, 2, _name);
        } catch (Exception e) {
            new DDLBaseException("LC52", e, "INTERNAL_ERROR", 1);
        }
        // The DDL is built right after reading, so it holds whatever was read even when a query
        // failed.
        _ddlString = generateDDL();
    }

    /** One sp_cluster 'logical' call for this cluster, with one or two more arguments. */
    private String call(String pattern, String first, String second)
    {
        // Each call is put on its own line, and _name is always the first argument of the pattern.
        return ASQueryParser.parseQuery(pattern, new String[] { _name, first, second }) + "\n";
    }

    public String[] getIfExistsParameters()
    {
        // The existence check runs in master and is followed by its select and delete statements;
        // the second entry is null.
        return new String[] { "master", null,
            ASQueryParser.parseQuery(SQLs.IF_EXISTS_SELECT_LOGICAL_CLUSTER, new String[] { _name }),
            ASQueryParser.parseQuery(SQLs.IF_EXISTS_DELETE_LOGICAL_CLUSTER, new String[] { _name }) };
    }

    /**
     * The load profile's DDL comes first. Its IF EXISTS block follows the cluster's own, which the
     * container writes before this DDL (with the use master), so the profile's takes no use.
     */
    public String generateDDL()
    {
        StringBuffer ddl = new StringBuffer();
        if (_loadProfile != null) {
            String[] exists = _loadProfile.getIfExistsParameters();
            // The profile's check is left out when the parameters exclude IF EXISTS DDL or the
            // profile gives no check.
            if (exists != null && !_parent.getDDLGlobalParameters().excludeIfExistsDDL())
                ddl.append("IF EXISTS (").append(exists[IF_EXISTS_QUERY]).append(")\n\t").append(exists[DROP_QUERY]).append("\n\n\n");
            ddl.append(_loadProfile.getDDL()).append("\n");
        }
        // The create call comes before the instance calls and option settings that refer to the
        // cluster.
        ddl.append(call(SQLs.SDC_SP_CLUSTER_LOGICAL_CREATE, null, null));
        ddl.append(_instances);
        ddl.append(call(SQLs.SDC_SP_CLUSTER_LOGICAL_SET, SQLs.SDC_SP_CLUSTER_LOGICAL_SET_OPTION_SYSTEMVIEW, _columns[SYSTEM_VIEW]));
        ddl.append(call(SQLs.SDC_SP_CLUSTER_LOGICAL_SET, SQLs.SDC_SP_CLUSTER_LOGICAL_SET_OPTION_STARTUP, _columns[STARTUP]));
        ddl.append(call(SQLs.SDC_SP_CLUSTER_LOGICAL_SET, SQLs.SDC_SP_CLUSTER_LOGICAL_SET_OPTION_FAILOVER, _columns[FAILOVER]));
        ddl.append(call(SQLs.SDC_SP_CLUSTER_LOGICAL_SET, SQLs.SDC_SP_CLUSTER_LOGICAL_SET_OPTION_DOWNROUTING, _columns[DOWN_ROUTING]));
        ddl.append(call(SQLs.SDC_SP_CLUSTER_LOGICAL_SET, SQLs.SDC_SP_CLUSTER_LOGICAL_SET_OPTION_LOGINDISTRIBUTION, _columns[LOGIN_DISTRIBUTION]));
        // An empty load profile column means the cluster has no profile, so no load_profile call
        // is written.
        if (!_columns[LOAD_PROFILE].equals(""))
            ddl.append(call(SQLs.SDC_SP_CLUSTER_LOGICAL_LOAD_PROFILE, _columns[LOAD_PROFILE], null));
        // The open role is set only when the roles column contains the open option text.
        if (_columns[ROLES].indexOf(SQLs.SDC_SP_CLUSTER_LOGICAL_SET_OPTION_OPEN) != -1)
            ddl.append(call(SQLs.SDC_SP_CLUSTER_LOGICAL_SET_ROLE, SQLs.SDC_SP_CLUSTER_LOGICAL_SET_OPTION_OPEN, null));
        ddl.append("go").append("\n\n");
        return ddl.toString();
    }
}
