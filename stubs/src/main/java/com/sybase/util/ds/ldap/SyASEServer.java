// Stand-in (stubs/) for the directory client's server entry: one server found in a directory.
package com.sybase.util.ds.ldap;

public class SyASEServer
{
    private String _serverName;
    private String _host;
    private int _port;

    public SyASEServer(String serverName, String host, int port)
    {
        _serverName = serverName;
        _host = host;
        _port = port;
    }

    public String getServerName()
    {
        return _serverName;
    }

    public String getHost()
    {
        return _host;
    }

    public int getPort()
    {
        return _port;
    }
}
