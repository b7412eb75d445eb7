/*
 * Builds the create login profile DDL for one syslogins row, followed by role grants,
 * predicated-privilege text and auto-activated roles. open sets the order: load parses the row,
 * then separate queries against master fill the profile attributes, granted roles, auto-activated
 * roles and predicate text, setauthAttributes decodes the status into an authentication clause,
 * and generateDDL joins everything into _ddlString. Each query step catches SQL and other
 * exceptions and constructs a DDLBaseException without throwing it, so later steps still run on
 * whatever was gathered. getIfExistsParameters supplies an existence check on syslogins and a drop
 * login profile statement.
 */
package com.sybase.ddlgen.item;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.container.DDLBaseContainer;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;

import java.sql.SQLException;
import java.util.Vector;

/**
 * This class loads a login profile from the ASE and generates its DDL.
 */
public class LoginProfileItem extends DDLBaseItem
{
	/**
	 * DBNAME through NAME index the constructor's row. TRACKLASTLOGIN, STALEPERIOD and LOGINSCRIPT
	 * index _profileAttributes and also serve as the sysattributes attribute numbers queried. This
	 * DBNAME is 0 and shadows the inherited slot constant, which is why getIfExistsParameters
	 * qualifies DDLBaseItem.DBNAME.
	 */
	private static final int DBNAME = 0;
	private static final int LANGUAGE = 1;
	private static final int SUID = 2;
	private static final int STATUS = 3;
	private static final int NAME = 4;
	private static final int TRACKLASTLOGIN = 1;
	private static final int STALEPERIOD = 2;
	private static final int LOGINSCRIPT = 3;
	private static final int SY_INDICATE_LOGIN_PROFILE = 0x200;
	private static final int DEFAULT_LOGIN_PROFILE = 0x0600;
	private static final int SY_SPECIFY_AUTH_MECHA = 0x800;
	private static final int SY_LOGIN_AUTH_ANY = 0xA00;
	private static final int SY_LOGIN_AUTH_ASE = 0xA20;
	private static final int SY_LOGIN_AUTH_LDAP = 0xA40;
	private static final int SY_LOGIN_AUTH_PAM = 0xA80;
	private static final int SY_LOGIN_AUTH_KERBEROS = 0xB00;

	private static final int COMPILED_OBJECT_TEXT_HIDDEN = 0x0001;

	public static final String ANY = "ANY";
	private static final String ASE = "ASE";
	private static final String LDAP = "LDAP";
	private static final String PAM = "PAM";
	private static final String KERBEROS = "KERBEROS";

	private boolean _hasPredidColumn;
	private String _defaultDatabase;
	private String _defaultLanguage;
	private String _suid;

	private int _status;
	private String _auth = "";

	private String _columns[];
	private String _profileAttributes[];
	/**
	 * roles holds the roles listed by setRoles; autoActivatedRoles holds the roles whose
	 * sysloginroles status has bit 1 set.
	 */
	private Vector roles;

	//auto activated roles
	private Vector autoActivatedRoles;

	/**
	 * Holds ready-to-append text for predicated role grants; it stays empty when there are none or
	 * when the server lacks login profile or predid support.
	 */
	private String _roleWithPredPrivilege;

	/**
	 * Starts with empty collections and a four-slot attribute array; slot 0 is never filled, and
	 * setProfileAttr fills slots 1 to 3.
	 */
	public LoginProfileItem()
	{
		_profileAttributes = new String[4];
		roles = new Vector();
		autoActivatedRoles = new Vector();
		_roleWithPredPrivilege = "";
	}

	public LoginProfileItem(String data[], DDLBaseContainer parent)
	{
		this();
		_parent = parent;
		_columns = data;
	}

