package com.sybase.ddlgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The server-level object types.
 */
public class ServerObjectsTest extends StandInTestBase
{
    /**
     * Runs once before any test here; startServer sets the static port that every ddl() and
     * error() call uses, and false asks for a server without TLS.
     */
    @BeforeClass
    public static void start() throws Exception
    {
        startServer(false);
    }

    @Test
    public void logins() throws Exception
    {
        // The trailing newline after dave's @defdb='master' shows that dave's line ends there,
        // with none of the options that carol's line carries.
        assertContains(ddl("-TL", "-N%"),
            "exec  sp_addlogin  'carol', 'password', @defdb='shop', @deflanguage='french', @fullname='Carol Jones', @auth_mech = 'ASE'",
            "exec  sp_addlogin  'dave', 'password', @defdb='master'\n",
            "exec  sp_locklogin  'dave', 'lock'",
            "exec  sp_role 'grant', 'clerk_role', 'carol'",
            "sp_passwordpolicy 'set', 'maximum failed logins', 3");
        // A name that matches no login ends the run with a DDLBaseException, whose message error()
        // returns; the prefix before the colon tags which check failed.
        assertEquals("L3: The specified Login Item not found : nobody", error("-TL", "-Nnobody"));
    }

    @Test
    public void roles() throws Exception
    {
        String ddl = ddl("-TRO", "-N%_role");
        assertContains(ddl, "create role audit_role with passwd 'password'\n, passwd expiration 30",
            "grant role clerk_role to  audit_role", "grant role audit_role to dave",
            "create role clerk_role\ngo \n\nalter  role clerk_role set min passwd length 7\n");
        // Only the named role's own DDL comes out: the grant of clerk_role to audit_role belongs
        // to audit_role's DDL, so audit_role never appears here.
        assertFalse(ddl("-TRO", "-Nclerk_role").contains("audit_role"));
    }

    @Test
    public void caches() throws Exception
    {
        assertContains(ddl("-TC", "-N%"),
            "exec  sp_cacheconfig  'cache_a' , '2048K' , mixed, 'cache_partition=4'",
            "exec  sp_poolconfig  'cache_a' , '8K' , 'wash=256K'",
            "exec  sp_cacheconfig  'cache_b' , '1024K' , inmemory_storage\n");
        // -XOI keeps only in-memory caches, so cache_b, configured with inmemory_storage, stays
        // and the mixed cache_a goes; the whole output is the failure message.
        String inMemory = ddl("-TC", "-XOI", "-N%");
        assertTrue(inMemory, inMemory.contains("'cache_b'") && !inMemory.contains("'cache_a'"));
    }

    @Test
    public void dumpDevices() throws Exception
    {
        assertContains(ddl("-TDPD", "-N%"),
            "exec  sp_addumpdevice  'tape' , 'tape1' , '/dev/rmt0', 20",
            "exec  sp_addumpdevice  'disk' , 'disk1' , '/dumps/disk1.dmp'\n");
    }

    @Test
    public void databaseDevices() throws Exception
    {
        assertContains(ddl("-TDBD", "-N%"),
            "disk init  name  = 'shopdata',\nphysname  = '/d/shopdata.dat',\nsize  = '200M', directio = true",
            "sp_dbextend 'set', 'device', 'shopdata', null ,'400M'",
            "disk init  name  = 'shoplog',\nphysname  = '/d/shoplog.dat',\nsize  = '100M', dsync = true");
        String one = ddl("-TDBD", "-Nmaster.shoplog");
        // The name can be qualified with master, and the match is exact: shopdata is left out.
        assertTrue(one, one.contains("'shoplog'") && !one.contains("'shopdata'"));
        assertContains(ddl("-TDBD", "-Nmemdev", "-XOI"), "disk init  name  = 'memdev',");
    }

    @Test
    public void engineGroups() throws Exception
    {
        assertContains(ddl("-TEG", "-N%"), "exec  sp_addengine 3, 'eg_a' ", "exec  sp_addengine 4, 'eg_b' ",
            "exec  sp_addengine 5, 'eg_b' ", "\texec sp_dropengine 5, 'eg_b'");
    }

    @Test
    public void executionClasses() throws Exception
    {
        assertContains(ddl("-TEC", "-N%"), "exec sp_addexeclass 'EC_a', 'MEDIUM'", "exec sp_addexeclass 'EC_b', 'LOW'",
            "exec sp_bindexeclass  'carol', 'LG', null, 'EC_a'");
    }

    @Test
    public void remoteServers() throws Exception
    {
        assertContains(ddl("-TRS", "-N%"), "exec  sp_addserver  HOME, local, HOME\n",
            "exec  sp_addserver  FAR, ASEnterprise, farhost",
            "exec  sp_serveroption  FAR, 'net password encryption', true",
            "exec  sp_addremotelogin FAR, dave, far_user\ngo");
    }

    @Test
    public void serverObjectsTogetherInReplayOrder() throws Exception
    {
        String ddl = ddl("-TSVR", "-N%");
        String[] order = { "disk init  name  = 'shopdata'", "sp_addumpdevice  'tape'", "sp_cacheconfig  'cache_a'",
            "create role audit_role", "sp_addlogin  'carol'", "sp_addserver  FAR", "sp_addengine 3, 'eg_a'",
            "sp_addexeclass 'EC_a'" };
        // Checking that every string is present first matters because indexOf gives -1 for a
        // missing one, which would make the order checks below pass or fail for the wrong reason.
        assertContains(ddl, order);
        // Each string must come after the one before it, so the array's order is the order the
        // combined output replays: database devices, dump devices, caches, roles, logins, remote
        // servers, engine groups, execution classes.
        for (int i = 1; i < order.length; i++) {
            assertTrue(order[i], ddl.indexOf(order[i - 1]) < ddl.indexOf(order[i]));
        }
        // The first and last positions agree only if audit_role is created exactly once in the
        // combined output.
        assertEquals(ddl.indexOf("create role audit_role"), ddl.lastIndexOf("create role audit_role"));
        // With -FL,C given alongside -TSVR, login and cache DDL still appear.
        assertContains(ddl("-TSVR", "-N%", "-FL,C"), "sp_addlogin", "sp_cacheconfig");
    }

    @Test
    public void logicalClustersNeedACluster() throws Exception
    {
        assertEquals("LC1: Logical clusters are applicable only for a shared disk cluster", error("-TLC", "-N%"));
    }

    @Test
    public void unknownTypeGivesItsMessage() throws Exception
    {
        assertEquals("DGP1: The Object type is invalid: XYZ", error("-TXYZ", "-N%"));
    }

    @Test
    public void wrongPasswordGivesTheConnectionError() throws Exception
    {
        try {
            // Builds the arguments by hand because ddl() always sends -Psecret; the failed login
            // gives AC1, which names the -S value, and fail() runs only if no exception comes.
            new DDLGenerator(new String[] { "-Usa", "-Pwrong", "-Slocalhost:" + port, "-TL", "-N%" }).generateDDL();
            fail("no error");
        } catch (DDLBaseException e) {
            assertEquals("AC1: Unable to obtain Connection to the Server: localhost:" + port, e.getError());
        }
    }
}
