package com.sybase.ddlgen.item;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.container.DDLBaseContainer;
import com.sybase.ddlgen.container.EncryptedKeyContainer;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;
import com.sybase.ddlgen.util.Permission;

import java.sql.SQLException;

/**
 * 
 * This class represents an EncryptedKeyItem.
 */
public class EncryptedKeyItem extends DDLBaseItem {

    /**
     * dataset containing the detailed values of the encrypted key item
     */
    private String[] _columns;

    /**
     * name of the database
     */
    private String _dbName;

    /**
     * index for the name of encrypted key
     */
    private static final int NAME = 0;

    /**
     * index for the owner of the key
     */
    private static final int OWNER = 1;

    /**
     * index for the length of the key
     */
    private static final int LENGTH = 2;

    /**
     * index for the status of the key
     */
    private static final int STATUS = 3;

    /**
     * index for the type of the key
     */
    private static final int TYPE = 4;

    /**
     * index for the id of the key
     */
    private static final int ID = 5;

    /**
     * index for the value of the key
     */
    private static final int VALUE = 6;

    /**
     * index for the password of the key
     */
    private static final int PASSWD = 7;

    /**
     * Bit in _status meaning a random initialization vector; when clear, init_vector NULL is
     * written.
     */
    private static final int KEY_STATUS_INIT_VECTOR = 0x1;

    /**
     * Bit in _status that adds pad random.
     */
    private static final int KEY_STATUS_PAD_STATUS = 0x2;

    /**
     * Both bits 0x1 and 0x4 must be set, and they are tested against _type, not _status.
     */
    private static final int KEY_STATUS_DEFAULT_STATUS = 0x1 | 0x4;

    /**
     * When set, the key is written without a passwd clause and without the default password
     * notice.
     */
    private static final int KEY_STATUS_SYSTEM_PASSWD = 0x20;
    
    /**
     * Bit in a key copy's status; such copies get "for login_association" instead of a password.
     */
    private static final int KEY_COPY_STATUS_LOGIN_ASSOCIATION = 0x20;
    
    /**
     * Bit in a key copy's type; used only when the copy is not a login association copy.
     */
    private static final int KEY_TYPE_RECOVERY_COPY = 0x40;    

    /**
     * Placed in front of the create statement when a user password is replaced by the literal
     * 'password'.
     */
    private static final String EK_USER_DESC = "-- The DDL is generated with a default password - 'password' as \n"
	     + "-- a password was specified when this key was created.\n\n";

    private static final String ATTR_ASSIGNEE = "keyuser";

    private static final String ATTR_PASSWD = "passwd";

    private static final String ATTR_KEYSTATUS = "keystatus";

    private static final String ATTR_KEYVALUE = "keyvalue";
    
    private static final String ATTR_KEYTYPE = "keytype";

    /**
     * owner of the key
     */
    private String _owner = "";

    /**
     * length of the key
     */
    private String _length = "";

    /**
     * status of the key
     */
    private int _status;

    /**
     * type of the key
     */
    private int _type;

    /**
     * id of the key
     */
    private String _objectID = "";

    /**
     * value of the key
     */
    private String _value = "";

    /**
     * password of the key
     */
    private String _passwd = "";

    /**
     * default constructor for the encrypted key item
     */
    public EncryptedKeyItem() {
        // Empty
    }

    /**
     * Constructor
     * 
     * @param columns
     *            dataset containing the detailed values of the encrypted key item
     * @param dbName
     *            name of the database
     * @param parent
     *            parent of this DDLItem
     */
    public EncryptedKeyItem(String[] columns, String dbName, DDLBaseContainer parent) {
        _parent = parent;
        _columns = columns;
        _dbName = dbName;
    }

    /**
     * opens the item for generating DDL
     * 
     * @param aConn
     *            ASCconnection to the database result sets.
     * @throws DDLBaseException
     *             when there is exception is obtained traversing the result set.
     */
    public void open(ASConnection aConn) throws DDLBaseException {
        load();
        // Key copies are queried only when the container asks for them; permissions come after the
        // create statement so the key exists when they run.
        _ddlString = generateDDL() + getPermissions(aConn)
                + (((EncryptedKeyContainer)this._parent).isKeyCopyRequired() ? getKeyCopiesDDL(aConn) : "");
    }

    /**
     * loads the created dataset obtained from the result set into java objects.
     */
    private void load() {
        try {
            _name = _columns[NAME];
            _owner = _columns[OWNER];
            _length = _columns[LENGTH];
            // A non-numeric status or type stops the load at that column, and the fields after it
            // keep their "" defaults.
            _status = Integer.parseInt(_columns[STATUS]);
            _type = Integer.parseInt(_columns[TYPE]);
            _objectID = _columns[ID];
            // Keeps the text up to and including the last '1'; with no '1' the value becomes "".
            // Example: "ab1c" becomes "ab1".
            _value = _columns[VALUE].substring(0, _columns[VALUE].lastIndexOf("1") + 1);
            _passwd = _columns[PASSWD];

        } catch (Exception e) {
            // The exception is built but not thrown, so open() goes on with partly loaded fields.
            new DDLBaseException("EK51", e, "INTERNAL_ERROR", 1);
        }
    }

