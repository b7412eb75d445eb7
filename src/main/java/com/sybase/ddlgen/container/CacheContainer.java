package com.sybase.ddlgen.container;

import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;
import com.sybase.ddlgen.sql.SQLs;
import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.DDLThread;
import com.sybase.ddlgen.item.CacheItem;
import com.sybase.ddlgen.util.Utility;

import java.sql.SQLException;

/**
 * This is used to generate DDL for CacheName, and invoke CacheItem to generate
 * 		the DDL for each instance of the CacheName.
 */
public class CacheContainer extends DDLBaseContainer {
	private String CACHE_CTR_OPEN;

	public CacheContainer(DDLBaseContainer parent) {
		_parent = parent;
	}
	public CacheContainer() {
	}

	/**
	* This is Called by load() of DDLBaseContainer
	* @param ac ASConnection instance
	*/
	public void open(ASConnection ac) {

		ASResultSet rs = null;
		String          configName = null;
		String[] queries = {};

		try {
			rs = new ASResultSet(ac);
			// Under a parent every cache is listed; run alone, only the requested object name is
			// queried.
			if (_parent != null)
				configName = "%";
			else
				configName = ignorePatternCharacters(_ddlGlobalParameters.getObjectName());

			// Quotes are doubled for the SQL literal, so my'cache becomes my''cache.
			String[] args = { Utility.doubleSingleQuotes(configName), "%", "1" };
			// a cluster has global caches and the local caches of its instances; -XOI takes the
			// in-memory caches
			if (ac.isCluster())
				queries = new String[] { ASQueryParser.parseQuery(SQLs.CACHE_SDC_GLOBAL_QUERY, args),
					ASQueryParser.parseQuery(SQLs.CACHE_SDC_LOCAL_QUERY, args) };
			else if ("OI".equals(_ddlGlobalParameters.getExtendedObjectType()))
				queries = new String[] { ASQueryParser.parseQuery(SQLs.CACHE_NO_SDC_IM_QUERY, args) };
			else
				queries = new String[] { ASQueryParser.parseQuery(SQLs.CACHE_NO_SDC_GLOBAL_QUERY, args) };
		} catch (Exception e) {
			new DDLBaseException("C2", e, "INTERNAL_ERROR", 1);
		}

		String[] c = null;
		CacheItem item;

		// Rows are counted across all queries, so on a cluster global and local caches add
		// together.
		int            cacheCount = 0;
		DDLThread      thread;

		for (int q = 0; q < queries.length; q++) {
			try {
				rs.open(queries[q], "CACHE_CTR_OPEN_QUERY");
			} catch (SQLException e) {
				new DDLBaseException("C1", e, 2);
			} catch (Exception e) {
				new DDLBaseException("C6", e, "INTERNAL_ERROR", 1);
			}

			try {
				while (rs.getNextRow()) {
					c       = rs.getColumnsAsArray();
					item    = new CacheItem(c,this);
					cacheCount++;
					// A free pool thread opens the item; with none free, it is opened here on the
					// calling thread.
					thread = _threadPool.getFreeThread();
					if (thread !=null) {
						thread.setItem(item);
					}
					else
						item.open(ac);
					// Children keep row order whether opened here or by a pool thread.
					_children.addElement(item);
				}
				if (rs != null)
					rs.close();
			} catch (SQLException e) {
				new DDLBaseException("C3", e, 2);
			} catch (Exception e) {
				new DDLBaseException("C4", e, "INTERNAL_ERROR", 1);
			}
		}

		// raise CACHE_NOT_FOUND_ERROR when cacheCount = 0.
		if (cacheCount == 0 && _parent == null)
			new DDLBaseException("C5", "CACHE_NOT_FOUND_ERROR", 2, configName);
		c = null;
		if (rs != null)
			rs     = null;

		if (cacheCount > 0)
			this.generateDDL(); // It will automatically set the header
		else {
			// With no caches the DDL stays empty, but pool status is still set.
			_ddlString = ""; // Set blank _ddlString, if there is no containing
			this.setThreadPoolStatus();
		}
	}
}
