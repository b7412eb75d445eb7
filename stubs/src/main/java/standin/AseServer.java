// Stand-in (stubs/) for the database server: it does not rebuild the server. It serves one
// in-memory H2 database (MSSQLServer mode) over H2's TCP server on the loopback address, holding
// the system tables the program reads (catalog.sql) and the catalog rows of the DATA scripts.
//   java -cp target/ddlgen.jar standin.AseServer PORT [--ssl] DATA.sql...
package standin;

import org.h2.tools.RunScript;
import org.h2.tools.Server;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

public class AseServer
{
    private static Server _server;
    private static Connection _database;

    public static void main(String[] args) throws Exception
    {
        boolean ssl = false;
        List<String> scripts = new ArrayList<String>();
        for (int i = 1; i < args.length; i++) {
            if (args[i].equals("--ssl")) {
                ssl = true;
            } else {
                scripts.add(args[i]);
            }
        }
        start(Integer.parseInt(args[0]), ssl, scripts.toArray(new String[0]));
        System.out.println("Server stand-in listening on 127.0.0.1:" + args[0]);
    }

    /** Starts the server on the port (over TLS if ssl) with the catalog and the DATA scripts (file names). */
    public static synchronized void start(int port, boolean ssl, String... scripts) throws Exception
    {
        System.setProperty("h2.bindAddress", "127.0.0.1");
        _database = DriverManager.getConnection("jdbc:h2:mem:ase;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;"
                + "DB_CLOSE_DELAY=-1", "sa", "");
        run(new InputStreamReader(AseServer.class.getResourceAsStream("catalog.sql"), "UTF-8"));
        for (String script : scripts) {
            run(new FileReader(script));
        }
        List<String> options = new ArrayList<String>();
        options.add("-tcpPort");
        options.add(String.valueOf(port));
        if (ssl) {
            options.add("-tcpSSL");
        }
        _server = Server.createTcpServer(options.toArray(new String[0])).start();
    }

    private static void run(Reader script) throws Exception
    {
        try {
            RunScript.execute(_database, script);
        } finally {
            script.close();
        }
    }

    /** Stops the server and drops its database. */
    public static synchronized void stop() throws Exception
    {
        _server.stop();
        _database.createStatement().execute("SHUTDOWN");
        _database.close();
    }
}