	private void load()
	{
		// An empty database or language gives an empty clause, which lets generateDDL leave out
		// the with keyword. For database db1 the clause is a tab, default database 'db1' and a
		// newline.
		_defaultDatabase = _columns[DBNAME].equals("") ? "" : (new StringBuilder()).append("\tdefault database '").append(_columns[DBNAME]).append("'").append("\n").toString();
		_defaultLanguage = _columns[LANGUAGE].equals("") ? "" : (new StringBuilder()).append("\t").append("default language '").append(_columns[LANGUAGE]).append("'").append("\n").toString();
		_suid = _columns[SUID];
		// A non-numeric status throws NumberFormatException out of open, since nothing here
		// catches it.
		_status = Integer.parseInt(_columns[STATUS]);
		_name = _columns[NAME];
	}

	private void setProfileAttr(ASConnection con)
	{
		ASResultSet ppRS = null;
		// Runs one query per attribute i from 1 to 3 with object set to the suid; track last login
		// reads int_value and the others read char_value. A missing row leaves the slot null, and
		// a failing query is reported while the loop moves on.
		for(int i = TRACKLASTLOGIN; i < 4; i++)
		{
			String exec[] = new String[2];
			exec[0] = _suid;
			exec[1] = i + "";
			try
			{
				ppRS = new ASResultSet(con);
				if(i == TRACKLASTLOGIN)
					ppRS.open(ASQueryParser.parseQuery("SELECT int_value FROM master.dbo.sysattributes WHERE object={0} and object_type=''LR'' and class = 39 and attribute={1}", exec), "LOGIN_PROFILE_ATTR_QUERY");
				else
					ppRS.open(ASQueryParser.parseQuery("SELECT char_value FROM master.dbo.sysattributes WHERE object={0} and object_type=''LR'' and class = 39 and attribute={1}", exec), "LOGIN_PROFILE_ATTR_QUERY");
				if(ppRS.getNextRow())
					_profileAttributes[i] = ppRS.getColumnString(1);
				if(ppRS != null)
				{
					ppRS.close();
					ppRS = null;
				}
			}
			catch(SQLException e)
			{
				new DDLBaseException("LP41", e, 2, _name);
			}
			catch(Exception e)
			{
				new DDLBaseException("LP42", e, "INTERNAL_ERROR", 1);
			}
		}

		// Null slots become empty strings so that generateDDL can test their lengths; a track
		// value of "1" gives 'true', and any other value gives 'false'.
		_profileAttributes[TRACKLASTLOGIN] = _profileAttributes[TRACKLASTLOGIN] == null ? "" : _profileAttributes[TRACKLASTLOGIN].equals("1") ? "\ttrack lastlogin 'true'\n" : "\ttrack lastlogin 'false'\n";
		_profileAttributes[STALEPERIOD] = _profileAttributes[STALEPERIOD] == null ? "" : (new StringBuilder()).append("\tstale period '").append(_profileAttributes[STALEPERIOD]).append("'").append("\n").toString();
		_profileAttributes[LOGINSCRIPT] = _profileAttributes[LOGINSCRIPT] == null ? "" : (new StringBuilder()).append("\tlogin script '").append(_profileAttributes[LOGINSCRIPT]).append("'").append("\n").toString();
	}

	public void open(ASConnection con)
	{
		load();
		// _hasPredidColumn must be set before setRoles and setTextForRoleWithPredPrivilege, which
		// both branch on it; load must run before everything so that _name, _suid and _status are
		// filled.
		_hasPredidColumn = con.isPredidApplicable();
		setProfileAttr(con);
		setauthAttributes(con);
		setRoles(con);
		setAutoActivatedRoles(con);
		setTextForRoleWithPredPrivilege(con);
		_ddlString = generateDDL();
	}

