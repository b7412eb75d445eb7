// Stand-in (stubs/) for the directory client's list of configured directory servers.
package com.sybase.util.ds.ldap;

import java.util.Vector;

public class LibctlDriver
{
    public Vector getLDAPServers()
    {
        return new Vector();
    }
}
