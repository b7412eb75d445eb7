/*
 * Loads web service consumer definitions from a database's system tables, groups the result rows
 * into one item per WSDL URI, then hands each item to a free pool thread or opens it inline before
 * building the container's DDL. The database comes from the global parameters, then from the
 * connection, and falls back to master. A top-level container (no parent) filters URIs by the
 * requested object name, while a nested one matches every URI. The query's select-list order must
 * match the index constants, which this loop and the item both use to read each row.
 */
package com.sybase.ddlgen.container;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.DDLGlobalParameters;
import com.sybase.ddlgen.DDLThread;
import com.sybase.ddlgen.item.WebServicesConsumerItem;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;

import java.sql.SQLException;

public class WebServicesConsumerContainer extends DDLBaseContainer {
	/**
	 * Column indexes into each result row, in select-list order: WebMethod, ProxyTableName, OWNER,
	 * DBName, WSDL_URI, SDS.
	 */
	public static final int WEBMETHOD_NAME = 0;

	public static final int PROXYTABLE_NAME = WEBMETHOD_NAME + 1;

	public static final int OWNER_NAME = PROXYTABLE_NAME + 1;

	public static final int DB_NAME = OWNER_NAME + 1;

	public static final int WSDL_URI = DB_NAME + 1;

	public static final int SDS = WSDL_URI + 1;

	/**
	 * A non-null parent makes open match every URI with "%" and suppresses the not-found error.
	 */
	public WebServicesConsumerContainer(DDLBaseContainer parent) {
		_parent = parent;
		_ddlDepString = "";
	}
	public WebServicesConsumerContainer(){}


	/**
	 * @see com.sybase.ddlgen.container.DDLBaseContainer#open(com.sybase.ddlgen.sql.ASConnection)
	 */
	@Override
	public void open(ASConnection conn) {
		ASResultSet rs = new ASResultSet(conn);
		String databaseName = _ddlGlobalParameters.getDatabaseName();
		databaseName = databaseName == null ? conn.getDatabaseName() : databaseName;

		if (databaseName == null){
			databaseName = "master";
		}

		// args[0] fills {0}, both as the database qualifier and as the DBName column, and args[1]
		// fills {1}, the LIKE pattern on the WSDL URI; args[1] also names the object in the
		// not-found message.
		String[] args = new String[] {
			databaseName,
			(_parent == null ? ignorePatternCharacters(_ddlGlobalParameters.getObjectName()) : "%")
			};

		try {
			// Each row joins a method attribute, the WSDL text sharing its object_cinfo, and an
			// entry keyed by the proxy table name; SDS keeps that entry's text before its first
			// dot, so "srv.x" gives "srv".
			String qry =
				ASQueryParser.parseQuery("select WebMethod=substring(sa1.char_value,1,40), ProxyTableName=o.name, OWNER=u.name, DBName=''{0}'', WSDL_URI=rtrim(ltrim(convert(char(120), sa2.text_value))), SDS=substring(sa3.char_value,1,patindex(''%.%'',sa3.char_value)-1) from {0}.dbo.sysattributes sa1, {0}.dbo.sysattributes sa2, {0}.dbo.sysattributes sa3, {0}.dbo.sysobjects o, {0}.dbo.sysusers u where sa1.class=18 and sa1.char_value != null and sa1.object_cinfo = sa2.object_cinfo and sa1.object_type = ''P'' and sa2.object_type = ''WF'' and sa3.object_cinfo = o.name and sa3.object_type = ''OD'' and sa3.class = 9 and sa3.attribute = 1 and o.id = sa1.object and o.uid = u.uid and rtrim(ltrim(convert(char(120), sa2.text_value))) LIKE ''{1}''", args);

			rs.open(qry, "WEB_SERVICES_CONSUMERS");

			String values[];

			String lastServiceURI = "";

			WebServicesConsumerItem item = null;

			// Grouping compares each row only with the previous row's URI, so rows of one service
			// share an item only when they arrive next to each other.
			while (rs.getNextRow()) {
				values = rs.getColumnsAsArray();

				// the first row of a service starts its item; every row adds its method=table pair
				if (!lastServiceURI.equals(values[WSDL_URI])) {
					item = new WebServicesConsumerItem(values, this);
					_children.addElement(item);
					lastServiceURI = values[WSDL_URI];
				}
				// Rows whose method and proxy table names are equal add nothing; otherwise method
				// getQuote with table quote_tab appends " ,'getQuote=quote_tab'" to the item's
				// list.
				if (!values[WEBMETHOD_NAME].equals(values[PROXYTABLE_NAME])) {
					item.appendMethodTableList(" ,'");
					item.appendMethodTableList(values[WEBMETHOD_NAME]);
					item.appendMethodTableList("=");
					item.appendMethodTableList(values[PROXYTABLE_NAME]);
					item.appendMethodTableList("'");
				}

			}

			DDLThread t;
			WebServicesConsumerItem recItem;

			// When no pool thread is free, the item is opened synchronously on this connection, so
			// every child still gets processed.
			for (int i = 0; i < _children.size(); i++) {
				t = _threadPool.getFreeThread();

				recItem = (WebServicesConsumerItem) _children.elementAt(i);

				if (recItem != null) {
					if (t != null) {
						t.setItem(recItem);
					} else {
						recItem.open(conn);
					}
				}
			}

		} catch (SQLException e) {
			new DDLBaseException("WSC1", e, 2);
		} catch (Exception e) {
			new DDLBaseException("WSC2", e, "INTERNAL_ERROR", 1);
		} finally {
			rs.close();
			rs = null;
		}

		// Only a top-level request reports an empty result; a nested container stays silent.
		if (_children.size() == 0 && _parent == null) {
			new DDLBaseException("WSC3", "WEBSERVICES_CONSUMER_NOTFOUND_ERROR", 2, args[1]);
		}

		if (_children.size() > 0) {
			generateDDL();
		} else if (_children.size() == 0 && _parent == null) {
			// An empty top-level request also updates the thread pool status and marks the whole
			// run complete, whereas an empty nested one only clears its DDL.
			_ddlString = "";
			setThreadPoolStatus();
			// No web services consumers were found for a top-level request
			_ddlGlobalParameters.setDDLStatus(DDLGlobalParameters.DDL_COMPLETE);
		} else {
			_ddlString = "";
		}
	}
}
