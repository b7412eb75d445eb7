/*
 * Builds an "alter table ... add constraint" script for one key constraint from a row of catalog
 * values held by KeyConstraintContainer. The constructor copies the row into fields and decides
 * whether quoted identifiers are needed. open passes the text from generateDDL to the parent
 * container's setDependentDDL and leaves this item's own _ddlString empty. getIfExistsParameters
 * returns null, so no existence check is requested.
 */
package com.sybase.ddlgen.item;

import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.container.DDLBaseContainer;
import com.sybase.ddlgen.container.KeyConstraintContainer;

public class KeyConstraintItem extends DDLBaseItem {

    private String  _sDBName;
    private String  _sOwnerName;
    private String  _sTableName;
    private String  _sKeyColList;
    private String  _sConstraintName;
    private String  _sConstraintType;
    private String  _sConstraintKeyType;
    private String  _sConstraintAttributes;
    private String  _sConstraintSegmentName;
    /**
     * True when the column list, table name or constraint name contains a double quote;
     * generateDDL then wraps the statement in set quoted_identifier on and off.
     */
    private boolean _blnIsQuotedIdentifier;

    /**
     * The row is indexed by KeyConstraintContainer's column constants. The column list, table
     * name, constraint name and attributes values must be non-null, because indexOf or equals is
     * called on them.
     */
    public KeyConstraintItem(String[] sArrCurrRow,
                             DDLBaseContainer parent) {

        super();
        this._parent = parent;

        this._sDBName = sArrCurrRow[KeyConstraintContainer.DB_NAME];
        this._sKeyColList    = sArrCurrRow[KeyConstraintContainer.COL_LIST];
        this._blnIsQuotedIdentifier = (_sKeyColList.indexOf('\"') != -1);
        this._sTableName  = sArrCurrRow[KeyConstraintContainer.TABLE_NAME];
        // Once the flag is true it stays true; otherwise the table name is checked. For example, a
        // column list of "my col" in quotes already sets it, so the table name is not examined.
        this._blnIsQuotedIdentifier = (this._blnIsQuotedIdentifier)
                                                                         ? true
                                                                         :
                                                                         (_sTableName.indexOf('\"') != -1);
        this._sOwnerName   = sArrCurrRow[KeyConstraintContainer.TABLE_OWNER];
        this._sConstraintType  = sArrCurrRow[KeyConstraintContainer.CONSTRAINT_TYPE];
        this._sConstraintName      = sArrCurrRow[KeyConstraintContainer.CONSTRAINT_NAME];
        this._blnIsQuotedIdentifier = (this._blnIsQuotedIdentifier)
                                                                         ? true
                                                                         :
                                                                         (_sConstraintName
                                                                         .indexOf('\"') !=
                                                                         -1);
        this._sConstraintKeyType   = sArrCurrRow[KeyConstraintContainer.CONSTRAINT_KEY_TYPE];
        this._sConstraintAttributes    = sArrCurrRow[KeyConstraintContainer.CONSTRAINT_ATTRIBUTES];
        this._sConstraintSegmentName        = sArrCurrRow[KeyConstraintContainer.CONSTRAINT_SEGMENT_NAME];
    }


    /**
     * The connection is not used here; the DDL is attached to the parent container.
     */
    public void open(ASConnection asc) {
        ((KeyConstraintContainer) this._parent).setDependentDDL(this.generateDDL());
        _ddlString = "";
    }


    public String generateDDL() {
        StringBuffer ddlDeclaration = new StringBuffer();

        // A print banner names the key type, the constraint and the fully qualified table.
        ddlDeclaration.append(
                "print '----------- Generating DDL for "
                + _sConstraintKeyType + " Constraint: [" + _sConstraintName
                + "] of the Table: [" + _sDBName + "." + _sOwnerName + "."
                + _sTableName + "]'" + "\ngo\n" + "\n");
        if (this._blnIsQuotedIdentifier)
            ddlDeclaration.append("set quoted_identifier on" + "\ngo\n" + "\n");

        ddlDeclaration.append("alter table ").append(_sDBName).append(
                ".").append(_sOwnerName).append(".").append(
                _sTableName).append("\n");
        ddlDeclaration.append("add constraint ").append(
                _sConstraintName).append(" ");

        // Key type comes before constraint type, so "unique" and "nonclustered" with columns "a,
        // b" give "unique nonclustered (a, b)".
        ddlDeclaration.append(_sConstraintKeyType).append(" ").append(
                _sConstraintType).append(" (");
        ddlDeclaration.append(_sKeyColList).append(")");

        // An empty attributes value adds nothing; otherwise the value goes on its own indented
        // line.
        ddlDeclaration.append((_sConstraintAttributes.equals(""))
                               ? ""
                               : ("\n\t "
                                  + _sConstraintAttributes));

        ddlDeclaration.append("\n\t on '").append(_sConstraintSegmentName);
        ddlDeclaration.append("'").append("\n" + "go" + "\n\n");

        // Restores the setting so that later statements in the script run with quoted_identifier
        // off.
        if (this._blnIsQuotedIdentifier)
            ddlDeclaration.append("set quoted_identifier off" + "\n" + "go"
                                  + "\n" + "\n");

        return ddlDeclaration.toString();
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
