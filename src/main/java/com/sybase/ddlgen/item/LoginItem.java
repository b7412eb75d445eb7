/*
 * Turns one login row from the catalog into Adaptive Server DDL that recreates the login. The
 * constructor stores the row's column array. open then runs load, which turns those columns into
 * ready-made sp_addlogin argument fragments, and then the password-policy, authentication,
 * client-mapping and role queries, each filling a field. generateDDL joins those fields into
 * sp_addlogin, sp_locklogin, sp_role and sp_maplogin calls, so it gives a complete script only
 * after open has run. getIfExistsParameters supplies the existence check and drop statement for
 * the same login.
 */
package com.sybase.ddlgen.item;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.container.DDLBaseContainer;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;

import java.sql.SQLException;
import java.util.Vector;

public class LoginItem extends DDLBaseItem
{
	/**
	 * Positions in the columns array passed to the constructor; DBNAME, STATUS, LANGUAGE and
	 * FULLNAME below index the same array.
	 */
	private static final int NAME 		= 5;
	private static final int SUID 		= 3;
	
	private static final int DBNAME 		= 0;
	private static final int STATUS 		= 4;
	private static final int LANGUAGE 	= 1;
	private static final int FULLNAME 	= 2;

	/**
	 * Slots in _passwordParams; each index also equals the sysattributes attribute number queried
	 * for it, because setPasswordParameters uses its loop counter for both.
	 */
	private static final int PASSWORDEXPIRY 	= 0;
	private static final int MINPASSWORDLEN 	= 1;
	private static final int MAXFAILEDLOGINS 	= 2;

	/**
	 * Status bit that marks a locked login; load tests it to choose between lock and unlock.
	 */
	public static final int SY_LOGIN_ACCOUNT = 0x02;

	/**
	 * Authentication bits of the status column tested by setPAMAttributes; the zero value is
	 * matched by comparing the whole status to 0, not by masking.
	 */
	private static final int SY_LOGIN_AUTH_ANY		= 0x0;
	private static final int SY_LOGIN_AUTH_ASE		= 0x01 << 5; // 0x20
	private static final int SY_LOGIN_AUTH_LDAP		= 0x01 << 6; // 0x40
	private static final int SY_LOGIN_AUTH_PAM		= 0x01 << 7; // 0x80

	public static final String ANY 						= "ANY";
	private static final String ASE 						= "ASE";
	private static final String LDAP						= "LDAP";
	private static final String PAM 						= "PAM";
			
	private String 		_suid;
	private String 		_locked;
	private String 		_password;
	private String 		_fullName;
	private String 		_defaultDatabase;
	private String 		_defaultLanguage;
	private String		_auth = "";
	/**
	 * Each element is a two-element Vector of authentication name and client name, as built by
	 * getClientMappings.
	 */
	private Vector 	_mappedClients = new Vector();
	private String[]	_columns;
	/**
	 * Holds raw int_value strings while setPasswordParameters queries, then finished argument
	 * fragments or empty strings.
	 */
	private String[]	_passwordParams = new String[3];
	private Vector 		roles = new Vector();


 	public LoginItem()
	{
		
	}
	
	public LoginItem(String[] columns,DDLBaseContainer container){
		_parent = container;
		_columns=columns;
		
	}

	/**
	 * Each fragment starts with a comma so generateDDL can append it right after the login name;
	 * the optional ones become empty strings when their column is empty.
	 */
	private void load()
	{
		// The generated DDL carries the literal password 'password', not the login's real one.
		_password =", 'password'";
		
		_defaultDatabase = ", @defdb='" + _columns[DBNAME] + "'";
		_defaultLanguage = (_columns[LANGUAGE].equals("")) ? "" : ", @deflanguage='" + _columns[LANGUAGE] + "'";
		_fullName = (_columns[FULLNAME].equals("")) ? "" :  ", @fullname='" + _columns[FULLNAME] + "'";

		_suid = _columns[SUID];

        try{

			// Example: status 0x22 has bit 0x02 set, so the login is written as lock; status 0x20
			// gives unlock.
			_locked = ((Integer.parseInt(_columns[STATUS]) & SY_LOGIN_ACCOUNT) == SY_LOGIN_ACCOUNT) ? "lock" : "unlock";
			
		}
		catch (Exception e)
		{
			new DDLBaseException("L51",e,"INTERNAL_ERROR",1);
		}

		// _name and _suid are read by every later query, so open runs load before the other steps.
		_name=_columns[NAME];
	}

