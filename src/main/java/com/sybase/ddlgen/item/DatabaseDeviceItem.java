package com.sybase.ddlgen.item;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.container.DDLBaseContainer;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;

import java.sql.SQLException;

/**
 * This class represents a DDLItem for Database Devices. Generates a DDL script to recreate a database device.
 * 
 */
public class DatabaseDeviceItem extends DDLBaseItem {

    /**
     * constant for finding name of the Database Device in dataset.
     */
    private static final int DEVICE_NAME = 0;

    /**
     * constant to find physicalname of Database Device in dataset.
     */
    private static final int PHYSICAL_NAME = 1;

    /**
     * constant to find mirror name of Database Device in dataset.
     */
    private static final int MIRROR_NAME = 2;

    /**
     * constant for finding size of the Database Device in dataset.
     */
    private static final int DEVICE_SIZE = 3;

    /**
     * constant for finding status of the Database Device in dataset.
     */
    private static final int STATUS = 4;
    
    /**
     * constant for finding status2 of the Database Device in dataset.
     */
    private static final int STATUS2 = 5;

    /**
     * physical name of the device
     */
    private String _physicalName = "";

    /**
     * mirror name of the device.
     */
    private String _mirrorName;

    /**
     * size of the database device
     */
    private String _size = "";

    /**
     * expansionpolicy of the database device
     */
    private String _expansionPolicy;

    /**
     * status of the database device.
     */
    private int _status;
    
    /**
     * second status of the database device.
     */
    private int _status2;

    /**
     * dataset containing the detailed values of the database device.
     */
    private String[] _columns;

    /**
     * flag to check whether writes is serial or noserial.
     */
    private boolean _isSerialWrites = false;
    
    /**
     * Set in open() from the server version; when true, generateDDL() appends skip_alloc = true to
     * disk init.
     */
    private boolean _isSkipAllocApplicable=false;
    
    /**
     * Bit in _status that selects serial writes for a mirrored device; read only when a mirror
     * name is present.
     */
    private final int STATUS_SERIAL_WRITES = 32;
    
    /**
     * Bit tested in _status, not _status2; it wins over directio when both are set.
     */
    private final int DSYNC_FLAG = 0X4000;
    
    /**
     * Bit tested in _status2, so it stays clear when the dataset has no sixth column.
     */
    private final int DIRECTIO_FLAG = 0X1;
    
    /**
     * Bit tested in _status2; when set the device is written as type inmemory and every other
     * option is left out.
     */
    private static final int STATUS_IN_MEMORY_DEV = 0x8;

    /**
     * Default Constructor for this class
     */
    public DatabaseDeviceItem() {
        // Empty
    }

    /**
     * Constructor for DatabaseDeviceItem
     * 
     * @param columns
     *            dataset containing the detailed values of the database device.
     * @param parent
     *            parent of this DDLItem
     */
    public DatabaseDeviceItem(String[] columns, DDLBaseContainer parent) {
        _parent = parent;
        _columns = columns;
    }

    /**
     * opens the item for generating DDL
     * 
     * @param conn
     *            ASCconnection to the database result sets.
     * @throws DDLBaseException
     *             when there is exception is obtained traversing the result set.
     */
    public void open(ASConnection conn) throws DDLBaseException {
        // load() must run first: it fills _name, which the expansion policy query and
        // generateDDL() both use, and it throws on an empty name, physical name or size before any
        // query is sent.
        load();
        _expansionPolicy = getExpansionPolicy(conn);
        // Plain string comparison, not numeric: "15.0.10" sorts below "15.0.2" and "9.0" sorts
        // above it.
        _isSkipAllocApplicable = conn.getServerVersion().compareTo("15.0.2") >= 0 ? true : false;
        // Must come after the version check and the expansion policy lookup, because generateDDL()
        // reads both fields.
        _ddlString = generateDDL();
    }

