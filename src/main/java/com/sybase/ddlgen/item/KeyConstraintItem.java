package com.sybase.ddlgen.item;

import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.container.DDLBaseContainer;
import com.sybase.ddlgen.container.KeyConstraintContainer;

/**
 * Builds the alter table statement that adds one key constraint, from a row of values.
 */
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
    private boolean _blnIsQuotedIdentifier;

    /**
     * The row holds, in order: database, owner, table, constraint name, key type, constraint type,
     * key columns, attributes and segment.
     */
    public KeyConstraintItem(String[] sArrCurrRow,
                             DDLBaseContainer cdbgDependantParent) {

        super();
        this._parent = cdbgDependantParent;

        KeyConstraintContainer kccSelf =
                (KeyConstraintContainer) this._parent;


        this._sDBName = sArrCurrRow[0];

        kccSelf              = (KeyConstraintContainer) this._parent;
        this._sKeyColList    = sArrCurrRow[6];
        // A double quote in the key columns, table name or constraint name turns quoted
        // identifiers on; once set, later checks keep it on.
        this._blnIsQuotedIdentifier = (_sKeyColList.indexOf('\"') != -1);

        kccSelf           = (KeyConstraintContainer) this._parent;
        this._sTableName  = sArrCurrRow[2];
        this._blnIsQuotedIdentifier = (this._blnIsQuotedIdentifier)
                                                                         ? true
                                                                         :
                                                                         (_sTableName.indexOf('\"') != -1);

        kccSelf            = (KeyConstraintContainer) this._parent;
        this._sOwnerName   = sArrCurrRow[1];

        kccSelf                = (KeyConstraintContainer) this._parent;
        this._sConstraintType  = sArrCurrRow[5];

        kccSelf                    = (KeyConstraintContainer) this._parent;
        this._sConstraintName      = sArrCurrRow[3];
        this._blnIsQuotedIdentifier = (this._blnIsQuotedIdentifier)
                                                                         ? true
                                                                         :
                                                                         (_sConstraintName
                                                                         .indexOf('\"') !=
                                                                         -1);

        kccSelf                    = (KeyConstraintContainer) this._parent;
        this._sConstraintKeyType   = sArrCurrRow[4];

        kccSelf                        = (KeyConstraintContainer) this._parent;
        this._sConstraintAttributes    = sArrCurrRow[7];

        kccSelf                             = (KeyConstraintContainer) this._parent;
        this._sConstraintSegmentName        = sArrCurrRow[8];
    }


    /**
     * The DDL is handed to the parent container and this item's own string is left empty, so the
     * statement is written once, through the container.
     */
    public void open(ASConnection asc) {
        ((KeyConstraintContainer) this._parent).setDependentDDL(this.generateDDL());
        _ddlString = "";
    }


    public String generateDDL() {
        StringBuffer ddlDeclaration = new StringBuffer();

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

        ddlDeclaration.append(_sConstraintKeyType).append(" ").append(
                _sConstraintType).append(" (");
        ddlDeclaration.append(_sKeyColList).append(")");

        // Attributes are added on their own line only when they are not empty.
        ddlDeclaration.append((_sConstraintAttributes.equals(""))
                               ? ""
                               : ("\n\t "
                                  + _sConstraintAttributes));

        // The on clause is always written, even when the segment name is empty.
        ddlDeclaration.append("\n\t on '").append(_sConstraintSegmentName);
        ddlDeclaration.append("'").append("\n" + "go" + "\n\n");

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
