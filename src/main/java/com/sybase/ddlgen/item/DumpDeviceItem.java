/*
 * Turns one row of dump device columns into a Transact-SQL script. The constructor keeps the
 * column array and parent, and open then copies name, physical name, size and controller type out
 * of the row before building the script text. That script prints the device name, calls
 * sp_addumpdevice as a tape device when the controller type exceeds 2 (otherwise as disk), and
 * ends with go.
 */
package com.sybase.ddlgen.item;

import com.sybase.ddlgen.sql.SQLs;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.container.DDLBaseContainer;

public class DumpDeviceItem extends DDLBaseItem {
		
	/**
	 * Positions in the column array given to the constructor; index 3 holds the controller type as
	 * decimal text.
	 */
	private static final int DEVICE_NAME = 0;
	private static final int PHYSICAL_NAME = 1;
	private static final int DEVICE_SIZE = 2;
	private static final int CNTRL_TYPE = 3;
	private String _physicalName = "";
	private String _size = "";
	/**
	 * Stays 0 when the controller column is empty, which makes generateDDL emit a disk device.
	 */
	private int _cntrlType;
	private String[] _columns;
	
	/*
	*		Default Constructor
	*/
	public DumpDeviceItem() {
	}
	
	/*
	*		Constructor
	*/
	public DumpDeviceItem(String[] columns,DDLBaseContainer parent) {
		_parent = parent;
		_columns = columns;
	}

	/**
	 * load must run first because generateDDL reads the fields it fills; the connection argument
	 * is not used.
	 */
	public void open(ASConnection connection) throws DDLBaseException {
		load();
		_ddlString = generateDDL();
	}
	
	/*
	* Loads the dump device properties from the column array
	*/
	private void load() throws DDLBaseException {
		_name = _columns[DEVICE_NAME];
		/* If device name is empty */
		if(_name.equals("")){
			new DDLBaseException(
				"DPD51", 
				"DUMP_DEVICE_NAME_NULL_ERROR",2);
		}//~if
		_physicalName = _columns[PHYSICAL_NAME];
		/* If device physical name is empty */
		if(_physicalName.equals("")){
			new DDLBaseException(
				"DPD52", 
				"DUMP_DEVICE_PHYNAME_NULL_ERROR",2,	_name);
		}//~if
		_size = _columns[DEVICE_SIZE];
		/* If device size is empty */
		if(_size.equals("")){
			new DDLBaseException(
				"DPD53", 
				"DUMP_DEVICE_SIZE_NULL",2,_name);
		}//~if
		String cntrlType = _columns[CNTRL_TYPE];
		if (!cntrlType.equals("")) {
			// Text that is not a number makes new Integer throw NumberFormatException.
			_cntrlType = (new Integer(cntrlType)).intValue();
		}//~if
	}

	public String generateDDL() {
		StringBuffer sb = new StringBuffer("print '");
		sb.append(_name).append("'");
		sb.append("\n");
		sb.append("exec ").append(" ").append("sp_addumpdevice ").append(" ");
		sb.append("'");
	
		// Example: controller type 3, name tp1, path /dev/nst0, size 40 gives roughly exec
		// sp_addumpdevice 'tape', 'tp1', '/dev/nst0', 40.
		if (_cntrlType > 2) {
			sb.append("tape");
		} else {
			sb.append("disk");
		}
		sb.append("'");
		sb.append(" ,").append(" ").append("'").append(_name).append("'")
		  .append(" ,").append(" ").append("'").append(_physicalName).append("'");
		// The size is passed only for tape devices.
		if (_cntrlType > 2) {
			sb.append(",").append(" ").append(_size);
		}
		sb.append("\n");
		sb.append("go ").append("\n");
		return sb.toString();
	}//generateDDL

	/**
	 * The existence check and drop of the dump device, run in master.
	 *
	 * @see com.sybase.ddlgen.item.DDLBaseItem#getIfExistsParameters()
	 */
	public String[] getIfExistsParameters() {
		// Slots are database, an empty second slot, then the select and delete queries with the
		// device name substituted.
		return new String[] { "master", null,
				ASQueryParser.parseQuery(SQLs.IF_EXISTS_SELECT_DEVICE, new String[] { _name }),
				ASQueryParser.parseQuery(SQLs.IF_EXISTS_DELETE_DEVICE, new String[] { _name }) };
	}
}//DumpDeviceItem
