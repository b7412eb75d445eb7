// Stand-in (stubs/) for the directory client's directory server.
package com.sybase.util.ds.ldap;

import java.util.Vector;

public class SyLDAPServer
{
    private Vector _servers = new Vector();

    public void connectLDAP() throws Exception
    {
    }

    public void initASEEntries() throws Exception
    {
    }

    public Vector getASEServers()
    {
        return _servers;
    }
}
