/*
 * Holds one load profile row and renders it as sp_cluster 'profile' calls: a create for non-system
 * profiles, then nine set calls for six weights and three thresholds, ending with go. The owning
 * container supplies the row, and open must run before _ddlString or getIfExistsParameters is
 * used, because load fills _name and _type from the row. getIfExistsParameters gives the existence
 * check and the drop for non-system profiles.
 */
package com.sybase.ddlgen.item;

import com.sybase.ddlgen.container.DDLBaseContainer;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;

/**
 * This class loads a load profile from the ASE.
 * A load profile sets the load manager's weights for user connections, cpu busy, run queue, I/O load, engine deficit and user metric, and its hysteresis, login and dynamic thresholds.
 */
public class LoadProfileItem extends DDLBaseItem
{
	/**
	 * These are positions in the row array passed to the constructor; since the highest index read
	 * is 11, the row needs at least twelve entries.
	 */
	private static final int PROFILEID = 0;
	private static final int TYPE = 1;
	private static final int NAME = 2;
	private static final int CONNECTIONWEIGHT = 3;
	private static final int CPUWEIGHT = 4;
	private static final int RUNQUEUEWEIGHT = 5;
	private static final int IOLOADWEIGHT = 6;
	private static final int ENGINEWEIGHT = 7;
	private static final int USERWEIGHT = 8;
	private static final int HYSTERESIS = 9;
	private static final int LOGINTHRESHOLD = 10;
	private static final int DYNAMICTHREASHOLD = 11;

	private String _columns[];

	public LoadProfileItem()
	{
	}

	public LoadProfileItem(String data[], DDLBaseContainer parent)
	{
		_parent = parent;
		_columns = data;
	}

	private void load()
	{
		_name = _columns[NAME];
		_type = _columns[TYPE];
	}

	public void open(ASConnection con)
	{
		load();
		_ddlString = generateDDL();
	}

	/**
	 * Returns null for profiles whose type is "system", so no existence check or drop is produced
	 * for them. Otherwise the DBNAME, USERNAME, IF_EXISTS_QUERY and DROP_QUERY slots are filled,
	 * with the check looking up monWorkloadProfile by name. _type is read here, so open must have
	 * run first.
	 */
	public String[] getIfExistsParameters()
	{
		String ifExists[] = null;
		if(!_type.equals("system"))
		{
			ifExists = new String[4];
			ifExists[DBNAME] = "master";
			ifExists[USERNAME] = null;
			String exec[] = new String[1];
			exec[0] = _name;
			ifExists[IF_EXISTS_QUERY] = ASQueryParser.parseQuery("SELECT 1 FROM master.dbo.monWorkloadProfile where Name = " + "''{0}''", exec);
			ifExists[DROP_QUERY] = ASQueryParser.parseQuery("exec sp_cluster ''profile'', ''drop'', ''{0}''", exec);
		}
		return ifExists;
	}

	public String generateDDL()
	{
		StringBuffer ddl = new StringBuffer();
		String temp = "";
		String exec[] = new String[2];
		// Profiles of type "system" get no create call, but their weights and thresholds are still
		// emitted as set calls.
		if(!_type.equals("system"))
		{
			ddl.append(ASQueryParser.parseQuery("exec sp_cluster ''profile'', ''create'', ''{0}''", new String[]{_name})).append("\n\n");
		}
		// exec is reused: before each parseQuery, slot 0 is reset to the name and slot 1 to the
		// next column. For profile p1 with a CPUWEIGHT column of 30, the second set call names p1,
		// weight, cpu busy and 30.
		exec[0] = _name;
		exec[1] = _columns[CONNECTIONWEIGHT];
		temp = ASQueryParser.parseQuery("exec sp_cluster ''profile'', ''set'', ''{0}'', ''weight'', ''user connections'', ''{1}''", exec);
		ddl.append(temp).append("\n\n");
		exec[0] = _name;
		exec[1] = _columns[CPUWEIGHT];
		temp = ASQueryParser.parseQuery("exec sp_cluster ''profile'', ''set'', ''{0}'', ''weight'', ''cpu busy'', ''{1}''", exec);
		ddl.append(temp).append("\n\n");
		exec[0] = _name;
		exec[1] = _columns[RUNQUEUEWEIGHT];
		temp = ASQueryParser.parseQuery("exec sp_cluster ''profile'', ''set'', ''{0}'', ''weight'', ''run queue'', ''{1}''", exec);
		ddl.append(temp).append("\n\n");
		exec[0] = _name;
		exec[1] = _columns[IOLOADWEIGHT];
		temp = ASQueryParser.parseQuery("exec sp_cluster ''profile'', ''set'', ''{0}'', ''weight'', ''io load'', ''{1}''", exec);
		ddl.append(temp).append("\n\n");
		exec[0] = _name;
		exec[1] = _columns[ENGINEWEIGHT];
		temp = ASQueryParser.parseQuery("exec sp_cluster ''profile'', ''set'', ''{0}'', ''weight'', ''engine deficit'', ''{1}''", exec);
		ddl.append(temp).append("\n\n");
		exec[0] = _name;
		exec[1] = _columns[USERWEIGHT];
		temp = ASQueryParser.parseQuery("exec sp_cluster ''profile'', ''set'', ''{0}'', ''weight'', ''user metric'', ''{1}''", exec);
		ddl.append(temp).append("\n\n");
		exec[0] = _name;
		exec[1] = _columns[HYSTERESIS];
		temp = ASQueryParser.parseQuery("exec sp_cluster ''profile'', ''set'', ''{0}'', ''threshold'', ''hysteresis'', ''{1}''", exec);
		ddl.append(temp).append("\n\n");
		exec[0] = _name;
		exec[1] = _columns[LOGINTHRESHOLD];
		temp = ASQueryParser.parseQuery("exec sp_cluster ''profile'', ''set'', ''{0}'', ''threshold'', ''login'', ''{1}''", exec);
		ddl.append(temp).append("\n\n");
		exec[0] = _name;
		exec[1] = _columns[DYNAMICTHREASHOLD];
		temp = ASQueryParser.parseQuery("exec sp_cluster ''profile'', ''set'', ''{0}'', ''threshold'', ''dynamic'', ''{1}''", exec);
		ddl.append(temp).append("\n\n");

		ddl.append("go ");
		ddl.append("\n");
		return ddl.toString();
	}

}