	private void setTextForRoleWithPredPrivilege(ASConnection con)
	{
		if(!con.isLoginProfileApplicable())
			return;

		if(!_hasPredidColumn)
			return;

		StringBuffer strBuff = new StringBuffer();
		Vector predIds = new Vector();
		ASResultSet ppRS = null;
		String exec[] = null;
		try
		{
			ppRS = new ASResultSet(con);
			exec = new String[1];
			exec[0] = _name;
			if(ppRS != null)
			{
				// Collects the predicate ids of this login's role grants; each id is then looked
				// up in master syscomments for its source text.
				ppRS.open(ASQueryParser.parseQuery("SELECT lr.predid from master.dbo.sysloginroles lr, master.dbo.syslogins l where lr.suid = l.suid AND l.name = ''{0}'' AND lr.predid != null ORDER BY 1", exec), "LOGIN_ROLE_WITH_PREDICATED_PRIVILEGES");
				while(ppRS.getNextRow())
				{
					String data[] = ppRS.getColumnsAsArray();
					predIds.addElement(data[0]);
				}
				ppRS.close();
				ppRS = null;
			}
			for(int i = 0; i < predIds.size(); i++)
			{
				// Hidden text is replaced by a comment line. Otherwise the text is written, a
				// newline is added if it lacks one, and a go closes it.
				if(textIsHidden(con, (String)predIds.elementAt(i)))
					strBuff.append("\n" + "--Source text is hidden for one predicated privilege on the object: " + _name + "\n");
				else
				{
					String tempStr = getText(con, (String)predIds.elementAt(i)).toString();
					strBuff.append(tempStr);
					if(tempStr.lastIndexOf("\n") != tempStr.length() - 1)
						strBuff.append("\n");
					strBuff.append("go\n\n");
				}
			}
		}
		catch(SQLException e)
		{
			new DDLBaseException("LP43", e, 2, _name);
		}
		catch(Exception e)
		{
			new DDLBaseException("LP44", e, "INTERNAL_ERROR", 1);
		}
		ppRS = null;
		_roleWithPredPrivilege = strBuff.toString();
	}

	/**
	 * Reads status & 1 for each syscomments row of the id, and the last row read decides. No rows,
	 * or an SQLException, leaves the result false.
	 */
	private boolean textIsHidden(ASConnection con, String id)
	{
		ASResultSet ppRS = null;
		boolean hidden = false;
		String query[] = null;
		try
		{
			ppRS = new ASResultSet(con);
			query = new String[2];
			query[0] = "master";
			query[1] = id;
			if(ppRS != null)
			{
				ppRS.open(ASQueryParser.parseQuery("select status & 1 from {0}.dbo.syscomments where id = {1} ", query), "COMPILED_OBJECT_TEXT_HIDDEN_QUERY");
				while(ppRS.getNextRow())
				{
					if((Integer.parseInt((ppRS.getColumnsAsArray())[0]) & COMPILED_OBJECT_TEXT_HIDDEN) == 1)
						hidden = true;
					else
						hidden = false;
				}
				ppRS.close();
				ppRS = null;
			}
		}
		catch(SQLException e) { }
		catch(Exception e)
		{
			new DDLBaseException("LP45", e, "INTERNAL_ERROR", 1);
		}
		ppRS = null;
		return hidden;
	}

	/**
	 * Joins the syscomments text chunks of the id in colid2, colid order so the pieces come back
	 * in sequence; an SQLException keeps whatever was read so far.
	 */
	private StringBuffer getText(ASConnection con, String id)
	{
		StringBuffer text = new StringBuffer();
		ASResultSet ppRS = new ASResultSet(con);
		String query[] = new String[2];
		query[0] = "master";
		query[1] = id;
		try
		{
			ppRS.open(ASQueryParser.parseQuery("select text = text " + " from {0}.dbo.syscomments " + " where id = {1} " + "order by colid2, colid", query), "COMPILED_OBJECT_TEXT_QUERY");
			while(ppRS.getNextRow())
				text.append(ppRS.getColumnString("text"));
			ppRS.close();
		}
		catch(SQLException e) { }
		catch(Exception e)
		{
			new DDLBaseException("LP46", e, "INTERNAL_ERROR", 1);
		}
		return text;
	}

