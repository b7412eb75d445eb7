/*
 * Holds the Transact-SQL text that the program sends to the server. It reads definitions from
 * system tables such as sysobjects, sysusers, sysindexes and master.dbo.sysdatabases, and it holds
 * the stored procedure calls and keyword pieces used to write the definitions back out as a
 * script. Most constants are templates: {n} slots take database names, owners, object names, LIKE
 * patterns or numeric ids, and each literal quote is written doubled ('') as
 * java.text.MessageFormat patterns need. Constants with no slot use plain single quotes. Several
 * statements are split into parts, filters and an ORDER_BY tail that are joined by string
 * concatenation, and some come in per-release variants with fewer columns. No behavior or mutable
 * state lives here, and every interface field is implicitly public, static and final whatever
 * modifiers it spells out.
 */
package com.sybase.ddlgen.sql;

public interface SQLs {

    /**
     * It has no {n} slot, so its quotes stay single; if it were passed through a MessageFormat
     * pattern, the lone quotes would be taken as quoting marks and dropped.
     */
    public static String CONNECTION_PROPERTY = "SELECT connection_property('Number')";

    /**
     * The role name goes inside a quoted literal, so '{0}' after formatting becomes, for example,
     * proc_role('sa_role'); a name holding a quote would end the literal early.
     */
    public static final String PROC_ROLE="select proc_role(''{0}'')";
    /**
     * Slots: {0} database, {1} owner, {2} object name, {3} object type code. Yields status & 4 for
     * each syscomments row of that object, so each row reads either 0 or 4 and a caller tests for
     * non-zero. The uid subquery must match exactly one user row, or the server rejects the
     * comparison.
     */
    public static final String QUOTED_DEFINITION_QUERY="SELECT status & 4 from {0}.dbo.syscomments WHERE id=(SELECT id FROM {0}.dbo.sysobjects WHERE name=''{2}'' AND type=''{3}'' AND uid = (SELECT uid FROM {0}.dbo.sysusers WHERE name=''{1}''))";
    /**
     * Drops every database whose status has bit 32 or bit 256 set; DATABASES_OF_LOGIN_QUERY and
     * REGULAR_DBS_OPEN_QUERY repeat the same two tests, so the lists agree.
     */
    public static final String DATABASES_NAME_QUERY="SELECT name FROM master.dbo.sysdatabases where (status & 32) != 32 and (status & 256) != 256";
    /**
     * {1} is a numeric object id placed without quotes. With MessageFormat, an Integer argument is
     * printed with locale grouping (1234567 becomes 1,234,567 in an English locale), which breaks
     * the SQL, so ids are safest passed as strings. The ORDER BY colid2, colid puts the text rows
     * back in stored order for joining.
     */
    public static final String COMPILED_OBJECT_TEXT_QUERY="select text = text  from {0}.dbo.syscomments  where id = {1} order by colid2, colid";
    /**
     * Same as COMPILED_OBJECT_TEXT_QUERY but limited to one procedure group member: {2} is the
     * number value, so only the text rows of that numbered member come back, in the same colid2,
     * colid order.
     */
    public static final String PROCEDURE_NUMBER_TEXT_QUERY="select text = text  from {0}.dbo.syscomments  where id = {1} and number = {2} order by colid2, colid";
    /**
     * Returns status & 1 for each text row of object {1}, so every row reads 0 or 1; any 1 marks
     * text that carries that bit.
     */
    public static final String COMPILED_OBJECT_TEXT_HIDDEN_QUERY="select status & 1 from {0}.dbo.syscomments where id = {1} ";
    /**
     * A tail fragment that begins with a space and " and", meant to be appended to a database
     * query on sysdatabases. It removes rows with status3 bit 256 or bit 536870912, the same two
     * groups that the last two OR branches of SDC_TEMP_DBS_OPEN_QUERY select.
     */
    public static final String SDC_LOCAL_TEMPDBS_FILTER = " and status3 & 256 != 256 and status3 & 536870912 != 536870912";
    /**
     * {0} is a LIKE pattern, so % returns every server role; order by 1 sorts by role name.
     */
    static final String ROLES_CTR_OPEN="SELECT name,password FROM master.dbo.syssrvroles where name like ''{0}'' order by 1";
    /**
     * Lists logins holding role {0} by joining sysloginroles to syslogins on suid; role_id turns
     * the name into the srid used for the join.
     */
    static final String ROLE_LOGINS="SELECT l.name FROM master.dbo.syslogins l, master.dbo.sysloginroles lr WHERE lr.srid = role_id(''{0}'') and l.suid = lr.suid  order by 1";
    /**
     * Four SELECTs joined by UNION cover both directions of a class 8 attribute row: the named
     * role may sit in object_info1 or in object, and attribute 0 is labelled membership while
     * attribute 1 is labelled activation. Each branch returns the other role's name plus the
     * label. UNION also removes duplicate pairs, and order by 1 sorts by that other role.
     */
    static final String ROLES_EXCLUSIVE_ACTIVATION="select role_name(object), ''membership'' from master.dbo.sysattributes where class = 8 and object_info1 = role_id(''{0}'') and attribute = 0 union select role_name(object), ''activation'' from master.dbo.sysattributes where class = 8 and object_info1 = role_id(''{0}'') and attribute = 1 union select role_name(object_info1), ''membership'' from master.dbo.sysattributes where class = 8 and object = role_id(''{0}'') and attribute = 0 union select role_name(object_info1), ''activation'' from master.dbo.sysattributes where class = 8 and object = role_id(''{0}'') and attribute = 1 order by 1";
    /**
     * Reads class 8 attribute 2 rows whose object is the named role's srid and returns
     * role_name(object_info1), so each row names one role linked below or beside it in that
     * attribute.
     */
    static final String ROLES_HIERARCHY="SELECT role_name(a.object_info1) FROM master.dbo.sysattributes a, master.dbo.syssrvroles r WHERE a.class = 8 and a.object = r.srid and r.name = ''{0}'' and a.attribute = 2 order by 1";
    /**
     * Returns int_value and the attribute number for every class 14 row tagged 'role' for role
     * {0}; one row per stored parameter, with no fixed order.
     */
    static final String ROLES_PASSWORD_PARAMETERS=" select int_value, attribute from master.dbo.sysattributes where object_cinfo =''role'' and  class = 14 and object = role_id(''{0}'')";
    /**
     * The two dots in {0}..sysusers let the server take the default owner. An empty result means
     * the name is not a user in that database.
     */
    static final String VERIFY_USERNAME="SELECT name FROM {0}..sysusers WHERE name = ''{1}''";
    /**
     * Slots: {0} database, {1} table LIKE pattern, {2} index LIKE pattern, {3} owner LIKE pattern,
     * which is not the order the WHERE clause reads them in. It keeps indid 1 to 254, drops rows
     * with status2 bit 2 (those are taken by PRIMARY_AND_UNIQUE_CONSTRAINTS_OF_DB_QUERY), and
     * takes only rows with status bit 16 or status2 bit 512 set. The literal '{0}' as first column
     * tags each row with its database.
     */
    static final String INDEXESCTR_OPEN_QUERY_PART1=
    			     "SELECT ''{0}'',O.name,I.name,I.indid, I.status, U.name, I.keycnt, I.maxrowsperpage, I.fill_factor, I.res_page_gap,S.name,I.status2 FROM {0}..sysindexes I, {0}..sysobjects O, {0}..sysusers U, {0}..syssegments S WHERE U.uid = O.uid AND I.id = O.id AND O.type = ''U'' and O.uid = U.uid and O.name like ''{1}'' and U.name like ''{3}'' AND I.name like ''{2}'' AND I.segment = S.segment AND I.indid BETWEEN 1 AND 254 AND (I.status2 & 2) != 2 AND (I.status & 16 = 16 OR I.status2 & 512 = 512)";
    /**
     * Begins with UNION and is appended to INDEXESCTR_OPEN_QUERY_PART1, with the same slots and
     * the same twelve columns. It takes the rows where both status bit 16 and status2 bit 512 are
     * clear, so the two halves split the indexes without overlap and together return all of them.
     */
    static final String INDEXESCTR_OPEN_QUERY_PART2=
	     		 "UNION SELECT ''{0}'',O.name,I.name,I.indid, I.status, U.name, I.keycnt, I.maxrowsperpage, I.fill_factor, I.res_page_gap,S.name,I.status2 FROM {0}..sysindexes I, {0}..sysobjects O, {0}..sysusers U, {0}..syssegments S WHERE U.uid = O.uid AND I.id = O.id AND  type = ''U'' and O.uid = U.uid and O.name like ''{1}'' and U.name like ''{3}'' AND I.name like ''{2}'' AND I.segment = S.segment AND I.indid BETWEEN 1 AND 254 AND (I.status2 & 2) != 2 AND I.status & 16 = 0 AND I.status2 & 512 = 0";
    /**
     * Same twelve-column shape as the INDEXESCTR pair, but for one table id {1}. The database,
     * table and owner columns are filled with the literal '%' so a row reader built for the
     * pattern query can read these rows unchanged. The two UNION halves use the same status tests
     * as PART1 and PART2.
     */
    static final String INDEXES_OF_TABLE_QUERY="SELECT ''%'', ''%'', I.name, I.indid, I.status, ''%'', I.keycnt, I.maxrowsperpage, I.fill_factor, I.res_page_gap,S.name,I.status2 FROM {0}..sysindexes I, {0}..syssegments S WHERE I.id ={1} AND I.segment = S.segment AND I.indid BETWEEN 1 AND 254 AND (I.status2 & 2) != 2 AND (I.status & 16 = 16 OR I.status2 & 512 = 512) UNION SELECT ''%'', ''%'', I.name, I.indid, I.status, ''%'', I.keycnt, I.maxrowsperpage, I.fill_factor, I.res_page_gap,S.name,I.status2 FROM {0}..sysindexes I, {0}..syssegments S WHERE I.id ={1} AND I.segment = S.segment AND I.indid BETWEEN 1 AND 254 AND (I.status2 & 2) != 2 AND I.status & 16 = 0 AND I.status2 & 512 = 0";
    /**
     * Slots: {0} database, {1} object name, {2} index id, {3} owner; object_id('{0}.{3}.{1}')
     * builds a three-part name from them. Returns the char_value of each matching sysattributes
     * row for that object and index.
     */
    static final String CACHE_QUERY="select char_value FROM {0}..sysattributes b, {0}..sysobjects c WHERE c.id = b.object AND b.object_info1 = {2} AND c.id in (Select object_id(''{0}.{3}.{1}''))  AND object_type = ''I''";
    /**
     * Ends in a comma so INDEX_COL_PART2 can be appended to finish the select list. Slots: {0}
     * table name, {1} table id, {2} key position, and {3} text placed right after INDEX_COL's
     * closing parenthesis inside valid_name. {3} must be empty or start with a comma (as in ",
     * 255"), or the call is malformed. The name is wrapped in double quotes when valid_name yields
     * 0.
     */
    static final String INDEX_COL_PART1=
   		 "select COL_NAME = CASE WHEN valid_name(INDEX_COL(''{0}'', {1}, {2} ){3})=0 THEN ''\"'' + INDEX_COL(''{0}'', {1}, {2} ) + ''\"'' ELSE INDEX_COL(''{0}'', {1}, {2} ) END, ";
    /**
     * The second select item for INDEX_COL_PART1, taking the same {0}, {1} and {2}, so both parts
     * need one shared argument list.
     */
    static final String INDEX_COL_PART2=
	     	 "INDEX_COLORDER(''{0}'',{1},{2})";
    /**
     * Slots: {0} database, {1} owner, {2} table, {3} column name. isnull turns a missing status3
     * into 0, and computedcol is returned raw for COMPUTED_COL_EXPRESSION-style lookups.
     */
    public static final String INDEX_COL_STATUS3="select isnull(status3,0),computedcol from {0}.dbo.syscolumns  where name = ''{3}'' and id = object_id(''{0}.{1}.{2}'')";
    /**
     * Takes a numeric object id in {1}; rows come back with no ORDER BY, so a multi-row text has
     * no guaranteed order here.
     */
    public static final String COL_EXPRESSION="select text from {0}.dbo.syscomments where id = {1}";
    /**
     * Size is (high - low + 1) / 512 with integer division: low 0 and high 51199 give 51200 / 512
     * = 100. This variant has no status2 column; DATABASE_DEVICE_QUERY adds it as a sixth column,
     * so a reader must pick the matching column count.
     */
    static final String DATABASE_DEVICE_QUERY_PRE150="SELECT name, phyname, mirrorname,(high-low +1)/512, status FROM master.dbo.sysdevices WHERE (cntrltype = 0) and (name like ''{0}'') group by name";
    static final String DATABASE_DEVICE_QUERY="SELECT name, phyname, mirrorname,(high-low +1)/512, status, status2 FROM master.dbo.sysdevices WHERE (cntrltype = 0) and (name like ''{0}'') group by name";
    /**
     * No slot, so the quotes around E are single. It reads the spt_values row that
     * ATTRIBUTES_OF_DATABASE_QUERY, REGULAR_DBS_OPEN_QUERY and IM_DBS_OPEN_QUERY also join through
     * type 'E' and number 1.
     */
    static final String PAGE_SIZE_QUERY="SELECT low FROM master..spt_values WHERE number = 1 AND type = 'E'";
    static final String DATABASE_DEVICE_NUMBER="declare @vdevno int\n" +
    													"SELECT @vdevno = max(convert(tinyint, substring(convert(binary(4),d.low), v.low,1))) + 1 " +
    													"from master.dbo.sysdevices d, master.dbo.spt_values v " +
    													"where v.type = 'E' and v.number = 3";
    /**
     * Same columns as DATABASE_DEVICE_QUERY but limited to devices with status2 bit 8 set, with no
     * cntrltype test.
     */
    static final String IM_DATABASE_DEVICE_QUERY="SELECT name, phyname, mirrorname,(high-low +1)/512, status, status2 FROM master.dbo.sysdevices WHERE status2&8=8 and name like ''{0}''group by name";
    /**
     * Selects from monLogicalCluster with no database prefix. The spt_values row with type W2 and
     * number 8 supplies a mask in s.low, and Attributes & s.low = s.low needs every bit of that
     * mask: with s.low 4, Attributes 6 matches (6 & 4 = 4) and Attributes 2 does not.
     */
    static final String LOGICAL_CLUSTER_QUERY=
	    "select m.Name, m.LoadProfile, m.SystemView, m.StartupMode, m.FailoverMode, m.DownRoutingMode, m.Roles, s.name from monLogicalCluster m, master.dbo.spt_values s where Name like ''{0}'' and s.type = ''W2'' and s.number=8 and m.Attributes & s.low = s.low";
    /**
     * {0} is a LIKE pattern on the cluster name; only instances of type base come back, and the
     * failover ones are read by the next query.
     */
    public static final String LOGICAL_CLUSTER_BASE_INSTANCE_QUERY=
	    "select InstanceName from monLogicalClusterInstance where LogicalClusterName like ''{0}'' and Type = ''base''";
    /**
     * Returns each failover instance with its FailoverGroup, which
     * SDC_SP_CLUSTER_LOGICAL_ADD_FAILOVER_WITH_GROUP takes back as {1} and {2}.
     */
    public static final String LOGICAL_CLUSTER_FAILOVER_INSTANCE_QUERY=
	    "select InstanceName, FailoverGroup from monLogicalClusterInstance where LogicalClusterName like ''{0}'' and Type = ''failover''";
    /**
     * Each RouteKey and RouteType pair fits SDC_SP_CLUSTER_LOGICAL_ADD_ROUTE's {1} and {2}, in the
     * order given there.
     */
    public static final String LOGICAL_CLUSTER_ROUTE_QUERY=
	    "select RouteKey, RouteType from monLogicalClusterRoute where LogicalClusterName like ''{0}''";

