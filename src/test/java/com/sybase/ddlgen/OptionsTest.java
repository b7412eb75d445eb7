/*
 * Exercises DDLGenerator's start options and library use against a test server. It covers output,
 * error and log files, the version text, and the exit status of a command-line run in a child JVM.
 * It also covers server names from an interfaces file and from an LDAP directory, password
 * prompting, repeated library calls on one generator, and messages in other locales. The helpers
 * join, errorOf and sessions are shared. errorOf returns the DDLBaseException error text, or null
 * when no error arises.
 */
package com.sybase.ddlgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The start options and the library use.
 */
public class OptionsTest extends StandInTestBase
{
    /**
     * A fresh temporary folder for each test holds the output, error, log and interfaces files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception
    {
        startServer(false);
    }

    private static String read(File file) throws Exception
    {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void outputErrorAndProgressFiles() throws Exception
    {
        File out = folder.newFile(), err = folder.newFile(), log = folder.newFile();
        // -O writes the DDL to a file headed by the command line with the password masked. -L logs
        // one line per generated item.
        ddl("-TDPD", "-N%", "-O" + out, "-L" + log);
        assertContains(read(out), "-- -Usa -P*** -Slocalhost:" + port + " -TDPD -N% -O",
            "exec  sp_addumpdevice  'tape' , 'tape1'");
        assertContains(read(log), "DumpDevice          \t|\ttape1\n", "DumpDevice          \t|\tdisk1\n");
        // -E sends the error text to a file.
        error("-TDPD", "-Nnope", "-E" + err);
        assertContains(read(err), "DPD5: The specified Dump Device does not exist: nope");
        // A -P with nothing after it ends in AC1, the connection error.
        assertEquals("AC1: Unable to obtain Connection to the Server: localhost:" + port,
            errorOf(new String[] { "-Usa", "-Slocalhost:" + port, "-TDPD", "-N%", "-O" + out, "-P" }));
    }

    /** The program run from the command line in a child JVM. */
    private static Process commandLine(String... args) throws Exception
    {
        // The child runs with the same JVM and class path as the test.
        String[] command = join(new String[] { System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path"), "com.sybase.ddlgen.DDLGenerator" }, args);
        // Merging stderr into stdout lets one read capture all of the child's output.
        return new ProcessBuilder(command).redirectErrorStream(true).start();
    }

    @Test
    public void versionLines() throws Exception
    {
        Process process = commandLine("-V");
        // The version text is printed with blank lines around it, and the run exits with 0.
        // Initializer.main with no arguments prints the same text, while getVersion lacks the
        // final newline.
        assertEquals("\nDDLGen 15.7\n\n", new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals(0, process.waitFor());
        assertEquals("\nDDLGen 15.7\n\n", printedBy(() -> Initializer.main(new String[0])));
        assertEquals("\nDDLGen 15.7\n", DDLGenerator.getVersion());
    }

    @Test
    public void commandLineErrorEndsWithStatusOne() throws Exception
    {
        Process process = commandLine("-Usa", "-Psecret", "-Slocalhost:" + port, "-TL", "-Nnobody");
        assertContains(new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8),
            "L3: The specified Login Item not found : nobody");
        // A generation error on the command line ends the child process with status 1.
        assertEquals(1, process.waitFor());
    }

    @Test
    public void serverNamesFromAnInterfacesFile() throws Exception
    {
        File interfaces = folder.newFile();
        // The interfaces file holds a comment, a blank line, the server name and an indented query
        // line giving host and port.
        Files.write(interfaces.toPath(), ("# the test server\n\nTESTSRV\n\tquery tcp ether localhost " + port + "\n")
            .getBytes(StandardCharsets.UTF_8));
        String[] login = { "-Usa", "-Psecret", "-TDPD", "-Ntape1" };
        // -I names the interfaces file; without it, the interfaces.file system property is used.
        assertTrue(new DDLGenerator(join(login, "-STESTSRV", "-I" + interfaces)).generateDDL().contains("'tape1'"));
        System.setProperty("interfaces.file", interfaces.getPath());
        try {
            assertTrue(new DDLGenerator(join(login, "-STESTSRV")).generateDDL().contains("'tape1'"));
        } finally {
            // Cleared in finally so that later tests do not pick up the file.
            System.clearProperty("interfaces.file");
        }
        // A name that is not in the file gives DGP7, and a missing file gives DGP8.
        assertEquals("DGP7: Unable to find the requested server in the directory service: NOSUCH",
            errorOf(join(login, "-SNOSUCH", "-I" + interfaces)));
        assertEquals("DGP8: Interface driver, failed to read the interfaces file: TESTSRV",
            errorOf(join(login, "-STESTSRV", "-I" + interfaces + ".missing")));

        assertContains(printedBy(() -> SyInterfacesDriver.main(new String[] { interfaces.getPath() })),
            "TESTSRV\nquery=tcp ether localhost " + port);
    }

    @Test
    public void serverNamesFromADirectory() throws Exception
    {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=test");
        // setSchema(null) turns off schema checking, so the ipHost and ipService entry for DIRSRV
        // can be added as written. The listener takes a free loopback port.
        config.setSchema(null);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        InMemoryDirectoryServer directory = new InMemoryDirectoryServer(config);
        directory.add("dn: dc=test", "objectClass: domain", "dc: test");
        directory.add("dn: cn=DIRSRV,dc=test", "objectClass: ipHost", "objectClass: ipService", "cn: DIRSRV",
            "ipHostNumber: 127.0.0.1", "ipServicePort: " + port, "ipServiceProtocol: tcp");
        directory.startListening();
        File clientConfig = folder.newFile();
        // The directory.config file holds the LDAP URL and base DN in which the generator looks up
        // server names.
        Files.write(clientConfig.toPath(), ("ldap://127.0.0.1:" + directory.getListenPort() + "/dc=test\n")
            .getBytes(StandardCharsets.UTF_8));
        System.setProperty("directory.config", clientConfig.getPath());
        try {
            String[] login = { "-Usa", "-Psecret", "-TDPD", "-Ntape1" };
            assertTrue(new DDLGenerator(join(login, "-SDIRSRV")).generateDDL().contains("'tape1'"));
            assertEquals("DGP6: Unable to find the requested server in the directory service: NOSUCH",
                errorOf(join(login, "-SNOSUCH")));
        } finally {
            System.clearProperty("directory.config");
            // Cleared and shut down even when an assertion fails.
            directory.shutDown(true);
        }
    }

    @Test
    public void theNextCallsServerNameStartsWithoutTls()
    {
        DDLGlobalParameters parameters = new DDLGlobalParameters();
        // A second init naming a server without the ssl: prefix must leave SSL off on the same
        // parameters object.
        Initializer.init(new String[] { "-Sssl:localhost:" + port }, parameters);
        Initializer.init(new String[] { "-SDIRSRV" }, parameters);
        assertFalse(parameters.isSSL());
    }

    @Test
    public void passwordPromptReadsTheConsole() throws Exception
    {
        InputStream stdin = System.in;
        // System.in is replaced with a line holding the password. -Pext asks for the password, and
        // with no console attached that line is read from standard input.
        System.setIn(new ByteArrayInputStream("secret\n".getBytes(StandardCharsets.UTF_8)));
        try {
            String[] args = { "-Usa", "-Pext", "-Slocalhost:" + port, "-TDPD", "-Ntape1" };
            assertTrue(new DDLGenerator(args).generateDDL().contains("'tape1'"));
        } finally {
            System.setIn(stdin);
        }
    }

    /**
     * The timeout stops the test if a library call hangs.
     */
    @Test(timeout = 60000)
    public void libraryCalls() throws Exception
    {
        String[] server = { "-Usa", "-Psecret", "-Slocalhost:" + port };
        File out = folder.newFile(), log = folder.newFile();
        DDLGenerator generator = new DDLGenerator(join(server, "-TDPD", "-Ntape1", "-O" + out, "-L" + log), true);
        assertTrue(generator.generateDDL().contains("'tape1'"));
        // setParams changes the options of the same generator. The second run prints nothing, and
        // its -Ndave does not reach the first run's log file.
        generator.setParams(join(server, "-TL", "-Ndave"));
        assertEquals("", printedBy(() -> assertTrue(generator.generateDDL().contains("sp_addlogin  'dave'"))));
        assertFalse(read(log).contains("-Ndave"));

        String[][] failing = { { "-Psecret", "-Slocalhost:" + port }, { "-Usa", "-Pwrong", "-Slocalhost:" + port } };
        String[] errors = { "IP1: Parameter missing : User name", "AC1: Unable to obtain Connection to the Server: localhost:" + port };
        // After each failing first run, a missing user name or a wrong password, a later setParams
        // run on the same generator must still succeed.
        for (int i = 0; i < failing.length; i++) {
            DDLGenerator failedFirst = new DDLGenerator(join(failing[i], "-TL", "-Ndave"), true);
            assertEquals(errors[i], errorOf(failedFirst));
            failedFirst.setParams(join(server, "-TL", "-Ndave"));
            assertTrue(failedFirst.generateDDL().contains("sp_addlogin  'dave'"));
        }

        // The server's session list is the same before and after a failed run, so the run leaves
        // no session open.
        String before = sessions();
        assertEquals("L3: The specified Login Item not found : nobody", error("-TL", "-Nnobody"));
        assertEquals(before, sessions());
    }

    /** The server's sessions but the one asking. */
    private static String sessions() throws Exception
    {
        // The query skips the asking session, so only other sessions, such as the generator's, are
        // listed.
        try (Connection connection = DriverManager.getConnection("jdbc:h2:tcp://localhost:" + port + "/mem:ase", "sa", "")) {
            ResultSet rs = connection.createStatement().executeQuery(
                "SELECT ID FROM INFORMATION_SCHEMA.SESSIONS WHERE ID <> SESSION_ID() ORDER BY ID");
            StringBuilder ids = new StringBuilder();
            while (rs.next()) {
                ids.append(rs.getInt(1)).append(' ');
            }
            return ids.toString();
        }
    }

    @Test
    public void messagesInTheLanguageOfTheLocale() throws Exception
    {
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.FRENCH);
            // _res is reset after each locale change so that the messages are loaded again for the
            // new default locale.
            DDLGlobalParameters._res = null;
            assertEquals("L3: Elément de login spécifié introuvable.: nobody", error("-TL", "-Nnobody"));
            assertEquals("DPD5: Le device de sauvegarde spécifié n'existe pas.: nope", error("-TDPD", "-Nnope"));
            Locale.setDefault(Locale.CHINESE);
            DDLGlobalParameters._res = null;
            assertEquals("L3: \u627e\u4e0d\u5230\u6307\u5b9a\u7684\u767b\u5f55\u9879 : nobody", error("-TL", "-Nnobody"));
        } finally {
            Locale.setDefault(locale);
            // The default locale is restored and the messages are reset even when an assertion
            // fails.
            DDLGlobalParameters._res = null;
        }
    }

    private static String[] join(String[] first, String... more)
    {
        // For example, join(["-Usa"], "-TL", "-Ndave") gives ["-Usa", "-TL", "-Ndave"].
        String[] all = new String[first.length + more.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(more, 0, all, first.length, more.length);
        return all;
    }

    private static String errorOf(String[] args) throws DDLBaseException
    {
        return errorOf(new DDLGenerator(args));
    }

    private static String errorOf(DDLGenerator generator)
    {
        try {
            generator.generateDDL();
        } catch (DDLBaseException e) {
            return e.getError();
        }
        // null means the run reported no error.
        return null;
    }
}
