/*
 * Holds the English message text for the DDL generator's errors, warnings and progress-log labels
 * as one static key/message table. A caller gets a bundle from the static factory and then looks
 * up a message by its constant key. Lookups go through the inherited ResourceBundle methods, which
 * on the first query call getContents and build a key-to-message map for that instance. No state
 * is shared between instances other than the static table itself. Each key appears once in the
 * table. Several messages span more than one line through embedded newline characters.
 */
package com.sybase.ddlgen.lang.en;

import java.util.ListResourceBundle;

/**
 * English messages for error, warning and log text, keyed by the constant names the rest of the
 * program looks up. It is a ListResourceBundle, so a missing key makes getString throw
 * MissingResourceException rather than return null. Every key used elsewhere must appear in the
 * contents table. It is the fallback when the default locale has no bundle of its own; the other
 * languages' bundles (res.ErrorResourceBundle_fr, _zh) keep the same keys.
 */
public class ErrorResourceBundle
extends ListResourceBundle
{
    /**
     * Always builds a new ErrorResourceBundle with the plain constructor, not through
     * ResourceBundle.getBundle. This means no locale search, no ResourceBundle cache and no parent
     * bundle take part. Because the parent is null, a key missing from the table ends the lookup
     * here with MissingResourceException. Each call returns a separate instance whose lookup map
     * is filled lazily on its own first query. A caller that keeps the returned object avoids
     * building that map again for every message.
     */
    public static ListResourceBundle getErrorResourceBundle( String bundleName )
    {
            // The declared return type is ListResourceBundle, so callers use only the inherited
            // lookup API, such as getString, getObject and getKeys. For example,
            // getErrorResourceBundle(x).getString("CACHE_NOT_FOUND_ERROR") yields "The specified
            // cache does not exist". A key not in the table throws instead.
            return new ErrorResourceBundle();
    }

    /**
     * Each row is a two-element pair, with the key String first and the message second.
     * ListResourceBundle puts the pairs into a map on first use. A null key or null message there
     * causes a NullPointerException, and a repeated key would let the later row replace the
     * earlier one. The static final modifier fixes only the array reference, so one table serves
     * every instance. The rows themselves can still be changed through this package-visible field.
     * The REFER_ERROR_FILE and REFER_ERROR_CONSOLE texts contain newline characters, and each of
     * their lines starts with "--", which SQL reads as a line comment. PARAMETER_CONFLICT_ERROR
     * and PARAMETER_CONFLICT are two distinct keys, so either name resolves.
     */
    static final Object[][] contents =
    {
        /* syntax messages */
        {"SYNTAX_ERROR", "Syntax Error , Please see the correct format below"},

        /* Database Device Messages */
        {"DATABASE_DEVICE_ERROR" , "Application Error while generating DDL for Database Device" } ,
        {"DATABASE_DEVICE_NOT_FOUND_ERROR" , "The specified Database Device does not exist" } ,
        {"DATABASE_NOT_FOUND_ERROR" , "The specified Database does not exist" } ,
        {"PAGE_SIZE_ERROR",  "Error while generating DDL for Database Devices - Not able to retrieve Page Size from the database"},
        {"SQL_ERROR_DATABASE_DEVICE_ERROR", "SQL Error while accesing Server Information of Database Device"} ,
        {"DATABASE_DEVICE_PAGE_SIZE_ERROR",  "Page Size not found while generating DDL for Database Devices"},
        {"DATABASE_DEVICE_NAME_NULL_ERROR" , "Database Device Name null" } ,
        {"DATABASE_DEVICE_PHYNAME_NULL_ERROR" , "Database Device Physical Name null" } ,
        {"DATABASE_DEVICE_SIZE_NULL_ERROR" , "Database Device Size null" } ,
        {"DATABASE_DEVICE_NUMBER_NULL_ERROR" , "Database Device Number null" } ,

        /* Dump Device */
        {"SQL_ERROR_DUMP_DEVICE_ERROR" , "SQL Error while accessing Server Information of Dump Device" } ,
        {"DUMP_DEVICE_ERROR" , "Application Error while generating DDL for Dump Device" } ,
        {"DUMP_DEVICE_NOT_FOUND_ERROR" , "The specified Dump Device does not exist" } ,
        {"DUMP_DEVICE_NAME_NULL_ERROR" , "Dump Device Name null" } ,
        {"DUMP_DEVICE_PHYNAME_NULL_ERROR" , "Dump Device Physical Name null" },
        {"DUMP_DEVICE_SIZE_NULL" , "Dump Device size null" },


        /* Login */
        {"CLASS_NOT_FOUND_ERROR" , "Class Not Found" } ,
        {"DEFAULT_DATABASE_ERROR" , "Error while retrieving Default Database Name" } ,
        {"USER_NAME_NULL_ERROR" , "User Name is null" } ,
        {"DEFAULT_DATABASE_NULL_ERROR" , "Default Database Name is null" } ,

        /* Remote Server */
        {"SQL_ERROR_REMOTE_SERVER_ERROR" , "SQL Error while accessing Server Information of Remote Server" } ,
        {"REMOTE_SERVER_NOT_FOUND_ERROR" , "The specified Remote Server does not exist" } ,
        {"REMOTE_SERVER_NAME_NULL_ERROR" , "Remote Server Name null" } ,
        {"REMOTE_SERVER_RNAME_NULL_ERROR" , "Remote Server Remote Name null" } ,
        {"REMOTE_SERVER_CLASS_NULL_ERROR" , "Remote Server Class Name null" } ,
        {"REMOTE_SERVER_STATUS_NULL_ERROR" , "Remote Server Status null" } ,

        /* Cache  */
        {"SQL_CACHE_ERROR" , "SQL Error while accessing Server Information of Cache" } ,
        {"CACHE_NOT_FOUND_ERROR" , "The specified cache does not exist" } ,
        {"CACHE_NAME_NULL_ERROR" , "Cache Name null" } ,
        {"CACHE_STATUS_NULL_ERROR" , "Cache Status null" } ,

        /* Index */
        {"TABLE_INDEX_ERROR" , "Table or Index Name not defined. Please specify db.owner.table.index for DDL generation of indexes" } ,
        {"DATABASE_TABLE_NAME_ERROR" , "Database and Table owner have the same name. Please specify db.owner.table.index for DDL generation of indexes" } ,
        {"SQL_INDEX_ERROR" , "SQL Error while accessing Server Information of Index" } ,
        {"INDEX_NOT_FOUND_ERROR" , "The specified index does not exist" } ,
        {"SQL_INDEX_CACHE_ERROR" , "SQL Error while accessing Cache Information of Index" } ,
        {"INDEX_NAME_NULL_ERROR" , "Index Name null" } ,
        {"INDEX_DB_NAME_NULL_ERROR" , "Index Database Name null" } ,
        {"INDEX_TABLE_NAME_NULL_ERROR" , "Index Table Name null" } ,
        {"INDEX_ID_NULL_ERROR" , "Index ID null" } ,
        {"INDEX_TABLE_OWNER_NAME_NULL_ERROR" , "Index's Table Owner Name null" } ,

        /* Connection */
        {"CONNECTION_ERROR" , "Unable to obtain Connection to the Server" } ,
        {"CONNECTION_FAILED_ERROR" , "Connection to the Server lost" } ,

        /* common */
        {"INTERNAL_ERROR" , "Critical internal application error occured" },
        {"INVALID_TABLE_NAME_ERROR" , "The table name specified is invalid, table names which have special characters in name must be enclosed within quotes" },
        {"MAX_CONNECTION_REACHED_ERROR" , "Maximum Connections to the Server reached" },
        {"LOGIN_NOTFOUND_ERROR" , "The specified Login Item not found "} ,
        {"TRIGGER_NOTFOUND_ERROR" , "The specified Trigger Item not found "} ,
        {"SYSTEM_GENERATED_DEFAULT_ERROR" , "The specified Default is a system generated one, whose DDL cannot be generated"} ,
        {"COMPILEDOBJECT_NOTFOUND_ERROR" , "The specified Compiled Object Item not found in the Server"} ,
        {"LOGIN_CREATION_ERROR" , "Error while creating Login Item"} ,
        {"PARAMETER_MISSING_ERROR" , "Parameter missing "} ,
        {"LOGIN_ATTRIBUTES_NOTFOUND_ERROR" , "Unable to find information for the specified Login"} ,
        {"INVALID_OBJECTNAME_ERROR" , "Object Not Found in Server"} ,
        {"OBJECTNAME_UNSPECIFIED" , "Object Name, whose DDL is to generated is not specified"} ,
        {"PARAMETER_CONFLICT_ERROR" , "Inconsistent parameter supplied, i.e -D and -N option refers to different Databases, Please check" } ,
        {"DEFAULT_DB_ERROR" , "Error retreiving default Database for this Login" } ,
        {"SET_DATABASE_ERROR" , "Unable to set the current Database to the specified Database" } ,
        {"SET_USER_ERROR" , "Unable to set the current User to the specified User" } ,
        {"PARAMETER_TYPE_ERROR" , "Invalid Parameter type specified" } ,
        {"PARAMETER_VALUE_ERROR", "Invalid Parameter value specified"},
        {"INVALID_HOSTNAME_PORTNO_ERROR" , "Invalid Host Name: PortNo specified" } ,
        {"REQUESTED_SERVER_NOT_FOUND" , "Unable to find the requested server in the directory service" } ,
        {"LDAP_CONFIG_NOT_FOUND" , "LDAP config file not found or no LDAP server enteries defined in LDAP config file" } ,
        {"INVALID_PORTNO_ERROR" , "The Port Number specified is not a valid integer" } ,
        {"INVALID_OBJECTTYPE_ERROR" , "The Object type is invalid" } ,
        {"INVALID_EXTENDEDOBJECTTYPE_ERROR" , "The Extended Object type is invalid.....ignored" } ,
        {"INVALID_GROUP_ERROR" , "The specified Group does not exist" } ,
        {"INVALID_USER_ERROR" , "The specified User does not exist" } ,
        {"PARAMETER_CONFLICT" , "Inconsistent Parameter supplied, i.e -D and -N option refers to different Databases, Please check" } ,

        /* Table */
        {"TABLE_NOTFOUND_ERROR" , "The Specified Table Object not found in the server"} ,
        /* Engine Group */
        {"ENGINEGROUP_NOTFOUND_ERROR" , "The specified Engine Group not found in the server"} ,
        {"FILE_WRITING_ERROR" , "File does not exist or no Write Permissions on the specified file"} ,
        {"USER_DEFINED_DATA_TYPE_NOT_FOUND_ERROR" , "The specified User-defined Datatype not found"} ,
        {"INVALID_EXECUTION_CLASS_ERROR" , "The specified Execution Class not found"} ,
        /* role */
        {"SQL_ROLE_ERROR" , "SQL Error while accessing Server Information of Roles" } ,
        {"ROLE_NOT_FOUND_ERROR" , "The specified role does not exist" } ,
        {"ROLE_NAME_NULL_ERROR" , "Role Name null" } ,

        {"INVALID_SEGMENT_ERROR" , "The specified Segment not found" } ,

        /* General generation errors */
        {"ERROR_OCCURED" , "Error Occured while generating DDL "} ,
        {"UNKNOWN_ERROR" , "An Unknown Error has occured while generating DDL"} ,

        /* Interfaces */
        {"INTERFACE_DRIVER_ERROR" , "Interface driver, failed to read the interfaces file"},

        /* Item type errors */
        {"ERROR_OCCURED_IN_LOGIN" , "An Error occured while generating DDL for Login"} ,
        {"ERROR_OCCURED_IN_INDEX" , "An Error occured while generating DDL for Indexe"} ,
        {"ERROR_OCCURED_IN_USER" , "An Error occured while generating DDL for User"} ,
        {"ERROR_OCCURED_IN_ROLE" , "An Error occured while generating DDL for Role"} ,
        {"ERROR_OCCURED_IN_CACHE" , "An Error occured while generating DDL for Cache"} ,
        {"ERROR_OCCURED_IN_GROUP" , "An Error occured while generating DDL for Group"} ,
        {"ERROR_OCCURED_IN_SERVER" , "An Error occured while generating DDL for Server"} ,
        {"ERROR_OCCURED_IN_DATABASE" , "An Error occured while generating DDL for Database"} ,
        {"ERROR_OCCURED_IN_USERTABLE" , "An Error occured while generating DDL for User Table"} ,
        {"ERROR_OCCURED_IN_SEGMENT" , "An Error occured while generating DDL for Segment"} ,
        {"ERROR_OCCURED_IN_SYSTEMTABLE" , "An Error occured while generating DDL for System Table"} ,
        {"ERROR_OCCURED_IN_DUMPDEVICE" , "An Error occured while generating DDL for Dump Device"} ,
        {"ERROR_OCCURED_IN_ENGINEGROUP" , "An Error occured while generating DDL for Engine Group"} ,
        {"ERROR_OCCURED_IN_REMOTESERVER" , "An Error occured while generating DDL for Remote Server"} ,
        {"ERROR_OCCURED_IN_DATABASEDEVICE" , "An Error occured while generating DDL for Database Device"} ,
        {"ERROR_OCCURED_IN_EXECUTIONCLASS" , "An Error occured while generating DDL for Execution Classes"} ,
        {"ERROR_OCCURED_IN_USERDEFINEDDATATYPE" , "An Error occured while generating DDL for User Defined Datatype"} ,
        {"ERROR_OCCURED_IN_TRIGGER" , "An Error occured while generating DDL for Trigger"} ,
        {"ERROR_OCCURED_IN_DEFAULT" , "An Error occured while generating DDL for Default"} ,
        {"ERROR_OCCURED_IN_STOREDPROCEDURE" , "An Error occured while generating DDL for Procedure"} ,
        {"ERROR_OCCURED_IN_EXTENDEDSTOREDPROCEDURE" , "An Error occured while generating DDL for Extended Stored Procedure"} ,
        {"ERROR_OCCURED_IN_VIEW" , "An Error occured while generating DDL for View"} ,
        {"ERROR_OCCURED_IN_RULE" , "An Error occured while generating DDL for Rule"} ,
        {"SQL_ERROR" , "SQL error has occured while generating the DDL"} ,
        {"FILE_READING_ERROR" , "IO Error while reading file "} ,
        {"FILE_CLOSING_ERROR" , "IO Error while closing file "} ,
        {"FILE_NOT_FOUND_ERROR" , "File not found"} ,
        {"KEYCONSTRAINTS_NAME_ERROR" , "The Constraint object name should be of the form [DBName.ownerName.]tableName.objectName"} ,
        {"FOREIGNKEYS_NOTFOUND_ERROR" , "The specified Referential Integrity Object Item not found in the Server"} ,
        {"KEYCONSTRAINTS_NOTFOUND_ERROR" , "The specified Constraint Key Object Item not found in the Server"} ,
        {"INVALID_FILTER_WARNING" , "Invalid Filter Specified.....ignored"} ,
        {"VERSION_INFORMATION_MISSING_ERROR", "The Version Information of the Utitily is missing"},
        {"SYSTEM_ENGINE_GROUP_ERROR", "Cannot Generate DDL for system Engine Group(s)"},
        {"INVALID_DB_EXTENDED_TYPE_WARNING", "Database Extended Type is applicable for ASE whose version is greater than or equal to 12.5.0.3....ignoring the extended type"},

        {"DDLGEN_PROGRESS_LOG_HDR_ENDTIME", "End Time (mm/dd/yy)"},
        {"DDLGEN_PROGRESS_LOG_HDR_TYPE", "Type"},
        {"DDLGEN_PROGRESS_LOG_HDR_NAME", "Name"},
        {"DDLGEN_PROGRESS_LOG_SENT_AT", "at"},
        {"DDLGEN_LOG_STARTING_COMMENT", "DDLGen started with the following arguments"},
        {"DDLGEN_LOG_ENDING_COMMENT", "DDLGen Completed"},
        {"REFER_ERROR_FILE" , "-- There was an error while generating DDL.\n-- For details, please see the error log file: "},
        {"REFER_ERROR_CONSOLE" , "-- There was an error while generating DDL.\n-- For details, please see the Console\n"},
        {"ENCRYPTED_KEY_NOT_FOUND_ERROR", "The specified encrypted key does not exist"},
        {"ENCRYPTED_KEY_NOT_APPLICABLE_ERROR", "Encrypted keys are not applicable for this server."},
        {"INSTALL_DDLGEN_ERROR", "Could not install the stored procedure sp_ddlgen"},
        {"SP_DDLGEN_CHECK_ERROR", "Could not check whether the stored procedure sp_ddlgen is installed"},
        {"INVALID_PROTOCOL_FILTER", "Invalid protocol in the server name; only ssl is accepted"},
        {"LOGICAL_KEY_NOT_FOUND_ERROR", "No logical keys found for the specified table"},
        {"ONLY_DBO_USER_EXIST_WARNING", "Only the dbo user exists in the database"},
        {"THREAD_POOL_NOTFOUND_ERROR", "The specified Thread Pool does not exist"},
        {"THREAD_POOL_NOT_AVAILABLE", "Thread Pools are not available on this server version"},
        {"WEBSERVICES_CONSUMER_NOTFOUND_ERROR", "The specified Web Services Consumer does not exist"},
        {"COMPILED_OBJECT_TEXT_HIDDEN", "The source text of the object is hidden"},
        {"LOGICAL_CLUSTER_NOT_APPLICABLE_ERROR", "Logical clusters are applicable only for a shared disk cluster"},
        {"LOGICAL_CLUSTER_NOTFOUND_ERROR", "The specified Logical Cluster does not exist"}

    };

    /**
     * Returns the contents of this ListResourceBundle.
     *
     * @return the contents of this ListResourceBundle.
     */
    public Object[][] getContents()
    {
        // ListResourceBundle calls this from its lazy loading step once per instance, on the first
        // getString, getObject, getKeys or containsKey. It copies the pairs into its own map then,
        // so later lookups do not scan the array. The static array itself is returned rather than
        // a copy.
        return(contents);
    }
}
