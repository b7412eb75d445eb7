// Stand-in (stubs/) for the database server's built-in functions that the program's queries call.
// Each is an H2 alias (catalog.sql) that computes its answer from the catalog tables; the current
// database is the H2 schema, the login is the session variable @suid set by the driver stand-in.
package standin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Functions
{
    /** A statement with its parameters set. */
    static PreparedStatement prepare(Connection conn, String sql, Object... params) throws SQLException
    {
        PreparedStatement ps = conn.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }

    /** The first column of the first row of a parameterised query, or null. */
    static Object value(Connection conn, String sql, Object... params) throws SQLException
    {
        PreparedStatement ps = prepare(conn, sql, params);
        ResultSet rs = ps.executeQuery();
        Object v = rs.next() ? rs.getObject(1) : null;
        ps.close();
        return v;
    }

    /** A schema (database) name as an SQL identifier. */
    static String db(String name)
    {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    static Integer integer(Object o)
    {
        return o == null ? null : ((Number) o).intValue();
    }

    public static String db_name(Connection conn) throws SQLException
    {
        return conn.getSchema();
    }

    public static String db_name(Connection conn, Integer dbid) throws SQLException
    {
        return (String) value(conn, "SELECT name FROM master.sysdatabases WHERE dbid = ?", dbid);
    }

    public static Integer db_id(Connection conn, String name) throws SQLException
    {
        return integer(value(conn, "SELECT dbid FROM master.sysdatabases WHERE name = ?", name));
    }

    /** The schema of a database id, or the current one for null. */
    static String schema(Connection conn, Integer dbid) throws SQLException
    {
        return dbid == null ? conn.getSchema() : db_name(conn, dbid);
    }

    public static String object_name(Connection conn, Integer id) throws SQLException
    {
        return object_name(conn, id, null);
    }

    public static String object_name(Connection conn, Integer id, Integer dbid) throws SQLException
    {
        String schema = schema(conn, dbid);
        return schema == null ? null
                : (String) value(conn, "SELECT name FROM " + db(schema) + ".sysobjects WHERE id = ?", id);
    }

    /** 'name', 'owner.name', 'db.owner.name' or 'db..name', each part maybe in double quotes. */
    public static Integer object_id(Connection conn, String name) throws SQLException
    {
        String[] parts = name.split("\\.", -1);
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].replaceAll("^\"(.*)\"$", "$1");
        }
        String object = parts[parts.length - 1];
        String owner = parts.length > 1 ? parts[parts.length - 2] : "";
        String schema = parts.length > 2 ? parts[0] : conn.getSchema();
        if (db_id(conn, schema) == null) {
            return null;
        }
        return integer(value(conn, "SELECT o.id FROM " + db(schema) + ".sysobjects o, " + db(schema)
                + ".sysusers u WHERE o.uid = u.uid AND o.name = ? AND (u.name = ? OR ? = '') ORDER BY o.uid",
                object, owner, owner));
    }

    public static String col_name(Connection conn, Integer id, Integer colid, Integer dbid) throws SQLException
    {
        String schema = schema(conn, dbid);
        return schema == null ? null : (String) value(conn, "SELECT name FROM " + db(schema)
                + ".syscolumns WHERE id = ? AND colid = ?", id, colid);
    }

    /** The name of the Java class type xtype of the database xdbid (null: the current one). */
    public static String get_xtypename(Connection conn, Integer xtype, Integer xdbid) throws SQLException
    {
        String schema = schema(conn, xdbid);
        return schema == null ? null
                : (String) value(conn, "SELECT xtname FROM " + db(schema) + ".sysxtypes WHERE xtid = ?", xtype);
    }

    /** The key column id (negative: descending) of keyno (from 1) in the index of object; null if none. */
    static Integer indexKey(Connection conn, String object, int indid, int keyno) throws SQLException
    {
        String[] parts = object.split("\\.", -1);
        String schema = parts.length > 2 ? parts[0] : conn.getSchema();
        String keys = (String) value(conn, "SELECT keys FROM " + db(schema) + ".sysindexes WHERE id = ? AND indid = ?",
                object_id(conn, object), indid);
        String[] ids = keys == null ? new String[0] : keys.split(",");
        return keyno < 1 || keyno > ids.length ? null : Integer.valueOf(ids[keyno - 1].trim());
    }

    /** The name of key column keyno of index indid of the object 'db.owner.table' or 'table'. */
    public static String index_col(Connection conn, String object, int indid, int keyno) throws SQLException
    {
        Integer key = indexKey(conn, object, indid, keyno);
        String[] parts = object.split("\\.", -1);
        return key == null ? null : col_name(conn, object_id(conn, object), Math.abs(key),
                parts.length > 2 ? db_id(conn, parts[0]) : null);
    }

    /** ASC or DESC for key column keyno of index indid of the object. */
    public static String index_colorder(Connection conn, String object, int indid, int keyno) throws SQLException
    {
        Integer key = indexKey(conn, object, indid, keyno);
        return key == null ? null : key < 0 ? "DESC" : "ASC";
    }

    /** The login of the session. */
    static Integer suid(Connection conn) throws SQLException
    {
        return integer(value(conn, "SELECT @suid"));
    }

    public static String suser_name(Connection conn) throws SQLException
    {
        return suser_name(conn, suid(conn));
    }

    public static String suser_name(Connection conn, Integer suid) throws SQLException
    {
        return (String) value(conn, "SELECT name FROM master.syslogins WHERE suid = ?", suid);
    }

    /** The user of the session in the current database: dbo for its owner and for sa. */
    public static String user_name(Connection conn) throws SQLException
    {
        Integer suid = suid(conn);
        if (suid.intValue() == 1 || suid.equals(integer(value(conn,
                "SELECT suid FROM master.sysdatabases WHERE name = ?", conn.getSchema())))) {
            return "dbo";
        }
        return (String) value(conn, "SELECT name FROM " + db(conn.getSchema()) + ".sysusers WHERE suid = ?", suid);
    }

    public static String user_name(Connection conn, Integer uid) throws SQLException
    {
        return (String) value(conn, "SELECT name FROM " + db(conn.getSchema()) + ".sysusers WHERE uid = ?", uid);
    }

    public static Integer user_id(Connection conn, String name) throws SQLException
    {
        return integer(value(conn, "SELECT uid FROM " + db(conn.getSchema()) + ".sysusers WHERE name = ?", name));
    }

    public static Integer role_id(Connection conn, String name) throws SQLException
    {
        return integer(value(conn, "SELECT srid FROM master.syssrvroles WHERE name = ?", name));
    }

    public static String role_name(Connection conn, Integer srid) throws SQLException
    {
        return (String) value(conn, "SELECT name FROM master.syssrvroles WHERE srid = ?", srid);
    }

    /** 1 when the session's login holds the role. */
    public static int proc_role(Connection conn, String name) throws SQLException
    {
        return value(conn, "SELECT 1 FROM master.sysloginroles lr, master.syssrvroles r WHERE lr.srid = r.srid"
                + " AND r.name = ? AND lr.suid = @suid", name) == null ? 0 : 1;
    }

    /** 1 when the text is a valid identifier (of at most 30, or the given number of characters). */
    public static int valid_name(String name)
    {
        return valid_name(name, 30);
    }

    public static int valid_name(String name, int length)
    {
        return name != null && name.length() <= length && name.matches("[A-Za-z_@#][A-Za-z0-9_@#$]*") ? 1 : 0;
    }

    public static int connection_property(Connection conn, String property) throws SQLException
    {
        // The property argument is ignored: every name gives the H2 session id, where the server
        // answers according to the property.
        return integer(value(conn, "SELECT SESSION_ID()"));
    }

    /** A number as text, right-justified in the length (10 by default). */
    public static String str(Double number)
    {
        return str(number, 10);
    }

    public static String str(Double number, int length)
    {
        // The server fills a result too wide for the length with asterisks; String.format widens
        // it instead.
        return number == null ? null : String.format("%" + length + "d", Math.round(number));
    }

    /** The position (from 1) of the first match of a pattern such as '%.%' in the text; 0 for none. */
    public static int patindex(String pattern, String text)
    {
        // Leading and trailing % are dropped, so a pattern such as 'ab%' matches anywhere in the
        // text, not only at its start as on the server; bracket classes such as [a-z] are not
        // translated.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(pattern.replaceAll("^%|%$", "")
                .replace(".", "\\.").replace("%", ".*").replace("_", ".")).matcher(text == null ? "" : text);
        return m.find() ? m.start() + 1 : 0;
    }

    /** An integer for integer arguments. */
    public static Long ase_power(Long base, Long exponent)
    {
        return base == null || exponent == null ? null : (long) Math.pow(base, exponent);
    }
}
