// Stand-in (stubs/) for the driver's TLS socket factory. Its class name, given as the
// SYBSOCKET_FACTORY connection property, asks the driver stand-in to connect over TLS.
package com.sybase.util.ds.ssl;

public class SSLSocketFactoryASE
{
}
