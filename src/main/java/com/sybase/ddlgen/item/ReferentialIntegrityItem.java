/*
 * Builds the script that re-adds one foreign key constraint with alter table, from a row of values
 * indexed by ReferentialIntegrityContainer's constants. The constructor copies the row into fields
 * and records whether any of several names contains a double quote. That flag makes generateDDL
 * wrap the statement in set quoted_identifier on and off. open does not keep the text itself: it
 * hands it to the parent container as dependent DDL.
 */
package com.sybase.ddlgen.item;

import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.container.DDLBaseContainer;
import com.sybase.ddlgen.container.ReferentialIntegrityContainer;

public class ReferentialIntegrityItem extends DDLBaseItem
{

	private String _sDBName;
	private String _sOwnerName;
	private String _sTableName;
	private String _sPriDBName;
	private String _sKeyColList;
	private String _sPriTableName;
	private String _sKeyPriColList;
	private String _sConstraintName;
	private String _sPriTableOwnerName;


	private boolean _blnIsQuotedIdentifier;

	public ReferentialIntegrityItem(String[] obj_details, DDLBaseContainer parent){
		_parent = parent;
		_sDBName = obj_details[ReferentialIntegrityContainer.DB_NAME];
		_sKeyColList = obj_details[ReferentialIntegrityContainer.COL_LIST];
		// The flag becomes true if the key column list contains a double quote; each later check
		// runs only while it is still false, so once set it stays set.
		_blnIsQuotedIdentifier = (_sKeyColList.indexOf('\"')!=-1);

		_sTableName = obj_details[ReferentialIntegrityContainer.TABLE_NAME];
		_blnIsQuotedIdentifier = ((_blnIsQuotedIdentifier)?true:(_sTableName.indexOf('\"')!=-1));

		_sOwnerName = obj_details[ReferentialIntegrityContainer.TABLE_OWNER];
		_sPriDBName = obj_details[ReferentialIntegrityContainer.PRI_DB_NAME];
		_sKeyPriColList = obj_details[ReferentialIntegrityContainer.PRI_COL_LIST];

		_blnIsQuotedIdentifier = ((_blnIsQuotedIdentifier)?true:(_sKeyPriColList.indexOf('\"')!=-1));

		_sPriTableName = obj_details[ReferentialIntegrityContainer.PRI_TABLE_NAME];

		_blnIsQuotedIdentifier = ((_blnIsQuotedIdentifier)?true:(_sPriTableName.indexOf('\"')!=-1));

		_sConstraintName = obj_details[ReferentialIntegrityContainer.CONSTRAINT_NAME];

		// The checked values are the key columns, table name, referenced columns, referenced table
		// and constraint name; database and owner names are never tested.
		_blnIsQuotedIdentifier = ((_blnIsQuotedIdentifier)?true:(_sConstraintName.indexOf('\"')!=-1));
		_sPriTableOwnerName = obj_details[ReferentialIntegrityContainer.PRI_TABLE_OWNER];
	}

	/**
	 * The parent must be a ReferentialIntegrityContainer or the cast fails; the text reaches it
	 * through setDependentDDL, and this item's own _ddlString is left empty.
	 */
	public void open(ASConnection conn){
		((ReferentialIntegrityContainer)_parent).setDependentDDL(generateDDL());
		_ddlString="";
	}

	public String generateDDL() {
		StringBuffer strBufDDL = new StringBuffer("print '");
		strBufDDL.append("----------- Generating DDL for Foreign Key Constraint: [");
		strBufDDL.append(_sConstraintName).append("] of the Table: [");
		strBufDDL.append(_sDBName).append(".").append(_sOwnerName).append(".").append(_sTableName).append("]'");
		strBufDDL.append("\ngo\n\n");

		// The on and off statements come in pairs, so the setting is switched off again after the
		// alter table batch.
		if(_blnIsQuotedIdentifier){
			strBufDDL.append("set quoted_identifier on").append("\ngo\n\n");
		}

		// Names are joined as db.owner.table exactly as received, with no quoting added; for
		// example db1, dbo and orders give db1.dbo.orders.
		strBufDDL.append("alter table ").append(_sDBName).append(".").append(_sOwnerName).append(".").append(_sTableName).append("\n");
		strBufDDL.append("add constraint ").append(_sConstraintName).append(" ");
		strBufDDL.append("FOREIGN KEY (").append(_sKeyColList).append(") ");
		strBufDDL.append("REFERENCES ").append(_sPriDBName).append(".").append(_sPriTableOwnerName).append(".").append(_sPriTableName);
		strBufDDL.append("(").append(_sKeyPriColList).append(")");
		strBufDDL.append("\ngo\n\n");

		if(_blnIsQuotedIdentifier){
			strBufDDL.append("set quoted_identifier off").append("\ngo\n\n");
		}

		return strBufDDL.toString();
	}

    /**
     * No existence check: this DDL goes to the dependent part of its table.
     *
     * @see com.sybase.ddlgen.item.DDLBaseItem#getIfExistsParameters()
     */
    public String[] getIfExistsParameters() {
        return null;
    }
}
