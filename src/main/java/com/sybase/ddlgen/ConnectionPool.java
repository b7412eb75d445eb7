package com.sybase.ddlgen;

import com.sybase.ddlgen.sql.ASConnection;

import java.sql.SQLException;
import java.util.Vector;

/**
 * Hands out connections, opening a new one per request until the global maximum is reached, then
 * reusing the newest.
 */
public class ConnectionPool{
	private Vector _connections ;
	private DDLGlobalParameters _ddlGlobalParameters;

	public ConnectionPool(DDLGlobalParameters ddlGlobalParameters){
		_connections = new Vector();
		_ddlGlobalParameters = ddlGlobalParameters;
	}

/**
 * * This method open a new connection and adds it up with
 * the pool of connections to be provided.
 */
private void openConnection(){
	// A failed connect is reported, not rethrown, and nothing is added to the pool.
	try{
		_connections.addElement(new ASConnection(_ddlGlobalParameters.getUserName(),
										_ddlGlobalParameters.getPassword(), ASConnection.USE_JCONNECT_DRIVER, null,
										_ddlGlobalParameters.getHostName(), (new Integer(_ddlGlobalParameters.getPortNumber())).toString(),
										_ddlGlobalParameters.isSSL(),null,
										_ddlGlobalParameters.getCharacterSet(),_ddlGlobalParameters));
	}catch(SQLException s){
		new DDLBaseException("CP1", s, "CONNECTION_ERROR", 2, "'"+_ddlGlobalParameters.getHostName()+"' at port no. :"+_ddlGlobalParameters.getPortNumber(), _ddlGlobalParameters);
	}catch(Exception e){
		new DDLBaseException("CP2", e, "INTERNAL_ERROR", 1, _ddlGlobalParameters);
	}
}

/**
 * * This method is used to get the connection. This method will
 * create a new connection if the number of connections is less than
 * the maximum connection. Otherwise will give the last connection.
 */
public synchronized ASConnection getConnection() throws DDLBaseException {
	// A connection that failed to open (a persistent pool keeps it) is not handed out again.
	if (_connections.size() > 0 && !((ASConnection)_connections.lastElement()).isConnectionOpen())
		_connections.removeElement(_connections.lastElement());
	if (_connections.size() < DDLGlobalParameters.getMaxConnections()){
		openConnection();
	}else{
		//if not persistent, report an error
		if (!_ddlGlobalParameters.isPersistent())
			new DDLBaseException("CP3","MAX_CONNECTION_REACHED_ERROR", 2,_ddlGlobalParameters); 
	}
	// When nothing was ever added, Vector.lastElement() throws NoSuchElementException.
	return((ASConnection)_connections.lastElement());
}

/**
 * * This method if for cleaning the connection information.
 */
public void clean(){
	int i = 0;
	// Each close is tried on its own, so one failing connection does not stop the rest from
	// closing.
	for(i=0; i< _connections.size(); i++){
		try{
			((ASConnection)_connections.elementAt(i)).close();
			//set connection to null
			_connections.setElementAt(null, i);
		}catch(SQLException s){
			new DDLBaseException("CP4", s, "CONNECTION_FAILED_ERROR", 2, _ddlGlobalParameters);
		}catch(Exception e){
			new DDLBaseException("CP5", e, "INTERNAL_ERROR", 1,_ddlGlobalParameters);
		}
	}
	if(_connections != null){
		_connections.removeAllElements();
		_connections = null;
	}
}
}