    /**
     * Uses = rather than LIKE, so it tests one exact name; meant to sit inside IF_EXISTS ... )
     * with IF_EXISTS_DELETE_LOGICAL_CLUSTER as the guarded statement.
     */
    public static final String IF_EXISTS_SELECT_LOGICAL_CLUSTER="SELECT 1 FROM monLogicalCluster where Name = ''{0}''";
    public static final String IF_EXISTS_DELETE_LOGICAL_CLUSTER="exec sp_cluster ''logical'', ''drop'', ''{0}'', ''cluster''";
    /**
     * The load profile named by the parameter, its columns in LoadProfileItem's order.
     */
    public static final String LOAD_PROFILE_QUERY="select ProfileID, Type, Name, ConnectionWeight, CpuWeight, RunQueueWeight, IoLoadWeight, EngineWeight, UserWeight, Hysteresis, LoginThreshold, DynamicThreshold from master.dbo.monWorkloadProfile where Name = ?";

    /**
     * The first of the sp_cluster logical calls; the set, add and route calls below all name the
     * same cluster in {0}, so it must exist before they run.
     */
    public static final String SDC_SP_CLUSTER_LOGICAL_CREATE="exec sp_cluster ''logical'', ''create'', ''{0}''";
    /**
     * {1} is the load profile name, such as the Name read by LOAD_PROFILE_QUERY.
     */
    public static final String SDC_SP_CLUSTER_LOGICAL_LOAD_PROFILE="exec sp_cluster ''logical'', ''set'', ''{0}'', ''load_profile'', ''{1}''";
    public static final String SDC_SP_CLUSTER_LOGICAL_ADD_INSTANCE="exec sp_cluster ''logical'', ''add'', ''{0}'', ''instance'', ''{1}''";
    public static final String SDC_SP_CLUSTER_LOGICAL_ADD_FAILOVER_WITH_GROUP="exec sp_cluster ''logical'', ''add'', ''{0}'', ''failover'', ''{1}'', ''{2}''";
    public static final String SDC_SP_CLUSTER_LOGICAL_ADD_ROUTE="exec sp_cluster ''logical'', ''add'', ''{0}'', ''route'', ''{1}'', ''{2}''";
    /**
     * {0} cluster, {1} option word, {2} value; the option words are the
     * SDC_SP_CLUSTER_LOGICAL_SET_OPTION_* constants that follow, which carry no quotes of their
     * own because the template supplies them.
     */
    public static final String SDC_SP_CLUSTER_LOGICAL_SET="exec sp_cluster ''logical'', ''set'', ''{0}'', ''{1}'', ''{2}''";
    public static final String SDC_SP_CLUSTER_LOGICAL_SET_OPTION_SYSTEMVIEW="system_view";
    static final String SDC_SP_CLUSTER_LOGICAL_SET_OPTION_STARTUP="startup";
    static final String SDC_SP_CLUSTER_LOGICAL_SET_OPTION_FAILOVER="failover";
    static final String SDC_SP_CLUSTER_LOGICAL_SET_OPTION_FAILTOANY="fail_to_any";
    static final String SDC_SP_CLUSTER_LOGICAL_SET_OPTION_DOWNROUTING="down_routing";
    static final String SDC_SP_CLUSTER_LOGICAL_SET_OPTION_LOGINDISTRIBUTION="login_distribution";
    /**
     * Takes only the cluster and one word, with no value slot, unlike SDC_SP_CLUSTER_LOGICAL_SET.
     */
    static final String SDC_SP_CLUSTER_LOGICAL_SET_ROLE="exec sp_cluster ''logical'', ''set'', ''{0}'', ''{1}''";
    static final String SDC_SP_CLUSTER_LOGICAL_SET_OPTION_OPEN="open";

    /**
     * {0} is the device name; the trailing space lets more text be appended directly.
     */
    public final static String SP_EXTEND_DEV_POLICIES = "sp_dbextend ''list'', ''device'', ''{0}'' ";
    /**
     * No slot, single quotes. Returns one row holding 'yes' when sybsystemprocs has a type P
     * object named sp_dbextend and no row otherwise, so a caller can test for it before running
     * SP_EXTEND_DEV_POLICIES or SP_EXTEND_SEGMENT_POLICIES.
     */
    static final String SQL_EXPANSION_APPLICABLE = "select 'yes' from sybsystemprocs.dbo.sysobjects where type = 'P' and name = 'sp_dbextend' ";

    /**
     * Takes devices with cntrltype above 1, or cntrltype 0 with both bits of status & 12 set; the
     * third column is high / 32 by integer division, so high 3199 gives 99.
     */
    static final String DUMP_DEVICE_QUERY="SELECT name, phyname, high/32, cntrltype FROM master.dbo.sysdevices WHERE ((cntrltype > 1) or (cntrltype = 0 and status & 12 = 12)) and name like ''{0}''";
    /**
     * Joins sysservers to spt_values type X on srvclass to get a class name, dropping the class
     * named access_server; {0} is a LIKE pattern and rows sort by server name.
     */
    static final String REMOTE_SERVER_QUERY=
		"SELECT  s.srvname, s.srvnetname, s.srvstatus, v.name FROM master..sysservers s, master.dbo.spt_values v WHERE  s.srvclass = v.number and v.type = ''X'' and v.name not in (''access_server'') and s.srvname like ''{0}'' order by 1";
    /**
     * Keeps only rows with a remote user name and a server id above 0; suser_name turns the local
     * suid into a login name.
     */
    static final String REMOTE_SERVER_LOGIN_MAP=
		"SELECT r.remoteusername, suser_name( r.suid ), r.status from master.dbo.sysservers s, master.dbo.sysremotelogins r where s.srvid = r.remoteserverid and r.remoteusername is not null and s.srvid > 0 and s.srvname like ''{0}'' order by 1";
    /**
     * Reads class 9 rows with object_type EL whose object_info1 is the server id; object_cinfo
     * holds the external login name and object the local suid.
     */
    static final String REMOTE_SERVER_CIS_LOGIN_MAP=
		"SELECT  object_cinfo, suser_name(object) FROM master.dbo.sysattributes a, master.dbo.sysservers s WHERE a.class = 9 AND a.object_type = ''EL'' AND a.object_info1 = s.srvid AND s.srvname LIKE ''{0}'' order by object_cinfo";
	/**
	 * Carries exec and no trailing space; SP_SERVER_OPTION below is the bare name with a trailing
	 * space, so pick the one that fits the text being built.
	 */
	public final static String SP_SERVEROPTION="exec sp_serveroption";
    /**
     * Looks up the number for an option name in spt_values type A, giving the numeric key that
     * lines up with sysservers srvstatus bits.
     */
    static final String REMOTE_SERVER_OPTION_STATUS_KEY="select number from master.dbo.spt_values where type = ''A'' and name = ''{0}''";

    /**
     * Reads child rows (parent 19, config not equal to parent) and cuts each comment at its first
     * K: for "16K", charindex gives 3, so substring takes 2 characters, "16". b.memory_used comes
     * from the syscurconfigs row whose comment equals the name.
     */
    static final String CACHE_OPEN_QUERY="SELECT substring( a.comment, 1, charindex(''K'', a.comment) -1), b.memory_used FROM master.dbo.sysconfigures a, master.dbo.syscurconfigs b WHERE a.parent = 19 AND a.config != a.parent AND b.config = a.config and a.name = ''{0}'' AND b.comment = a.name";
    /**
     * Cache rows are those with parent 19 and config equal to parent; this variant returns four
     * columns with no instance name.
     */
    static final String CACHE_CTR_NO_SDC_OPEN_QUERY="select a.name, a.status, a.value, a.value4 from master.dbo.sysconfigures a where parent = 19 and config = parent order by 1";
    /**
     * The first branch returns global rows (instanceid null) with null as a fifth column, the
     * second returns per-instance rows with the instance name, so both branches share five columns
     * as UNION needs.
     */
    static final String CACHE_CTR_SDC_OPEN_QUERY="select a.name, a.status, a.value, a.value4, null from master.dbo.sysconfigures a where parent = 19 and config = parent and a.instanceid is null union select a.name, a.status, a.value, a.value4, c.name from master.dbo.sysconfigures a, master.dbo.sysinstances c where parent = 19 and config = parent and a.instanceid = c.id";
    /**
     * {0} cache pattern, {1} instance pattern, {2} raw ORDER BY text such as a column number or
     * list, inserted without quotes.
     */
    static final String CACHE_SDC_LOCAL_QUERY="select a.name, a.status, a.value, a.value4, c.name from master.dbo.sysconfigures a, master.dbo.sysinstances c where parent = 19 and config = parent and a.name like ''{0}'' and a.instanceid = c.id and c.name like ''{1}'' order by {2}";
    static final String CACHE_SDC_GLOBAL_QUERY="select a.name, a.status, a.value, a.value4 from master.dbo.sysconfigures a where parent = 19 and config = parent and a.name like ''{0}'' and a.instanceid is null order by 1";
    static final String CACHE_NO_SDC_GLOBAL_QUERY = "select a.name, a.status, a.value, a.value4 from master.dbo.sysconfigures a where parent = 19 and config = parent and a.name like ''{0}'' order by 1";
    /**
     * Requires every bit of 196640 in status, not just one of them.
     */
    static final String CACHE_NO_SDC_IM_QUERY="select a.name, a.status, a.value, a.value4 from master.dbo.sysconfigures a where parent = 19 and config = parent and a.name like ''{0}'' and a.status&196640=196640 order by 1";


    /**
     * Returns the default database name stored for login {0}.
     */
    static final String SQL_DATABASE_NAME="SELECT dbname FROM master.dbo.syslogins WHERE name = ''{0}''";
    /**
     * isnull maps null status words to 0; the six columns match the other database listing queries
     * so one reader can handle them all.
     */
    static final String DATABASES_OF_LOGIN_QUERY="SELECT name, suser_name(suid) as owner, isnull(status,0), isnull(status2,0), isnull(status3,0), def_remote_loc  FROM master.dbo.sysdatabases WHERE name like ''{0}'' AND (status & 32) != 32 AND (status & 256) != 256";
    /**
     * Besides the usual bit 32 and 256 tests, it leaves out tempdb, status3 bit 256 and status3
     * bit 4194304, so temporary and archive databases, listed by TEMP_DBS_OPEN_QUERY and
     * ARCHIVE_DBS_OPEN_QUERY, never show up here. The joins need at least one sysusages row on a
     * device with status bit 2 and a matching syslogins row; a database missing either is not
     * returned.
     */
    static final String REGULAR_DBS_OPEN_QUERY="SELECT d.name, suser_name(d.suid) as owner, isnull(d.status,0), isnull(d.status2,0), isnull(d.status3,0), d.def_remote_loc FROM master.dbo.sysdatabases d, master.dbo.sysusages u, master.dbo.spt_values v, master.dbo.sysdevices e,master.dbo.syslogins l WHERE  d.name like ''{0}'' and (d.status & 32) != 32 AND (d.status & 256) != 256 AND d.name != ''tempdb'' AND d.status3 & 256 != 256 AND d.status3 & 4194304 != 4194304 AND d.suid = l.suid AND d.dbid = u.dbid AND e.vdevno = u.vdevno AND e.status & 2 = 2 AND v.type = ''E'' AND v.number = 1 GROUP BY d.name, l.name";
    /**
     * Removes exactly the rows TEMP_DBS_OPEN_QUERY adds: the database named tempdb and any with
     * status3 bit 256.
     */
    static final String TEMP_DB_FILTER= " AND name != ''tempdb'' AND status3 & 256 != 256";
    /**
     * The in-memory counterpart of REGULAR_DBS_OPEN_QUERY: the device join needs status2 bit 8
     * instead of status bit 2, with the same exclusions and six columns.
     */
    static final String IM_DBS_OPEN_QUERY="select d.name, suser_name(d.suid) as owner, isnull(d.status,0), isnull(d.status2,0), isnull(d.status3,0), d.def_remote_loc from master.dbo.sysdatabases d, master.dbo.sysusages u, master.dbo.spt_values v, master.dbo.sysdevices e, master.dbo.syslogins l where d.suid = l.suid and d.name != ''tempdb'' and (d.status & 32) != 32 and d.status3 & 256 != 256 and (d.status3 & 4194304) != 4194304 and d.dbid = u.dbid and e.vdevno = u.vdevno and e.status2 & 8 = 8 and v.type = ''E'' and v.number = 1 and d.name like ''{0}'' group by d.name, l.name";
    /**
     * A tail that starts with AND and brings its own GROUP BY, so nothing but ORDER_BY can follow
     * it. Having no slots, it uses single quotes.
     */
    static final String IM_DB_FILTER= " AND d.suid = l.suid AND d.dbid = u.dbid AND e.vdevno = u.vdevno AND e.status & 2 = 2 AND v.type = 'E' AND v.number = 1 GROUP BY d.name, l.name";
    /**
     * Keeps databases with both status3 bit 256 and status4 bit 4096 set; IM_TEMP_DBS_FILTER
     * removes the status4 bit 4096 rows from other lists.
     */
    static final String IM_TEMP_DB_OPEN_QUERY="select d.name, suser_name(d.suid) as owner, isnull(d.status,0), isnull(d.status2,0), isnull(d.status3,0), d.def_remote_loc from master.dbo.sysdatabases d, master.dbo.sysusages u, master.dbo.spt_values v, master.dbo.sysdevices e, master.dbo.syslogins l where d.suid = l.suid and (d.status3 & 256 = 256) and (d.status4 & 4096 = 4096) and d.dbid = u.dbid and e.vdevno = u.vdevno and v.type = ''E'' and v.number = 1 and d.name like ''{0}'' group by d.name, l.name";
    /**
     * Removes tempdb and status3 bit 1073741824, the first two OR branches of
     * SDC_TEMP_DBS_OPEN_QUERY.
     */
    static final String SDC_TEMP_DBS_FILTER = "AND name != ''tempdb'' AND status3 & 1073741824 != 1073741824";
    /**
     * Two UNION branches: the database named tempdb, and any database with status3 bit 256; isnull
     * keeps null status words from making the bit tests unknown. Both branches use the same LIKE
     * pattern {0}.
     */
    static final String TEMP_DBS_OPEN_QUERY="SELECT name, suser_name(suid) as owner, isnull(status,0), isnull(status2,0), isnull(status3,0), def_remote_loc FROM master.dbo.sysdatabases WHERE name like ''{0}'' AND ((isnull(status,0)) & 32) != 32 AND name = ''tempdb'' UNION SELECT name, suser_name(suid) as owner, isnull(status,0), isnull(status2,0), isnull(status3,0), def_remote_loc FROM master.dbo.sysdatabases WHERE name like ''{0}'' AND ((isnull(status, 0)) & 32) != 32 AND (isnull(status3,0)) & 256 = 256";
    static final String IM_TEMP_DBS_FILTER = "and (status4 & 4096 != 4096)";
    /**
     * Keeps databases that pass the status 32 and 16 tests and meet any one of four branches:
     * status3 bit 1073741824, the name tempdb, or status2 bit 16 clear together with status3 bit
     * 536870912 or status3 bit 256.
     */
    static final String SDC_TEMP_DBS_OPEN_QUERY="SELECT name, suser_name(suid) as owner, isnull(status,0), isnull(status2,0), isnull(status3,0), def_remote_loc FROM master.dbo.sysdatabases WHERE name like ''{0}'' AND (status & 32) != 32 AND (status & 16) != 16 AND ((status3 & 1073741824 = 1073741824) OR (name = ''tempdb'') OR ((status2 & 16) != 16 AND status3 & 536870912 = 536870912) OR ((status2 & 16) != 16 and status3 & 256= 256))  ";
    /**
     * Leading space so it can follow a filter directly; 1 sorts on the first select column, the
     * database name.
     */
    static final String ORDER_BY = " ORDER BY 1";
    /**
     * Slot {0} is matched against a.object_cinfo for object_type D; b supplies object_cinfo for
     * class 16 rows of type GR.
     */
    public final static String TEMP_DB_GROUP_QUERY="select " +
			"a.object_cinfo, b.object_cinfo from master..sysattributes a, master..sysattributes b where " +
			"a.class = 16 AND b.class = 16 AND a.object_type = ''D'' AND b.object_type = ''GR'' AND " +
			"a.object_cinfo = ''{0}''";
    /**
     * Returns each class 16 AP row bound to name {0} through char_value, sorted.
     */
    public final static String TEMP_DB_APPLICATIONS = "select a.object_cinfo from master.dbo.sysattributes a " +
    			"where a.class = 16  and a.char_value = ''{0}''  and a.object_type = ''AP'' ORDER BY 1";
    /**
     * Joins class 16 LG rows to syslogins on suid, so {0} is a login name and char_value is what
     * it is bound to.
     */
    public final static String TEMP_DB_LOGIN_BINDING = "select char_value from master.dbo.sysattributes a,  " +
    	"master.dbo.syslogins b  where  class = 16  and a.object_type = ''LG''  and a.object = b.suid  and b.name = ''{0}''";


