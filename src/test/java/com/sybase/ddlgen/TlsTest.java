package com.sybase.ddlgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * -S ssl:host:port against the server stand-in started with TLS.
 */
public class TlsTest extends StandInTestBase
{
    private static final String[] STORES = { "javax.net.ssl.keyStore", "javax.net.ssl.trustStore" };

    @BeforeClass
    public static void start() throws Exception
    {
        File store = File.createTempFile("standin", ".jks");
        // createTempFile leaves an empty file, which keytool does not accept as a keystore;
        // deleting it lets keytool create the store at that path.
        store.delete();
        store.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
            "-alias", "standin", "-keyalg", "RSA", "-dname", "CN=localhost", "-keystore", store.getPath(),
            "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
        // A nonzero exit means no keystore, so the class stops here rather than failing later with
        // a TLS error.
        assertEquals(0, keytool.waitFor());
        for (String property : STORES) {
            System.setProperty(property, store.getPath());
            System.setProperty(property + "Password", "changeit");
        }
        startServer(true);
    }

    @AfterClass
    public static void clearStores()
    {
        // Clears the properties so later test classes in the same JVM do not pick up this
        // keystore.
        for (String property : STORES) {
            System.clearProperty(property);
            System.clearProperty(property + "Password");
        }
    }

    @Test
    public void sslPrefixConnectsOverTls() throws Exception
    {
        String[] args = { "-Usa", "-Psecret", "-Sssl:localhost:" + port, "-TDPD", "-Ntape1" };
        assertTrue(new DDLGenerator(args).generateDDL().contains("'tape1'"));
    }

    @Test
    public void interfacesEntryEndingInSsl() throws Exception
    {
        File interfaces = File.createTempFile("interfaces", "");
        interfaces.deleteOnExit();
        // The entry names the server SECURE, then a tab-indented query line giving tcp, host and
        // port, and the trailing ssl asks for TLS; -I points at this file and -SSECURE picks the
        // entry.
        Files.write(interfaces.toPath(), ("SECURE\n\tquery tcp ether localhost " + port + " ssl\n").getBytes("UTF-8"));
        String[] args = { "-Usa", "-Psecret", "-SSECURE", "-I" + interfaces, "-TDPD", "-Ntape1" };
        assertTrue(new DDLGenerator(args).generateDDL().contains("'tape1'"));
    }
}