	private void setPasswordParameters(ASConnection con) {

		ASResultSet rs = null;
		
		for (int i = 0; i < 3; i++)
		{
			String[] strarr = new String[2];
			strarr[0] = _suid;
			strarr[1] = i+"";
		
			try
			{
				
				// A new result set for each attribute, closed inside the try before the next
				// iteration opens another.
				rs = new ASResultSet(con);
				String query = ASQueryParser.parseQuery("SELECT int_value FROM master.dbo.sysattributes WHERE object={0} and object_type=''PS'' and object_cinfo=''login'' and attribute={1}", strarr);
				rs.open(query,"LOGIN_PASSWORD_QUERY");
			
				if (rs.getNextRow())
				{
					_passwordParams[i] = rs.getColumnInt(1) + "";
				}

				if(rs!=null)
				{
					rs.close();
					rs=null;
				}
			}
			catch(SQLException sqlex)
			{
				new DDLBaseException("L52",sqlex,2,_name);
			}
			catch(Exception e)
			{
				new DDLBaseException("L53",e,"INTERNAL_ERROR",1);
			}
		}

		// A slot is null here either because no row was found or because its query failed; both
		// cases omit the argument.
		_passwordParams[PASSWORDEXPIRY] = (_passwordParams[PASSWORDEXPIRY] == null) ? "" : ", @passwdexp=" + _passwordParams[PASSWORDEXPIRY];
		_passwordParams[MINPASSWORDLEN] = (_passwordParams[MINPASSWORDLEN] == null) ? "" : ", @minpwdlen=" + _passwordParams[MINPASSWORDLEN];
		_passwordParams[MAXFAILEDLOGINS] = (_passwordParams[MAXFAILEDLOGINS] == null) ? "" : ", @maxfailedlogins=" + _passwordParams[MAXFAILEDLOGINS];
	}

	/**
	 * load must come first because it sets _suid and _name for the queries, and generateDDL must
	 * follow all the setters whose fields it reads.
	 */
	@Override
	public void open(ASConnection con)
	{
		
		load();
		setPasswordParameters(con);
		setPAMAttributes(con);
		setRoles(con);
		_ddlString = generateDDL();
		
		//12.5.0.3 addition
		if (_name.equals("sa") && con.getServerVersion().equals("12.5.0.3") || con.getServerVersion().compareTo("12.5.0.3") > 0) 
			_ddlString += getLoginTempDBBinding(con);
	}

	/**
	 * Loads the roles granted to the login, emitted as
	 * sp_role 'grant', 'role_name', 'login_name'
	 */
	private void setRoles(ASConnection con)
	{
		ASResultSet rs = null;
		try
		{
			rs = new ASResultSet(con);
			String[] strarr=new String[1];
	        strarr[0]=_name;

	        if (rs != null)
			{
		        // Role names granted to this login, sorted, so generateDDL emits the sp_role
		        // grants in alphabetical order.
		        String query = ASQueryParser.parseQuery("SELECT role_name(lr.srid) from master.dbo.sysloginroles lr, master.dbo.syslogins l where lr.suid = l.suid AND l.name = ''{0}'' ORDER BY 1", strarr);
	        	rs.open(query,"LOGIN_INIT_ROLE");
			 	while (rs.getNextRow())
		    	{
	        		roles.addElement(rs.getColumnsAsArray()[0]);
	        	}
	        	rs.close();
			}
        }
        catch(SQLException sqlex)
      	{
          	new DDLBaseException("L54",sqlex,2,_name);
    	}
	    catch(Exception e)
		{
	    	new DDLBaseException("L55",e,"INTERNAL_ERROR",1);
		}
        finally
		{
	    	if(rs!=null)
			{
	    		rs=null;
			}
		}
	}
	