    /**
     * loads the created dataset obtained from the result set into java objects.
     * 
     * @throws DDLBaseException
     *             when the name, physical name or size of the device is empty
     */
    private void load() throws DDLBaseException {
        _name = _columns[DEVICE_NAME];
        // Throws NullPointerException, not DDLBaseException, when the column is null.
        if (_name.equals("")) {
            throw new DDLBaseException("DBD51", "DATABASE_DEVICE_NAME_NULL_ERROR", 2);
        }
        _physicalName = _columns[PHYSICAL_NAME];
        if (_physicalName.equals("")) {
            throw new DDLBaseException("DBD52", "DATABASE_DEVICE_PHYNAME_NULL_ERROR", 2, _name);
        }
        _mirrorName = _columns[MIRROR_NAME];
        _size = _columns[DEVICE_SIZE];
        if (_size.equals("")) {
            throw new DDLBaseException("DBD53", "DATABASE_DEVICE_SIZE_NULL_ERROR", 2, _name);
        }
        String status = _columns[STATUS];
        if (!status.equals("")) {
            // An empty status leaves _status at 0, so no dsync or serial write bit is seen; a
            // non-numeric value throws NumberFormatException.
            _status = new Integer(status);
        }
        // Older datasets carry only five columns; _status2 then stays 0 and neither directio nor
        // inmemory is ever detected.
        if(_columns.length > 5)
        {
            String status2 = _columns[STATUS2];
            if (!status2.equals("")) {
            	_status2 = new Integer(status2);
        	}        
        }
        // The serial flag only matters for disk mirror, which is written only when a mirror name
        // exists.
        if (!_mirrorName.equals("")) {
            setWriteOption();
        }
    }

    /**
     * return the Parameters for generating the IFExists part of the DDL.
     * 
     * @see com.sybase.ddlgen.item.DDLBaseItem#getIfExistsParameters()
     */
    public String[] getIfExistsParameters() {
        // Order is database to use, an unused slot, the existence query, then the drop command;
        // doubled quotes become single quotes once parseQuery formats the text.
        return new String[] {
                "master",
                null,
                ASQueryParser.parseQuery("SELECT 1 FROM master.dbo.sysdevices WHERE name = ''{0}''",
                        new String[] { _name }),
                ASQueryParser.parseQuery("exec sp_dropdevice {0}", new String[] { _name }) };
    }

    /**
     * generates and returns the auto Expansion policy string for the device
     * 
     * @param conn
     *            ASConnection to get Expansion policy string
     * @return expansion policy string for the device.
     */

    private String getExpansionPolicy(ASConnection conn) {
        try {
            if (conn.isAutoExpansionApplicable() == true) {
                String size = "";
                String growBy = "";
                String dbName = "";
                String policyArgs = "";
                StringBuffer command;
                // Lists the policies for this device; rows are then filtered by name, since only
                // rows whose name equals this device count.
                String sql = "sp_dbextend ''list'', ''device'', ''{0}'' ";
                command = new StringBuffer();
                sql = ASQueryParser.parseQuery(sql, new String[] { this._name });
                ASResultSet rs = new ASResultSet(conn);
                rs.open(sql, "SP_EXTEND_DEV_POLICIES");
                while (rs.getNextRow()) {
                    dbName = rs.getColumnString("name");
                    // With several growby or maxsize rows, the last one read wins.
                    if (dbName.equals(getName())) {
                        String item = rs.getColumnString("item");
                        if (item.equals("growby")) {
                            growBy = rs.getColumnString("value");
                        }
                        if (item.equals("maxsize")) {
                            size = rs.getColumnString("value");
                        }
                    }
                }
                rs.close();
                // Example: growby 10M only gives 'sp_dbextend 'set', 'device', 'd1', '10M'';
                // maxsize 100M only gives ''d1', null ,'100M'', where null keeps maxsize in second
                // position.
                if (!size.equals("") || !growBy.equals("")) {
                    if (growBy.equals("")) {
                        policyArgs = "null" + " " + "," + "'" + size + "'";
                    } else if (size.equals("")) {
                        policyArgs = "'" + growBy + "'";
                    } else {
                        policyArgs = "'" + growBy + "'" + "," + "'" + size + "'";
                    }
                }

                // No policy for the device means nothing is emitted, not an empty sp_dbextend.
                if (policyArgs.equals("")) {
                    return "";
                }
                command.append("sp_dbextend ").append("'set',").append(" 'device'").append(", '").append(this._name)
                        .append("', ").append(policyArgs).append("\n").append("go ").append("\n");
                return command.toString();
            } else {
                return "";
            }
        } catch (SQLException sqlEx) {
            // The exception is built but not thrown; the error is only recorded wherever
            // DDLBaseException records it, and DDL generation goes on without a policy.
            new DDLBaseException("DBD55", sqlEx, 2);
            return "";
        } catch (Exception ex) {
            // The error is reported the same way, without throwing, and control falls through to
            // the empty return below.
            new DDLBaseException("DBD56", ex, "INTERNAL_ERROR", 1);
        }
        return "";
    }
    