    /**
     * determines whether the encrytpted key is default key or not
     * 
     * @return true if the encryption key is a default key else false
     */
    private boolean getDefaultStatus() {
        return (_type & KEY_STATUS_DEFAULT_STATUS) == KEY_STATUS_DEFAULT_STATUS;
    }

    /**
     * determines whether initialization vector is required for the key
     * 
     * @return true if a initialization vector is required else false
     */
    private boolean getInitVectorStatus() {
        return (_status & KEY_STATUS_INIT_VECTOR) == KEY_STATUS_INIT_VECTOR;
    }

    /**
     * determines whether pad is required a key
     * 
     * @return true if Pad is required for the key else false
     */
    private boolean getPadStatus() {
        return (_status & KEY_STATUS_PAD_STATUS) == KEY_STATUS_PAD_STATUS;
    }
    
    /**
     * determines whether EncryptedKey is Encrypted with System Password
     * 
     * @return true if the key is encrypted with System Password
     */
    public boolean isEncryptedWithSystemPassword()
    {
    	return ( _status & KEY_STATUS_SYSTEM_PASSWD ) == KEY_STATUS_SYSTEM_PASSWD;
    }
    

    /**
     * gets all permissions for the encrypted key item
     * 
     * @param aConn
     *            ASConnection to the database
     * @return all permissions for the encrypted key, else "" if no permissions are assigned
     */
    private String getPermissions(ASConnection aConn) {
        // A use statement is added only when permissions exist, so a key without grants adds
        // nothing.
        String dependStr = Permission.getPermissions(_dbName, _owner, _name, _objectID, aConn);
        if (!dependStr.equals("")) {
            String sql = "use {0}";
            sql = ASQueryParser.parseQuery(sql, new String[] { _dbName });
            sql = sql + "\n" + "go " + "\n\n";
            dependStr = sql + dependStr;
        }
        return dependStr;
    }

    /**
     * returns the respective default values for genrating the IFExists part of DDL
     * 
     * @see com.sybase.ddlgen.item.DDLBaseItem#getIfExistsParameters()
     */
    public String[] getIfExistsParameters() {
        // The existence query is built only for a top-level container, i.e. one whose parent is
        // null; otherwise the slot is null.
        String[] ifExistParams = { _dbName, null,
                (this._parent.getParent() == null ? ASQueryParser.parseQuery(
                        "SELECT 1 FROM sysobjects o, sysusers u WHERE o.uid=u.uid AND o.name = ''{0}'' AND u.name = ''{1}'' AND o.type = ''{2}''",
                        new String[] { _name, _owner, "EK" }) : null),
                ASQueryParser.parseQuery("drop encryption key {0}", new String[] { _dbName + "." + _owner
                        + "." + _name }) };
        return ifExistParams;
    }
    