    /**
     * Removes databases with status3 bit 4194304, the only rows ARCHIVE_DBS_OPEN_QUERY returns.
     */
    public final static String ARCHIVE_DB_FILTER = "AND status3 & 4194304 != 4194304";
    static final String ARCHIVE_DBS_OPEN_QUERY = "SELECT name, suser_name(suid) as owner, isnull(status,0), isnull(status2,0), isnull(status3,0), def_remote_loc FROM master.dbo.sysdatabases WHERE name like ''{0}'' AND ((isnull(status,0)) & 32) != 32 AND (isnull(status3,0)) &  4194304 =  4194304";
    /**
     * The two joined literals meet as ''D''and, which the server still splits into a quoted value
     * and a keyword. Returns char_value of the attribute 0, type D row for the database named {0}.
     */
    public final static String ARCHIVE_SCRATCH_DB = "SELECT a.char_value from master.dbo.sysattributes a, master.dbo.sysdatabases d where a.attribute = 0 and a.object = d.dbid and a.object_type = ''D''" +
    		"and d.name = ''{0}'' ";
    /**
     * The first column is status3 & 4194304, so it reads either 0 or 4194304; a non-zero value
     * marks the same archive bit ARCHIVE_DBS_OPEN_QUERY tests.
     */
    public final static String  SEGMENT_ARCHIVE_SCRATCH_DB = "select (d.status3 & 4194304),  a.char_value from master.dbo.sysattributes a, master.dbo.sysdatabases d where a.attribute = 0 and a.object = d.dbid and a.object_type = ''D'' and d.name = ''{0}''";
    /**
     * Slots: {0} archive database, {1} segment pattern, {2} database holding sysaltusages. dev.low
     * / 16777216 keeps the top byte of low: 33554432 / 16777216 = 2. The segmap test divides by
     * (segment & 1) + 1 and by 2 to the power segment & 30, which is 2 to the power segment below
     * 32, so it reads bit number segment: for segment 3, segmap / 2 / 4 = segmap / 8, then & 1.
     */
    public final static String  ARCHIVE_DB_SEGMENT_QUERY = "SELECT s.name, dev.name FROM {2}.dbo.sysaltusages u, {0}.dbo.syssegments s, master.dbo.sysdatabases d, master.dbo.sysdevices dev WHERE u.dbid = d.dbid AND d.name = ''{0}'' AND s.name like ''{1}'' AND s.name not in (''logsegment'', ''system'', ''default'') AND u.location = 4 and u.vdevno = (dev.low/16777216)  AND ((u.segmap/((s.segment&1)+1))/power(2,(s.segment&30)))&1 = 1 AND dev.cntrltype = 0 GROUP BY s.name, dev.name";

    /**
     * The older form finds a usage's device by address range: a usage with vstart 1000 and size
     * 500 needs d.low <= 1000 and d.high >= 1499. The second column rounds low × size / 1048576 to
     * an integer: 2048 × 51200 / 1048576 = 100.
     */
    static final String ATTRIBUTES_OF_DATABASE_QUERY_PRE150="SELECT d.name, convert(int, round((v.low * convert(float, u.size))/1048576, 0)), sign(u.segmap & (~4)) FROM master..sysusages u, master..spt_values v, master..sysdevices d WHERE d.low <= u.vstart and d.high >= u.size + u.vstart -1 AND u.dbid = db_id( ''{0}'' ) AND d.status & 2 = 2 AND v.type = ''E'' AND v.number = 1";
    /**
     * Finds the device by vdevno equality instead of the address range; sign(segmap & ~4) is 0
     * when segmap has no bit but 4 (segmap 4 gives 0) and 1 otherwise (segmap 7 gives 7 & ~4 = 3,
     * sign 1).
     */
    static final String ATTRIBUTES_OF_DATABASE_QUERY="SELECT d.name, convert(int, round((v.low * convert(float, u.size))/1048576, 0)), sign(u.segmap & (~4)) FROM master..sysusages u, master..spt_values v, master..sysdevices d WHERE u.dbid = db_id( ''{0}'' ) AND d.status & 2 = 2 AND v.type = ''E'' AND v.number = 1 and u.vdevno=d.vdevno";
    /**
     * Class 3 attribute 0 rows for the database id; each row gives a cache name in char_value and
     * its object_type.
     */
    static final String CACHE_BINDINGS_OF_DATABASE_QUERY="SELECT char_value,object_type FROM master.dbo.sysattributes WHERE class=3 AND attribute=0 AND object= db_id(''{0}'')";
    /**
     * Reads the attribute row for syslogs in database {0}; object_id resolves in the session's
     * current database, which SQL_USE_DB can set beforehand.
     */
    static final String LOG_IO_SIZE_OF_DB="select int_value from {0}.dbo.sysattributes where object=object_id(''syslogs'') and object_type=''T'' and char_value=NULL";
    static final String DB_RECOVERY_ORDER="select int_value from master.dbo.sysattributes where class=10 and attribute=6 and object_type=''D'' and object=db_id(''{0}'')";
    /**
     * No slot, single quotes; reads the class 19 attribute 51 char_value stored for the default
     * entry, the value SP_MODIFY_DEFAULT_DB_EXPANSION_POL writes.
     */
    static final String SEGMENT_DEFAULT_GROW_QUERY = "select char_value from master..sysattributes where class = 19 and attribute = 51 and object_type = 'DB' and object_cinfo = 'default' and object = 1";
    /**
     * {0} is placed inside quotes as the growby value.
     */
    public final static String SP_MODIFY_DEFAULT_DB_EXPANSION_POL = "sp_dbextend ''modify'',''database'',''default'',null,''growby'',''{0}''";

    public final static String DATABASE_DURABILITY_QUERY="select durability from master.dbo.sysdatabases where name = ''{0}''";

    /**
     * Uses LIKE, so a name holding % or _ can match several rows.
     */
    static final String DATABASE_DML_LOGGING_SETTING_QUERY="select status4 from master..sysdatabases where name like ''{0}''";
    /**
     * Slots: {0} database, {1} owner pattern, {2} name pattern, {3} type code. P.sequence = 0 and
     * the P.status bit 4096 test keep objects whose first sysprocedures row lacks that bit;
     * distinct folds any repeats. SQLJ_FILTER or SQLJ_ONLY may be appended, since both start with
     * " and O.".
     */
    static final String CO_OWNER_OBJECT_QUERY="SELECT distinct ''{0}'', U.name, O.name ,  O.sysstat2, O.id FROM {0}..sysusers U,{0}..sysobjects O,{0}..sysprocedures P WHERE U.uid=O.uid and P.id = O.id and P.sequence =0 AND P.status & 4096 != 4096 AND U.name like ''{1}'' and O.name like ''{2}'' and O.type=''{3}''";
    /**
     * Exact-name form of CO_OWNER_OBJECT_QUERY with no sysprocedures join, returning sysstat2 and
     * the id for one object.
     */
    static final String CO_OBJECT_ATTR_QUERY="SELECT  O.sysstat2, O.id FROM {0}..sysusers U,{0}..sysobjects O WHERE U.uid=O.uid AND U.name = ''{1}'' and O.name = ''{2}'' and O.type=''{3}''";
    /**
     * SQLJ_FILTER and SQLJ_ONLY test the same sysstat2 bit 33554432 in opposite ways, so appending
     * one or the other splits the result into two sets that never overlap.
     */
    static final String SQLJ_FILTER = " and O.sysstat2 & 33554432 != 33554432";
    static final String SQLJ_ONLY = " and O.sysstat2 & 33554432 = 33554432";
    /**
     * Uses the *= outer joins, which keep a column even when systypes or sysxtypes has no match;
     * the type name falls back from xtname to get_xtypename to T.name. Columns come back in colid
     * order.
     */
    static final String ESP_QUERY="SELECT C.name, isnull(X.xtname, isnull(get_xtypename(C.xtype,C.xdbid), T.name)), C.length, C.prec, C.scale, C.status, T.usertype FROM {0}.dbo.syscolumns C, {0}.dbo.systypes T, {0}.dbo.sysxtypes X, {0}.dbo.sysobjects O WHERE C.usertype *= T.usertype AND C.xtype *= X.xtid AND C.id = O.id AND O.id = {1} AND O.type = ''XP'' ORDER BY C.colid";
    /**
     * The variant without sysxtypes, so the type column is T.name alone.
     */
    static final String ESP_QUERY_1192="SELECT C.name, T.name, C.length, C.prec, C.scale, C.status, T.usertype FROM {0}.dbo.syscolumns C, {0}.dbo.systypes T, {0}.dbo.sysobjects O WHERE C.usertype *= T.usertype AND C.id = O.id AND O.id = {1} AND O.type = ''XP'' ORDER BY C.colid";

    /**
     * Returns how many distinct number values object {1} has in syscomments and the lowest of
     * them, which gives the group member count and its starting number.
     */
    static final String PROC_GROUP_QUERY="select count(distinct number),min(number) from {0}.dbo.syscomments where id = object_id(''{1}'')";
    /**
     * One row per number with that member's text row count.
     */
    static final String PROC_GROUP_ROW_NUM="select procrows = count(text) from {0}.dbo.syscomments where id = {1} group by number";
    /**
     * Slot order differs: {0} number, {1} database, {2} procedure name, {3} owner. It counts text
     * rows of members with lower numbers, and PROC_NUM_ROWS counts the rows of member {0} itself,
     * giving an offset and a length into the ordered text: if member 1 has 3 rows and member 2 has
     * 2, member 2 starts after 3 rows and spans 2.
     */
    static final String PROC_SKIP_ROWS="select count(text) from {1}.dbo.syscomments where number < {0} and id = (select o.id from {1}.dbo.sysobjects o ,{1}.dbo.sysusers u where o.uid = u.uid and o.name = ''{2}'' and o.type = ''P'' and u.name = ''{3}'') order by number";
    static final String PROC_NUM_ROWS="select count(text) from {1}.dbo.syscomments where number = {0} and id = (select o.id from {1}.dbo.sysobjects o ,{1}.dbo.sysusers u where o.uid = u.uid and o.name = ''{2}'' and o.type = ''P'' and u.name = ''{3}'') order by number";


    /**
     * {4} is the table id matched against o.deltrig, and {3} the trigger type code; '{0}' tags
     * each row with its database.
     */
    static final String TRIGGERS_OF_TABLE_QUERY="SELECT ''{0}'',u.name,o.name, o.sysstat2, o.id  FROM {0}..sysusers u,{0}..sysobjects o WHERE u.uid=o.uid and u.name like ''{1}'' and o.name like ''{2}'' and o.type=''{3}'' and o.deltrig = {4}";
    /**
     * Here {2} is the trigger name pattern, {3} the table name pattern and {4} the trigger type
     * code; the subquery turns the table pattern into ids that o.deltrig must match.
     */
    static final String ONLY_TRIGGERS_OF_TABLE_QUERY="SELECT ''{0}'',u.name,o.name, o.sysstat2, o.id  FROM {0}..sysusers u,{0}..sysobjects o WHERE u.uid=o.uid and u.name like ''{1}'' and o.name like ''{2}'' and o.type=''{4}'' and o.deltrig in (SELECT o.id FROM {0}..sysusers u,{0}..sysobjects o WHERE u.uid=o.uid and u.name like ''{1}'' and o.name like ''{3}'' and o.type=''U'')";
    /**
     * Returns a row only if trigger {1} fills one of the table's three trigger slots and the
     * sysstat2 bit paired with that slot is set: deltrig with 2097152, updtrig with 4194304,
     * instrig with 1048576. No row means none of the three pairs holds.
     */
    public final static String TRIGGER_ENABLED_ATTR = "SELECT 1 FROM {0}.dbo.sysobjects trig, {0}.dbo.sysobjects tab " +
	"WHERE trig.id = {1} AND trig.deltrig = tab.id AND " +
	"((trig.id = tab.deltrig and tab.sysstat2 & 2097152 <> 0) OR " +
	"(trig.id = tab.updtrig and tab.sysstat2 & 4194304 <> 0) OR " +
	"(trig.id = tab.instrig and tab.sysstat2 & 1048576 <> 0))";
    /**
     * Finds the table, with its owner, that names trigger id {1} in any of its delete, insert or
     * update slots.
     */
    public final static String TRIGGER_TABLE_NAME = "SELECT o.name, u.name from {0}.dbo.sysobjects o, {0}.dbo.sysusers u  where u.uid = o.uid and (deltrig = {1} OR instrig = {1} OR updtrig = {1})";

    /**
     * {0} is a LIKE pattern; suid from each row feeds LOGIN_PASSWORD_QUERY's {0}.
     */
    static final String LOGIN_QUERY="SELECT dbname, language, fullname,suid,status,name FROM master.dbo.syslogins WHERE name like ''{0}''";
    /**
     * Both slots are bare numbers: {0} the login's suid, {1} the attribute number; formatting them
     * as Integers would add grouping separators, so strings are safest.
     */
    static final String LOGIN_PASSWORD_QUERY="SELECT int_value FROM master.dbo.sysattributes WHERE object={0} and object_type=''PS'' and object_cinfo=''login'' and attribute={1}";
    /**
     * Lists every role granted to the login, sorted by name.
     */
    static final String LOGIN_INIT_ROLE="SELECT role_name(lr.srid) from master.dbo.sysloginroles lr, master.dbo.syslogins l where lr.suid = l.suid AND l.name = ''{0}'' ORDER BY 1";
    /**
     * Maps a null authentication name to ANY and an object_cinfo of * to ANY, pads both through
     * char(14) and char(20), and drops the AUTH_MASK and AUTH_DEFAULT entries; sorts on both
     * columns.
     */
    static final String SELECT_CLIENT_MAPPINGS="select convert(char(14), isnull(s.name, ''ANY'')) as authentication, case object_cinfo when ''*'' then convert(char(20),''ANY'') else convert(char(20), object_cinfo) end as ClientName from master.dbo.sysattributes, master.dbo.spt_values s where class = 20 and attribute = 0 and (object_info1 = s.low) and (s.type = ''ua'') and (suser_name(object) = ''{0}'' ) and s.name != ''AUTH_MASK'' and s.name != ''AUTH_DEFAULT'' order by 1,2";
    /**
     * {3} is inserted right after o.name inside valid_name, so it must be empty or start with a
     * comma; {2} is the object id.
     */
    static final String DB_OWNER_OBJECT_QUERY="SELECT ''{0}'',u.name,OBJECTNAME=case when valid_name(o.name{3})=0 then ''\"'' + o.name + ''\"'' else o.name end FROM {0}..sysusers u,{0}..sysobjects o WHERE u.uid=o.uid and u.name like ''{1}'' and o.id = {2}";

    /**
     * Column listing for object {1}. The *= outer joins keep columns with no systypes or sysxtypes
     * match; object_storage is empty when xstatus is null, off row when its bit 1 is set and in
     * row otherwise. The offline_default and offline_rule subqueries give owner.name only for
     * objects whose sequence 0 sysprocedures row lacks bit 4096, the bit INLINE_DEFAULT_OF_COLUMN
     * requires, so a default is reported one way, never both. Columns with status3 bit 1 are left
     * out.
     */
    static final String COLUMNS_OF_TABLE_COMPUTE_QUERY="SELECT " +
			"name=case when valid_name(C.name, 255)=0 then ''\"'' + C.name + ''\"'' else C.name end, " +
			"type = isnull(X.xtname, isnull(get_xtypename(C.xtype,C.xdbid), T.name)), " +
			"col_length = C.length, " +
			"prec = C.prec, " +
			"scale = C.scale, " +
			"status = C.status, " +
			"type_id = T.usertype, " +
			"column_id = C.id, " +
			"inline_rule=C.domain, " +
			"inline_default=C.cdefault, " +
			"object_storage = case when (C.xstatus is null) then '''' when (C.xstatus & 1) = 1 then ''off row'' else ''in row'' end, " +

