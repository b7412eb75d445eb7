// Stand-in (stubs/) for the directory client's configuration: the directory servers it lists.
// The client configuration is a plain text file, one LDAP URL (ldap://host:port/base-dn) a line,
// '#' starting a comment; it is the file the directory.config system property names, else
// directory.cfg in the directory the SYBASE environment variable names. None gives no servers.
package com.sybase.util.ds.ldap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class LibctlDriver
{
    private Vector _servers = new Vector();

    public LibctlDriver() throws IOException
    {
        String fileName = System.getProperty("directory.config");
        if (fileName == null && System.getenv("SYBASE") != null) {
            fileName = new File(System.getenv("SYBASE"), "directory.cfg").getPath();
        }
        if (fileName == null || !new File(fileName).exists()) {
            return;
        }
        BufferedReader reader = new BufferedReader(new FileReader(fileName));
        try {
            for (String line; (line = reader.readLine()) != null;) {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#")) {
                    _servers.addElement(new SyLDAPServer(line));
                }
            }
        } finally {
            reader.close();
        }
    }

    public Vector getLDAPServers()
    {
        return _servers;
    }
}