    private String getKeyCopiesDDL(ASConnection conn)
    {
        StringBuffer ddl = new StringBuffer(); 
        
        try
        {
	        // Selects only rows whose type has bit 16 set, i.e. the copies of this key; the
	        // aliases must match the ATTR_ names read below.
	        String sql = "select keystatus = status, passwd = eksalt, keyuser = user_name(uid), keyvalue = value, keytype = type from sysencryptkeys where id = {0} and type & 16 = 16";
	        sql = ASQueryParser.parseQuery(sql, new String[] { this._objectID });
	
	        ASResultSet aRs = new ASResultSet(conn);
	        aRs.open(sql, "ENCRYP_KEYS_COPIES");
	        
        	while(aRs.getNextRow())
	        {
        		String keyUser = aRs.getColumnString(ATTR_ASSIGNEE);
        		String passwd = aRs.getColumnString(ATTR_PASSWD);
        		// A non-numeric status or type jumps to the catch block; copies already appended
        		// are still returned.
        		int keyStatus = new Integer(aRs.getColumnString(ATTR_KEYSTATUS));
        		String keyValue = aRs.getColumnString(ATTR_KEYVALUE);
        		int keyType = new Integer(aRs.getColumnString(ATTR_KEYTYPE));
        		
        		ddl.append("alter").append(" ").append("encryption").append(" ").append("key").append(" ").append(_dbName).append(".").append(_owner).append(".").append(_name).append(" ");
        		
        		// Without the key value option the base key is opened with the same literal
        		// password written by generateDDL().
        		if ( !((EncryptedKeyContainer)this._parent).isValueRequired() )
        		{
        			ddl.append("with").append(" ").append("passwd").append(" ").append("'").append("password").append("'").append("\n");
        			
        		}
        		
        		ddl.append("add").append(" ").append("encryption").append(" ").append("\n");
        		
    			// The value option writes the raw key value, salt and status in hex form;
    			// otherwise only a password is written, unless the copy uses login association.
    			if ( ((EncryptedKeyContainer)this._parent).isValueRequired() )
    			{
    				ddl.append("with").append(" ").append(ATTR_KEYVALUE).append(" ").append("0x").append(keyValue).append(" \n")
    					.append(ATTR_PASSWD).append(" ").append("0x").append(passwd).append(" \n")
    					.append(ATTR_KEYSTATUS).append(" ").append(keyStatus).append(" \n");    					            									
    			}
    			else if ( !isKeyCopyForLoginAssociation(keyStatus) )
    			{       					
    				ddl.append("with").append(" ").append(" ").append(ATTR_PASSWD).append(" ").append("'").append("password").append("'").append(" \n");
    			}
    			
        		ddl.append("for").append(" ").append("user").append(" ").append("'").append(keyUser).append("'").append(" \n");
        		
        		// The login association check comes before the recovery check, so a copy with both
        		// bits is written as a login association copy.
        		if(isKeyCopyForLoginAssociation(keyStatus))
        		{
        			/*
        			 * Key copies using login association are written only when
        			 * the key value clause is not required.
        			 */
        			if ( !((EncryptedKeyContainer)this._parent).isValueRequired() )
        				ddl.append("for").append(" ").append("login_association").append(" ").append("\n");
        			
        			((EncryptedKeyContainer)this._parent).setEncryptedWithSEPTrue();
        		}
        		else if((keyType & KEY_TYPE_RECOVERY_COPY) == KEY_TYPE_RECOVERY_COPY)
        		{
        			ddl.append("for").append(" ").append("recovery").append(" ").append("\n");
        		}
        		ddl.append("go ").append("\n\n");	        	
	        }        	
        }
        catch(SQLException sqlEx)
	    {
        	// The exception is built but not thrown; the DDL built so far is returned.
        	new DDLBaseException("EK52", sqlEx, 2);
	    }
        catch (Exception ex)
        {
			new DDLBaseException("EK53", ex, "INTERNAL_ERROR", 1);
        }
        
        return ddl.toString();	    
    }
    
    private boolean isKeyCopyForLoginAssociation(int keyStatus)
    {
    	return ( keyStatus & KEY_COPY_STATUS_LOGIN_ASSOCIATION ) == KEY_COPY_STATUS_LOGIN_ASSOCIATION;
    }
    
    /**
     * generates the DDL for this encrytpted key item
     * 
     * @see com.sybase.ddlgen.item.DDLBaseItem#generateDDL()
     */
    public String generateDDL() {
        StringBuffer aDdl = new StringBuffer();

        aDdl.append("create").append(" ").append("encryption").append(" ").append("key")
                .append(" ").append(_dbName).append(".").append(_owner).append(".").append(_name).append(" ");
        
        if (getDefaultStatus())
            aDdl.append("as").append(" ").append("default").append(" ");
        
        aDdl.append("for").append(" ").append("AES").append("\n");        
        aDdl.append("with").append(" ").append("keylength").append(" ").append(_length).append(" ").append("\n");
        if (((EncryptedKeyContainer)this._parent).isValueRequired())
        {
        	// With the value option the stored salt is written in hex in place of a password.
        	aDdl.append("passwd").append(" ").append("0x").append(_passwd).append("\n");
        }
        else if(!( this.isEncryptedWithSystemPassword() ))
        {
        	// The notice goes in front of the statement already built, so it appears above "create
        	// encryption key".
        	aDdl = new StringBuffer(EK_USER_DESC + aDdl);
        	aDdl.append("passwd").append(" ").append("'").append("password").append("'").append("\n");
        }            
        		
        // An init_vector clause is always written, either random or NULL.
        aDdl.append("init_vector").append(" ").append(getInitVectorStatus() ? "random" : "NULL").append(" ").append(
                "\n");
        if (getPadStatus())
            aDdl.append("pad").append(" ").append("random").append(" ").append("\n");


		// keyvalue and keystatus are written only with the value option, which needs _value as
		// trimmed in load().
		if (((EncryptedKeyContainer)this._parent).isValueRequired())
		{
			aDdl.append(ATTR_KEYVALUE).append(" ").append("0x").append(_value).append(" ").append("\n")
				.append(ATTR_KEYSTATUS).append(" ").append(_status).append(" ").append("\n");
		}        

        aDdl.append("go ").append("\n\n");

        return aDdl.toString();
    }
}