			"offline_default = (SELECT U.name + ''.'' + CASE WHEN valid_name(O.name, 255)=0 THEN ''\"'' + O.name + ''\"'' ELSE O.name END " +
			"FROM {0}.dbo.sysusers U, {0}.dbo.sysobjects O, {0}.dbo.sysprocedures P " +
			"WHERE C.cdefault<>0 AND U.uid=O.uid AND O.id=C.cdefault AND P.sequence = 0 AND P.status & 4096 != 4096 AND P.id = O.id), " +
			"offline_rule = (SELECT U.name + ''.'' + CASE WHEN valid_name(O.name, 255)=0 THEN ''\"'' + O.name + ''\"'' ELSE O.name END " +
			"FROM {0}.dbo.sysusers U, {0}.dbo.sysobjects O,{0}.dbo.sysprocedures P " +
			"WHERE C.domain<>0 AND U.uid=O.uid AND O.id=C.domain AND P.sequence = 0 AND P.status & 4096 != 4096 AND P.id = O.id), " +
			"char_length = isnull(@@ncharsize,1), " +
			"status2 = isnull(C.status2,0) " +
			"FROM {0}.dbo.syscolumns C, {0}.dbo.systypes T, {0}.dbo.sysxtypes X " +
			"WHERE C.id = {1} AND C.usertype *= T.usertype " +
			"AND C.xtype *= X.xtid and (C.status3 is null or C.status3 & 1 != 1)"+
			"ORDER BY colid";

    /**
     * Same base columns as COLUMNS_OF_TABLE_COMPUTE_QUERY but with one-argument valid_name, adding
     * encrkey_id (0 when null), encrdb and col_id at the end; unlike the compute variant it keeps
     * columns with status3 bit 1.
     */
    static final String COLUMNS_OF_TABLE_ENCRYP_QUERY="SELECT " +
		 		"name=case when valid_name(C.name)=0 then ''\"'' + C.name + ''\"'' else C.name end, " +
				"type = isnull(X.xtname, isnull(get_xtypename(C.xtype,C.xdbid), T.name)), " +
				"col_length = C.length, " +
				"prec = C.prec, " +
				"scale = C.scale, " +
				"status = C.status, " +
				"type_id = T.usertype, " +
				"column_id = C.id, " +
				"inline_rule=C.domain, " +
				"inline_default=C.cdefault, " +
				"object_storage = case when (C.xstatus is null) then '''' when (C.xstatus & 1) = 1 then ''off row'' else ''in row'' end,  " +

		 		"offline_default = (SELECT U.name + ''.'' + CASE WHEN valid_name(O.name)=0 THEN ''\"'' + O.name + ''\"'' ELSE O.name END " +
		 		"FROM {0}.dbo.sysusers U, {0}.dbo.sysobjects O, {0}.dbo.sysprocedures P " +
		 		"WHERE C.cdefault<>0 AND U.uid=O.uid AND O.id=C.cdefault AND P.sequence = 0 AND P.status & 4096 != 4096 AND P.id = O.id)," +
		 		"offline_rule = (SELECT U.name + ''.'' + CASE WHEN valid_name(O.name)=0 THEN ''\"'' + O.name + ''\"'' ELSE O.name END " +
		 		"FROM {0}.dbo.sysusers U, {0}.dbo.sysobjects O,{0}.dbo.sysprocedures P " +
		 		"WHERE C.domain<>0 AND U.uid=O.uid AND O.id=C.domain AND P.sequence = 0 AND P.status & 4096 != 4096 AND P.id = O.id)," +
		 		"char_length = isnull(@@ncharsize,1)," +
		 		"status2 = isnull(C.status2,0), " +
		 		"encrkey_id = isnull(C.encrkeyid,0), " +
				"encrdb = C.encrkeydb, col_id = C.colid " +
		 		 " FROM {0}.dbo.syscolumns C, {0}.dbo.systypes T, {0}.dbo.sysxtypes X " +
		 		 "WHERE C.id = {1} AND C.usertype *= T.usertype " +
		 		 "AND C.xtype *= X.xtid ORDER BY colid";

    /**
     * Joins both variants: two-argument valid_name, the status3 bit 1 exclusion and the three
     * encryption columns at the end, so it has the most columns of the set.
     */
    static final String COLUMNS_OF_TABLE_COMPUTE_AND_ENCRYP_QUERY="SELECT " +
			"name=case when valid_name(C.name, 255)=0 then ''\"'' + C.name + ''\"'' else C.name end, " +
			"type = isnull(X.xtname, isnull(get_xtypename(C.xtype,C.xdbid), T.name)), " +
			"col_length = C.length, " +
			"prec = C.prec, " +
			"scale = C.scale, " +
			"status = C.status, " +
			"type_id = T.usertype, " +
			"column_id = C.id, " +
			"inline_rule=C.domain, " +
			"inline_default=C.cdefault, " +
			"object_storage = case when (C.xstatus is null) then '''' when (C.xstatus & 1) = 1 then ''off row'' else ''in row'' end, " +
			"offline_default = (SELECT U.name + ''.'' + CASE WHEN valid_name(O.name, 255)=0 THEN ''\"'' + O.name + ''\"'' ELSE O.name END " +
			"FROM {0}.dbo.sysusers U, {0}.dbo.sysobjects O, {0}.dbo.sysprocedures P " +
			"WHERE C.cdefault<>0 AND U.uid=O.uid AND O.id=C.cdefault AND P.sequence = 0 AND P.status & 4096 != 4096 AND P.id = O.id), " +
			"offline_rule = (SELECT U.name + ''.'' + CASE WHEN valid_name(O.name, 255)=0 THEN ''\"'' + O.name + ''\"'' ELSE O.name END " +
			"FROM {0}.dbo.sysusers U, {0}.dbo.sysobjects O,{0}.dbo.sysprocedures P " +
			"WHERE C.domain<>0 AND U.uid=O.uid AND O.id=C.domain AND P.sequence = 0 AND P.status & 4096 != 4096 AND P.id = O.id), " +
			"char_length = isnull(@@ncharsize,1), " +
			"status2 = isnull(C.status2,0), " +
			"encrkey_id = isnull(C.encrkeyid,0), " +
			"encrdb = C.encrkeydb, col_id = C.colid "+
			"FROM {0}.dbo.syscolumns C, {0}.dbo.systypes T, {0}.dbo.sysxtypes X " +
			"WHERE C.id = {1} AND C.usertype *= T.usertype " +
			"AND C.xtype *= X.xtid and (C.status3 is null or C.status3 & 1 != 1)"+
			"ORDER BY colid";

    /**
     * Drops status2 and the encryption columns, ending at char_length; the leading columns keep
     * the same order as the other variants.
     */
    static final String COLUMNS_OF_TABLE_QUERY_12x=
		"SELECT " +
		"name = case when valid_name(C.name)=0 then ''\"'' + C.name + ''\"'' else C.name end, " +
		"type = isnull(X.xtname, isnull(get_xtypename(C.xtype,C.xdbid), T.name)), " +
		"col_length = C.length, " +
		"prec = C.prec, " +
		"scale = C.scale, " +
		"status = C.status, " +
		"type_id = T.usertype, " +
		"column_id = C.id, " +
		"inline_rule = C.domain, " +
		"inline_default=C.cdefault, " +
		"object_storage = case when (C.xstatus is null) then '''' when (C.xstatus & 1) = 1 then ''off row'' else ''in row'' end, " +
		"offline_default = (SELECT U.name + ''.'' + CASE WHEN valid_name(O.name)=0 THEN ''\"'' + O.name + ''\"'' ELSE O.name END " +
		"FROM {0}.dbo.sysusers U, {0}.dbo.sysobjects O, {0}.dbo.sysprocedures P " +
		"WHERE C.cdefault<>0 AND U.uid=O.uid AND O.id=C.cdefault AND P.sequence = 0 AND P.status & 4096 != 4096 AND P.id = O.id), " +
		"offline_rule = (SELECT U.name + ''.'' + CASE WHEN valid_name(O.name)=0 THEN ''\"'' + O.name + ''\"'' ELSE O.name END " +
		"FROM {0}.dbo.sysusers U, {0}.dbo.sysobjects O,{0}.dbo.sysprocedures P " +
		"WHERE C.domain<>0 AND U.uid=O.uid AND O.id=C.domain AND P.sequence = 0 AND P.status & 4096 != 4096 AND P.id = O.id), " +
		"char_length =   isnull(@@ncharsize,1) " +
		"FROM {0}.dbo.syscolumns C, {0}.dbo.systypes T, {0}.dbo.sysxtypes X " +
		 "WHERE C.id = {1} AND C.usertype *= T.usertype " +
		 "AND C.xtype *= X.xtid ORDER BY colid";
 	/**
 	 * The narrowest variant: no sysxtypes join, so type is T.name, and no object_storage column,
 	 * which moves every later column one place left compared with COLUMNS_OF_TABLE_QUERY_12x.
 	 */
 	static final String COLUMNS_OF_TABLE_QUERY_1192=
 		 "SELECT " +
 		 "name = case when valid_name(C.name)=0 then ''\"'' + C.name + ''\"'' else C.name end, " +
 		 "type = T.name, " +
 		 "col_length = C.length, " +
 		 "prec = C.prec, " +
 		 "scale = C.scale, " +
 		 "status = C.status, " +
 		 "type_id = T.usertype, " +
 		 "column_id  = C.id, " +
 		 "inline_rule=C.domain, " +
 		 "inline_default=C.cdefault, " +

