// Stand-in (stubs/) for the database server's system procedures that the program runs as queries,
// each computing its result set from the catalog tables, and for the procedures a create
// procedure batch records (they run, returning no rows and no messages).
package standin;

import org.h2.tools.SimpleResultSet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class Procedures
{
    /** Runs procedure name of database db (null: the current one) with its arguments. */
    public static ResultSet exec_procedure(Connection conn, String db, String name, String... args) throws SQLException
    {
        // H2 first asks for the columns only, on a connection of its own
        boolean columnsOnly = conn.getMetaData().getURL().startsWith("jdbc:columnlist:");
        String proc = name.toLowerCase();
        if (proc.equals("sp_configure")) {
            return sp_configure(conn, columnsOnly, args[0]);
        }
        if (proc.equals("sp_passwordpolicy") && args[0].equals("list")) {
            // the server-wide password policy options are class 35 attributes
            return result(conn, columnsOnly, new Object[] { "Policy_option", Types.VARCHAR, "Curr_value", Types.INTEGER },
                "SELECT object_cinfo, int_value FROM master.sysattributes WHERE class = 35 ORDER BY object_cinfo");
        }
        if (proc.equals("sp_helprotect")) {
            return sp_helprotect(conn, columnsOnly, args[0]);
        }
        if (proc.equals("sp_webservices") && args[0].equals("listalias")) {
            // the aliases of web services are class 18 'AL' attributes: the alias and its URL
            return result(conn, columnsOnly, new Object[] { "alias", Types.VARCHAR, "url", Types.VARCHAR },
                "SELECT object_cinfo, char_value FROM " + Functions.db(conn.getSchema()) + ".sysattributes"
                + " WHERE class = 18 AND object_type = 'AL' ORDER BY 1");
        }
        if (proc.equals("sp_dbextend") && args[0].equals("list")) {
            return sp_dbextend_list(conn, columnsOnly, args);
        }
        SimpleResultSet rs = new SimpleResultSet();
        if (!columnsOnly && Functions.value(conn, "SELECT 1 FROM " + Functions.db(db == null ? conn.getSchema() : db)
                + ".sysobjects WHERE name = ? AND type = 'P'", name) == null) {
            throw new SQLException("Stored procedure '" + name + "' not found.", "ZZZZZ", 2812);
        }
        return rs;
    }

    /** Records a procedure sent as a create procedure batch. */
    public static int record_procedure(Connection conn, String db, String name, String text) throws SQLException
    {
        String schema = Functions.db(db == null ? conn.getSchema() : db);
        Integer id = Functions.integer(Functions.value(conn, "SELECT isnull(max(id), 0) + 1 FROM " + schema + ".sysobjects"));
        // The owner is always uid 1, whatever user sends the batch, where the server records the
        // creating user as owner.
        update(conn, "INSERT INTO " + schema + ".sysobjects (id, name, uid, type) VALUES (?, ?, 1, 'P')", id, name);
        // The whole text goes into one syscomments row, where the server splits it over rows of
        // 255 characters.
        update(conn, "INSERT INTO " + schema + ".syscomments (id, number, colid, colid2, texttype, status, text)"
                + " VALUES (?, 1, 1, 0, 0, 0, ?)", id, text);
        return 0;
    }

    /** Builds a database from model: its tables with their rows, and its sysdatabases row. */
    public static int create_database(Connection conn, String name, int dbid) throws SQLException
    {
        conn.createStatement().execute("CREATE SCHEMA IF NOT EXISTS " + Functions.db(name));
        ResultSet tables = Functions.prepare(conn, "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES"
                + " WHERE TABLE_SCHEMA = 'model' AND TABLE_NAME NOT IN (SELECT TABLE_NAME FROM"
                + " INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ?)", name).executeQuery();
        while (tables.next()) {
            copy_table(conn, tables.getString(1), name);
        }
        // Only dbid and name are set here; the server also records the creating login as the owner
        // (suid).
        update(conn, "INSERT INTO master.sysdatabases (dbid, name) VALUES (?, ?)", dbid, name);
        return 0;
    }

    /** Copies a table of model, with its defaults and rows, into another database. */
    static void copy_table(Connection conn, String table, String to) throws SQLException
    {
        String sql = (String) Functions.value(conn, "SELECT SQL FROM INFORMATION_SCHEMA.TABLES"
                + " WHERE TABLE_SCHEMA = 'model' AND TABLE_NAME = ?", table);
        conn.createStatement().execute(sql.replace("\"model\".", Functions.db(to) + "."));
        conn.createStatement().execute("INSERT INTO " + Functions.db(to) + "." + Functions.db(table)
                + " SELECT * FROM model." + Functions.db(table));
    }

    static void update(Connection conn, String sql, Object... params) throws SQLException
    {
        PreparedStatement ps = Functions.prepare(conn, sql, params);
        ps.executeUpdate();
        ps.close();
    }

    /** A result set with the columns given as name, SQL type pairs, and the rows of a query. */
    static SimpleResultSet result(Connection conn, boolean columnsOnly, Object[] columns, String sql,
            Object... params) throws SQLException
    {
        SimpleResultSet rs = new SimpleResultSet();
        for (int i = 0; i < columns.length; i += 2) {
            rs.addColumn((String) columns[i], (Integer) columns[i + 1], 255, 0);
        }
        if (!columnsOnly) {
            PreparedStatement ps = Functions.prepare(conn, sql, params);
            ResultSet rows = ps.executeQuery();
            while (rows.next()) {
                Object[] row = new Object[columns.length / 2];
                for (int i = 0; i < row.length; i++) {
                    row[i] = rows.getObject(i + 1);
                }
                rs.addRow(row);
            }
            ps.close();
        }
        return rs;
    }

    /**
     * sp_dbextend 'list', 'device', name or sp_dbextend 'list', 'database', db, segment: the
     * expansion policies, class 19 attributes (51 growby, 52 maxsize) of a device ('DV', named by
     * object_cinfo) or of a segment ('DB', object the database id, object_cinfo the segment).
     */
    static ResultSet sp_dbextend_list(Connection conn, boolean columnsOnly, String... args) throws SQLException
    {
        String pattern = args.length > 2 ? args[2] : "%";
        if (args.length > 1 && args[1].equals("device")) {
            return result(conn, columnsOnly, new Object[] { "name", Types.VARCHAR, "item", Types.VARCHAR,
                "value", Types.VARCHAR }, "SELECT object_cinfo, CASE attribute WHEN 51 THEN 'growby' ELSE 'maxsize'"
                + " END, char_value FROM master.sysattributes WHERE class = 19 AND object_type = 'DV'"
                + " AND object_cinfo LIKE ? ORDER BY 1, 2", pattern);
        }
        return result(conn, columnsOnly, new Object[] { "name", Types.VARCHAR, "segment", Types.VARCHAR,
            "item", Types.VARCHAR, "value", Types.VARCHAR }, "SELECT d.name, a.object_cinfo, CASE a.attribute"
            + " WHEN 51 THEN 'growby' ELSE 'maxsize' END, a.char_value FROM master.sysattributes a,"
            + " master.sysdatabases d WHERE a.class = 19 AND a.object_type = 'DB' AND a.object = d.dbid"
            + " AND d.name LIKE ? AND a.object_cinfo LIKE ? ORDER BY 1, 2, 3", pattern, args.length > 3 ? args[3] : "%");
    }

    /**
     * sp_helprotect name: the permissions (sysprotects) of the current database on the object
     * name or granted to the user name: grantor, grantee, type, action, object (' ' for a
     * command), column ('All' or the names of the columns) and grantable.
     */
    static ResultSet sp_helprotect(Connection conn, boolean columnsOnly, String name) throws SQLException
    {
        String db = Functions.db(conn.getSchema());
        SimpleResultSet rs = result(conn, columnsOnly, new Object[] { "grantor", Types.VARCHAR, "grantee",
            Types.VARCHAR, "type", Types.VARCHAR, "action", Types.VARCHAR, "object", Types.VARCHAR, "column",
            Types.VARCHAR, "grantable", Types.VARCHAR, "columns", Types.VARCHAR, "id", Types.INTEGER },
            "SELECT user_name(isnull(p.grantor, o.uid)), user_name(p.uid), CASE WHEN p.protecttype = 2 THEN"
            + " 'Revoke' ELSE 'Grant' END, v.name, isnull(o.name, ' '), 'All', CASE WHEN p.protecttype = 0"
            + " THEN 'TRUE' ELSE 'FALSE' END, p.columns, p.id FROM " + db + ".sysprotects p LEFT JOIN " + db
            + ".sysobjects o ON o.id = p.id, master.spt_values v WHERE v.type = 'T' AND v.number = p.action"
            + " AND (o.name = ? OR user_name(p.uid) = ?) ORDER BY 5, 2, 4", name, name);
        SimpleResultSet out = new SimpleResultSet();
        for (int i = 1; i <= 7; i++) {
            out.addColumn(rs.getMetaData().getColumnLabel(i), Types.VARCHAR, 255, 0);
        }
        while (rs.next()) {
            Object[] row = new Object[7];
            for (int i = 0; i < 7; i++) {
                row[i] = rs.getString(i + 1);
            }
            if (rs.getString(8) != null) {
                row[5] = columnNames(conn, db, rs.getInt(9), rs.getString(8));
            }
            out.addRow(row);
        }
        return out;
    }

    /** The names of the columns whose bits (bit n: column n) are set in a hex bitmap, low byte first. */
    static String columnNames(Connection conn, String db, int id, String bitmap) throws SQLException
    {
        StringBuilder names = new StringBuilder();
        for (int colid = 1; colid < bitmap.length() * 4; colid++) {
            int bits = Integer.parseInt(bitmap.substring(colid / 8 * 2, colid / 8 * 2 + 2), 16);
            if ((bits >> (colid % 8) & 1) == 1) {
                names.append(names.length() > 0 ? ", " : "").append(Functions.value(conn,
                        "SELECT name FROM " + db + ".syscolumns WHERE id = ? AND colid = ?", id, colid));
            }
        }
        return names.toString();
    }

    /** sp_configure 'name': the configuration parameters whose name holds the text; column 5 is the run value. */
    static ResultSet sp_configure(Connection conn, boolean columnsOnly, String name) throws SQLException
    {
        // Memory Used is always 0, where the server reports the memory each parameter takes.
        return result(conn, columnsOnly, new Object[] { "Parameter Name", Types.VARCHAR, "Default", Types.INTEGER,
            "Memory Used", Types.INTEGER, "Config Value", Types.INTEGER, "Run Value", Types.INTEGER },
            "SELECT c.name, c.defvalue, 0, c.value, isnull(r.value, c.value) FROM master.sysconfigures c"
            + " LEFT JOIN master.syscurconfigs r ON r.config = c.config WHERE c.name LIKE ? AND c.parent <> 19"
            + " ORDER BY c.name", "%" + name + "%");
    }
}
