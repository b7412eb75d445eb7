// Stand-in (stubs/) for the database server's JDBC driver. It connects to the server stand-in
// (standin.AseServer) with H2's client, checks the login against master.syslogins and sends every
// SQL text through SqlRewriter.
package com.sybase.jdbc3.jdbc;

import com.sybase.jdbcx.SybConnection;
import com.sybase.jdbcx.SybStatement;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SybDriver implements Driver
{
    private static final String PREFIX = "jdbc:sybase:Tds:";

    static {
        try {
            DriverManager.registerDriver(new SybDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public boolean acceptsURL(String url)
    {
        return url != null && url.startsWith(PREFIX);
    }

    /** jdbc:sybase:Tds:HOST:PORT[/DB] */
    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url)) {
            return null;
        }
        Matcher m = Pattern.compile("(.*):(\\d+)(?:/(.*))?").matcher(url.substring(PREFIX.length()));
        if (!m.matches()) {
            throw new SQLException("Invalid URL: " + url);
        }
        // Only the presence of SYBSOCKET_FACTORY counts here, choosing H2's TLS transport; the
        // class it names is never loaded, whereas jConnect builds its sockets with that factory.
        String transport = info.getProperty("SYBSOCKET_FACTORY") != null ? "ssl" : "tcp";
        Properties h2Login = new Properties();
        h2Login.setProperty("user", "sa");
        h2Login.setProperty("password", "");
        Connection h2 = new org.h2.Driver().connect("jdbc:h2:" + transport + "://" + m.group(1) + ":" + m.group(2)
                + "/mem:ase", h2Login);
        try {
            PreparedStatement login = h2.prepareStatement(
                    "SELECT suid, dbname FROM master.syslogins WHERE name = ? AND password = ?");
            login.setString(1, info.getProperty("user"));
            login.setString(2, info.getProperty("password"));
            ResultSet rs = login.executeQuery();
            if (!rs.next()) {
                throw new SQLException("Login failed.", "JZ00L");
            }
            h2.createStatement().execute("SET @suid = " + rs.getInt(1));
            h2.createStatement().execute("SET SCHEMA_SEARCH_PATH master");
            String db = m.group(3) != null ? m.group(3) : rs.getString(2);
            h2.createStatement().execute("SET SCHEMA \"" + (db == null ? "master" : db.replace("\"", "\"\"")) + "\"");
        } catch (SQLException e) {
            try {
                h2.close();
            } catch (SQLException closing) {
                e.addSuppressed(closing);
            }
            throw e;
        }
        return (Connection) proxy(h2, SybConnection.class);
    }

    /** Wraps a connection or statement so that each SQL text is rewritten before H2 sees it. */
    private static Object proxy(final Object target, Class<?> type)
    {
        return Proxy.newProxyInstance(SybDriver.class.getClassLoader(), new Class<?>[] { type },
            new InvocationHandler() {
                public Object invoke(Object p, Method method, Object[] args) throws Throwable
                {
                    String name = method.getName();
                    // Message handlers are accepted and dropped, so a handler set on a connection
                    // or statement never receives a message.
                    if (name.equals("setSybMessageHandler")) {
                        return null; // the stand-in's procedures print no messages
                    }
                    if (args != null && args.length > 0 && args[0] instanceof String
                            && (name.startsWith("execute") || name.equals("addBatch") || name.startsWith("prepare"))) {
                        args[0] = translate((String) args[0]);
                    }
                    try {
                        Object result = method.invoke(target, args);
                        if (name.equals("createStatement") || name.equals("prepareStatement")) {
                            return proxy(result, name.equals("createStatement") ? SybStatement.class
                                    : PreparedSybStatement.class);
                        }
                        return result;
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }
            });
    }

    /** A prepared statement whose message handler can be set. */
    public interface PreparedSybStatement extends PreparedStatement, SybStatement
    {
    }

    /** Statement-level forms first, then the rewriter. */
    static String translate(String sql)
    {
        String s = sql.trim();
        String lower = s.toLowerCase();
        Matcher m;
        if ((m = Pattern.compile("use\\s+(\\S+)", Pattern.CASE_INSENSITIVE).matcher(s)).matches()) {
            return "SET SCHEMA \"" + m.group(1) + "\"";
        }
        if (lower.startsWith("set ") || lower.equals("setuser") || lower.startsWith("setuser ")) {
            return "SET @noop = 0";
        }
        if ((m = Pattern.compile("create\\s+proc(?:edure)?\\s+(?:(\\w+)\\.\\w*\\.)?(\\w+).*",
                Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(s)).matches()) {
            return "CALL master.record_procedure(" + literal(m.group(1)) + ", " + literal(m.group(2)) + ", "
                    + literal(s) + ")";
        }
        if ((m = Pattern.compile("\\{\\s*call\\s+(.*)}", Pattern.DOTALL).matcher(s)).matches()) {
            s = m.group(1).trim();
        } else if ((m = Pattern.compile("exec(?:ute)?\\s+(.*)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL)
                .matcher(s)).matches()) {
            s = m.group(1).trim();
        } else if (!lower.startsWith("sp_")) {
            return SqlRewriter.rewrite(sql);
        }
        // a procedure call: [db.[owner].]name args
        m = Pattern.compile("(?:(\\w+)\\.\\w*\\.)?(\\w+)(.*)", Pattern.DOTALL).matcher(s);
        m.matches();
        StringBuilder args = new StringBuilder();
        for (String arg : m.group(3).trim().split(",(?=(?:[^']*'[^']*')*[^']*$)")) {
            arg = arg.trim();
            if (arg.length() > 0) {
                args.append(", ").append(arg.matches("[A-Za-z_]\\w*") && !arg.equalsIgnoreCase("null")
                        ? literal(arg) : arg);
            }
        }
        return "CALL master.exec_procedure(" + literal(m.group(1)) + ", " + literal(m.group(2)) + args + ")";
    }

    private static String literal(String s)
    {
        return s == null ? "NULL" : "'" + s.replace("'", "''") + "'";
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion()
    {
        return 1;
    }

    public int getMinorVersion()
    {
        return 0;
    }

    public boolean jdbcCompliant()
    {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