 		 "offline_default = (SELECT U.name + ''.'' + CASE WHEN valid_name(O.name)=0 THEN ''\"'' + O.name + ''\"'' ELSE O.name END " +
 		 "FROM {0}.dbo.sysusers U, {0}.dbo.sysobjects O, {0}.dbo.sysprocedures P " +
 		 "WHERE C.cdefault<>0 AND U.uid=O.uid AND O.id=C.cdefault AND P.sequence = 0 AND P.status & 4096 != 4096 AND P.id = O.id), " +
 		 "offline_rule = (SELECT U.name + ''.'' + CASE WHEN valid_name(O.name)=0 THEN ''\"'' + O.name + ''\"'' ELSE O.name END " +
 		 "FROM {0}.dbo.sysusers U, {0}.dbo.sysobjects O,{0}.dbo.sysprocedures P " +
 		 "WHERE C.domain<>0 AND U.uid=O.uid AND O.id=C.domain AND P.sequence = 0 AND P.status & 4096 != 4096 AND P.id = O.id), " +
 		 "char_length = isnull(@@ncharsize,1) " +
 		 "FROM {0}.dbo.syscolumns C, {0}.dbo.systypes T  " +
 		 "WHERE C.id = {1} AND C.usertype *= T.usertype ORDER BY colid";
    /**
     * The inner select must return at most one computedcol; more than one row makes the =
     * comparison fail.
     */
    static final String COMPUTED_COL_EXPRESSION="SELECT text from {0}.dbo.syscomments where id  = (select computedcol from {0}.dbo.syscolumns where id = {1} and name = ''{2}'' ) ";
    /**
     * Requires bit 4096 on the sequence 0 sysprocedures row, the opposite of the offline_default
     * subqueries.
     */
    static final String INLINE_DEFAULT_OF_COLUMN="SELECT text FROM {0}.dbo.syscomments D,{0}.dbo.sysprocedures P WHERE D.id = {1} AND P.id = D.id AND P.sequence = 0 AND P.status & 4096 = 4096";
    static final String INLINE_CHECKCONSTRAINT_OF_COLUMN="SELECT text FROM {0}.dbo.syscomments R,{0}.dbo.sysprocedures P WHERE R.id = {1} AND P.id = R.id AND P.sequence = 0 AND P.status & 4096 = 4096";
    /**
     * Keeps constraints with status bit 128 whose text row has bit 4096, and drops any constraint
     * id that a column of the table uses as its domain, so column-level checks read through
     * INLINE_CHECKCONSTRAINT_OF_COLUMN are not listed twice.
     */
    static final String CHECKCONSTRAINTS_OF_TABLE_QUERY="SELECT a.constrid, b.text FROM {0}.dbo.sysconstraints a, {0}.dbo.syscomments b, {0}.dbo.sysprocedures p WHERE a.constrid=b.id AND p.id = b.id AND a.tableid = {1} AND p.sequence = 0 AND p.status & 4096 = 4096 AND a.status & 128 = 128 AND a.constrid not in (select domain from {0}.dbo.syscolumns where id = {1}) ORDER BY a.constrid";
    /**
     * Returns 16 foreign key column names, 16 referenced column names, pmrydbname, reftabid and
     * the constraint name, 35 columns in all. Each name is wrapped in double quotes when
     * valid_name yields 0. {0} database, {1} table id, {2} extra valid_name argument, which must
     * be empty or start with a comma.
     */
    static final String FOREIGN_KEY_CONSTRAINTS_OF_TABLE_QUERY="SELECT col1 = CASE WHEN valid_name(col_name(r.tableid, r.fokey1, r.frgndbid) {2})=0 THEN ''\"'' + col_name(r.tableid, r.fokey1, r.frgndbid) + ''\"'' ELSE col_name(r.tableid, r.fokey1, r.frgndbid) END, col2 = CASE WHEN valid_name(col_name(r.tableid, r.fokey2, r.frgndbid) {2})=0 THEN ''\"'' + col_name(r.tableid, r.fokey2, r.frgndbid) + ''\"'' ELSE col_name(r.tableid, r.fokey2, r.frgndbid) END," +
	    												"col3 = CASE WHEN valid_name(col_name(r.tableid, r.fokey3, r.frgndbid) {2})=0 THEN ''\"'' + col_name(r.tableid, r.fokey3, r.frgndbid) + ''\"'' ELSE col_name(r.tableid, r.fokey3, r.frgndbid) END," +
	    												"col4 = CASE WHEN valid_name(col_name(r.tableid, r.fokey4, r.frgndbid) {2})=0 THEN ''\"'' + col_name(r.tableid, r.fokey4, r.frgndbid) + ''\"'' ELSE col_name(r.tableid, r.fokey4, r.frgndbid) END, " +
												"col5 = CASE WHEN valid_name(col_name(r.tableid, r.fokey5, r.frgndbid) {2})=0 THEN ''\"''+ col_name(r.tableid, r.fokey5, r.frgndbid) +''\"'' ELSE col_name(r.tableid, r.fokey5, r.frgndbid) END, " +
												"col6 = CASE WHEN valid_name(col_name(r.tableid, r.fokey6, r.frgndbid) {2})=0 THEN ''\"'' + col_name(r.tableid, r.fokey6, r.frgndbid) + ''\"'' ELSE col_name(r.tableid, r.fokey6, r.frgndbid) END," +
												"col7 = CASE WHEN valid_name(col_name(r.tableid, r.fokey7, r.frgndbid) {2})=0 THEN ''\"'' + col_name(r.tableid, r.fokey7, r.frgndbid) + ''\"'' ELSE col_name(r.tableid, r.fokey7, r.frgndbid) END," +
	    										"col8 = CASE WHEN valid_name(col_name(r.tableid, r.fokey8, r.frgndbid) {2})=0 THEN ''\"'' + col_name(r.tableid, r.fokey8, r.frgndbid) + ''\"'' ELSE col_name(r.tableid, r.fokey8, r.frgndbid) END," +
	    										"col9 = CASE WHEN valid_name(col_name(r.tableid,r.fokey9,r.frgndbid) {2})=0 THEN ''\"'' + col_name(r.tableid, r.fokey9, r.frgndbid) + ''\"'' ELSE col_name(r.tableid, r.fokey9, r.frgndbid) END," +
	    										"col10 = CASE WHEN valid_name(col_name(r.tableid, r.fokey10, r.frgndbid) {2})=0 THEN ''\"'' + col_name(r.tableid, r.fokey10, r.frgndbid) + ''\"'' ELSE col_name(r.tableid, r.fokey10, r.frgndbid) END, " +
	    										"col11 = CASE WHEN valid_name(col_name(r.tableid, r.fokey11, r.frgndbid) {2})=0 THEN ''\"'' + col_name(r.tableid, r.fokey11, r.frgndbid) + ''\"'' ELSE col_name(r.tableid, r.fokey11, r.frgndbid) END, " +
	    										"col12 = CASE WHEN valid_name(col_name(r.tableid, r.fokey12, r.frgndbid) {2})=0 THEN ''\"'' + col_name(r.tableid, r.fokey12, r.frgndbid) + ''\"'' ELSE col_name(r.tableid, r.fokey12, r.frgndbid) END, " +
	    										"col13 = CASE WHEN valid_name(col_name(r.tableid, r.fokey13, r.frgndbid) {2})=0 THEN ''\"'' + col_name(r.tableid, r.fokey13, r.frgndbid) + ''\"'' ELSE col_name(r.tableid, r.fokey13, r.frgndbid) END, " +
	    										"col14 = CASE WHEN valid_name(col_name(r.tableid, r.fokey14, r.frgndbid) {2})=0 THEN ''\"'' + col_name(r.tableid, r.fokey14, r.frgndbid) + ''\"'' ELSE col_name(r.tableid, r.fokey14, r.frgndbid) END, " +
	    										"col15 = CASE WHEN valid_name(col_name(r.tableid, r.fokey15, r.frgndbid) {2})=0 THEN ''\"'' + col_name(r.tableid, r.fokey15, r.frgndbid) + ''\"'' ELSE col_name(r.tableid, r.fokey15, r.frgndbid) END, " +
	    										"col16 = CASE WHEN valid_name(col_name(r.tableid, r.fokey16, r.frgndbid) {2})=0 THEN ''\"'' + col_name(r.tableid, r.fokey16, r.frgndbid) + ''\"'' ELSE col_name(r.tableid, r.fokey16, r.frgndbid) END," +
												"ref_col1_name = CASE WHEN valid_name(col_name(r.reftabid, r.refkey1, r.pmrydbid) {2})=0 THEN ''\"'' + col_name(r.reftabid, r.refkey1, r.pmrydbid) + ''\"'' ELSE col_name(r.reftabid,r.refkey1,r.pmrydbid) END, " +
												"ref_col2_name = CASE WHEN valid_name(col_name(r.reftabid, r.refkey2, r.pmrydbid) {2})=0 THEN ''\"'' + col_name(r.reftabid, r.refkey2, r.pmrydbid) + ''\"'' ELSE col_name(r.reftabid, r.refkey2, r.pmrydbid) END, " +
												"ref_col3_name = CASE WHEN valid_name(col_name(r.reftabid, r.refkey3, r.pmrydbid) {2})=0 THEN ''\"'' + col_name(r.reftabid, r.refkey3, r.pmrydbid) + ''\"'' ELSE " +
												" col_name(r.reftabid, r.refkey3, r.pmrydbid) END," +
												"ref_col4_name = CASE WHEN valid_name(col_name(r.reftabid, r.refkey4, r.pmrydbid) {2})=0 THEN ''\"'' + col_name(r.reftabid, r.refkey4, r.pmrydbid) + ''\"'' ELSE col_name(r.reftabid, r.refkey4, r.pmrydbid) END," +
												"ref_col5_name = CASE WHEN valid_name(col_name(r.reftabid, r.refkey5, r.pmrydbid) {2})=0 THEN ''\"'' + col_name(r.reftabid, r.refkey5, r.pmrydbid) + ''\"'' ELSE col_name(r.reftabid, r.refkey5, r.pmrydbid) END," +
												"ref_col6_name = CASE WHEN valid_name(col_name(r.reftabid, r.refkey6, r.pmrydbid) {2})=0 THEN ''\"'' + col_name(r.reftabid, r.refkey6, r.pmrydbid) + ''\"'' ELSE col_name(r.reftabid, r.refkey6, r.pmrydbid) END," +
												"ref_col7_name = CASE WHEN valid_name(col_name(r.reftabid, r.refkey7, r.pmrydbid) {2})=0 THEN ''\"'' + col_name(r.reftabid, r.refkey7, r.pmrydbid) + ''\"'' ELSE col_name(r.reftabid, r.refkey7, r.pmrydbid) END," +
												"ref_col8_name = CASE WHEN valid_name(col_name(r.reftabid, r.refkey8, r.pmrydbid) {2})=0 THEN ''\"'' + col_name(r.reftabid, r.refkey8, r.pmrydbid) + ''\"'' ELSE col_name(r.reftabid, r.refkey8, r.pmrydbid) END," +
												"ref_col9_name = CASE WHEN valid_name(col_name(r.reftabid, r.refkey9, r.pmrydbid) {2})=0 THEN ''\"'' + col_name(r.reftabid, r.refkey9, r.pmrydbid) + ''\"'' ELSE col_name(r.reftabid, r.refkey9, r.pmrydbid) END," +
												"ref_col10_name = CASE WHEN valid_name(col_name(r.reftabid, r.refkey10, r.pmrydbid) {2})=0 THEN ''\"'' + col_name(r.reftabid, r.refkey10, r.pmrydbid) + ''\"'' ELSE col_name(r.reftabid, r.refkey10, r.pmrydbid) END," +
												"ref_col11_name = CASE WHEN valid_name(col_name(r.reftabid, r.refkey11, r.pmrydbid) {2})=0 THEN ''\"'' + col_name(r.reftabid, r.refkey11, r.pmrydbid) + ''\"'' ELSE col_name(r.reftabid, r.refkey11, r.pmrydbid) END," +
												"ref_col12_name = CASE WHEN valid_name(col_name(r.reftabid, r.refkey12, r.pmrydbid) {2})=0 THEN ''\"'' + col_name(r.reftabid, r.refkey12, r.pmrydbid) + ''\"'' ELSE col_name(r.reftabid, r.refkey12, r.pmrydbid) END," +
												"ref_col13_name = CASE WHEN valid_name(col_name(r.reftabid, r.refkey13, r.pmrydbid) {2})=0 THEN ''\"'' + col_name(r.reftabid, r.refkey13, r.pmrydbid) + ''\"'' ELSE col_name(r.reftabid, r.refkey13, r.pmrydbid) END,"+
												"ref_col14_name = CASE WHEN valid_name(col_name(r.reftabid, r.refkey14, r.pmrydbid) {2})=0 THEN ''\"'' + col_name(r.reftabid, r.refkey14, r.pmrydbid) + ''\"'' ELSE col_name(r.reftabid, r.refkey14, r.pmrydbid) END,"+
												"ref_col15_name = CASE WHEN valid_name(col_name(r.reftabid, r.refkey15, r.pmrydbid) {2})=0 THEN ''\"'' + col_name(r.reftabid, r.refkey15, r.pmrydbid) + ''\"'' ELSE col_name(r.reftabid, r.refkey15, r.pmrydbid) END,"+
												"ref_col16_name = CASE WHEN valid_name(col_name(r.reftabid, r.refkey16, r.pmrydbid) {2})=0 THEN ''\"'' + col_name(r.reftabid,r.refkey16,r.pmrydbid) + ''\"'' ELSE col_name(r.reftabid, r.refkey16, r.pmrydbid) END, " +
												"r.pmrydbname, r.reftabid," +
	    										"CONSTRAINT_NAME = CASE WHEN valid_name(object_name(r.constrid, r.frgndbid) {2})=0 THEN ''\"'' + object_name(r.constrid, r.frgndbid) + ''\"'' " +
	    											"ELSE object_name(r.constrid, r.frgndbid) END " +
		    										"FROM {0}.dbo.sysreferences r, {0}.dbo.sysconstraints c " +
		    										"WHERE r.tableid={1} and c.constrid = r.constrid and c.tableid = r.tableid ";

    /**
     * The database-wide form: {0} database, {1} owner pattern, {2} table pattern, {3} constraint
     * name pattern, {4} valid_name argument. It adds owner and table name after the constraint
     * name, 37 columns in all.
     */
    static final String FOREIGN_KEY_CONSTRAINTS_OF_DB_QUERY="SELECT " +
	    "col1 = CASE WHEN valid_name(col_name(tableid,fokey1,frgndbid) {4})=0 THEN ''\"'' + col_name(tableid,fokey1,frgndbid) + ''\"'' ELSE col_name(tableid,fokey1,frgndbid) END, " +
	    "col2 = CASE WHEN valid_name(col_name(tableid,fokey2,frgndbid) {4})=0 THEN ''\"'' + col_name(tableid,fokey2,frgndbid) + ''\"'' ELSE col_name(tableid,fokey2,frgndbid) END," +
	    "col3 = CASE WHEN valid_name(col_name(tableid,fokey3,frgndbid) {4})=0 THEN ''\"'' + col_name(tableid,fokey3,frgndbid) + ''\"'' ELSE col_name(tableid,fokey3,frgndbid) END," +
	    "col4 = CASE WHEN valid_name(col_name(tableid,fokey4,frgndbid) {4})=0 THEN ''\"'' + col_name(tableid,fokey4,frgndbid) + ''\"'' ELSE col_name(tableid,fokey4,frgndbid) END, " +
	    "col5 = CASE WHEN valid_name(col_name(tableid,fokey5,frgndbid) {4})=0 THEN ''\"''+ col_name(tableid,fokey5,frgndbid) +''\"'' ELSE col_name(tableid,fokey5,frgndbid) END, " +
	    "col6 = CASE WHEN valid_name(col_name(tableid,fokey6,frgndbid) {4})=0 THEN ''\"'' + col_name(tableid,fokey6,frgndbid) + ''\"'' ELSE col_name(tableid,fokey6,frgndbid) END," +
	    "col7 = CASE WHEN valid_name(col_name(tableid,fokey7,frgndbid) {4})=0 THEN ''\"'' + col_name(tableid,fokey7,frgndbid) + ''\"'' ELSE col_name(tableid,fokey7,frgndbid) END," +
	    "col8 = CASE WHEN valid_name(col_name(tableid,fokey8,frgndbid) {4})=0 THEN ''\"'' + col_name(tableid,fokey8,frgndbid) + ''\"'' ELSE col_name(tableid,fokey8,frgndbid) END," +
	    "col9 = CASE WHEN valid_name(col_name(tableid,fokey9,frgndbid) {4})=0 THEN ''\"'' + col_name(tableid,fokey9,frgndbid) + ''\"'' ELSE col_name(tableid,fokey9,frgndbid) END," +
	    "col10 = CASE WHEN valid_name(col_name(tableid,fokey10,frgndbid) {4})=0 THEN ''\"'' + col_name(tableid,fokey10,frgndbid) + ''\"'' ELSE col_name(tableid,fokey10,frgndbid) END, " +
	    "col11 = CASE WHEN valid_name(col_name(tableid,fokey11,frgndbid) {4})=0 THEN ''\"'' + col_name(tableid,fokey11,frgndbid) + ''\"'' ELSE col_name(tableid,fokey11,frgndbid) END, " +
	    "col12 = CASE WHEN valid_name(col_name(tableid,fokey12,frgndbid) {4})=0 THEN ''\"'' + col_name(tableid,fokey12,frgndbid) + ''\"'' ELSE col_name(tableid,fokey12,frgndbid) END, " +
	    "col13 = CASE WHEN valid_name(col_name(tableid,fokey13,frgndbid) {4})=0 THEN ''\"'' + col_name(tableid,fokey13,frgndbid) + ''\"'' ELSE col_name(tableid,fokey13,frgndbid) END, " +
	    "col14 = CASE WHEN valid_name(col_name(tableid,fokey14,frgndbid) {4})=0 THEN ''\"'' + col_name(tableid,fokey14,frgndbid) + ''\"'' ELSE col_name(tableid,fokey14,frgndbid) END, " +
	    "col15 = CASE WHEN valid_name(col_name(tableid,fokey15,frgndbid) {4})=0 THEN ''\"'' + col_name(tableid,fokey15,frgndbid) + ''\"'' ELSE col_name(tableid,fokey15,frgndbid) END, " +
	    "col16 = CASE WHEN valid_name(col_name(tableid,fokey16,frgndbid) {4})=0 THEN ''\"'' + col_name(tableid,fokey16,frgndbid) + ''\"'' ELSE col_name(tableid,fokey16,frgndbid) END," +
	    "ref_col1_name = CASE WHEN valid_name(col_name(reftabid,refkey1,pmrydbid) {4})=0 THEN ''\"'' + col_name(reftabid,refkey1,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey1,pmrydbid) END, " +
	    "ref_col2_name = CASE WHEN valid_name(col_name(reftabid,refkey2,pmrydbid) {4})=0 THEN ''\"'' + col_name(reftabid,refkey2,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey2,pmrydbid) END, " +
	    "ref_col3_name = CASE WHEN valid_name(col_name(reftabid,refkey3,pmrydbid) {4})=0 THEN ''\"'' + col_name(reftabid,refkey3,pmrydbid) + ''\"'' ELSE " +
	    " col_name(reftabid,refkey3,pmrydbid) END," +
	    "ref_col4_name = CASE WHEN valid_name(col_name(reftabid,refkey4,pmrydbid) {4})=0 THEN ''\"'' + col_name(reftabid,refkey4,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey4,pmrydbid) END," +
	    "ref_col5_name = CASE WHEN valid_name(col_name(reftabid,refkey5,pmrydbid) {4})=0 THEN ''\"'' + col_name(reftabid,refkey5,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey5,pmrydbid) END," +
	    "ref_col6_name = CASE WHEN valid_name(col_name(reftabid,refkey6,pmrydbid) {4})=0 THEN ''\"'' + col_name(reftabid,refkey6,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey6,pmrydbid) END," +
	    "ref_col7_name = CASE WHEN valid_name(col_name(reftabid,refkey7,pmrydbid) {4})=0 THEN ''\"'' + col_name(reftabid,refkey7,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey7,pmrydbid) END," +
	    "ref_col8_name = CASE WHEN valid_name(col_name(reftabid,refkey8,pmrydbid) {4})=0 THEN ''\"'' + col_name(reftabid,refkey8,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey8,pmrydbid) END," +
	    "ref_col9_name = CASE WHEN valid_name(col_name(reftabid,refkey9,pmrydbid) {4})=0 THEN ''\"'' + col_name(reftabid,refkey9,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey9,pmrydbid) END," +
	    "ref_col10_name = CASE WHEN valid_name(col_name(reftabid,refkey10,pmrydbid) {4})=0 THEN ''\"'' + col_name(reftabid,refkey10,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey10,pmrydbid) END," +
	    "ref_col11_name = CASE WHEN valid_name(col_name(reftabid,refkey11,pmrydbid) {4})=0 THEN ''\"'' + col_name(reftabid,refkey11,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey11,pmrydbid) END," +
	    "ref_col12_name = CASE WHEN valid_name(col_name(reftabid,refkey12,pmrydbid) {4})=0 THEN ''\"'' + col_name(reftabid,refkey12,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey12,pmrydbid) END," +
	    "ref_col13_name = CASE WHEN valid_name(col_name(reftabid,refkey13,pmrydbid) {4})=0 THEN ''\"'' + col_name(reftabid,refkey13,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey13,pmrydbid) END," +
	    "ref_col14_name = CASE WHEN valid_name(col_name(reftabid,refkey14,pmrydbid) {4})=0 THEN ''\"'' + col_name(reftabid,refkey14,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey14,pmrydbid) END," +
	    "ref_col15_name = CASE WHEN valid_name(col_name(reftabid,refkey15,pmrydbid) {4})=0 THEN ''\"'' + col_name(reftabid,refkey15,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey15,pmrydbid) END," +
	    "ref_col16_name = CASE WHEN valid_name(col_name(reftabid,refkey16,pmrydbid) {4})=0 THEN ''\"'' + col_name(reftabid,refkey16,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey16,pmrydbid) END," +
		"pmrydbname,reftabid," +
		"CONSTRAINT_NAME = CASE WHEN valid_name(object_name(constrid,frgndbid) {4})=0 " +
    	"THEN ''\"'' + object_name(constrid,frgndbid) + ''\"'' ELSE object_name(constrid,frgndbid) END," +
		"u.name,OBJECTNAME=CASE WHEN valid_name(o.name {4})=0 THEN ''\"'' + o.name + ''\"'' ELSE o.name END " +
		"FROM {0}.dbo.sysreferences r, {0}.dbo.sysusers u, {0}.dbo.sysobjects o " +
		"WHERE  o.uid = u.uid and r.tableid = o.id and u.name like ''{1}'' and o.name like ''{2}'' " +
		"and object_name(r.constrid,db_id(''{0}'')) like ''{3}''";

