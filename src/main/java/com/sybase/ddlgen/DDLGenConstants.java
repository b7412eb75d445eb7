/*
 * Shared string constants for generating DDL: SQL keywords and literals, system procedure calls,
 * short object type codes, extended type codes and delimiters. Fields in an interface are
 * implicitly public static final, and an implementing class can use these names unqualified.
 */
package com.sybase.ddlgen;

public interface DDLGenConstants {

    /**
     * SQL keywords and literal words used when building statements, kept lower case except where
     * upper case is given.
     */
    public final static String WITH = "with";
    public final static String ADD = "add";
    public final static String DEFAULT = "default";
    public final static String AP = "ap";
    public final static String DB = "DB";
    public final static String BIND = "bind";
    public final static String LG = "lg";
    public final static String GR = "GR";
    public final static String TRUSTED = "trusted";
    public final static String TRUE = "true";
    public final static String CHAINED = "chained";
    public final static String UNCHAINED = "unchained";
    public final static String ANYMODE = "anymode";
    public final static String ALTER = "alter";
    public final static String TABLE = "table";
    public final static String DISABLE = "disable";
    public final static String TRIGGER = "trigger";
    public final static String MASTER = "master";
    public final static String MASTER_COMPANION = "master_companion";
    public final static String DSYNC = "dsync";
    public final static String FALSE = "false";
    public final static String SPACE = " ";
    public final static String PARTITION = "partition";
    public final static String CREATE = "create";
    public final static String ENCRYPTION = "encryption";
    public final static String KEY = "key";
    public final static String AS = "as";
    public final static String KEYLENGTH = "keylength";
    public final static String PASSWD = "passwd";
    public final static String INIT_VECTOR = "init_vector";
    public final static String PAD = "pad";
    public final static String RANDOM = "random";
    public final static String KEYVALUE = "keyvalue";
    public final static String FOR = "for";
    /**
     * Upper case, unlike the keywords around it.
     */
    public final static String AES = "AES";
    public final static String ENCRYPT = "encrypt";
    public final static String NULL= "NULL";
    
    
    /**
     * This value ends with a space, so the caller can append arguments directly; the other
     * procedure names have none.
     */
    public final static String SP_TEMP_DB = "sp_tempdb ";
    public final static String SP_ADD_REMOTE_LOGIN = "sp_addremotelogin";
    public final static String SP_REMOTE_OPTION = "sp_remoteoption";
    public final static String SP_ADD_EXTERN_LOGIN = "sp_addexternlogin";
    public final static String SP_PROCX_MODE = "sp_procxmode";
    public final static String SP_DEVICEATTR = "sp_deviceattr";
    /**
     * Both sp_dbextend strings fix the first two arguments, and callers append the rest after a
     * comma.
     */
    public final static String SP_SET_AUTO_EXPANSION_DEV_ATTR ="sp_dbextend 'set', 'device'";
    public final static String SP_SET_AUTO_EXPANSION_SEGMENT_ATTR = "sp_dbextend 'set', 'database'";
    public final static String SP_DBXT_EXTEND_DB = "sp_dbxt_extend_db";

    /**
     * Short codes that name each kind of object; several differ only in length, for example "U"
     * for tables and "USR" for users.
     */
    public final static String LOGIN_TYPE = "L";
    public final static String INDEX_TYPE = "I";
    public final static String USER_TYPE = "USR";
    public final static String ROLE_TYPE = "RO";
    public final static String CACHE_TYPE = "C";
    public final static String GROUP_TYPE = "GRP";
    public final static String SERVER_TYPE = "SVR";

    /**
     * Has the same value as DB above, so a comparison against either name gives the same result.
     */
    public final static String DATABASE_TYPE = "DB";

    public final static String TABLE_TYPE = "U";

    public final static String REFERENTIALINTEGRITY_TYPE = "RI";
    public final static String KEYCONSTRAINT_TYPE = "KC";
    public final static String SEGMENT_TYPE = "SGM";
    public final static String DUMPDEVICE_TYPE = "DPD";
    public final static String ENGINEGROUP_TYPE = "EG";
    public final static String REMOTESERVER_TYPE = "RS";
    public final static String DATABASEDEVICE_TYPE = "DBD";
    public final static String EXECUTIONCLASS_TYPE = "EC";
    public final static String USERDEFINEDDATATYPE_TYPE = "UDD";
    /**
     * Encrypted key type; its statements use the ENCRYPTION, KEY and KEYLENGTH words above.
     */
    public final static String ENCRYPTEDKEY_TYPE = "EK";


    public final static String TRIGGER_TYPE = "TR";
    public final static String DEFAULT_TYPE = "D";
    public final static String STOREDPROCEDURE_TYPE = "P";
    public final static String EXTENDEDSTOREDPROCEDURE_TYPE = "XP";
    public final static String VIEW_TYPE = "V";
    public final static String RULE_TYPE = "R";
    public final static String SQLJFUNCTION_TYPE ="F";


    /**
     * Extended type codes, kept apart from the object type codes above.
     */
    public final static String ONLYUSER_EXTENDEDTYPE = "OU";
    public final static String OBJECTDEFINITION_EXTENDEDTYPE = "OD";
    /**
     * Separator placed between fields of a log file line.
     */
    public final static String LOG_FILE_FIELD_DELIMITOR = ",";
    
    /**
     * Multi-word phrase kept as one constant so its inner spaces stay exactly as written.
     */
    public final static String ENABLE_ENCRYPTED_COL = "enable encrypted columns";
}