	/*
	 * Checks if the Server supports PAM authentication
	 */
	public boolean isPAMSupportApplicable(ASConnection con)
	{
		// Version strings are compared with String.compareTo, character by character, so PAM
		// handling applies when the version string sorts at or after 12.5.2.
		if (con.getServerVersion().compareTo("12.5.2") < 0)
			return false;
		return true;
	}

	/**
	 * Determines the authentication mechanism of the login and loads its client mappings.
	 */
	private void setPAMAttributes(ASConnection con)
	{
		
		// On an older server both _auth and _mappedClients keep their empty defaults.
		if(!isPAMSupportApplicable(con)){

			return;
			
		}
		
		// Bits are tested in the order ASE, LDAP, PAM, and the first match wins; example: status
		// 0x22 selects ASE, while status 0x02 (locked only) matches no branch and leaves _auth
		// empty.
		int loginType = Integer.parseInt(_columns[STATUS]);
		if(loginType==0)
		{
			_auth = ", @auth_mech = '" + ANY + "'";
		}
		else if((loginType & SY_LOGIN_AUTH_ASE) == SY_LOGIN_AUTH_ASE )
		{
			_auth = ", @auth_mech = '" + ASE + "'";
		}
		else if((loginType & SY_LOGIN_AUTH_LDAP) == SY_LOGIN_AUTH_LDAP )
		{
			_auth = ", @auth_mech = '" + LDAP + "'";
		}
		else if((loginType & SY_LOGIN_AUTH_PAM) == SY_LOGIN_AUTH_PAM )
		{
			_auth = ", @auth_mech = '" + PAM + "'";
		}
		try
		{
			_mappedClients = getClientMappings(con);
		}
		catch(SQLException sqlex)
      	{
          	new DDLBaseException("L58",sqlex,2,_name);
    	}
	}
	
	public Vector getClientMappings(ASConnection con) throws SQLException
	{
		Vector vect = new Vector();
		ASResultSet rs = new ASResultSet(con);
		String[] strarr=new String[1];
        strarr[0]=_name;
        // Joins this login's class-20 sysattributes rows to their 'ua' names in spt_values. A
        // client of '*' is reported as ANY, and the AUTH_MASK and AUTH_DEFAULT entries are
        // excluded.
        String query = ASQueryParser.parseQuery("select convert(char(14), isnull(s.name, ''ANY'')) as authentication, case object_cinfo when ''*'' then convert(char(20),''ANY'') else convert(char(20), object_cinfo) end as ClientName from master.dbo.sysattributes, master.dbo.spt_values s where class = 20 and attribute = 0 and (object_info1 = s.low) and (s.type = ''ua'') and (suser_name(object) = ''{0}'' ) and s.name != ''AUTH_MASK'' and s.name != ''AUTH_DEFAULT'' order by 1,2", strarr);
		rs.open(query,"SELECT_CLIENT_MAPPINGS");
		while(rs.getNextRow())
		{
			Vector v = new Vector();
			// trim removes the padding added by the fixed-width char(14) and char(20) conversions.
			v.addElement(rs.getColumnString(1).trim());
			v.addElement(rs.getColumnString(2).trim());
			vect.addElement(v);
		}
		rs.close();
        rs=null;
		return vect;
	}
	