    /**
     * Takes indexes with status2 bit 2 set, the rows the INDEXESCTR queries leave out, so
     * constraint-backed indexes appear only here. isnull turns missing fill_factor, maxrowsperpage
     * and res_page_gap into 0.
     */
    static final String PRIMARY_AND_UNIQUE_CONSTRAINTS_OF_TABLE_QUERY="SELECT COLUMNS_COUNT = i.keycnt, " +
    "INDEX_NAME = CASE WHEN valid_name(i.name {2})=0 THEN ''\"'' + i.name + ''\"'' ELSE i.name END, INDEX_ID = i.indid, STATUS = i.status, STATUS2 = i.status2, FILL_FACTOR = isnull(i.fill_factor,0), MAXROWSPERPAGE = isnull(i.maxrowsperpage,0), " +
    "RES_PAGE_GAP = isnull(i.res_page_gap,0), SEGMENT_NAME = s.name " +
			"FROM {0}..sysindexes i, {0}..syssegments s WHERE i.segment = s.segment AND i.id = {1} AND i.indid > 0 AND i.status2 & 2 = 2";
	    /**
	     * {1} owner, {2} table, {3} index pattern, {4} valid_name argument; it adds OWNER_NAME and
	     * TABLE_NAME to the table form.
	     */
	    static final String PRIMARY_AND_UNIQUE_CONSTRAINTS_OF_DB_QUERY="SELECT COLUMNS_COUNT = i.keycnt, " +
	    "INDEX_NAME = CASE WHEN valid_name(i.name {4})=0 THEN ''\"'' + i.name + ''\"'' ELSE i.name END, " +
	    "INDEX_ID = i.indid, STATUS = i.status, STATUS2 = i.status2, FILL_FACTOR = isnull(i.fill_factor,0), MAXROWSPERPAGE = isnull(i.maxrowsperpage,0), " +
	    "RES_PAGE_GAP = isnull(i.res_page_gap,0), SEGMENT_NAME = s.name, OWNER_NAME = u.name, " +
	    "TABLE_NAME = CASE WHEN valid_name(o.name {4})=0 THEN ''\"'' + o.name + ''\"'' ELSE o.name END " +
				"FROM {0}..sysindexes i, {0}..syssegments s,{0}..sysobjects o,{0}..sysusers u " +
				"WHERE i.segment = s.segment AND i.name like ''{3}'' AND i.indid > 0 AND i.status2 & 2 = 2 AND o.name like ''{2}'' AND u.name like ''{1}'' AND u.uid = o.uid AND i.id=o.id";
	    static final String DATABASE_STATUS="SELECT status from master.dbo.sysdatabases where name = ''{0}''";

	    /**
	     * Ends in a comma followed by KEYS_OF_TABLE_PART2 and KEYS_OF_TABLE_PART3, 19 columns in
	     * all. Here {1} is the valid_name argument, while in PART3 {1} is the table id, so one
	     * argument array cannot fill the joined text unless those two agree.
	     */
	    static final String KEYS_OF_TABLE_PART1="SELECT type, " +
		"TABLE1_NAME = CASE WHEN valid_name(object_name(id,db_id(''{0}'')) {1})=0 THEN ''\"'' + object_name(id,db_id(''{0}'')) + ''\"'' ELSE object_name(id,db_id(''{0}'')) END, " +
		"TABLE2_NAME = CASE WHEN valid_name(object_name(depid,db_id(''{0}'')) {1})=0 THEN ''\"'' + object_name(depid,db_id(''{0}'')) + ''\"'' ELSE object_name(depid,db_id(''{0}'')) END, " +
		"COL1_NAME = col_name(id,key1,db_id(''{0}'')), COL2_NAME = col_name(id,key2,db_id(''{0}'')), " +
		"COL3_NAME = col_name(id,key3,db_id(''{0}'')), COL4_NAME = col_name(id,key4,db_id(''{0}'')), ";

		/**
		 * Carries only {0}; it ends in ", " so PART3 can follow directly.
		 */
		static final String KEYS_OF_TABLE_PART2=
			 "COL5_NAME = col_name(id,key5,db_id(''{0}'')), COL6_NAME = col_name(id,key6,db_id(''{0}'')), " +
			 "COL7_NAME = col_name(id,key7,db_id(''{0}'')), COL8_NAME = col_name(id,key8,db_id(''{0}'')), " +
			 "DEP1_NAME = col_name(depid,depkey1,db_id(''{0}'')), " +
			 "DEP2_NAME = col_name(depid,depkey2,db_id(''{0}'')), " +
			 "DEP3_NAME = col_name(depid,depkey3,db_id(''{0}'')), " +
			 "DEP4_NAME = col_name(depid,depkey4,db_id(''{0}'')), " +
			 "DEP5_NAME = col_name(depid,depkey5,db_id(''{0}'')), " +
			 "DEP6_NAME = col_name(depid,depkey6,db_id(''{0}''))," +
			 " ";
		/**
		 * Closes the select started in PART1; id = {1} takes a numeric table id.
		 */
		static final String KEYS_OF_TABLE_PART3=
			 "DEP7_NAME = col_name(depid,depkey7,db_id(''{0}'')), " +
			 "DEP8_NAME = col_name(depid,depkey8,db_id(''{0}'')) " +
		 "FROM {0}..syskeys WHERE id={1}";
    /**
     * Class 3 attribute 0 rows for table id {1}; the IN list also names 255 for object_info1.
     */
    static final String CACHE_BINDINGS_OF_TABLE_QUERY="SELECT char_value,object_type FROM {0}..sysattributes WHERE class=3 AND attribute=0 AND object= {1} AND object_info1 IN (null,255)";
    /**
     * Slots: {0} database, {1} owner pattern, {2} table pattern, {3} type code, {4} valid_name
     * argument. indid < 2 keeps the sysindexes row with indid 0 or 1 for each table, and the count
     * subquery gives its syspartitions rows. Returns 13 columns ending with o.id and status2.
     */
    static final String USER_TABLES_QUERY="SELECT ''{0}'',u.name,OBJECTNAME=case when valid_name(o.name {4})=0 then ''\"'' + o.name + ''\"'' else o.name end,o.sysstat2,s.name," +
    "isnull(i.maxrowsperpage,0),isnull(i.exp_rowsize,0),isnull(i.res_page_gap,0),isnull(i.identitygap,0),isnull(i.fill_factor,0),(SELECT count(*) FROM {0}..syspartitions p WHERE p.id=o.id),o.id, i.status2 " +
    "FROM {0}..sysobjects o,{0}..sysusers u, {0}..sysindexes i, {0}..syssegments s WHERE u.uid=o.uid AND i.id = o.id AND s.segment = i.segment AND i.indid<2 AND o.type=''{3}''" +
    " AND u.name like ''{1}'' AND o.name like ''{2}''";
    /**
     * USER_TABLES_QUERY with o.sysstat3 as a 14th column; the first 13 are unchanged.
     */
    static final String USER_TABLES_QUERY_IT="SELECT ''{0}'',u.name,OBJECTNAME=case when valid_name(o.name {4})=0 then ''\"'' + o.name + ''\"'' else o.name end,o.sysstat2,s.name," +
    "isnull(i.maxrowsperpage,0),isnull(i.exp_rowsize,0),isnull(i.res_page_gap,0),isnull(i.identitygap,0),isnull(i.fill_factor,0),(SELECT count(*) FROM {0}..syspartitions p WHERE p.id=o.id),o.id, i.status2, o.sysstat3 " +
    "FROM {0}..sysobjects o,{0}..sysusers u, {0}..sysindexes i, {0}..syssegments s WHERE u.uid=o.uid AND i.id = o.id AND s.segment = i.segment AND i.indid<2 AND o.type=''{3}''" +
    " AND u.name like ''{1}'' AND o.name like ''{2}''";
    /**
     * Older variant with one-argument valid_name (no {4}), identity gap fixed at 0 and no status2,
     * 12 columns.
     */
    static final String USER_TABLES_QUERY_1192="SELECT ''{0}'',u.name,OBJECTNAME=case when valid_name(o.name)=0 then ''\"'' + o.name + ''\"'' else o.name end,o.sysstat2,s.name,isnull(i.maxrowsperpage,0),isnull(i.exp_rowsize,0),isnull(i.res_page_gap,0),identity_gap = 0,isnull(i.fill_factor,0),(SELECT count(*) FROM {0}..syspartitions p WHERE p.id=o.id),o.id FROM {0}..sysobjects o,{0}..sysusers u, {0}..sysindexes i, {0}..syssegments s WHERE u.uid=o.uid AND i.id = o.id AND s.segment = i.segment AND i.indid<2 AND o.type=''{3}'' AND u.name like ''{1}'' AND o.name like ''{2}''";
    /**
     * indid = 0 picks the table-level row for object {1}.
     */
    static final String CONCURRENCY_OPT_THRESHOLD="select conopt_thld from {0}.dbo.systabstats where id = {1} and indid = 0";
    /**
     * The aliases lwm, hwm and pct name object_info1 to object_info3 of the class 5 rows for table
     * {1}.
     */
    public final static String LOCK_PROMOTE= "select  lwm = object_info1, hwm = " +
	"object_info2, pct = object_info3, attribute from {0}.dbo.sysattributes where " +
	"class = 5 and  object_type = ''T '' and  object = {1}";

   /**
    * Renames the spt_values name rpc to procedure and drops view; the \t in the text is only
    * whitespace between two conditions.
    */
   static final String REMOTE_OBJECT_OF_PROXY_TABLE_QUERY="SELECT CASE WHEN v.name=''rpc'' THEN ''procedure'' ELSE v.name END,a.char_value FROM {0}..sysattributes a,master.dbo.spt_values v " +
   "WHERE object_cinfo=''{1}'' and object_type=''OD'' and a.class = 9 and a.attribute = 1\tand a.object_info2 = v.number and v.type = ''Y'' and v.name != ''view''";

  	/**
  	 * indid 255 marks one row per table here; the query returns its name and segment.
  	 */
  	static final String PLACE_OBJECT_OF_TABLE_QUERY="SELECT I.name,S.name FROM {0}..sysindexes I, {0}..syssegments S WHERE I.id = {1} AND I.segment = S.segment AND I.indid=255";
  	/**
  	 * Drops the last character of char_value: char_value "abc," has length 4, so substring keeps
  	 * 3, "abc".
  	 */
  	static final String ENGINEGROUP_QUERY="SELECT substring(char_value,1, char_length(char_value)-1),object_cinfo FROM master..sysattributes WHERE class = 6 AND attribute = 1 AND object_type = ''EG'' AND object_cinfo like ''{0}''";
  	/**
  	 * Returns one row with three values; ATTR_COL_NAME, ATTR_COL_VER and ATTR_COL_CURRENT_USER are
  	 * their 1-based column positions, written as strings.
  	 */
  	public final static String DbAttr = "SELECT db_name(), @@version, suser_name()";
  	public final static String ATTR_COL_NAME = "1";
  	public final static String ATTR_COL_VER = "2";
  	public final static String ATTR_COL_CURRENT_USER = "3";
  	/**
  	 * Returns owner.rule and table.column strings for each column of table {1} with a domain whose
  	 * text lacks bit 4096.
  	 */
  	final static String RULES_OF_COLUMNS_QUERY ="SELECT U.name + ''.'' + O.name, object_name(C.id,db_id(''{0}'')) + ''.'' + C.name FROM {0}.dbo.syscolumns C, {0}.dbo.sysusers U, {0}.dbo.sysobjects O,{0}.dbo.sysprocedures P "+
  		    									"where C.domain<>0 AND U.uid=O.uid AND O.id=C.domain AND C.id={1} AND "+
  		    									"P.sequence = 0 AND P.status & 4096 != 4096 AND P.id = O.id";
  	  static final String RULES_OF_UDD_QUERY ="SELECT U.name + ''.'' + O.name, T.name FROM {0}..systypes T, {0}..sysusers U, {0}..sysobjects O WHERE T.domain<>0 AND U.uid=O.uid AND O.id=T.domain AND T.name LIKE ''{1}''";

  	  /**
  	   * Matches either domain or accessrule, so a type with both can yield two rows.
  	   */
  	  static final String RULES_OF_UDD_QUERY_125 ="SELECT U.name + ''.'' + O.name, T.name FROM {0}..systypes T, {0}..sysusers U, {0}..sysobjects O WHERE " +
  	  	  	"(T.domain<>0 OR T.accessrule<>0) AND U.uid=O.uid AND (O.id=T.domain OR o.id=T.accessrule) AND T.name LIKE ''{1}''";

  	  /**
  	   * The default-side twin of RULES_OF_COLUMNS_QUERY: it reads cdefault instead of domain, with
  	   * the same bit 4096 test.
  	   */
  	  final static String DEFAULTS_OF_COLUMNS_QUERY="SELECT U.name + ''.'' + O.name, object_name(C.id,db_id(''{0}'')) + ''.'' + C.name FROM {0}.dbo.syscolumns C, {0}.dbo.sysusers U, {0}.dbo.sysobjects O, {0}.dbo.sysprocedures P "+
  	    													"WHERE C.cdefault<>0 AND U.uid=O.uid AND O.id=C.cdefault AND C.id={1} AND "+
  	    													"P.sequence = 0 AND P.status & 4096 != 4096 AND P.id = O.id";
  	  static final String DEFAULTS_OF_UDD_QUERY="SELECT U.name + ''.'' + O.name, T.name FROM {0}..systypes T, {0}..sysusers U, {0}..sysobjects O where T.tdefault<>0 AND U.uid=O.uid AND O.id=T.tdefault AND T.name LIKE ''{1}''";

  	/**
  	 * The split "a" + "nd" joins into "and", so the text is sound. Takes AP, LG and UC rows whose
  	 * name or bound class matches {0}; ORDER BY object_type DESC puts UC rows first, then LG, then
  	 * AP.
  	 */
  	static final String SQL_EXEC_CLASS_QUERY = "SELECT object_cinfo, suser_name(object_info1), suser_name(object), object_type, char_value FROM  master..sysattributes " +
  	"WHERE class = 6 AND ( object_type = ''AP'' OR object_type = ''LG'' OR object_type = ''UC'') a" +
  	"nd (object_cinfo like ''{0}'' or char_value like ''{0}'') ORDER BY object_type DESC";
  	/**
  	 * {0} is the database, placed both as a literal column and as the table prefix; {1} matches
  	 * the class name in char_value.
  	 */
  	public static final String SQL_EXEC_CLASS_PROCEURE_BINDINGS = "SELECT a.object_cinfo, u.name, " +
  		"''{0}'', a.object_type, a.char_value from {0}..sysattributes a, {0}..sysusers u, {0}..sysobjects o " +
  		"WHERE class = 6 AND object_type = ''PR'' AND char_value like ''{1}'' AND u.uid = o.uid AND o.name = a.object_cinfo";
  	public static final String SQL_INDEXES_TABLES_IN_A_SEGMENT = "SELECT seg.name, o.name , I.name, I.indid FROM {0}..sysindexes " +
  			"I, {0}..syssegments seg, {0}..sysobjects o WHERE seg.name like ''{1}'' AND I.segment = seg.segment AND o.id = I.id AND o.type = ''U''";
  	/**
  	 * str pads the number to ten characters and ltrim strips the pad, so 2048 comes back as
  	 * "2048"; convert(bit, status & 1) gives 0 or 1.
  	 */
  	public static final String THRESHOLD_IN_SEGMENT = "SELECT s.name, ltrim(str(t.free_space)), t.proc_name, convert(bit,t.status&1) FROM {0}.dbo.syssegments s, {0}.dbo.systhresholds t WHERE s.segment = t.segment AND s.name LIKE ''{1}''";
  	/**
  	 * Same segmap bit test as ARCHIVE_DB_SEGMENT_QUERY, explained there, but it matches devices by
  	 * both address range and vdevno and skips logsegment, system and default.
  	 */
  	public static final String SQL_SEGMENT_QUERY = "SELECT s.name, dev.name FROM master.dbo.sysusages u, {0}.dbo.syssegments s, master.dbo.sysdatabases d, master.dbo.sysdevices dev " +
  	"WHERE u.dbid = d.dbid AND d.name = ''{0}'' AND s.name like ''{1}'' AND s.name <> ''logsegment'' AND s.name <> ''system'' AND s.name <> ''default'' " +
  	"AND u.vstart BETWEEN dev.low AND dev.high AND ((u.segmap/((s.segment&1)+1))/power(2,(s.segment&30)))&1 = 1 AND dev.cntrltype = 0 AND u.vdevno = dev.vdevno " +
  	"GROUP BY s.name, dev.name";

