/*
 * Lists server logins that match a name filter as LoginItems and then builds DDL for them. open
 * first reads master.dbo.syslogins and adds one LoginItem per row to _children. Each item is
 * handed to a free pool thread, or opened on the calling thread when none is free. When the server
 * applies password complexity and the connection holds sso_role, the server's password policy is
 * read as sp_passwordpolicy calls and stored in _ddlDepString, separate from the per-login DDL.
 * Only after that does open choose between generateDDLs and the empty-result handling.
 */
package com.sybase.ddlgen.container;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.DDLGlobalParameters;
import com.sybase.ddlgen.DDLThread;
import com.sybase.ddlgen.item.LoginItem;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;

import java.sql.SQLException;

/**
 * Container will store LoginItems
 */
public class LoginContainer extends DDLBaseContainer {

    /**
     * Index of the name column in the syslogins select: dbname, language, fullname, suid, status,
     * name puts it at position 5.
     */
    private final int LOGIN_NAME = 5;
    /**
     * Column names read from each row returned by sp_passwordpolicy 'list'.
     */
    private final String ATTR_POLICY_OPTION = "Policy_option";
    private final String ATTR_POLICY_VALUE = "Curr_value";

    public LoginContainer(DDLBaseContainer parent) {

        this();
        _parent = parent;
    }

    public LoginContainer() {

    }

    @Override
    public void open(ASConnection aseconn) {

        String login = null;
        ASResultSet resultSet = new ASResultSet(aseconn);

        // A standalone run filters on the user's object name after ignorePatternCharacters; under
        // a parent the pattern % matches every login.
        if (_parent == null)
            login = ignorePatternCharacters(_ddlGlobalParameters.getObjectName());
        else
            login = "%";

        try {
            /**
             * A select statement is used to get the logins.
             */
            String aQuery = ASQueryParser.parseQuery(
                    "SELECT dbname, language, fullname,suid,status,name FROM master.dbo.syslogins WHERE name like ''{0}''",
                    new String[] {login});

            resultSet.open(aQuery, "LOGIN_QUERY");

            String[] values = null;
            LoginItem loginItem = null;
            DDLThread thread = null;

            /**
             * For each of the login a new LoginItem object is filled and added to the
             * "_children" vector.
             */
            while (resultSet.getNextRow()) {
                values = resultSet.getColumnsAsArray();
                loginItem = new LoginItem(values, this);

                // Whether or not a thread takes the item, it is added to _children, so
                // generateDDLs later sees every login found.
                thread = _threadPool.getFreeThread();
                if (thread != null)
                    thread.setItem(loginItem);
                else
                    loginItem.open(aseconn);

                _children.addElement(loginItem);
            }

            if (resultSet != null) {
                resultSet.close();
                resultSet = null;
            }
        } catch (SQLException sqe) {
            new DDLBaseException("L1", sqe, 2);
        } catch (Exception e) {
            new DDLBaseException("L2", e, "INTERNAL_ERROR", 1);
        }

        // The not-found error applies only to a standalone run; under a parent, an empty login
        // list is not an error.
        if ((_children.size() == 0) && (_parent == null)) {
            new DDLBaseException("L3", "LOGIN_NOTFOUND_ERROR", 2, login);
        }
        /**
         * If password complexity applies and the user has sso_role, this adds the
         * password policies of the server.
         */
        try {
            // Both conditions must hold before the policy query runs; otherwise _ddlDepString
            // keeps whatever value it already had.
            if (aseconn.isPwdComplexityApplicable() && aseconn.hasRole("sso_role")) {
                _ddlDepString = getPasswordComplexityOptions(aseconn);
            }
        } catch (SQLException sqe) {
            new DDLBaseException("L4", sqe, 2);
        } catch (Exception e) {
            new DDLBaseException("L5", e, "INTERNAL_ERROR", 1);
        }
        /**
         * if there are logins in the "_children", process the logins with a call to
         * generateDDLs activity.
         */
        if (_children.size() > 0) {
            // At least one login was found, so generateDDLs builds the output from _children.
            generateDDLs();
        } else if ((_children.size() == 0) && (_parent == null)) {
            // A standalone run with no logins ends here: the DDL is empty, the thread pool status
            // is set and the global status is marked complete.
            _ddlString = "";
            setThreadPoolStatus();
            _ddlGlobalParameters.setDDLStatus(DDLGlobalParameters.DDL_COMPLETE);
        } else {
            // Under a parent with no logins, only the DDL is cleared; thread pool and global
            // status are left untouched.
            _ddlString = "";
        }
    }


    /**
     * Will return the password policy of the server as sp_passwordpolicy calls, e.g.
     * sp_passwordpolicy 'set', 'maximum retry count', 20
     */
    private String getPasswordComplexityOptions(ASConnection aseconn) {

        // Each listed option adds one line followed by go; if a query fails, the text gathered so
        // far is returned, which is empty when nothing was read.
        StringBuffer buff = new StringBuffer();

        try {
            ASResultSet resultSet = null;

            /* List the options for sp_passwordpolicy */
            String aQuery = "sp_passwordpolicy 'list'";
            resultSet = new ASResultSet(aseconn);
            resultSet.open(aQuery, "SP_LOGIN_PWD_OPTIONS_LIST");

            String value = null;
            String policyOption = null;

            while (resultSet.getNextRow()) {
                policyOption = resultSet.getColumnString(ATTR_POLICY_OPTION);
                value = resultSet.getColumnString(ATTR_POLICY_VALUE);
                // The option name is written in quotes but the current value is appended unquoted,
                // exactly as the server returned it.
                buff.append("sp_passwordpolicy ").append("'set', '").append(policyOption).append("', ").append(value);
                buff.append("\ngo\n");
            }
            resultSet.close();
        } catch (SQLException sqe) {
            new DDLBaseException("L6", sqe, 2);
        } catch (Exception e) {
            new DDLBaseException("L7", e, "INTERNAL_ERROR", 1);
        }
        return buff.toString();
    }
}