    private void setWriteOption()
    {
        if((_status & STATUS_SERIAL_WRITES) != 0)
        {
            _isSerialWrites = true;
        }
    }
    
    private boolean isDirectIoOn()
    {
        // True when the low bit of _status2 is set, e.g. _status2 = 3 gives true.
        return (_status2 & DIRECTIO_FLAG) != 0;
    }
    
    private boolean isDsyncOn()
    {
        return (_status & DSYNC_FLAG) != 0;
    }

	private boolean isInMemoryDataBaseDev(){
		return (_status2&STATUS_IN_MEMORY_DEV)!= 0;
	}
    /**
     * generates the DDL for the database device(s).
     * 
     * @see com.sybase.ddlgen.item.DDLBaseItem#generateDDL()
     */
    public String generateDDL() {
        StringBuffer ddl = new StringBuffer();

        // Writes "use master" only once per run across items, and only when if-exists wrappers are
        // left out, since those carry their own database context.
        if (_parent.getDDLGlobalParameters().excludeIfExistsDDL()
                && _parent.getDDLGlobalParameters().getIsUseDBAlreadyInUse() == false) {
            ddl.append("use master").append("\n").append("go ").append("\n\n");
            // Shared global flag: the items that follow see it and skip their own use statement.
            _parent.getDDLGlobalParameters().setIsUseDBAlreadyUsed(true);
        }

        ddl.append("disk").append(" ").append("init ");
        ddl.append(" ").append("name ").append(" = ").append("'").append(_name).append("',\n");
        ddl.append("physname ").append(" = ").append("'").append(_physicalName).append("',\n");
        // _size is taken to be in megabytes; e.g. "200" becomes size = '200M'.
        ddl.append("size ").append(" = '").append(_size).append("M'");
        
        // An in-memory device gets only name, physname, size and type: no dsync, directio,
        // skip_alloc, mirror or expansion policy.
        if(isInMemoryDataBaseDev())
        {
            ddl.append(", ").append("type").append(" = ").append("'").append("inmemory").append("'");
            ddl.append("\n").append("go ").append("\n");
        }
        else
        {
        	
            // No dsync or directio clause is written for the master and master_companion devices.
            if(!(_name.equals("master")||_name.equals("master_companion")))
            {
        		// Exactly one of dsync = true, directio = true or dsync = false is written; dsync
        		// has priority.
        		if(isDsyncOn())
        			ddl.append(", ").append("dsync").append(" = ").append("true");
        		else if(isDirectIoOn())
        			ddl.append(", ").append("directio").append(" = ").append("true");
        		else
        			ddl.append(", ").append("dsync").append(" = ").append("false");
            }
            // Only servers at or above 15.0.2 by string order get this clause.
            if (_isSkipAllocApplicable) {
                ddl.append(", ").append("skip_alloc").append(" = ").append("true");
            }
            ddl.append("\n").append("go ").append("\n\n");
            if (!_mirrorName.equals("")) {
                ddl.append("disk").append(" ").append("mirror ");
                ddl.append("  ").append("name ").append(" = ").append("'").append(_name).append("'").append(" ").append(
                        ",");
                ddl.append("  ").append("mirror ").append(" = ").append("'").append(_mirrorName).append("'").append(
                        ",\n");
                String writesOption = "serial";
                if (!_isSerialWrites) {
                    writesOption = "noserial";
                }
                ddl.append("writes").append(" = ").append(writesOption).append("\n");
                ddl.append("go ").append("\n\n");
            }

            // Already ends in "go", so it is appended as is after any disk mirror batch.
            if (!_expansionPolicy.equals("")) {
                ddl.append(_expansionPolicy);
            }
        }       
        return ddl.toString();
    }
}