	  public static final String SP_DD_EXTENDSEGMENT = "sp_extendsegment ''{0}'', ''{1}'', ''{2}''";
	  /**
	   * {0}, {2} and {3} go in without quotes; only {1} is quoted.
	   */
	  public static final String SP_ADD_THRESHOLD = "sp_addthreshold {0}, ''{1}'', {2}, {3}";
	  public static final String SP_SEGMENT_CREATE_QUERY ="sp_addsegment ''{0}'', ''{1}'', ''{2}''";

	  public final  static String SP_EXTEND_SEGMENT_POLICIES ="sp_dbextend ''list'', ''database'', ''{0}'',''{1}'' ";

	  /**
	   * Appends p to the value: {2} = 10 gives '10p'.
	   */
	  public static final String SP_SET_THRESHOLD ="sp_dbextend ''set'', ''threshold'',''{0}'',''{1}'',''{2}p''";

	  /**
	   * Ends with a comma and needs SELECT_UDDT_120_PART2 or the 125 form appended. PHY is the
	   * systypes row with the lowest usertype of the same type, so udt_sys_name gives that base
	   * type's name. The default subquery yields owner.name, or null when tdefault matches no
	   * object.
	   */
	  public static final String SELECT_UDDT_COMMON_PART ="SELECT U.name owner_name,T.name udt_name, PHY.name udt_sys_name, T.length udt_length, " +
	  						"T.prec udt_precision, T.scale udt_scale, T.allownulls udt_allow_nulls, T.ident udt_is_identity," +
			  				"(SELECT DO.name + ''.'' + object_name(T.tdefault,db_id(''{0}''))" +
			  				" FROM {0}.dbo.sysusers DO WHERE DO.uid=(SELECT uid from {0}.dbo.sysobjects where id = T.tdefault)) udt_default_name," ;
	  /**
	   * Supplies udt_rule_name from domain alone, plus the FROM and WHERE; T.usertype >= 100
	   * limits rows and {1} is a LIKE pattern.
	   */
	  public static final String SELECT_UDDT_120_PART2 = " (SELECT RO.name + ''.'' + object_name(T.domain,db_id(''{0}''))" +
			  		" FROM {0}.dbo.sysusers RO WHERE RO.uid = (SELECT uid from {0}.dbo.sysobjects where id  = T.domain)) udt_rule_name" +
			  		" FROM  {0}.dbo.systypes T, {0}.dbo.sysusers U, {0}.dbo.systypes PHY" +
			  		" WHERE T.uid = U.uid AND PHY.usertype =(SELECT min(usertype) FROM {0}.dbo.systypes WHERE type = T.type ) " +
			  		"AND T.type = PHY.type AND T.usertype >= 100 AND T.name like ''{1}''" ;
	  /**
	   * Uses accessrule when domain is 0, for the rule's name and for its owner.
	   */
	  public static final String SELECT_UDDT_125_PART2 = " (SELECT RO.name + ''.'' + object_name((case when T.domain<>0 then T.domain else T.accessrule end),db_id(''{0}''))" +
		  		" FROM {0}.dbo.sysusers RO WHERE RO.uid = (SELECT uid from {0}.dbo.sysobjects where id  = (case when T.domain<>0 then T.domain else T.accessrule end))) udt_rule_name" +
		  		" FROM  {0}.dbo.systypes T, {0}.dbo.sysusers U, {0}.dbo.systypes PHY" +
		  		" WHERE T.uid = U.uid AND PHY.usertype =(SELECT min(usertype) FROM {0}.dbo.systypes WHERE type = T.type ) " +
		  		"AND T.type = PHY.type AND T.usertype >= 100 AND T.name like ''{1}''" ;

	  /**
	   * The *= outer joins keep users with no login and no group. It keeps uid > 1 and suid >= -1,
	   * sorted by login name.
	   */
	  public static final String SQL_GET_USERS_IN_A_DATABASE = "SELECT a.name, b.name, g.name FROM master.dbo.syslogins a, {0}..sysusers b, {0}..sysusers g " +
	  "WHERE b.name LIKE ''{1}'' AND b.suid *= a.suid AND b.gid *= g.uid AND b.uid > 1 AND b.suid >= -1  ORDER BY 1";

	  /**
	   * Pairs each alias login with the user it maps to, through sysalternates; {1} filters on the
	   * user name.
	   */
	  public static final String SQL_USER_ALIASES_QUERY="SELECT suser_name(alternates.suid), users.name  FROM {0}..sysusers users, master..syslogins " +
	  "logins, {0}..sysalternates alternates WHERE alternates.altsuid = users.suid AND alternates.suid = logins.suid AND users.name LIKE ''{1}''";
	    /**
	     * A group row has gid = uid and is not a role id in sysroles; IF_EXISTS_SELECT_GROUP uses
	     * the same test for a single name.
	     */
	    static final String SQL_GET_GROUPS_IN_A_DATABASE="SELECT name FROM {0}.dbo.sysusers WHERE gid= uid AND name LIKE ''{1}'' AND gid NOT IN (SELECT lrid FROM {0}.dbo.sysroles) " +
	    "ORDER BY 1";

	  	/**
	  	 * No slot, so list has plain single quotes.
	  	 */
	  	public static final String SP_LOGIN_PWD_OPTIONS_LIST = "sp_passwordpolicy 'list'";
	  	/**
	  	 * Keyword pieces for building statements. Some end in a space (ROLE, TO, ALTER,
	  	 * SQL_CREATE) and can be followed directly; others such as GRANT or SQL_INDEX have none,
	  	 * so the builder must add a separator.
	  	 */
	  	public static final String SQL_USE = "use";
	    public static final String DBO = "dbo";
	    public static final String SA_ROLE = "sa_role";
	    public static final String GRANT = "grant";
	    public static final String ROLE = "role ";
	    public static final String TO = "to ";
	    public static final String ALTER = "alter ";
	    public static final String ADD_EXCLUSIVE_MEMBERSHIP = "add exclusive membership ";
	    public static final String ADD_EXCLUSIVE_ACTIVATION = "add exclusive activation ";
	    public static final String SQL_USE_MASTER = "use master";
	    public static final String SQL_CREATE = "create ";
	    public static final String SQL_PROXY_TABLE = "proxy_table ";
	    /**
	     * SQL_GO carries a trailing space, which a line-based batch splitter may need to allow for
	     * when it matches go.
	     */
	    public static final String SQL_GO ="go ";
	    public static final String SQL_UNIQUE = "unique";
	    public static final String SQL_CLUSTERED = "clustered";
	    public static final String SQL_NON_CLUSTERED = "nonclustered";
	    public static final String SQL_INDEX = "index";
	    public static final String SQL_ON = "on";
	    public static final String SQL_WITH = "with";
	    public static final String SQL_FILL_FACTOR = "fillfactor";
	    public static final String SQL_MAX_ROWS_PER_PAGE = "max_rows_per_page";
	    public static final String SQL_RESERVE_PAGE_GAP = "reservepagegap";
	    public static final String SQL_IGNORE_DUP_KEY = "ignore_dup_key";
	    public static final String SQL_CHANGE_ATTR = "sp_chgattribute";
	    public static final String SQL_SORTED_DATA = "sorted_data";
	    public static final String SQL_IGNORE_DUP_ROW = "ignore_dup_row";
	    public static final String SQL_ALLOW_DUP_ROW = "allow_dup_row";
	    public static final String SQL_SP_BIND_CACHE = "sp_bindcache ";
	    public static final String SQL_DEFAULT_SEGMENT = "default";
	    public static final String SQL_DEFAULT_CACHE = "default data cache";
	    /**
	     * DISK, INIT, NAME, PHYSNAME, VDEVNO, SIZE, VSTART and CNTRLTYPE are separate words; those
	     * with trailing spaces are ready for a value to follow.
	     */
	    public static final String DISK = "disk";
	    public static final String ARCHIVE_DB_DISK = "archive database";
	    public static final String INIT = "init ";
	    public static final String NAME = "name ";
	    public static final String PHYSNAME = "physname ";
	    public static final String VDEVNO = "vdevno ";
	    public static final String SIZE = "size ";
	    public static final String VSTART = "vstart ";
	    public static final String CNTRLTYPE = "cntrltype ";
	    public static final String MIRROR = "mirror ";
	    public static final String WRITES = "writes";
	    public static final String SERIAL = "serial";
	    public static final String NOSERIAL = "noserial";
	    public static final String TAPE = "tape";
	    /**
	     * Bare procedure names with trailing spaces, to be followed by their argument list; EXEC
	     * can go in front.
	     */
	    public static final String SP_ADD_DUMP_DEVICE = "sp_addumpdevice ";
	    public static final String EXEC ="exec ";
	    public static final String SP_ADD_SERVER = "sp_addserver ";
	    public static final String SP_SERVER_OPTION = "sp_serveroption ";
	    public static final String SP_CACHE_CONFIG = "sp_cacheconfig ";
	    public static final String SP_POOL_CONFIG = "sp_poolconfig ";
	    public static final String K = "K";
	    public static final String LOG_ONLY = "logonly";
	    public static final String MIXED = "mixed";
	    public static final String INMEMORYCACH = "inmemory_storage";
	    public static final String TYPE = "type";
	    public static final String INMEMMORY = "inmemory";
	    public static final String INSTANCE = "instance";
	    /**
	     * Option names and cache words used as quoted arguments; they hold inner spaces and no
	     * trailing space, so callers quote them whole.
	     */
	    public static final String NET_PASSWORD_ENCRYPTION = "net password encryption";
	    public static final String READONLY = "readonly";
	    public static final String RPC_SECURITY_MODEL_A = "rpc security model A";
	    public static final String RPC_SECURITY_MODEL_B = "rpc security model B";
	    public static final String TIMEOUTS = "timeouts";
	    public static final String WASH = "wash";
	    /**
	     * The database name is not quoted, so a name needing quotes must come in already quoted.
	     */
	    public static final String SQL_USE_DB = "use {0}";
	    /**
	     * Quotes the user name; SETUSER_WITHOUT_ARG below takes no name.
	     */
	    public static final String SETUSER_WITH_ARG = "setuser ''{0}''";
	    public static final String SP_ADD_LOGIN = "sp_addlogin ";
	    public static final String SP_LOCK_LOGIN = "sp_locklogin ";
	    public static final String TABLE = "table ";
	    public static final String EXISTING = "existing ";
	    public static final String UNION = "UNION";
	    public static final String NULL = "null";

	    /**
	     * Procedure names without trailing spaces, so a separator is needed before the arguments,
	     * unlike SP_ADD_GROUP and SP_BIND_EC.
	     */
	    public static final String SP_ADD_EXEC_CLASS = "sp_addexeclass";
	    public static final String SP_PLACE_OBJECT = "sp_placeobject";
	    public static final String SP_ADD_TYPE = "sp_addtype";
	    public static final String IDENTITY = "identity";
	    public static final String USER_DATA_TYPE_NOT_NULL = "nonull";
	    public static final String SP_ADD_USER = "sp_adduser";
	    public static final String SP_ADD_GROUP = "sp_addgroup ";
	    public static final String SP_BIND_EC = "sp_bindexeclass ";
	    public static final String SP_ADDALIAS = "sp_addalias";
	    public static final String SETUSER_WITHOUT_ARG = "setuser";

	    /**
	     * Option words for login and role statements; SET has both a leading and a trailing space
	     * so it can sit between two words.
	     */
	    public static final String PASSWD = "passwd ";
	    public static final String PASSWORD = "password ";
	    public static final String PASSWD_EXPIRATION = "passwd expiration ";
	    public static final String MIN_PASSWD_LENGTH = "min passwd length ";
	    public static final String MAX_FAILED_LOGINS = "max failed_logins ";
	    public static final String SET = " set ";
	    public static final String SP_ROLE = "sp_role ";
	    public static final String SP_MAPLOGIN = "sp_maplogin ";
	    public static final String SP_DEFAULT_LOCATION = "sp_defaultloc ";
	    /**
	     * SET_QUOTED_IDENTIFIER_ON and SET_QUOTED_IDENTIFIER_OFF form a pair, so names wrapped in
	     * double quotes by the valid_name checks above can be read in between.
	     */
	    public static final String SET_QUOTED_IDENTIFIER_ON = "set quoted_identifier on";
	    public static final String SET_QUOTED_IDENTIFIER_OFF = "set quoted_identifier off";

	    public static final String SQL_SERVER_VERSION = "select @@version";
	    /**
	     * isnull turns a missing protecttype into 0; rows are sorted by uid so each grantee's rows
	     * sit together.
	     */
	    public static final String PERM_OBJECTS = "select isnull(protecttype,0), action, user_name(uid), columns  " +
	    											"from {0}.dbo.sysprotects where id = {1} order by uid ";
	    /**
	     * The same columns for every object user {1} holds grants on, with the object id as the
	     * sixth column.
	     */
	    public static final String PERM_OBJECTS_USERS = "select isnull(protecttype,0), action, user_name(o.uid), " +
	    											"object_name(p.id),columns,o.id  " +
	    											"from {0}.dbo.sysprotects p, {0}.dbo.sysobjects o " +
	    											"where p.uid = user_id(''{1}'') and p.id = o.id " +
	    											"order by p.uid ";
	    /**
	     * id = 0 keeps the rows not tied to any object.
	     */
	    public static final String PERM_USERS_COMMANDS = "select isnull(protecttype,0), action from {0}.dbo.sysprotects where uid = user_id(''{1}'') and id = 0 ";
	    /**
	     * No slot, so the quotes are single; returns the spt_values numbers for the listed names
	     * below 1025.
	     */
	    public static final String PERM_VALUES = "select number, name from master.dbo.spt_values where name in ('grant with grant', 'Grant', 'Revoke', 'References','Select','Insert','Delete','Update','Execute', 'Decrypt', 'Truncate Table', 'Update Statistics', 'Delete Statistics', 'Alter Key', 'Create Database', 'Create Default', 'Create Procedure', 'Create Rule', 'Create Table', 'Create View', 'Create Trigger', 'Create Encryption Key','Alter Encryption Key' ) and number <1025";
	    /**
	     * {2} is placed inside in ( ) unquoted, so it must be a comma list of column ids such as
	     * 1,3,4; an empty list leaves in () and the server rejects it.
	     */
	    public static final String COL_NAMES ="select name from {0}.dbo.syscolumns where id = {1} and colid in ({2})";


	    /**
	     * SDS keeps the text before the first dot: for "abc.def", patindex gives 4, so substring
	     * takes 3, "abc"; with no dot the length becomes -1. WSDL_URI is the text_value cut to
	     * char(120) and trimmed, and {1} matches against that same trimmed form.
	     */
	    public static final String WEB_SERVICES_CONSUMERS = "select WebMethod=substring(sa1.char_value,1,40), ProxyTableName=o.name, OWNER=u.name, " +
	    						"DBName=''{0}'', WSDL_URI=rtrim(ltrim(convert(char(120), sa2.text_value))), " +
	    						"SDS=substring(sa3.char_value,1,patindex(''%.%'',sa3.char_value)-1) " +
	    						"from {0}.dbo.sysattributes sa1, {0}.dbo.sysattributes sa2, {0}.dbo.sysattributes sa3, " +
	    						"{0}.dbo.sysobjects o, {0}.dbo.sysusers u " +
	    						"where sa1.class=18 and sa1.char_value != null and sa1.object_cinfo = sa2.object_cinfo " +
	    						"and sa1.object_type = ''P'' and sa2.object_type = ''WF'' " +
	    						"and sa3.object_cinfo = o.name and sa3.object_type = ''OD'' and sa3.class = 9 " +
	    						"and sa3.attribute = 1 and o.id = sa1.object and o.uid = u.uid " +
	    						"and rtrim(ltrim(convert(char(120), sa2.text_value))) LIKE ''{1}''";

