package com.sybase.ddlgen;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.AfterClass;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;

import standin.AseServer;

/**
 * Starts the server stand-in in-process on a free loopback port with the test catalog rows, and
 * runs the program in library mode against it.
 */
public abstract class StandInTestBase
{
    protected static int port;

    /** Starts the server stand-in on a free port with the test catalog rows and more DATA scripts. */
    protected static void startServer(boolean ssl, String... scripts) throws Exception
    {
        // Binding port 0 lets the system choose a free port. The socket is closed again so the
        // server can bind that port itself.
        ServerSocket socket = new ServerSocket(0);
        port = socket.getLocalPort();
        socket.close();
        String[] files = new String[scripts.length + 1];
        // The catalog rows load first, so later scripts can build on them.
        files[0] = "src/test/resources/catalog-rows.sql";
        System.arraycopy(scripts, 0, files, 1, scripts.length);
        AseServer.start(port, ssl, files);
    }

    @AfterClass
    public static void stopServer() throws Exception
    {
        AseServer.stop();
    }

    /** Runs the program as sa with the given options and returns the DDL. */
    protected static String ddl(String... options) throws DDLBaseException
    {
        String[] args = new String[options.length + 3];
        args[0] = "-Usa";
        // This must match the sa row in the catalog. Any other password ends in the AC1 connection
        // error.
        args[1] = "-Psecret";
        args[2] = "-Slocalhost:" + port;
        System.arraycopy(options, 0, args, 3, options.length);
        return new DDLGenerator(args).generateDDL();
    }

    /** A call of the program's code. */
    protected interface Call
    {
        void run() throws Exception;
    }

    /** What the call prints on standard output. */
    protected static String printedBy(Call call) throws Exception
    {
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes sure everything printed is in the buffer before standard output is
        // restored.
        System.setOut(new PrintStream(printed, true));
        try {
            call.run();
        } finally {
            // Restored even when the call throws, so later tests print normally.
            System.setOut(stdout);
        }
        return printed.toString();
    }

    protected static void assertContains(String ddl, String... parts)
    {
        for (String part : parts) {
            assertTrue(part + " in\n" + ddl, ddl.contains(part));
        }
    }

    /** The program's own message of the error that a run ends with. */
    protected static String error(String... options)
    {
        try {
            ddl(options);
        } catch (DDLBaseException e) {
            return e.getError();
        }
        // fail always throws, so the return below is never reached.
        fail("no error");
        return null;
    }
}
