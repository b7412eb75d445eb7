// Stand-in (stubs/) for the directory client's directory server: it searches one LDAP directory
// with JNDI for server entries, read from the standard attributes cn, ipHostNumber and
// ipServicePort.
package com.sybase.util.ds.ldap;

import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class SyLDAPServer
{
    private String _url;
    private DirContext _context;
    private Vector _servers;

    /** @param url ldap://host:port/base-dn */
    public SyLDAPServer(String url)
    {
        _url = url;
    }

    public void connectLDAP() throws NamingException
    {
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, _url);
        _context = new InitialDirContext(env);
    }

    /** Reads the server entries below the base DN of the URL. */
    public void initASEEntries() throws NamingException
    {
        SearchControls controls = new SearchControls();
        controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        controls.setReturningAttributes(new String[] { "cn", "ipHostNumber", "ipServicePort" });
        NamingEnumeration results = _context.search("", "(&(cn=*)(ipHostNumber=*)(ipServicePort=*))", controls);
        _servers = new Vector();
        while (results.hasMore()) {
            Attributes attributes = ((SearchResult) results.next()).getAttributes();
            _servers.addElement(new SyASEServer((String) attributes.get("cn").get(),
                    (String) attributes.get("ipHostNumber").get(),
                    Integer.parseInt((String) attributes.get("ipServicePort").get())));
        }
        _context.close();
    }

    public Vector getASEServers()
    {
        return _servers;
    }
}