	private void setRoles(ASConnection con)
	{
		ASResultSet ppRS = null;
		try
		{
			ppRS = new ASResultSet(con);
			String exec[] = new String[1];
			exec[0] = _name;
			if(ppRS != null)
			{
				// With a predid column, only grants without a predicate are listed here, because
				// predicated ones are emitted through _roleWithPredPrivilege; without it, every
				// granted role is listed.
				if(_hasPredidColumn)
					ppRS.open(ASQueryParser.parseQuery("SELECT role_name(lr.srid) from master.dbo.sysloginroles lr, master.dbo.syslogins l where lr.suid = l.suid AND l.name = ''{0}'' and lr.predid = null ORDER BY 1", exec), "LOGIN_INIT_ROLE_157");
				else
					ppRS.open(ASQueryParser.parseQuery("SELECT role_name(lr.srid) from master.dbo.sysloginroles lr, master.dbo.syslogins l where lr.suid = l.suid AND l.name = ''{0}'' ORDER BY 1", exec), "LOGIN_INIT_ROLE");
				while(ppRS.getNextRow())
				{
					String data[] = ppRS.getColumnsAsArray();
					roles.addElement(data[0]);
				}
				ppRS.close();
				ppRS = null;
			}
		}
		catch(SQLException e)
		{
			new DDLBaseException("LP47", e, 2, _name);
		}
		catch(Exception e)
		{
			new DDLBaseException("LP48", e, "INTERNAL_ERROR", 1);
		}
		ppRS = null;
	}

	public boolean isPAMSupportApplicable(ASConnection con)
	{
		// The version is compared as a String, character by character: "15.0" beats "12.5.2" at
		// the second character, so it counts as applicable.
		if(con.getServerVersion().compareTo("12.5.2") < 0)
			return false;
		return true;
	}

	private void setauthAttributes(ASConnection con)
	{

		if(!isPAMSupportApplicable(con))
		{
			return;
		}
		// No clause is set unless every bit of SY_SPECIFY_AUTH_MECHA is present in status.
		int status = Integer.parseInt(_columns[STATUS]);
		if((status & SY_SPECIFY_AUTH_MECHA) != SY_SPECIFY_AUTH_MECHA)
		{
			return;
		}
		// Tests run in the order ASE, LDAP, PAM, KERBEROS, ANY, and the first masked match wins.
		// For status 0xA00, masking with 0xA20, 0xA40, 0xA80 and 0xB00 gives 0xA00 each time,
		// which matches none of them, so only the last test succeeds and ANY is chosen.
		if((status & 0xA20) == SY_LOGIN_AUTH_ASE)
		{
			_auth = "'ASE'";
		}
		else
		{
			if((status & 0xA40) == SY_LOGIN_AUTH_LDAP)
			{
				_auth = "'LDAP'";
			}
			else
			{
				if((status & 0xA80) == SY_LOGIN_AUTH_PAM)
				{
					_auth = "'PAM'";
				}
				else
				{
					if((status & 0xB00) == SY_LOGIN_AUTH_KERBEROS)
					{
						_auth = "'KERBEROS'";
					}
					else
					{
						if((status & 0xA00) == SY_LOGIN_AUTH_ANY)
						{
							_auth = "'ANY'";
						}
					}
				}
			}
		}
		// An empty _auth stays empty; otherwise it becomes a tab-indented authenticate with clause
		// ending in a newline.
		_auth = _auth.length() == 0 ? "" : "\tauthenticate with " + _auth + "\n";

	}

