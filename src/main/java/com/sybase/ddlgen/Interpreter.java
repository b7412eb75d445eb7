package com.sybase.ddlgen;

public class Interpreter {

	/**
	 * Checks that the user name, server/host and port, and password have been supplied.
	 * @param p Global parameters
	 */
	protected static void checkReqdParams(DDLGlobalParameters p) {

		if (p.getUserName() == null)
			new DDLBaseException("IP1", "PARAMETER_MISSING_ERROR", "User name", 0, p);
		// This getter returns a flag rather than a string, so a missing server shows as false, not
		// null.
		if (p.getHostNamePortNumber() == false)
			new DDLBaseException("IP2", "PARAMETER_MISSING_ERROR", "Server Name | Host Name : Port No", 0, p);
		if (p.getPassword() == null)
			new DDLBaseException("IP3", "PARAMETER_MISSING_ERROR", "Password", 0, p);
	}
}
