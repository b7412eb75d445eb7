package com.sybase.ddlgen.util;

import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;
import com.sybase.ddlgen.DDLBaseException;

import java.sql.SQLException;

/**
 * Helper class for DDLGen, using to generate bindings of Rules and Defaults
 */
public class Binder
{

/**
 * Creates script to bind defaults and rules to datatypes or columns.
 *
 * @param String databaseName Name of database in which the object is found. If it is null, nothing is generated.
 * @param String typeName Name of datatype, or id of the object whose columns are scripted.
 * @param ASConnection con ASConnection use for query the database
 * @param String ObjectType Type of object : "UDD" for a user datatype or "C" for columns
 */

static public String getBindings(String databaseName, String typeName, ASConnection con, String ObjectType)
{

    String sql = null;
    String sql2 = null;
    String sqlkey = null;
    String sqlkey2 = null;
    StringBuffer block = new StringBuffer();

    if ( ObjectType.equals("UDD") )
    {
        /* Using different query to retreive rules because has a OR predicat
        */

        if((con.getServerVersion()).compareTo("12.5") >= 0)
        {
            sql = "SELECT U.name + ''.'' + O.name, T.name " +
            "FROM {0}..systypes T, {0}..sysusers U, {0}..sysobjects O " +
            "WHERE (T.domain<>0 OR T.accessrule<>0) AND U.uid=O.uid " +
            "AND (O.id=T.domain OR O.id=T.accessrule) " +
            "AND T.name LIKE ''{1}''";
            sqlkey = "RULES_OF_UDD_QUERY_125";
        }
        else
        {
            sql = "SELECT U.name + ''.'' + O.name, T.name " +
            "FROM {0}..systypes T, {0}..sysusers U, {0}..sysobjects O " +
            "WHERE T.domain<>0 AND U.uid=O.uid AND O.id=T.domain " +
            "AND T.name LIKE ''{1}''";
            sqlkey = "RULES_OF_UDD_QUERY";
        }

        sql2 = "SELECT U.name + ''.'' + O.name, T.name " +
        "FROM {0}..systypes T, {0}..sysusers U, {0}..sysobjects O " +
        "where T.tdefault<>0 AND U.uid=O.uid " +
        "AND O.id=T.tdefault AND T.name LIKE ''{1}''";
        sqlkey2 = "DEFAULTS_OF_UDD_QUERY";

    }
    else if ( ObjectType.equals("C") )
    {
        sql = "SELECT U.name + ''.'' + O.name, " +
        "object_name(C.id,db_id(''{0}'')) + ''.'' + C.name " +
        "FROM {0}.dbo.syscolumns C, {0}.dbo.sysusers U, {0}.dbo.sysobjects O," +
        "{0}.dbo.sysprocedures P " +
        "where C.domain<>0 AND U.uid=O.uid " +
        "AND O.id=C.domain AND C.id={1} AND P.sequence = 0 AND P.status & 4096 != 4096" +
        " AND P.id = O.id";
        sql2 = "SELECT U.name + ''.'' + O.name, " +
        "object_name(C.id,db_id(''{0}'')) + ''.'' + C.name " +
        "FROM {0}.dbo.syscolumns C, {0}.dbo.sysusers U, " +
        "{0}.dbo.sysobjects O, {0}.dbo.sysprocedures P " +
        "WHERE C.cdefault<>0 AND U.uid=O.uid " +
        "AND O.id=C.cdefault AND C.id={1} AND P.sequence = 0 AND P.status & 4096 != 4096" +
        " AND P.id = O.id";
        sqlkey = "RULES_OF_COLUMNS_QUERY";
        sqlkey2 = "DEFAULTS_OF_COLUMNS_QUERY";
    }
    else
    {
        // On any other object type, no rules bindings
        return "";
    }


    ASResultSet rs = null;

    String args[] = { databaseName, typeName };
    // quotes in the type name are doubled so it stays one string literal
    String queryArgs[] = { databaseName, (typeName == null) ? null : Utility.doubleSingleQuotes(typeName) };
    if (databaseName != null)
    {
        try
        {
            con.executeCommand(ASQueryParser.parseQuery("use {0}", args), "SQL_USE_DB");
        }
        catch (SQLException se)
        {
            new DDLBaseException("B1", se, 2, args[0]);
        }
        catch (Exception e)
        {
            new DDLBaseException("B2", e, "INTERNAL_ERROR", 1);
        }

        block.append("use ").append(databaseName).append("\n\n");

        rs = new ASResultSet(con);

        try
        {
            rs.open(ASQueryParser.parseQuery(sql2, queryArgs), sqlkey2);

            while(rs.getNextRow())
            {
                block.append("print '");
                block.append(rs.getColumnString(1));
                block.append("'\n");
                block.append("exec sp_bindefault '");
                block.append(rs.getColumnString(1));
                block.append("', '");
                block.append(rs.getColumnString(2));
                block.append("'\ngo\n\n");
            }

            if (rs != null) rs.close();

            rs.open(ASQueryParser.parseQuery(sql, queryArgs), sqlkey);

            while(rs.getNextRow())
            {
                block.append("print '");
                block.append(rs.getColumnString(1));
                block.append("'\n");
                block.append("exec sp_bindrule '");
                block.append(rs.getColumnString(1));
                block.append("', '");
                block.append(rs.getColumnString(2));
                block.append("'\ngo\n\n");
            }
        }
        catch (SQLException e)
        {
            new DDLBaseException("B3", e, 2);
        }
        catch (Exception e)
        {
            new DDLBaseException("B4", e, "INTERNAL_ERROR", 1);
        }
        finally
        {
            rs.close();
            rs = null;
        }

        if (block.toString().equals("use " + databaseName + "\n\n"))
            return null;

        return block.toString();
    }
    return null;
}
}