	    /**
	     * For indid 1 the partition name comes from cdataptnname, for other indexes from p.name.
	     * Slots {0}, {1} and {2} build object_id's three-part name and {3} is the index pattern.
	     */
	    public static final String SELECT_INDEX_PARTITIONS ="select partition_name = case when p.indid = 1 then p.cdataptnname else p.name end, segment = s.name,status3 = isnull(i.status3,0), status = isnull(p.status,0) from {0}.dbo.syspartitions p, {0}.dbo.sysindexes i, {0}.dbo.syssegments s where i.id = p.id and i.id = object_id(''{0}.{1}.{2}'') and p.indid >0 and i.indid< 255 and i.indid = p.indid and s.segment = p.segment  and i.conditionid is not null and p.name like ''%'' and i.name like ''{3}'' order by 1";
	    /**
	     * Counts partitions with indid below 2; when spt_values has no PN row for partitiontype,
	     * isnull returns roundrobin.
	     */
	    public static final String PARTITION_NO_TYPE_INFO="select number = (select count(*) from {0}.dbo.syspartitions p  where p.id = o.id and p.indid < 2 ), partition_type = isnull((select v.name from master.dbo.spt_values v where v.type = ''PN'' and v.number = i.partitiontype), ''roundrobin'') from {0}.dbo.sysobjects o, {0}.dbo.sysindexes i where  o.id = {1} and i.id = o.id and i.indid <2 ";
	    /**
	     * Uses *= outer joins for type names and orders key columns by syspartitionkeys position,
	     * so the order matches the partition key.
	     */
	    public static final String PARTITION_COL_INFO = "select column_name = c.name, column_type = isnull(x.xtname, isnull(get_xtypename(c.xtype,c.xdbid), t.name)) " +
	    						"from {0}.dbo.syscolumns c, {0}.dbo.sysxtypes x, {0}.dbo.systypes t, {0}.dbo.syspartitionkeys p " +
	    						"where c.id = {1} and c.xtype *= x.xtid and c.usertype *= t.usertype " +
	    						"and p.id = {1} and c.colid = p.colid and p.indid = 0 order by p.position";
	    /**
	     * Ordered by partitionid; i.indid < 2 admits both the indid 0 and indid 1 rows of the
	     * table.
	     */
	    public static final String SELECT_ROUND_PARTITIONS="select partition_name = case when p.indid = 1 then p.cdataptnname else p.name end, segment = s.name, partition_id = isnull(p.partitionid,0), condition_id = i.conditionid, status = isnull(p.status,0) from {0}.dbo.syspartitions p, {0}.dbo.sysindexes i, {0}.dbo.syssegments s where i.id = p.id and i.id = {1} and p.indid < 2 and i.indid < 2 and s.segment = p.segment  and i.conditionid is not null and p.name like ''%'' order by p.partitionid";
	    /**
	     * Same columns as SELECT_ROUND_PARTITIONS but restricted to i.indid = 0.
	     */
	    public static final String SELECT_HASH_PARTITIONS="select partition_name = case when p.indid = 1 then p.cdataptnname else p.name end, segment = s.name, partition_id = isnull(p.partitionid,0), condition_id = i.conditionid, status = isnull(p.status,0) from {0}.dbo.syspartitions p, {0}.dbo.sysindexes i, {0}.dbo.syssegments s where i.id = p.id and i.id = {1} and p.indid < 2 and i.indid = 0 and s.segment = p.segment  and i.conditionid is not null and p.name like ''%'' order by p.partitionid";
	    /**
	     * Joins each partition to its condition text by partitionid and orders by c.number.
	     */
	    public static final String SELECT_RANGE_LIST_PARTITIONS="select partition_name = case when p.indid = 1 then p.cdataptnname else p.name end, segment = s.name, condition = c.text, status = isnull(p.status,0), partition_id = isnull(p.partitionid,0) from {0}.dbo.syspartitions p, {0}.dbo.sysindexes i, {0}.dbo.syssegments s, {0}.dbo.syscomments c where c.partitionid = p.partitionid and c.id = i.conditionid and i.id = p.id and i.id = {1} and p.indid < 2 and i.indid = 0 and s.segment = p.segment  and i.conditionid is not null and p.name like ''%'' order by c.number";
	    /**
	     * {0} is the option name, quoted.
	     */
	    public final static String SP_CONFIGURE = "sp_configure ''{0}''";
	    public final static String SP_WEBSERVICE_LIST_ALIAS = "sp_webservices 'listalias'";
	    /**
	     * Same shape as SQL_EXPANSION_APPLICABLE: one 'yes' row when sp_webservices exists,
	     * otherwise no rows.
	     */
	    public final static String SQL_WEBSERVICES_PROC_INSTALLED = "select 'yes' from sybsystemprocs.dbo.sysobjects where type = 'P' and name = 'sp_webservices' ";
	    public final static String SQL_ENABLE_WEB_SERVICES = "enable webservices";

	    /**
	     * Keeps only tables with at least one syskeys row, through the IN subquery; {4} is the
	     * valid_name argument.
	     */
	    public static final String   USER_TABLES_LK_DB_QUERY="SELECT ''{0}'',u.name,OBJECTNAME=case when valid_name(o.name {4})=0 then ''\"'' + o.name + ''\"'' else o.name end,o.id " +
	    		"FROM {0}..sysobjects o,{0}..sysusers u " +
	    		"WHERE u.uid=o.uid AND o.type=''{3}'' " +
	    		"AND u.name like ''{1}'' AND o.name like ''{2}'' AND o.id in (select distinct id from {0}.dbo.syskeys)";
	    /**
	     * Single-table form by id {1}; here {2} is the valid_name argument.
	     */
	    public static final String   USER_TABLES_LK_TABLE_QUERY="SELECT ''{0}'',u.name,OBJECTNAME=case when valid_name(o.name {2})=0 then ''\"'' + o.name + ''\"'' else o.name end,o.id " +
	    		"FROM {0}..sysobjects o,{0}..sysusers u WHERE u.uid=o.uid AND o.id={1} ";
	    public final static String VERIFY_DB_NAME = "select name from master.dbo.sysdatabases where name = ''{0}''";

	    /**
	     * isnull gives 128 for a missing eklen and 0 for missing status and type; o.type EK limits
	     * the rows to key objects.
	     */
	    public final static String SELECT_ENCRYP_KEYS_QUERY = "select o.name, u.name, isnull(k.eklen,128), isnull(k.status,0), isnull(k.type,0), o.id, k.value, k.eksalt from {0}.dbo.sysencryptkeys k, " +
	    "{0}.dbo.sysobjects o, {0}.dbo.sysusers u where k.id = o.id and u.uid = o.uid and o.type=''EK'' and u.name like ''{1}'' and o.name like ''{2}''";
	    /**
	     * Removes rows with type bit 16, the rows ENCRYP_KEYS_COPIES takes, so the two never
	     * overlap.
	     */
	    public final static String ENCRYP_KEY_COPY_FILTER = " and k.type & 16 != 16";
	    public final static String ENCRYPT_COL_ATTR = "select keyname = o.name, owner = u.name from " +
	    " {0}.dbo.sysobjects o,  {0}.dbo.sysusers u  where o.id  = {1}  and u.uid = o.uid";
	    /**
	     * Class 25 attribute 0 EC rows in database {0}; passwd is char_value and value is
	     * object_info1.
	     */
	    public final static String SYSTEM_ENCRYP_PASSWORD = "select passwd = char_value, value " +
	    		"= object_info1 from {0}.dbo.sysattributes where class=25 and attribute = 0 and object_type = ''EC'' ";
	    /**
	     * Names sysencryptkeys without a database, so it reads whichever database is current; type
	     * & 16 = 16 keeps only the rows ENCRYP_KEY_COPY_FILTER removes.
	     */
	    public final static String ENCRYP_KEYS_COPIES = "select keystatus = status, passwd = eksalt, keyuser " +
	    		"= user_name(uid), keyvalue = value, keytype = type from sysencryptkeys where id = {0} and " +
	    		"type & 16 = 16";
	    /**
	     * The subquery must return one object; more than one matching sysattributes row makes the
	     * = comparison fail.
	     */
	    public final static String ENCRYP_COL_DEFAULT_VALUE = "select decrypt_text = text " +
	    	" from {0}.dbo.syscomments where id = (select object from {0}.dbo.sysattributes where object_info1 = {1} and object_info2 = {2})";

	    /**
	     * Each IF_EXISTS_SELECT_* query goes after this opening parenthesis and each
	     * IF_EXISTS_DELETE_* statement after the matching close, with BEGIN available for a block.
	     */
	    public final static String IF_EXISTS = "IF EXISTS (";
	    public final static String BEGIN = "BEGIN";
	    public static final String IF_EXISTS_SELECT_ROLE = "SELECT 1 FROM master.dbo.syssrvroles where name = ''{0}''";
	    public static final String IF_EXISTS_DELETE_ROLE = "DROP ROLE ''{0}'' with override";
	    public static final String IF_EXISTS_SELECT_WS_CONSUMER = "SELECT 1 FROM {0}.dbo.sysattributes where object_type = ''WF'' "
	    	+ "and rtrim(ltrim(convert(char(120), text_value))) = rtrim(ltrim(convert(char(120), ''{1}'')";
	    public final static String IF_EXISTS_DELETE_WS_CONSUMER = "exec sp_webservices ''remove'', ''{0}''";
	    public final static String IF_EXISTS_SELECT_USER = "SELECT 1 FROM {0}.dbo.sysusers WHERE name = ''{1}''";
	    public final static String IF_EXISTS_DELETE_USER = "exec sp_dropuser ''{0}''";
	    public final static String IF_EXISTS_SELECT_UDD = "SELECT 1 FROM {0}.dbo.systypes WHERE name = ''{1}''";
	    public final static String IF_EXISTS_DELETE_UDD = "exec sp_droptype ''{0}''";
	    public final static String IF_EXISTS_DELETE_COMPILEDOBJECT = "drop {0} {1}";
	    /**
	     * Parent 19 is the same test the cache queries above use; IF_EXISTS_DELETE_CACHE sets the
	     * cache size to '0'.
	     */
	    public final static String IF_EXISTS_SELECT_CACHE = "SELECT 1 FROM master.dbo.sysconfigures WHERE name = ''{0}'' AND parent = 19";
	    public final static String IF_EXISTS_DELETE_CACHE = "exec sp_cacheconfig ''{0}'', ''0''";
	    public static final String IF_EXISTS_SELECT_DEVICE = "SELECT 1 FROM master.dbo.sysdevices WHERE name = ''{0}''";
	    /**
	     * The device name goes in unquoted, as it does for the encryption key and index drops
	     * below.
	     */
	    public final static String IF_EXISTS_DELETE_DEVICE = "exec sp_dropdevice {0}";
	    public final static String IF_EXISTS_DELETE_ENCRYPTION_KEY = "drop encryption key {0}";
	    public final static String IF_EXISTS_SELECT_ENGINE_GROUP = "SELECT 1 FROM master.dbo.sysattributes WHERE class = 6 " +
	    "AND attribute = 1 AND object_type = ''EG'' AND object_cinfo = ''{0}''";
	    public final static String IF_EXISTS_DELETE_ENGINE_GROUP = "exec sp_dropengine {0}, ''{1}''";
	    /**
	     * sysindexes, sysobjects and sysusers have no database prefix, so the check runs in the
	     * current database; the same holds for IF_EXISTS_SELECT_OBJECT and
	     * IF_EXISTS_SELECT_DATABASE.
	     */
	    public final static String IF_EXISTS_SELECT_INDEX = "SELECT 1 FROM sysindexes i, sysobjects o, sysusers u WHERE  o.id = i.id " +
	    	"AND o.uid = u.uid AND i.name = ''{0}'' AND u.name = ''{1}'' AND o.name = ''{2}''";
	    public final static String IF_EXISTS_DELETE_INDEX = "drop index {0}";
	    /**
	     * Uses the same AP, LG and UC test as SQL_EXEC_CLASS_QUERY, with exact names instead of
	     * LIKE.
	     */
	    public final static String IF_EXISTS_SELECT_EXECUTION_CLASS = "SELECT 1 FROM  master.dbo.sysattributes WHERE " +
	    "class = 6 AND object_type IN ( ''AP'', ''LG'', ''UC'') AND (object_cinfo = ''{0}'' OR char_value = ''{0}'')";
	    public final static String IF_EXISTS_DELETE_EXECUTION_CLASS = "exec sp_dropexeclass ''{0}''";
	    public final static String IF_EXISTS_SELECT_GROUP = "SELECT 1 FROM {0}.dbo.sysusers WHERE gid=uid AND name = ''{1}'' AND gid NOT IN (SELECT lrid FROM {0}.dbo.sysroles)";
	    public final static String IF_EXISTS_DELETE_GROUP = "exec sp_dropgroup ''{0}''";
	    /**
	     * {0} table and {1} constraint are both inserted unquoted.
	     */
	    public final static String IF_EXISTS_DELETE_CONSTRAINT ="alter table {0} drop constraint {1}";
	    public final static String IF_EXISTS_SELECT_LOGICAL_KEY = "SELECT 1 FROM {0}.dbo.syskeys WHERE id = object_id(''{1}'')";
	    public final static String IF_EXISTS_SELECT_LOGIN = "SELECT 1 FROM master.dbo.syslogins WHERE name = ''{0}''";
	    public final static String IF_EXISTS_DELETE_LOGIN =  "exec sp_droplogin ''{0}''";
	    /**
	     * {0} is both the table prefix and db_id's argument, and {1} is the exact constraint name.
	     */
	    public final static String IF_EXISTS_SELECT_REFERENTIAL_KEY ="SELECT 1 FROM {0}.dbo.sysreferences r WHERE object_name(r.constrid,db_id(''{0}'')) = ''{1}''";
	    public final static String IF_EXISTS_SELECT_REMOTESERVER = "SELECT 1 FROM master.dbo.sysservers WHERE srvname = ''{0}''";
	    public final static String IF_EXISTS_DELETE_REMOTESERVER = "exec sp_dropserver ''{0}''";
	    public final static String IF_EXISTS_SELECT_SEGMENT = "SELECT 1 FROM {0}.dbo.syssegments s WHERE name = ''{1}''";
	    public final static String IF_EXISTS_DELETE_SEGMENT = "exec sp_dropsegment ''{0}'', ''{1}''";
	    public final static String IF_EXISTS_SELECT_DATABASE = "SELECT 1 FROM sysdatabases WHERE name = ''{0}''";
	    public final static String IF_EXISTS_DELETE_DATABASE="drop database {0}";
	    public final static String IF_EXISTS_SELECT_OBJECT = "SELECT 1 FROM sysobjects o, sysusers u WHERE o.uid=u.uid " +
	    "AND o.name = ''{0}'' AND u.name = ''{1}'' AND o.type = ''{2}''";
	    public static final String IF_EXISTS_DELETE_USERTABLE = "drop table {0}";
	    /**
	     * SET_FLUSHMESSAGE_ON and SET_FLUSHMESSAGE_OFF form a pair and are meant to wrap the
	     * statements whose messages are wanted at once.
	     */
	    public final static String SET_FLUSHMESSAGE_ON = "set flushmessage on";
	    public final static String SET_FLUSHMESSAGE_OFF = "set flushmessage off";
	    
	    /**
	     * Returns 1 when sybsystemprocs holds a P object named sp_ddlgen, the check to run before
	     * SP_DDLGEN.
	     */
	    public final static String SELECT_SP_DDLGEN="select 1 from sybsystemprocs.dbo.sysobjects where name='sp_ddlgen' and type ='P'";	    
	    /**
	     * {0} and {1} are passed as the procedure's two quoted arguments.
	     */
	    public final static String SP_DDLGEN="exec sybsystemprocs.dbo.sp_ddlgen ''{0}'', ''{1}''";
	    
	    /**
	     * Returns the server's cluster mode as one value; the SDC_* queries above depend on it.
	     */
	    public final static String SDC_CLUSTERMODE="select @@clustermode";
	    
	    /**
	     * Returns one row when master holds an object named monTableTransfer and none otherwise.
	     */
	    public final static String FEATURE_INCREMENTAL_TRANSFER = "select name from master..sysobjects where name = 'monTableTransfer'";
}
