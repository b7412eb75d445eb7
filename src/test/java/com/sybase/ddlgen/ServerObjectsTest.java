package com.sybase.ddlgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The server-level object types.
 */
public class ServerObjectsTest extends StandInTestBase
{
    @Test
    public void loginsWithDefaultDatabaseLanguageAndRoles() throws Exception
    {
        String ddl = ddl("-TL", "-N%");
        assertTrue(ddl, ddl.contains("exec  sp_addlogin  'alice', 'password', @defdb='pubs2', @deflanguage='us_english', @fullname='Alice Smith'"));
        assertTrue(ddl, ddl.contains("exec  sp_addlogin  'bob', 'password', @defdb='master'\n"));
        assertTrue(ddl, ddl.contains("exec  sp_locklogin  'bob', 'lock'"));
        assertTrue(ddl, ddl.contains("exec  sp_role 'grant', 'oper_role', 'bob'"));
        assertTrue(ddl, ddl.contains("sp_passwordpolicy 'set', 'minimum password length', 8"));
    }

    @Test
    public void dumpDevices() throws Exception
    {
        String ddl = ddl("-TDPD", "-N%");
        assertTrue(ddl, ddl.contains("exec  sp_addumpdevice  'tape' , 'tapedump1' , '/dev/nst0', 40"));
        assertTrue(ddl, ddl.contains("exec  sp_addumpdevice  'disk' , 'diskdump1' , '/backups/diskdump1.dmp'\n"));
    }

    @Test
    public void wrongPasswordGivesTheConnectionError() throws Exception
    {
        try {
            new DDLGenerator(new String[] { "-Usa", "-Pwrong", "-Slocalhost:" + port, "-TL", "-N%" }).generateDDL();
            fail("no error");
        } catch (DDLBaseException e) {
            assertEquals("AC1: Unable to obtain Connection to the Server: localhost:" + port, e.getError());
        }
    }
}