	/**
	 * Get the temporary database binding for the login if any.
	 * sp_tempdb 'bind', 'lg','bubu','GR','public' 
	 * @param con ASConnection
	 */
	private String getLoginTempDBBinding(ASConnection con)
	{
		StringBuffer ddl = new StringBuffer();
		try
		{
			ASResultSet resultSet = new ASResultSet(con);
			String[] strarr=new String[1];
	        strarr[0]=_name;
	        String query = ASQueryParser.parseQuery("select char_value from master.dbo.sysattributes a,  master.dbo.syslogins b  where  class = 16  and a.object_type = ''LG''  and a.object = b.suid  and b.name = ''{0}''", strarr);
			resultSet.open(query,"TEMP_DB_LOGIN_BINDING");
			
			// Each bound tempdb row yields one sp_tempdb bind call. A value of default is bound as
			// GR, anything else as DB; example: char_value tempdb2 for login app1 gives sp_tempdb
			// 'bind', 'lg', 'app1', 'DB', 'tempdb2' and then go.
			while (resultSet.getNextRow())
			{
				ddl.append("\n").append("sp_tempdb ").append("'").append("bind").append("', ");
				ddl.append("'").append("lg").append("', ");				
				ddl.append(" '").append(_name).append("', ");
				
				if(resultSet.getColumnString(1).equals("default"))
					ddl.append(" '").append("GR").append("'").append(", ");
				else
					ddl.append(" '").append("DB").append("'").append(", ");
				
				ddl.append(" '").append(resultSet.getColumnString(1)).append("'");
				
				ddl.append("\ngo\n\n");
			}
			
			if (resultSet != null)
			{
				resultSet.close();
				resultSet = null;
			}
		}
		catch(SQLException sqlex)
      	{
          	new DDLBaseException("L56",sqlex,2,_name);
    	}
	    catch(Exception e)
		{
	    	new DDLBaseException("L57",e,"INTERNAL_ERROR",1);
		}
		// Empty when no binding exists or a query fails, so open then appends nothing.
		return ddl.toString();
	}
	
	@Override
	public String[] getIfExistsParameters()
	{
		// sa and probe get no existence check or drop; generateDDL also leaves out sp_addlogin for
		// them and writes only their lock, role and mapping statements.
		if(_name.equals("sa") || _name.equals("probe"))
		{
			return null;
		}
		
		// The four slots are indexed by DDLBaseItem constants, and the database and user-name
		// slots are left null.
		String[] ifExistsParam =new String[4];
		ifExistsParam[DDLBaseItem.DBNAME] = null;
		ifExistsParam[DDLBaseItem.USERNAME]=null;
		String[] strarr=new String[1];
		strarr[0]=_name;

		ifExistsParam[DDLBaseItem.IF_EXISTS_QUERY] = ASQueryParser.parseQuery("SELECT 1 FROM master.dbo.syslogins WHERE name = ''{0}''", strarr);
		
		ifExistsParam[DDLBaseItem.DROP_QUERY] = ASQueryParser.parseQuery("exec sp_droplogin ''{0}''", strarr);
		return ifExistsParam;
	}
	
	@Override
	public String generateDDL()
	{

	    StringBuffer ddl = new StringBuffer();
	    
		
	    if(!_name.equals("sa") && !_name.equals("probe"))
		{
	    	// Example: login app1 with default database db1 and expiry 90 gives exec  sp_addlogin
	    	// 'app1', 'password', @defdb='db1', @passwdexp=90.
	    	ddl.append("exec ").append(" ").append("sp_addlogin ").append(" '").append(_name).append("'").append(_password).append(_defaultDatabase).append(_defaultLanguage).append(_fullName).append(_passwordParams[PASSWORDEXPIRY]).append(_passwordParams[MINPASSWORDLEN]).append(_passwordParams[MAXFAILEDLOGINS]).append(_auth);
	    	ddl.append("\n").append("\n");
		}
	    // sp_locklogin is written for every login, sa and probe included.
	    ddl.append("exec ").append(" ").append("sp_locklogin ").append(" '").append(_name).append("', '").append(_locked).append("'");
		ddl.append("\n").append("\n");
		
		
		for (int i = 0; i < roles.size(); i++)
		{
	  		ddl.append("exec ").append(" ").append("sp_role ").append("'").append("grant").append("', '").append((String)roles.elementAt(i)).append("', '").append(_name).append("'").append("\n");
	  	}
		// Blank lines separate the role grants from the client mappings, and a single go ends the
		// whole batch.
		ddl.append("\n");
		for ( int i = 0; i < _mappedClients.size(); i++)
		{
			Vector v = (Vector)_mappedClients.elementAt(i);
			String authentication = (String)v.elementAt(0);
			String clientName = (String)v.elementAt(1);
			ddl.append("exec ").append(" ").append("sp_maplogin ").append("'").append(authentication).append("', '").append(clientName).append("', '").append(_name).append("'").append("\n");
		}
		ddl.append("\n");
		ddl.append("go ");
		ddl.append("\n");

		return ddl.toString();
	}	
}