	private void setAutoActivatedRoles(ASConnection con)
	{
		if(!con.isLoginProfileApplicable())
			return;
		ASResultSet ppRS = null;
		try
		{
			ppRS = new ASResultSet(con);
			String exec[] = new String[1];
			exec[0] = _name;
			if(ppRS != null)
			{
				ppRS.open(ASQueryParser.parseQuery("SELECT role_name(lr.srid) from master.dbo.sysloginroles lr, master.dbo.syslogins l where lr.suid = l.suid AND l.name = ''{0}'' and (lr.status & 1) = 1 ORDER BY 1", exec), "LOGIN_INIT_AUTO_ACTIVATED_ROLE");
				while(ppRS.getNextRow())
				{
					String data[] = ppRS.getColumnsAsArray();
					autoActivatedRoles.addElement(data[0]);
				}
				ppRS.close();
				ppRS = null;
			}
		}
		catch(SQLException e)
		{
			new DDLBaseException("LP49", e, 2, _name);
		}
		catch(Exception e)
		{
			new DDLBaseException("LP50", e, "INTERNAL_ERROR", 1);
		}
		ppRS = null;
	}

	public String[] getIfExistsParameters()
	{
		String ifExists[] = new String[4];
		ifExists[DDLBaseItem.DBNAME] = null;
		ifExists[DDLBaseItem.USERNAME] = null;
		String exec[] = new String[1];
		exec[0] = _name;
		ifExists[DDLBaseItem.IF_EXISTS_QUERY] = ASQueryParser.parseQuery("SELECT 1 FROM master.dbo.syslogins WHERE name = ''{0}''", exec);
		// This always returns a filled array with the DBNAME and USERNAME slots null, whereas the
		// load profile and thread pool items can return null.
		ifExists[DDLBaseItem.DROP_QUERY] = ASQueryParser.parseQuery("drop login profile ''{0}''\ngo ", exec);
		return ifExists;
	}

	public String generateDDL()
	{
		StringBuffer ddl = new StringBuffer();
		ddl.append("create ").append("login profile ").append(_name);
		// Both bits of DEFAULT_LOGIN_PROFILE must be set for as default to be written.
		if((_status & DEFAULT_LOGIN_PROFILE) == DEFAULT_LOGIN_PROFILE)
		{
			ddl.append(" ").append("as default");
		}
		// The with keyword is written only when at least one clause is non-empty;
		// _profileAttributes[3] is the login script slot.
		if(_defaultDatabase.length() > 0 || _defaultLanguage.length() > 0 || _profileAttributes[3].length() > 0 || _profileAttributes[TRACKLASTLOGIN].length() > 0 || _profileAttributes[STALEPERIOD].length() > 0 || _auth.length() > 0)
		{
			ddl.append(" with").append("\n");
		}
		ddl.append(_defaultDatabase).append(_defaultLanguage).append(_profileAttributes[LOGINSCRIPT]).append(_profileAttributes[TRACKLASTLOGIN]).append(_profileAttributes[STALEPERIOD]).append(_auth);
		// Makes sure go starts on its own line whether or not a clause was appended.
		if(ddl.charAt(ddl.length() - 1) != '\n')
		{
			ddl.append("\n");
		}
		ddl.append("go");
		ddl.append("\n\n");
		for(int i = 0; i < roles.size(); i++)
		{
			ddl.append("exec ").append(" ").append("sp_role ").append("'").append("grant").append("', '").append((String)roles.elementAt(i)).append("', '").append(_name).append("'").append("\n").append("go ").append("\n\n");
		}
		if(_roleWithPredPrivilege.length() > 0)
		{
			ddl.append(_roleWithPredPrivilege);
		}
		if(autoActivatedRoles.size() > 0)
		{
			ddl.append("alter ").append("login profile ").append(_name).append(" add auto activated roles ");
			for(int i = 0; i < autoActivatedRoles.size(); i++)
			{
				ddl.append((String)autoActivatedRoles.elementAt(i)).append(", ");
			}
			// Each role is followed by ", ", and the last comma is then overwritten by a space, so
			// roles r1 and r2 give "r1, r2  " before the newline and go.
			ddl.setCharAt(ddl.length() - 2, ' ');
			ddl.append("\n").append("go ");
		}
		ddl.append("\n");
		return ddl.toString();
	}

}
