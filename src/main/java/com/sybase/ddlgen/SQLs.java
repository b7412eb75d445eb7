/*
 * Holds the SQL text the DDL generator sends to the server: catalog SELECTs over master and
 * per-database system tables, system-procedure calls, and keyword fragments for assembling
 * generated scripts. Templates with {n} markers write each literal quote as two quotes, which is
 * java.text.MessageFormat syntax, so they give valid SQL only after passing through such a
 * formatter. Strings without markers use plain single quotes, which that formatter would strip, so
 * they fit only direct execution. Several queries come in pieces that must be joined in order:
 * PART1/PART2/PART3, a COMMON_PART plus a 120 or 125 tail, and appendable filter suffixes. Many
 * selects wrap a name in double quotes when valid_name returns 0, so the returned identifier can
 * be pasted straight into generated DDL.
 */
package com.sybase.ddlgen;

/**
 * Declares only constant fields, so a class can implement the interface to use the names
 * unqualified, or refer to them as SQLs.NAME.
 */
public interface SQLs {

    /**
     * Has no markers, so the quotes around Number are plain single quotes and the text is sent
     * unchanged.
     */
    public static final String CONNECTION_PROPERTY = "SELECT connection_property('Number')";

    /**
     * {0} is the role name; after formatting, each doubled quote becomes one quote, giving
     * proc_role('name').
     */
    public static final String PROC_ROLE = "select proc_role(''{0}'')";

    /**
     * Markers: {0} database, {1} owner, {2} object name, {3} object type. The nested subqueries
     * resolve the owner to a uid and then to the object id. Each returned row is status & 4, so it
     * is either 0 or 4.
     */
    public static final String QUOTED_DEFINITION_QUERY = "SELECT status & 4 from {0}.dbo.syscomments WHERE id=(SELECT id FROM {0}.dbo.sysobjects WHERE name=''{2}'' AND type=''{3}'' AND uid = (SELECT uid FROM {0}.dbo.sysusers WHERE name=''{1}''))";

    /**
     * Keeps databases whose status has neither bit 32 nor bit 256 set, the same two tests
     * DATABASES_OF_LOGIN_QUERY applies; for example, status 288 (32 + 256) is dropped and status 8
     * is kept.
     */
    public static final String DATABASES_NAME_QUERY = "SELECT name FROM master.dbo.sysdatabases where (status & 32) != 32 and (status & 256) != 256";

    /**
     * The two selects split roles by how password compares with NULL; UNION merges them and drops
     * duplicates, and ORDER BY 1 then sorts the whole result by name. {0} is a LIKE pattern, so %
     * lists every role.
     */
    public static final String ROLES_CTR_OPEN ="SELECT name FROM master.dbo.syssrvroles where password = NULL and name like ''{0}'' union SELECT name FROM master.dbo.syssrvroles where password != NULL  and name like ''{0}'' order by 1";

    /**
     * role_id turns the name {0} into the id matched against sysloginroles.srid; the join to
     * syslogins supplies the login names, sorted.
     */
    public static final String ROLE_LOGINS = "SELECT l.name FROM master.dbo.syslogins l, master.dbo.sysloginroles lr WHERE lr.srid = role_id(''{0}'') and l.suid = lr.suid  order by 1";

    /**
     * Four branches cover role {0} on either side of a class-8 row (as object_info1 or as object)
     * with attribute 0 or 1. Each branch returns the other role's name, labelled membership for
     * attribute 0 and activation for attribute 1. UNION drops repeated pairs before ORDER BY 1
     * sorts them by role name.
     */
    public static final String ROLES_EXCLUSIVE_ACTIVATION = "select role_name(object), ''membership'' from master.dbo.sysattributes where class = 8 and object_info1 = role_id(''{0}'') and attribute = 0 union select role_name(object), ''activation'' from master.dbo.sysattributes where class = 8 and object_info1 = role_id(''{0}'') and attribute = 1 union select role_name(object_info1), ''membership'' from master.dbo.sysattributes where class = 8 and object = role_id(''{0}'') and attribute = 0 union select role_name(object_info1), ''activation'' from master.dbo.sysattributes where class = 8 and object = role_id(''{0}'') and attribute = 1 order by 1";

    /**
     * Returns the object_info1 role names of the attribute-2 rows whose object is the srid of role
     * {0}, sorted.
     */
    public static final String ROLES_HIERARCHY = "SELECT role_name(a.object_info1) FROM master.dbo.sysattributes a, master.dbo.syssrvroles r WHERE a.class = 8 and a.object = r.srid and r.name = ''{0}'' and a.attribute = 2 order by 1";

    /**
     * The leading space is part of the text. Each row pairs an int_value with its attribute number
     * for role {0}.
     */
    public static final String ROLES_PASSWORD_PARAMETERS = " select int_value, attribute from master.dbo.sysattributes where object_cinfo =''role'' and  class = 14 and object = role_id(''{0}'')";

    /**
     * Uses equality rather than LIKE, so a pattern character in {1} matches only itself; an empty
     * result means database {0} has no user of that name.
     */
    public static final String VERIFY_USERNAME = "SELECT name FROM {0}..sysusers WHERE name = ''{1}''";

    /**
     * Markers: {0} database, {1} table name, {2} index-name LIKE pattern, {3} owner; object_id is
     * built as {0}.{3}.{1}. This half keeps indexes with status bit 16 or status2 bit 512 set, and
     * PART2 keeps those with both bits clear. Both halves require indid 1 to 254 and status2 bit 2
     * clear.
     */
    public static final String INDEXESCTR_OPEN_QUERY_PART1 = "SELECT ''{0}'',''{1}'',I.name,I.indid, I.status, U.name, I.keycnt, I.maxrowsperpage, I.fill_factor, I.res_page_gap,S.name,I.status2 FROM {0}..sysindexes I, {0}..sysobjects O, {0}..sysusers U, {0}..syssegments S WHERE U.uid = O.uid AND I.id = O.id AND I.id in (SELECT object_id(''{0}.{3}.{1}'')) AND I.name like ''{2}'' AND I.segment = S.segment AND I.indid BETWEEN 1 AND 254 AND (I.status2 & 2) != 2 AND (I.status & 16 = 16 OR I.status2 & 512 = 512)";

    /**
     * Starts with UNION, so it is valid only when appended to PART1 and formatted with the same
     * four arguments. It repeats PART1's twelve-column select list so the columns of the UNION
     * line up.
     */
    public static final String INDEXESCTR_OPEN_QUERY_PART2 = "UNION SELECT ''{0}'',''{1}'',I.name,I.indid, I.status, U.name, I.keycnt, I.maxrowsperpage, I.fill_factor, I.res_page_gap,S.name,I.status2 FROM {0}..sysindexes I, {0}..sysobjects O, {0}..sysusers U, {0}..syssegments S WHERE U.uid = O.uid AND I.id = O.id AND I.id in (SELECT object_id(''{0}.{3}.{1}'')) AND I.name like ''{2}'' AND I.segment = S.segment AND I.indid BETWEEN 1 AND 254 AND (I.status2 & 2) != 2 AND I.status & 16 = 0 AND I.status2 & 512 = 0";

    /**
     * Returns the same twelve columns as the INDEXESCTR pair but takes {0} database and {1}
     * numeric object id; columns 1, 2 and 6 are the literal '%' in place of database, table and
     * owner names. Both UNION halves are inside this one string.
     */
    public static final String INDEXES_OF_TABLE_QUERY = "SELECT ''%'', ''%'', I.name, I.indid, I.status, ''%'', I.keycnt, I.maxrowsperpage, I.fill_factor, I.res_page_gap,S.name,I.status2 FROM {0}..sysindexes I, {0}..syssegments S WHERE I.id ={1} AND I.segment = S.segment AND I.indid BETWEEN 1 AND 254 AND (I.status2 & 2) != 2 AND (I.status & 16 = 16 OR I.status2 & 512 = 512) UNION SELECT ''%'', ''%'', I.name, I.indid, I.status, ''%'', I.keycnt, I.maxrowsperpage, I.fill_factor, I.res_page_gap,S.name,I.status2 FROM {0}..sysindexes I, {0}..syssegments S WHERE I.id ={1} AND I.segment = S.segment AND I.indid BETWEEN 1 AND 254 AND (I.status2 & 2) != 2 AND I.status & 16 = 0 AND I.status2 & 512 = 0";

    /**
     * {2} is inserted unquoted against object_info1, so it must be a number; {0}.{3}.{1} gives
     * database, owner and object for object_id, the same marker order as INDEXESCTR.
     */
    public static final String CACHE_QUERY = "select char_value FROM {0}..sysattributes b, {0}..sysobjects c WHERE c.id = b.object AND b.object_info1 = {2} AND c.id in (Select object_id(''{0}.{3}.{1}''))  AND object_type = ''I''";

    /**
     * Ends with a comma and a space, so it must be followed by INDEX_COL_PART2 formatted with the
     * same three arguments. The CASE wraps the column name in double quotes when valid_name
     * returns 0.
     */
    public static final String INDEX_COL_PART1 = "select COL_NAME = CASE WHEN valid_name(INDEX_COL(''{0}'', {1}, {2} ))=0 THEN ''\"'' + INDEX_COL(''{0}'', {1}, {2} ) + ''\"'' ELSE INDEX_COL(''{0}'', {1}, {2} ) END, ";

    /**
     * Supplies the second select column; joined with PART1 the statement reads select COL_NAME =
     * ..., INDEX_COLORDER(...), with no FROM clause.
     */
    public static final String INDEX_COL_PART2 = "INDEX_COLORDER(''{0}'',{1},{2})";

    /**
     * (a.high - a.low + 1) / 512 is integer division; for high - low + 1 = 51200 the fourth column
     * is 100. Only cntrltype 0 devices whose name matches the LIKE pattern {0} are returned.
     */
    public static final String DATABASE_DEVICE_QUERY = "SELECT a.name, a.phyname, a.mirrorname,(a.high-a.low +1)/512, a.status FROM master.dbo.sysdevices a WHERE (a.cntrltype = 0) and (a.name like ''{0}'') group by a.name";

    /**
     * Has no markers, so 'E' stays a plain literal. ATTRIBUTES_OF_DATABASE_QUERY uses the same
     * spt_values row (type E, number 1) in its size arithmetic.
     */
    public static final String PAGE_SIZE_QUERY = "SELECT low FROM master..spt_values WHERE number = 1 AND type = 'E'";

    public static final String DATABASE_DEVICE_NUMBER = "declare @vdevno int\nSELECT @vdevno = max(convert(tinyint, substring(convert(binary(4),d.low), v.low,1))) + 1 from master.dbo.sysdevices d, master.dbo.spt_values v where v.type = 'E' and v.number = 3";

    /**
     * {0} names the device whose sp_dbextend policies are listed; the trailing space is part of
     * the text.
     */
    public static final String SP_EXTEND_DEV_POLICIES = "sp_dbextend ''list'', ''device'', ''{0}'' ";

    /**
     * Returns a row holding yes only when sybsystemprocs has a procedure named sp_dbextend, so an
     * empty result shows that the sp_dbextend calls in this interface cannot run.
     */
    public static final String SQL_EXPANSION_APPLICABLE = "select 'yes' from sybsystemprocs.dbo.sysobjects where type = 'P' and name = 'sp_dbextend' ";

    /**
     * Picks devices with cntrltype above 1 and divides high by 32 for the third column, so high
     * 6400 gives 200. {0} is a LIKE pattern.
     */
    public static final String DUMP_DEVICE_QUERY = "SELECT name, phyname, high/32, cntrltype FROM master.dbo.sysdevices WHERE (cntrltype > 1)and name like ''{0}''";

    /**
     * Joins the server class to spt_values type X to get its name and leaves out two named
     * classes; {0} is a LIKE pattern, and rows are sorted by server name.
     */
    public static final String REMOTE_SERVER_QUERY = "SELECT  s.srvname, s.srvnetname, s.srvstatus, v.name FROM master..sysservers s, master.dbo.spt_values v WHERE  s.srvclass = v.number and v.type = ''X'' and v.name not in (''access_server'', ''sds'') and s.srvname like ''{0}'' order by 1";

    /**
     * Requires s.srvid > 0 and a non-null remote user name; suser_name maps each local suid to a
     * login name.
     */
    public static final String REMOTE_SERVER_LOGIN_MAP = "SELECT r.remoteusername, suser_name( r.suid ), r.status from master.dbo.sysservers s, master.dbo.sysremotelogins r where s.srvid = r.remoteserverid and r.remoteusername is not null and s.srvid > 0 and s.srvname like ''{0}'' order by 1";

    /**
     * Reads class 9 rows of type EL keyed by server id; object_cinfo is returned with the login
     * name of object and is also the sort key.
     */
    public static final String REMOTE_SERVER_CIS_LOGIN_MAP = "SELECT  object_cinfo, suser_name(object) FROM master.dbo.sysattributes a, master.dbo.sysservers s WHERE a.class = 9 AND a.object_type = ''EL'' AND a.object_info1 = s.srvid AND s.srvname LIKE ''{0}'' order by object_cinfo";

    /**
     * Keeps rows whose config equals their parent and whose parent is 19; {0} is a LIKE pattern,
     * and rows are sorted by name.
     */
    public static final String CACHE_CTR_OPEN_QUERY = "SELECT a.name, a.status, a.value FROM master.dbo.sysconfigures a WHERE parent = 19 AND config = parent and a.name like ''{0}'' ORDER BY 1";

    /**
     * Keeps the comment text before its first K, so a comment starting 16K yields 16; when the
     * comment has no K, charindex returns 0 and the length becomes -1. The join to syscurconfigs
     * adds memory_used for the same config number.
     */
    public static final String CACHE_OPEN_QUERY = "SELECT substring( a.comment, 1, charindex(''K'', a.comment) -1), b.memory_used FROM master.dbo.sysconfigures a, master.dbo.syscurconfigs b WHERE a.parent = 19 AND a.config != a.parent AND b.config = a.config and a.name = ''{0}'' AND b.comment = a.name";

    public static final String SQL_DATABASE_NAME = "SELECT dbname FROM master.dbo.syslogins WHERE name = ''{0}''";

    /**
     * {0} is a LIKE pattern. The text ends inside the WHERE clause, so TEMP_DB_FILTER and ORDER_BY
     * can be appended to it.
     */
    public static final String DATABASES_OF_LOGIN_QUERY = "SELECT name, suser_name(suid) as owner, status, status2, def_remote_loc FROM master.dbo.sysdatabases WHERE name like ''{0}'' AND (status & 32) != 32 AND (status & 256) != 256";

    /**
     * The leading space and AND let it follow a WHERE clause. It excludes exactly the rows
     * TEMP_DBS_OPEN_QUERY includes: the database named tempdb and any with status3 equal to 256.
     */
    public static final String TEMP_DB_FILTER = " AND name != ''tempdb'' AND status3 != 256";

    /**
     * The union of databases with status3 = 256 and the one named tempdb; both halves skip status
     * bit 32 and use {0} as a LIKE pattern. A tempdb row that also has status3 = 256 meets both
     * halves, but UNION keeps it once.
     */
    public static final String TEMP_DBS_OPEN_QUERY = "SELECT name, suser_name(suid) as owner, status, status2, def_remote_loc FROM master.dbo.sysdatabases WHERE name like ''{0}'' AND (status & 32) != 32 AND status3 = 256 UNION SELECT name, suser_name(suid) as owner, status, status2, def_remote_loc FROM master.dbo.sysdatabases WHERE name like ''{0}'' AND (status & 32) != 32 AND name = ''tempdb''";

    /**
     * The leading space lets it be appended to a query that ends without whitespace; it sorts by
     * the first select column.
     */
    public static final String ORDER_BY = " ORDER BY 1";

    /**
     * Pairs class 16 rows of type D whose object_cinfo is {0} with class 16 rows of type GR,
     * returning both object_cinfo values.
     */
    public static final String TEMP_DB_GROUP_QUERY = "select a.object_cinfo, b.object_cinfo from master..sysattributes a, master..sysattributes b where a.class = 16 AND b.class = 16 AND a.object_type = ''D'' AND b.object_type = ''GR'' AND a.object_cinfo = ''{0}''";

    /**
     * {0} is matched exactly against char_value; the AP rows' object_cinfo values are returned
     * sorted.
     */
    public static final String TEMP_DB_APPLICATIONS = "select a.object_cinfo from master.dbo.sysattributes a where a.class = 16  and a.char_value = ''{0}''  and a.object_type = ''AP'' ORDER BY 1";

    /**
     * Finds the class 16 LG row whose object equals the suid of login {0} and returns its
     * char_value.
     */
    public static final String TEMP_DB_LOGIN_BINDING = "select char_value from master.dbo.sysattributes a,  master.dbo.syslogins b  where  class = 16  and a.object_type = ''LG''  and a.object = b.suid  and b.name = ''{0}''";

    /**
     * The second column is a.low * u.size / 1048576, rounded; with a.low 2048 and u.size 51200
     * that is 104857600 / 1048576 = 100. The third column is sign(segmap & ~4): segmap 4 gives 0,
     * and segmap 7 gives 1 because 7 & ~4 is 3. A device matches when the usage range lies inside
     * its low..high range and its status bit 2 is set.
     */
    public static final String ATTRIBUTES_OF_DATABASE_QUERY = "SELECT d.name, convert(int, round((a.low * convert(float, u.size))/1048576, 0)), sign(u.segmap & (~4)) FROM master..sysusages u, master..spt_values a, master..sysdevices d WHERE d.low <= u.vstart and d.high >= u.size + u.vstart -1 AND u.dbid = db_id( ''{0}'' ) AND d.status & 2 = 2 AND a.type = ''E'' AND a.number = 1";

    /**
     * Reads the class 3, attribute 0 rows for the database id of {0} and returns char_value with
     * object_type for each.
     */
    public static final String CACHE_BINDINGS_OF_DATABASE_QUERY = "SELECT char_value,object_type FROM master.dbo.sysattributes WHERE class=3 AND attribute=0 AND object= db_id(''{0}'')";

    /**
     * Reads int_value of the type T rows attached to the syslogs object id, inside database {0}.
     */
    public static final String LOG_IO_SIZE_OF_DB = "select int_value from {0}.dbo.sysattributes where object=object_id(''syslogs'') and object_type=''T'' and char_value=NULL";

    /**
     * Reads the class 10, attribute 6, type D row for database {0}; the result is empty when there
     * is no such row.
     */
    public static final String DB_RECOVERY_ORDER = "select int_value from master.dbo.sysattributes where class=10 and attribute=6 and object_type=''D'' and object=db_id(''{0}'')";

    /**
     * Has no markers and only fixed filters (class 19, attribute 51, type DB, default, object 1),
     * so its quotes are plain.
     */
    public static final String SEGMENT_DEFAULT_GROW_QUERY = "select char_value from master..sysattributes where class = 19 and attribute = 51 and object_type = 'DB' and object_cinfo = 'default' and object = 1";

    /**
     * {0} becomes the growby value passed to sp_dbextend modify for the default database policy.
     */
    public static final String SP_MODIFY_DEFAULT_DB_EXPANSION_POL = "sp_dbextend ''modify'',''database'',''default'',null,''growby'',''{0}''";

    /**
     * DISTINCT with P.sequence = 0 keeps one row per object; P.status bit 4096 must be clear.
     * Markers: {0} database (also returned as column 1), {1} owner pattern, {2} name pattern, {3}
     * type. The text ends in the WHERE clause with sysobjects aliased as O, so SQLJ_FILTER or
     * SQLJ_ONLY can be appended.
     */
    public static final String CO_OWNER_OBJECT_QUERY = "SELECT distinct ''{0}'', U.name, O.name ,  O.sysstat2, O.id FROM {0}..sysusers U,{0}..sysobjects O,{0}..sysprocedures P WHERE U.uid=O.uid and P.id = O.id and P.sequence =0 AND P.status & 4096 != 4096 AND U.name like ''{1}'' and O.name like ''{2}'' and O.type=''{3}''";

    /**
     * The exact-match form for a single object; it returns only sysstat2 and id.
     */
    public static final String CO_OBJECT_ATTR_QUERY = "SELECT  O.sysstat2, O.id FROM {0}..sysusers U,{0}..sysobjects O WHERE U.uid=O.uid AND U.name = ''{1}'' and O.name = ''{2}'' and O.type=''{3}''";

    /**
     * Keeps rows whose O.sysstat2 bit 33554432 is clear. SQLJ_ONLY is its complement, so appending
     * one or the other splits the same base query into two disjoint sets; the base query must
     * alias sysobjects as O.
     */
    public static final String SQLJ_FILTER = " and O.sysstat2 & 33554432 != 33554432";

    /**
     * Complement of SQLJ_FILTER: keeps rows whose bit 33554432 is set.
     */
    public static final String SQLJ_ONLY = " and O.sysstat2 & 33554432 = 33554432";

    /**
     * *= is the Transact-SQL outer join, so a column with no matching systypes or sysxtypes row
     * still appears, and isnull falls back from xtname to get_xtypename and then to T.name.
     * Returns the columns of the XP object named {1}, ordered by colid.
     */
    public static final String ESP_QUERY = "SELECT C.name, isnull(X.xtname, isnull(get_xtypename(C.xtype,C.xdbid), T.name)), C.length, C.prec, C.scale, C.status, T.usertype FROM {0}.dbo.syscolumns C, {0}.dbo.systypes T, {0}.dbo.sysxtypes X, {0}.dbo.sysobjects O WHERE C.usertype *= T.usertype AND C.xtype *= X.xtid AND C.id = O.id AND O.name = ''{1}'' AND O.type = ''XP'' ORDER BY C.colid";

    /**
     * Returns the number of distinct procedure numbers for {1} in database {0}, and the lowest of
     * them.
     */
    public static final String PROC_GROUP_QUERY = "select count(distinct number),min(number) from {0}.dbo.syscomments where id = object_id(''{1}'')";

    /**
     * GROUP BY number gives one count per procedure number of object id {1}.
     */
    public static final String PROC_GROUP_ROW_NUM = "select procrows = count(text) from {0}.dbo.syscomments where id = {1} group by number";

    /**
     * The marker order differs from the other queries: {0} is the procedure number, {1} the
     * database, {2} the name and {3} the owner. It counts syscomments rows with a smaller number;
     * with numbers 1, 2 and 3 holding 4, 2 and 5 rows and {0} = 3 the count is 6, while
     * PROC_NUM_ROWS returns 5.
     */
    public static final String PROC_SKIP_ROWS = "select count(text) from {1}.dbo.syscomments where number < {0} and id = (select o.id from {1}.dbo.sysobjects o ,{1}.dbo.sysusers u where o.uid = u.uid and o.name = ''{2}'' and o.type = ''P'' and u.name = ''{3}'') order by number";

    /**
     * Takes the same markers as PROC_SKIP_ROWS but counts the rows whose number equals {0}.
     */
    public static final String PROC_NUM_ROWS = "select count(text) from {1}.dbo.syscomments where number = {0} and id = (select o.id from {1}.dbo.sysobjects o ,{1}.dbo.sysusers u where o.uid = u.uid and o.name = ''{2}'' and o.type = ''P'' and u.name = ''{3}'') order by number";

    /**
     * {4} is unquoted and compared with o.deltrig, so it must be numeric; {1} and {2} are LIKE
     * patterns and {3} is the object type.
     */
    public static final String TRIGGERS_OF_TABLE_QUERY = "SELECT ''{0}'',u.name,o.name, o.sysstat2, o.id  FROM {0}..sysusers u,{0}..sysobjects o WHERE u.uid=o.uid and u.name like ''{1}'' and o.name like ''{2}'' and o.type=''{3}'' and o.deltrig = {4}";

    /**
     * Returns 1 when trigger {1} sits in its table's deltrig, updtrig or instrig slot and the
     * matching sysstat2 bit (2097152, 4194304 or 1048576, in that order) is set; otherwise the
     * result is empty.
     */
    public static final String TRIGGER_ENABLED_ATTR = "SELECT 1 FROM {0}.dbo.sysobjects trig, {0}.dbo.sysobjects tab WHERE trig.id = {1} AND trig.deltrig = tab.id AND ((trig.id = tab.deltrig and tab.sysstat2 & 2097152 <> 0) OR (trig.id = tab.updtrig and tab.sysstat2 & 4194304 <> 0) OR (trig.id = tab.instrig and tab.sysstat2 & 1048576 <> 0))";

    /**
     * Finds tables whose deltrig, instrig or updtrig equals trigger id {1}; {1} appears three
     * times, unquoted.
     */
    public static final String TRIGGER_TABLE_NAME = "SELECT o.name, u.name from {0}.dbo.sysobjects o, {0}.dbo.sysusers u  where u.uid = o.uid and (deltrig = {1} OR instrig = {1} OR updtrig = {1})";

    /**
     * {0} is a LIKE pattern; the name column comes last among the six returned columns.
     */
    public static final String LOGIN_QUERY = "SELECT dbname, language, fullname,suid,status,name FROM master.dbo.syslogins WHERE name like ''{0}''";

    /**
     * Both markers are unquoted numbers: {0} the object id and {1} the attribute.
     */
    public static final String LOGIN_PASSWORD_QUERY = "SELECT int_value FROM master.dbo.sysattributes WHERE object={0} and object_type=''PS'' and object_cinfo=''login'' and attribute={1}";

    public static final String LOGIN_INIT_ROLE = "SELECT role_name(lr.srid) from master.dbo.sysloginroles lr, master.dbo.syslogins l where lr.suid = l.suid AND l.name = ''{0}'' ORDER BY 1";

    /**
     * isnull substitutes ANY for a missing authentication name, and the CASE substitutes it for
     * object_cinfo '*'. The converts to char(14) and char(20) pad the values to fixed width, and
     * rows are sorted on both columns.
     */
    public static final String SELECT_CLIENT_MAPPINGS = "select convert(char(14), isnull(s.name, ''ANY'')) as authentication, case object_cinfo when ''*'' then convert(char(20),''ANY'') else convert(char(20), object_cinfo) end as ClientName from master.dbo.sysattributes, master.dbo.spt_values s where class = 20 and attribute = 0 and (object_info1 = s.low) and (s.type = ''ua'') and (suser_name(object) = ''{0}'' ) order by 1,2";

    /**
     * {2} is an unquoted object id; the owner and the object name are returned, the name in double
     * quotes when valid_name gives 0.
     */
    public static final String DB_OWNER_OBJECT_QUERY = "SELECT ''{0}'',u.name,OBJECTNAME=case when valid_name(o.name)=0 then ''\"'' + o.name + ''\"'' else o.name end FROM {0}..sysusers u,{0}..sysobjects o WHERE u.uid=o.uid and u.name like ''{1}'' and o.id = {2}";

    public static final String COLUMNS_OF_TABLE_QUERY = "SELECT COLNAME=case when valid_name(C.name)=0 then ''\"'' + C.name + ''\"'' else C.name end, isnull(X.xtname, isnull(get_xtypename(C.xtype,C.xdbid), T.name)), C.length, C.prec, C.scale, C.status, T.usertype, C.id, inline_rule=C.domain, inline_default=C.cdefault, object_storage = case when (C.xstatus is null) then '''' when (C.xstatus & 1) = 1 then ''off row'' else ''in row'' end,(SELECT U.name + ''.'' + CASE WHEN valid_name(O.name)=0 THEN ''\"'' + O.name + ''\"'' ELSE O.name END FROM {0}.dbo.sysusers U, {0}.dbo.sysobjects O, {0}.dbo.sysprocedures P WHERE C.cdefault<>0 AND U.uid=O.uid AND O.id=C.cdefault AND P.sequence = 0 AND P.status & 4096 != 4096 AND P.id = O.id),(SELECT U.name + ''.'' + CASE WHEN valid_name(O.name)=0 THEN ''\"'' + O.name + ''\"'' ELSE O.name END FROM {0}.dbo.sysusers U, {0}.dbo.sysobjects O,{0}.dbo.sysprocedures P WHERE C.domain<>0 AND U.uid=O.uid AND O.id=C.domain AND P.sequence = 0 AND P.status & 4096 != 4096 AND P.id = O.id),isnull(@@ncharsize,1) FROM {0}.dbo.syscolumns C, {0}.dbo.systypes T, {0}.dbo.sysxtypes X WHERE C.id = {1} AND C.usertype *= T.usertype AND C.xtype *= X.xtid ORDER BY colid";

    /**
     * Returns the same fourteen columns as COLUMNS_OF_TABLE_QUERY, then encrkeyid (0 when null)
     * and db_name(C.dbid) as columns 15 and 16.
     */
    public static final String COLUMNS_OF_TABLE_ENCRYP_QUERY = "SELECT COLNAME=case when valid_name(C.name)=0 then ''\"'' + C.name + ''\"'' else C.name end, isnull(X.xtname, isnull(get_xtypename(C.xtype,C.xdbid), T.name)), C.length, C.prec, C.scale, C.status, T.usertype, C.id, inline_rule=C.domain, inline_default=C.cdefault, object_storage = case when (C.xstatus is null) then '''' when (C.xstatus & 1) = 1 then ''off row'' else ''in row'' end,(SELECT U.name + ''.'' + CASE WHEN valid_name(O.name)=0 THEN ''\"'' + O.name + ''\"'' ELSE O.name END FROM {0}.dbo.sysusers U, {0}.dbo.sysobjects O, {0}.dbo.sysprocedures P WHERE C.cdefault<>0 AND U.uid=O.uid AND O.id=C.cdefault AND P.sequence = 0 AND P.status & 4096 != 4096 AND P.id = O.id),(SELECT U.name + ''.'' + CASE WHEN valid_name(O.name)=0 THEN ''\"'' + O.name + ''\"'' ELSE O.name END FROM {0}.dbo.sysusers U, {0}.dbo.sysobjects O,{0}.dbo.sysprocedures P WHERE C.domain<>0 AND U.uid=O.uid AND O.id=C.domain AND P.sequence = 0 AND P.status & 4096 != 4096 AND P.id = O.id),isnull(@@ncharsize,1), isnull(C.encrkeyid,0), db_name(C.dbid) FROM {0}.dbo.syscolumns C, {0}.dbo.systypes T, {0}.dbo.sysxtypes X WHERE C.id = {1} AND C.usertype *= T.usertype AND C.xtype *= X.xtid ORDER BY colid";

    /**
     * The reverse of the bound-default lookups: here sysprocedures status bit 4096 must be set.
     * {1} is the default's id, and its text comes from syscomments.
     */
    public static final String INLINE_DEFAULT_OF_COLUMN = "SELECT text FROM {0}.dbo.syscomments D,{0}.dbo.sysprocedures P WHERE D.id = {1} AND P.id = D.id AND P.sequence = 0 AND P.status & 4096 = 4096";

    /**
     * Same shape as INLINE_DEFAULT_OF_COLUMN, applied to a column's domain id.
     */
    public static final String INLINE_CHECKCONSTRAINT_OF_COLUMN = "SELECT text FROM {0}.dbo.syscomments R,{0}.dbo.sysprocedures P WHERE R.id = {1} AND P.id = R.id AND P.sequence = 0 AND P.status & 4096 = 4096";

    /**
     * Requires constraint status bit 128 and p.status bit 4096, and excludes ids that serve as a
     * column domain of table {1}; those come from INLINE_CHECKCONSTRAINT_OF_COLUMN. {1} appears
     * twice, and rows are ordered by constrid.
     */
    public static final String CHECKCONSTRAINTS_OF_TABLE_QUERY = "SELECT b.text FROM {0}.dbo.sysconstraints a, {0}.dbo.syscomments b, {0}.dbo.sysprocedures p WHERE a.constrid=b.id AND p.id = b.id AND a.tableid = {1} AND p.sequence = 0 AND p.status & 4096 = 4096 AND a.status & 128 = 128 AND a.constrid not in (select domain from {0}.dbo.syscolumns where id = {1}) ORDER BY a.constrid";

    /**
     * Positions: 1-16 are the foreign key columns, 17-32 the referenced columns, 33 pmrydbname, 34
     * reftabid and 35 the constraint name. Foreign columns resolve through frgndbid and referenced
     * ones through pmrydbid; each name is double-quoted when valid_name gives 0.
     */
    public static final String FOREIGN_KEY_CONSTRAINTS_OF_TABLE_QUERY = "SELECT col1 = CASE WHEN valid_name(col_name(tableid,fokey1,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey1,frgndbid) + ''\"'' ELSE col_name(tableid,fokey1,frgndbid) END, col2 = CASE WHEN valid_name(col_name(tableid,fokey2,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey2,frgndbid) + ''\"'' ELSE col_name(tableid,fokey2,frgndbid) END,col3 = CASE WHEN valid_name(col_name(tableid,fokey3,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey3,frgndbid) + ''\"'' ELSE col_name(tableid,fokey3,frgndbid) END,col4 = CASE WHEN valid_name(col_name(tableid,fokey4,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey4,frgndbid) + ''\"'' ELSE col_name(tableid,fokey4,frgndbid) END, col5 = CASE WHEN valid_name(col_name(tableid,fokey5,frgndbid))=0 THEN ''\"''+ col_name(tableid,fokey5,frgndbid) +''\"'' ELSE col_name(tableid,fokey5,frgndbid) END, col6 = CASE WHEN valid_name(col_name(tableid,fokey6,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey6,frgndbid) + ''\"'' ELSE col_name(tableid,fokey6,frgndbid) END,col7 = CASE WHEN valid_name(col_name(tableid,fokey7,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey7,frgndbid) + ''\"'' ELSE col_name(tableid,fokey7,frgndbid) END,col8 = CASE WHEN valid_name(col_name(tableid,fokey8,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey8,frgndbid) + ''\"'' ELSE col_name(tableid,fokey8,frgndbid) END,col9 = CASE WHEN valid_name(col_name(tableid,fokey9,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey9,frgndbid) + ''\"'' ELSE col_name(tableid,fokey9,frgndbid) END,col10 = CASE WHEN valid_name(col_name(tableid,fokey10,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey10,frgndbid) + ''\"'' ELSE col_name(tableid,fokey10,frgndbid) END, col11 = CASE WHEN valid_name(col_name(tableid,fokey11,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey11,frgndbid) + ''\"'' ELSE col_name(tableid,fokey11,frgndbid) END, col12 = CASE WHEN valid_name(col_name(tableid,fokey12,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey12,frgndbid) + ''\"'' ELSE col_name(tableid,fokey12,frgndbid) END, col13 = CASE WHEN valid_name(col_name(tableid,fokey13,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey13,frgndbid) + ''\"'' ELSE col_name(tableid,fokey13,frgndbid) END, col14 = CASE WHEN valid_name(col_name(tableid,fokey14,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey14,frgndbid) + ''\"'' ELSE col_name(tableid,fokey14,frgndbid) END, col15 = CASE WHEN valid_name(col_name(tableid,fokey15,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey15,frgndbid) + ''\"'' ELSE col_name(tableid,fokey15,frgndbid) END, col16 = CASE WHEN valid_name(col_name(tableid,fokey16,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey16,frgndbid) + ''\"'' ELSE col_name(tableid,fokey16,frgndbid) END,ref_col1_name = CASE WHEN valid_name(col_name(reftabid,refkey1,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey1,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey1,pmrydbid) END, ref_col2_name = CASE WHEN valid_name(col_name(reftabid,refkey2,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey2,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey2,pmrydbid) END, ref_col3_name = CASE WHEN valid_name(col_name(reftabid,refkey3,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey3,pmrydbid) + ''\"'' ELSE  col_name(reftabid,refkey3,pmrydbid) END,ref_col4_name = CASE WHEN valid_name(col_name(reftabid,refkey4,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey4,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey4,pmrydbid) END,ref_col5_name = CASE WHEN valid_name(col_name(reftabid,refkey5,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey5,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey5,pmrydbid) END,ref_col6_name = CASE WHEN valid_name(col_name(reftabid,refkey6,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey6,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey6,pmrydbid) END,ref_col7_name = CASE WHEN valid_name(col_name(reftabid,refkey7,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey7,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey7,pmrydbid) END,ref_col8_name = CASE WHEN valid_name(col_name(reftabid,refkey8,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey8,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey8,pmrydbid) END,ref_col9_name = CASE WHEN valid_name(col_name(reftabid,refkey9,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey9,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey9,pmrydbid) END,ref_col10_name = CASE WHEN valid_name(col_name(reftabid,refkey10,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey10,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey10,pmrydbid) END,ref_col11_name = CASE WHEN valid_name(col_name(reftabid,refkey11,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey11,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey11,pmrydbid) END,ref_col12_name = CASE WHEN valid_name(col_name(reftabid,refkey12,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey12,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey12,pmrydbid) END,ref_col13_name = CASE WHEN valid_name(col_name(reftabid,refkey13,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey13,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey13,pmrydbid) END,ref_col14_name = CASE WHEN valid_name(col_name(reftabid,refkey14,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey14,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey14,pmrydbid) END,ref_col15_name = CASE WHEN valid_name(col_name(reftabid,refkey15,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey15,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey15,pmrydbid) END,ref_col16_name = CASE WHEN valid_name(col_name(reftabid,refkey16,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey16,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey16,pmrydbid) END,pmrydbname,reftabid,CONSTRAINT_NAME = CASE WHEN valid_name(object_name(constrid,frgndbid))=0 THEN ''\"'' + object_name(constrid,frgndbid) + ''\"'' ELSE object_name(constrid,frgndbid) END FROM {0}.dbo.sysreferences WHERE tableid={1}";

    /**
     * Returns the same 35 columns as the table form plus the owner (36) and the table name (37).
     * {1} owner, {2} table and {3} constraint name are LIKE patterns; {0} also feeds db_id for
     * object_name.
     */
    public static final String FOREIGN_KEY_CONSTRAINTS_OF_DB_QUERY = "SELECT col1 = CASE WHEN valid_name(col_name(tableid,fokey1,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey1,frgndbid) + ''\"'' ELSE col_name(tableid,fokey1,frgndbid) END, col2 = CASE WHEN valid_name(col_name(tableid,fokey2,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey2,frgndbid) + ''\"'' ELSE col_name(tableid,fokey2,frgndbid) END,col3 = CASE WHEN valid_name(col_name(tableid,fokey3,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey3,frgndbid) + ''\"'' ELSE col_name(tableid,fokey3,frgndbid) END,col4 = CASE WHEN valid_name(col_name(tableid,fokey4,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey4,frgndbid) + ''\"'' ELSE col_name(tableid,fokey4,frgndbid) END, col5 = CASE WHEN valid_name(col_name(tableid,fokey5,frgndbid))=0 THEN ''\"''+ col_name(tableid,fokey5,frgndbid) +''\"'' ELSE col_name(tableid,fokey5,frgndbid) END, col6 = CASE WHEN valid_name(col_name(tableid,fokey6,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey6,frgndbid) + ''\"'' ELSE col_name(tableid,fokey6,frgndbid) END,col7 = CASE WHEN valid_name(col_name(tableid,fokey7,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey7,frgndbid) + ''\"'' ELSE col_name(tableid,fokey7,frgndbid) END,col8 = CASE WHEN valid_name(col_name(tableid,fokey8,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey8,frgndbid) + ''\"'' ELSE col_name(tableid,fokey8,frgndbid) END,col9 = CASE WHEN valid_name(col_name(tableid,fokey9,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey9,frgndbid) + ''\"'' ELSE col_name(tableid,fokey9,frgndbid) END,col10 = CASE WHEN valid_name(col_name(tableid,fokey10,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey10,frgndbid) + ''\"'' ELSE col_name(tableid,fokey10,frgndbid) END, col11 = CASE WHEN valid_name(col_name(tableid,fokey11,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey11,frgndbid) + ''\"'' ELSE col_name(tableid,fokey11,frgndbid) END, col12 = CASE WHEN valid_name(col_name(tableid,fokey12,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey12,frgndbid) + ''\"'' ELSE col_name(tableid,fokey12,frgndbid) END, col13 = CASE WHEN valid_name(col_name(tableid,fokey13,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey13,frgndbid) + ''\"'' ELSE col_name(tableid,fokey13,frgndbid) END, col14 = CASE WHEN valid_name(col_name(tableid,fokey14,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey14,frgndbid) + ''\"'' ELSE col_name(tableid,fokey14,frgndbid) END, col15 = CASE WHEN valid_name(col_name(tableid,fokey15,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey15,frgndbid) + ''\"'' ELSE col_name(tableid,fokey15,frgndbid) END, col16 = CASE WHEN valid_name(col_name(tableid,fokey16,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey16,frgndbid) + ''\"'' ELSE col_name(tableid,fokey16,frgndbid) END,ref_col1_name = CASE WHEN valid_name(col_name(reftabid,refkey1,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey1,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey1,pmrydbid) END, ref_col2_name = CASE WHEN valid_name(col_name(reftabid,refkey2,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey2,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey2,pmrydbid) END, ref_col3_name = CASE WHEN valid_name(col_name(reftabid,refkey3,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey3,pmrydbid) + ''\"'' ELSE  col_name(reftabid,refkey3,pmrydbid) END,ref_col4_name = CASE WHEN valid_name(col_name(reftabid,refkey4,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey4,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey4,pmrydbid) END,ref_col5_name = CASE WHEN valid_name(col_name(reftabid,refkey5,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey5,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey5,pmrydbid) END,ref_col6_name = CASE WHEN valid_name(col_name(reftabid,refkey6,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey6,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey6,pmrydbid) END,ref_col7_name = CASE WHEN valid_name(col_name(reftabid,refkey7,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey7,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey7,pmrydbid) END,ref_col8_name = CASE WHEN valid_name(col_name(reftabid,refkey8,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey8,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey8,pmrydbid) END,ref_col9_name = CASE WHEN valid_name(col_name(reftabid,refkey9,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey9,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey9,pmrydbid) END,ref_col10_name = CASE WHEN valid_name(col_name(reftabid,refkey10,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey10,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey10,pmrydbid) END,ref_col11_name = CASE WHEN valid_name(col_name(reftabid,refkey11,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey11,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey11,pmrydbid) END,ref_col12_name = CASE WHEN valid_name(col_name(reftabid,refkey12,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey12,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey12,pmrydbid) END,ref_col13_name = CASE WHEN valid_name(col_name(reftabid,refkey13,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey13,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey13,pmrydbid) END,ref_col14_name = CASE WHEN valid_name(col_name(reftabid,refkey14,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey14,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey14,pmrydbid) END,ref_col15_name = CASE WHEN valid_name(col_name(reftabid,refkey15,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey15,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey15,pmrydbid) END,ref_col16_name = CASE WHEN valid_name(col_name(reftabid,refkey16,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey16,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey16,pmrydbid) END,pmrydbname,reftabid,CONSTRAINT_NAME = CASE WHEN valid_name(object_name(constrid,frgndbid))=0 THEN ''\"'' + object_name(constrid,frgndbid) + ''\"'' ELSE object_name(constrid,frgndbid) END,u.name,OBJECTNAME=CASE WHEN valid_name(o.name)=0 THEN ''\"'' + o.name + ''\"'' ELSE o.name END FROM {0}.dbo.sysreferences r, {0}.dbo.sysusers u, {0}.dbo.sysobjects o WHERE  o.uid = u.uid and r.tableid = o.id and u.name like ''{1}'' and o.name like ''{2}'' and object_name(r.constrid,db_id(''{0}'')) like ''{3}''";

    /**
     * i.status2 & 2 = 2 is the opposite of the index queries' (I.status2 & 2) != 2, so no
     * sysindexes row matches both this query and those. isnull turns missing fill_factor,
     * maxrowsperpage and res_page_gap into 0; {1} is a numeric table id.
     */
    public static final String PRIMARY_AND_UNIQUE_CONSTRAINTS_OF_TABLE_QUERY = "SELECT COLUMNS_COUNT = i.keycnt, INDEX_NAME = CASE WHEN valid_name(i.name)=0 THEN ''\"'' + i.name + ''\"'' ELSE i.name END, INDEX_ID = i.indid, STATUS = i.status, STATUS2 = i.status2, FILL_FACTOR = isnull(i.fill_factor,0), MAXROWSPERPAGE = isnull(i.maxrowsperpage,0), RES_PAGE_GAP = isnull(i.res_page_gap,0), SEGMENT_NAME = s.name FROM {0}..sysindexes i, {0}..syssegments s WHERE i.segment = s.segment AND i.id = {1} AND i.indid > 0 AND i.status2 & 2 = 2";

    /**
     * The database-wide form: it adds the owner and the table name as the last two columns, with
     * {1} owner, {2} table and {3} index name as LIKE patterns.
     */
    public static final String PRIMARY_AND_UNIQUE_CONSTRAINTS_OF_DB_QUERY = "SELECT COLUMNS_COUNT = i.keycnt, INDEX_NAME = CASE WHEN valid_name(i.name)=0 THEN ''\"'' + i.name + ''\"'' ELSE i.name END, INDEX_ID = i.indid, STATUS = i.status, STATUS2 = i.status2, FILL_FACTOR = isnull(i.fill_factor,0), MAXROWSPERPAGE = isnull(i.maxrowsperpage,0), RES_PAGE_GAP = isnull(i.res_page_gap,0), SEGMENT_NAME = s.name, OWNER_NAME = u.name, TABLE_NAME = CASE WHEN valid_name(o.name)=0 THEN ''\"'' + o.name + ''\"'' ELSE o.name END FROM {0}..sysindexes i, {0}..syssegments s,{0}..sysobjects o,{0}..sysusers u WHERE i.segment = s.segment AND i.name like ''{3}'' AND i.indid > 0 AND i.status2 & 2 = 2 AND o.name like ''{2}'' AND u.name like ''{1}'' AND u.uid = o.uid AND i.id=o.id";

    public static final String DATABASE_STATUS = "SELECT status from master.dbo.sysdatabases where name = ''{0}''";

    /**
     * The three KEYS_OF_TABLE parts must be concatenated in order: PART1 and PART2 end with a
     * comma and a space, and only PART3 holds FROM and {1}. Every lookup passes db_id({0}) so
     * names resolve in database {0}; only the two table names get double quotes.
     */
    public static final String KEYS_OF_TABLE_PART1 = "SELECT type, TABLE1_NAME = CASE WHEN valid_name(object_name(id,db_id(''{0}'')))=0 THEN ''\"'' + object_name(id,db_id(''{0}'')) + ''\"'' ELSE object_name(id,db_id(''{0}'')) END, TABLE2_NAME = CASE WHEN valid_name(object_name(depid,db_id(''{0}'')))=0 THEN ''\"'' + object_name(depid,db_id(''{0}'')) + ''\"'' ELSE object_name(depid,db_id(''{0}'')) END, COL1_NAME = col_name(id,key1,db_id(''{0}'')), COL2_NAME = col_name(id,key2,db_id(''{0}'')), COL3_NAME = col_name(id,key3,db_id(''{0}'')), COL4_NAME = col_name(id,key4,db_id(''{0}'')), ";

    /**
     * Continues the select list with COL5 to COL8 and DEP1 to DEP6.
     */
    public static final String KEYS_OF_TABLE_PART2 = "COL5_NAME = col_name(id,key5,db_id(''{0}'')), COL6_NAME = col_name(id,key6,db_id(''{0}'')), COL7_NAME = col_name(id,key7,db_id(''{0}'')), COL8_NAME = col_name(id,key8,db_id(''{0}'')), DEP1_NAME = col_name(depid,depkey1,db_id(''{0}'')), DEP2_NAME = col_name(depid,depkey2,db_id(''{0}'')), DEP3_NAME = col_name(depid,depkey3,db_id(''{0}'')), DEP4_NAME = col_name(depid,depkey4,db_id(''{0}'')), DEP5_NAME = col_name(depid,depkey5,db_id(''{0}'')), DEP6_NAME = col_name(depid,depkey6,db_id(''{0}'')), ";

    /**
     * Finishes the list with DEP7 and DEP8 and adds FROM {0}..syskeys WHERE id = {1}, where {1} is
     * numeric.
     */
    public static final String KEYS_OF_TABLE_PART3 = "DEP7_NAME = col_name(depid,depkey7,db_id(''{0}'')), DEP8_NAME = col_name(depid,depkey8,db_id(''{0}'')) FROM {0}..syskeys WHERE id={1}";

    /**
     * Applies the same class and attribute filter as CACHE_BINDINGS_OF_DATABASE_QUERY, but to
     * object id {1} inside database {0}, with object_info1 limited by the IN list.
     */
    public static final String CACHE_BINDINGS_OF_TABLE_QUERY = "SELECT char_value,object_type FROM {0}..sysattributes WHERE class=3 AND attribute=0 AND object= {1} AND object_info1 IN (null,255)";

    /**
     * Returns twelve columns: database, owner, quoted name, sysstat2 and segment name; then
     * maxrowsperpage, exp_rowsize, res_page_gap, identitygap and fill_factor, each defaulting to
     * 0; then the syspartitions count from a correlated subquery and the object id. The join is
     * limited to sysindexes rows with indid below 2; {3} is the type, and {1} and {2} are LIKE
     * patterns.
     */
    public static final String USER_TABLES_QUERY = "SELECT ''{0}'',u.name,OBJECTNAME=case when valid_name(o.name)=0 then ''\"'' + o.name + ''\"'' else o.name end,o.sysstat2,s.name,isnull(i.maxrowsperpage,0),isnull(i.exp_rowsize,0),isnull(i.res_page_gap,0),isnull(i.identitygap,0),isnull(i.fill_factor,0),(SELECT count(*) FROM {0}..syspartitions p WHERE p.id=o.id),o.id FROM {0}..sysobjects o,{0}..sysusers u, {0}..sysindexes i, {0}..syssegments s WHERE u.uid=o.uid AND i.id = o.id AND s.segment = i.segment AND i.indid<2 AND o.type=''{3}'' AND u.name like ''{1}'' AND o.name like ''{2}''";

    public static final String CONCURRENCY_OPT_THRESHOLD = "select conopt_thld from {0}.dbo.systabstats where id = {1} and indid = 0";

    /**
     * Aliases object_info1, object_info2 and object_info3 as lwm, hwm and pct for the class 5 rows
     * of object {1}; the type literal includes a trailing space.
     */
    public static final String LOCK_PROMOTE = "select  lwm = object_info1, hwm = object_info2, pct = object_info3, attribute from {0}.dbo.sysattributes where class = 5 and  object_type = ''T '' and  object = {1}";

    /**
     * Reports the rpc class as procedure, drops view, and pairs the class with char_value; {1} is
     * matched exactly against object_cinfo. The text contains a tab between two predicates.
     */
    public static final String REMOTE_OBJECT_OF_PROXY_TABLE_QUERY = "SELECT CASE WHEN v.name=''rpc'' THEN ''procedure'' ELSE v.name END,a.char_value FROM {0}..sysattributes a,master.dbo.spt_values v WHERE object_cinfo=''{1}'' and object_type=''OD'' and a.class = 9 and a.attribute = 1\tand a.object_info2 = v.number and v.type = ''Y'' and v.name != ''view''";

    /**
     * Returns the index name and segment name of the indid 255 row of table {1}.
     */
    public static final String PLACE_OBJECT_OF_TABLE_QUERY = "SELECT I.name,S.name FROM {0}..sysindexes I, {0}..syssegments S WHERE I.id = {1} AND I.segment = S.segment AND I.indid=255";

    /**
     * substring(char_value, 1, char_length - 1) drops the last character, so a five-character
     * value comes back as its first four. {0} is a LIKE pattern on object_cinfo.
     */
    public static final String ENGINEGROUP_QUERY = "SELECT substring(char_value,1, char_length(char_value)-1),object_cinfo FROM master..sysattributes WHERE class = 6 AND attribute = 1 AND object_type = ''EG'' AND object_cinfo like ''{0}''";

    /**
     * Selects three values with no table; the ATTR_COL_* constants below give their 1-based
     * positions.
     */
    public static final String DbAttr = "SELECT db_name(), @@version, suser_name()";


    /**
     * The position of db_name() in DbAttr's select list, held as a String, so a caller needing an
     * int index must parse it.
     */
    public static final String ATTR_COL_NAME = "1";
    public static final String ATTR_COL_VER = "2";
    /**
     * The position of suser_name() in DbAttr.
     */
    public static final String ATTR_COL_CURRENT_USER = "3";


    /**
     * Lists bound rules (sysprocedures status bit 4096 clear) on the columns of table {1}, as
     * owner.rule with table.column built from object_name in database {0}.
     */
    public static final String RULES_OF_COLUMNS_QUERY = "SELECT U.name + ''.'' + O.name, object_name(C.id,db_id(''{0}'')) + ''.'' + C.name FROM {0}.dbo.syscolumns C, {0}.dbo.sysusers U, {0}.dbo.sysobjects O,{0}.dbo.sysprocedures P where C.domain<>0 AND U.uid=O.uid AND O.id=C.domain AND C.id={1} AND P.sequence = 0 AND P.status & 4096 != 4096 AND P.id = O.id";

    /**
     * Lists rules bound to user types whose name matches {1}, checking only T.domain.
     */
    public static final String RULES_OF_UDD_QUERY = "SELECT U.name + ''.'' + O.name, T.name FROM {0}..systypes T, {0}..sysusers U, {0}..sysobjects O WHERE T.domain<>0 AND U.uid=O.uid AND O.id=T.domain AND T.name LIKE ''{1}''";

    /**
     * Also accepts T.accessrule, so a type with a rule in either field is listed; when both fields
     * are set, the OR join yields one row for each rule object.
     */
    public static final String RULES_OF_UDD_QUERY_125 = "SELECT U.name + ''.'' + O.name, T.name FROM {0}..systypes T, {0}..sysusers U, {0}..sysobjects O WHERE (T.domain<>0 OR T.accessrule<>0) AND U.uid=O.uid AND (O.id=T.domain OR o.id=T.accessrule) AND T.name LIKE ''{1}''";


    /**
     * Same shape as RULES_OF_COLUMNS_QUERY, using cdefault in place of domain.
     */
    public static final String DEFAULTS_OF_COLUMNS_QUERY = "SELECT U.name + ''.'' + O.name, object_name(C.id,db_id(''{0}'')) + ''.'' + C.name FROM {0}.dbo.syscolumns C, {0}.dbo.sysusers U, {0}.dbo.sysobjects O, {0}.dbo.sysprocedures P WHERE C.cdefault<>0 AND U.uid=O.uid AND O.id=C.cdefault AND C.id={1} AND P.sequence = 0 AND P.status & 4096 != 4096 AND P.id = O.id";

    /**
     * Lists defaults bound through T.tdefault to user types matching {1}.
     */
    public static final String DEFAULTS_OF_UDD_QUERY = "SELECT U.name + ''.'' + O.name, T.name FROM {0}..systypes T, {0}..sysusers U, {0}..sysobjects O where T.tdefault<>0 AND U.uid=O.uid AND O.id=T.tdefault AND T.name LIKE ''{1}''";

    /**
     * {0} is a LIKE pattern tested against both object_cinfo and char_value. ORDER BY object_type
     * DESC puts UC rows first, then LG, then AP.
     */
    public static final String SQL_EXEC_CLASS_QUERY = "SELECT object_cinfo, suser_name(object_info1), suser_name(object), object_type, char_value FROM  master..sysattributes WHERE class = 6 AND ( object_type = ''AP'' OR object_type = ''LG'' OR object_type = ''UC'') AND (object_cinfo like ''{0}'' or char_value like ''{0}'') ORDER BY object_type DESC";

    /**
     * {0} is the database and is also returned as the third column, giving the same five-column
     * shape as SQL_EXEC_CLASS_QUERY; {1} is a pattern on char_value.
     */
    public static final String SQL_EXEC_CLASS_PROCEURE_BINDINGS = "SELECT a.object_cinfo, u.name, ''{0}'', a.object_type, a.char_value from {0}..sysattributes a, {0}..sysusers u, {0}..sysobjects o WHERE class = 6 AND object_type = ''PR'' AND char_value like ''{1}'' AND u.uid = o.uid AND o.name = a.object_cinfo";

    /**
     * Lists only type U objects, with index name and indid, for segments matching {1}.
     */
    public static final String SQL_INDEXES_TABLES_IN_A_SEGMENT = "SELECT seg.name, o.name , I.name, I.indid FROM {0}..sysindexes I, {0}..syssegments seg, {0}..sysobjects o WHERE seg.name like ''{1}'' AND I.segment = seg.segment AND o.id = I.id AND o.type = ''U''";

    /**
     * ltrim(str(free_space)) returns the free space as left-trimmed text, and convert(bit, status
     * & 1) returns 0 or 1.
     */
    public static final String THRESHOLD_IN_SEGMENT = "SELECT s.name, ltrim(str(t.free_space)), t.proc_name, convert(bit,t.status&1) FROM {0}.dbo.syssegments s, {0}.dbo.systhresholds t WHERE s.segment = t.segment AND s.name LIKE ''{1}''";

    /**
     * The segmap test reads bit number s.segment of u.segmap. Odd segments divide by 2 and then by
     * power(2, segment - 1); even ones divide by power(2, segment) alone, so power never exceeds
     * 2^30 for segments 0 to 31. For segment 3, segmap / 2 / 4 reads bit 3; for segment 4, segmap
     * / 16 reads bit 4.
     */
    public static final String SQL_SEGMENT_QUERY = "SELECT s.name, dev.name FROM master.dbo.sysusages u, {0}.dbo.syssegments s, master.dbo.sysdatabases d, master.dbo.sysdevices dev WHERE u.dbid = d.dbid AND d.name = ''{0}'' AND s.name like ''{1}'' AND s.name <> ''logsegment'' AND s.name <> ''system'' AND s.name <> ''default'' AND u.vstart BETWEEN dev.low AND dev.high AND ((u.segmap/((s.segment&1)+1))/power(2,(s.segment&30)))&1 = 1 AND dev.cntrltype = 0 GROUP BY s.name, dev.name";

    /**
     * Quotes only {0}; {1} and {2} are inserted bare.
     */
    public static final String SP_DD_EXTENDSEGMENT = "sp_extendsegment ''{0}'', {1}, {2}";

    /**
     * Quotes only {1}; {0}, {2} and {3} are inserted bare.
     */
    public static final String SP_ADD_THRESHOLD = "sp_addthreshold {0}, ''{1}'', {2}, {3}";

    public static final String SP_SEGMENT_CREATE_QUERY = "sp_addsegment ''{0}'', ''{1}'', ''{2}''";

    /**
     * Puts {0} and {1} in as the third and fourth quoted arguments of sp_dbextend list.
     */
    public static final String SP_EXTEND_SEGMENT_POLICIES = "sp_dbextend ''list'', ''database'', ''{0}'',''{1}'' ";

    /**
     * Appends p to {2} inside the quotes, so {2} = 20 gives '20p'.
     */
    public static final String SP_SET_THRESHOLD = "sp_dbextend ''set'', ''threshold'',''{0}'',''{1}'',''{2}p''";


    /**
     * Ends with a comma, so it must be followed by SELECT_UDDT_120_PART2 or SELECT_UDDT_125_PART2,
     * which hold the FROM clause and {1}. The default name is built as owner.object by looking up
     * the owner of T.tdefault.
     */
    public static final String SELECT_UDDT_COMMON_PART = "SELECT U.name owner_name,T.name udt_name, PHY.name udt_sys_name, T.length udt_length, T.prec udt_precision, T.scale udt_scale, T.allownulls udt_allow_nulls, T.ident udt_is_identity,(SELECT DO.name + ''.'' + object_name(T.tdefault,db_id(''{0}'')) FROM {0}.dbo.sysusers DO WHERE DO.uid=(SELECT uid from {0}.dbo.sysobjects where id = T.tdefault)) udt_default_name,";

    /**
     * Takes the rule name from T.domain only. PHY is the type with the lowest usertype of the same
     * type code, which supplies the base type name; only types with usertype of at least 100 are
     * kept.
     */
    public static final String SELECT_UDDT_120_PART2 =" (SELECT RO.name + ''.'' + object_name(T.domain,db_id(''{0}'')) FROM {0}.dbo.sysusers RO WHERE RO.uid = (SELECT uid from {0}.dbo.sysobjects where id  = T.domain)) udt_rule_name FROM  {0}.dbo.systypes T, {0}.dbo.sysusers U, {0}.dbo.systypes PHY WHERE T.uid = U.uid AND PHY.usertype =(SELECT min(usertype) FROM {0}.dbo.systypes WHERE type = T.type ) AND T.type = PHY.type AND T.usertype >= 100 AND T.name like ''{1}''";

    /**
     * Uses T.domain when it is nonzero and T.accessrule otherwise; the rest is the same as the 120
     * tail.
     */
    public static final String SELECT_UDDT_125_PART2 =" (SELECT RO.name + ''.'' + object_name((case when T.domain<>0 then T.domain else T.accessrule end),db_id(''{0}'')) FROM {0}.dbo.sysusers RO WHERE RO.uid = (SELECT uid from {0}.dbo.sysobjects where id  = (case when T.domain<>0 then T.domain else T.accessrule end))) udt_rule_name FROM  {0}.dbo.systypes T, {0}.dbo.sysusers U, {0}.dbo.systypes PHY WHERE T.uid = U.uid AND PHY.usertype =(SELECT min(usertype) FROM {0}.dbo.systypes WHERE type = T.type ) AND T.type = PHY.type AND T.usertype >= 100 AND T.name like ''{1}''";

    /**
     * {0} is the database holding the users and {1} the one whose sysusers supplies the group
     * names. The *= outer joins keep users with no matching login or group; b.uid > 1 and b.suid
     * >= -1 filter the rows, which are sorted by login name.
     */
    public static final String SQL_GET_USERS_IN_A_DATABASE = "SELECT a.name, b.name, g.name FROM master.dbo.syslogins a, {0}..sysusers b, {1}..sysusers g WHERE b.name LIKE ''{2}'' AND b.suid *= a.suid AND b.gid *= g.uid AND b.uid > 1 AND b.suid >= -1  ORDER BY 1";

    /**
     * Pairs each alias's login name with the user of database {0} whose suid it points to.
     */
    public static final String SQL_USER_ALIASES_QUERY = "SELECT suser_name(alternates.suid), users.name  FROM {0}..sysusers users, master..syslogins logins, {0}..sysalternates alternates WHERE alternates.altsuid = users.suid AND alternates.suid = logins.suid AND users.name LIKE ''{1}''";

    /**
     * A group here is a sysusers row whose gid equals its uid; groups whose gid appears in {2}'s
     * sysroles are excluded.
     */
    public static final String SQL_GET_GROUPS_IN_A_DATABASE = "SELECT name FROM {0}.dbo.sysusers WHERE gid= uid AND name LIKE ''{1}'' AND gid NOT IN (SELECT lrid FROM {2}.dbo.sysroles) ORDER BY 1";



    /**
     * From here on, fragments ending in a space can be concatenated directly with the next token;
     * those without one, such as this, need a separator added.
     */
    public static final String SQL_USE = "use";

    public static final String DBO = "dbo";

    public static final String SA_ROLE = "sa_role";

    /**
     * GRANT, ROLE and TO each end in a space, so grant role x to y can be built by plain
     * concatenation.
     */
    public static final String GRANT = "grant ";

    public static final String ROLE = "role ";

    public static final String TO = "to ";

    public static final String ALTER = "alter ";

    public static final String ADD_EXCLUSIVE_MEMBERSHIP = "add exclusive membership ";

    public static final String ADD_EXCLUSIVE_ACTIVATION = "add exclusive activation ";

    public static final String SQL_USE_MASTER = "use master";

    public static final String SQL_CREATE = "create ";

    public static final String SQL_PROXY_TABLE = "proxy_table ";

    /**
     * go ends in a space, so a caller adding a line break places it after the space.
     */
    public static final String SQL_GO = "go ";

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

    /**
     * Has no trailing space, unlike SP_ADD_LOGIN or SP_BIND_CACHE, so its arguments need a
     * separator.
     */
    public static final String SQL_CHANGE_ATTR = "sp_chgattribute";

    public static final String SQL_SORTED_DATA = "sorted_data";

    public static final String SQL_IGNORE_DUP_ROW = "ignore_dup_row";

    public static final String SQL_ALLOW_DUP_ROW = "allow_dup_row";

    public static final String SQL_SP_BIND_CACHE = "sp_bindcache ";

    public static final String SQL_DEFAULT_SEGMENT = "default";

    public static final String SQL_DEFAULT_CACHE = "default data cache";

    public static final String DISK = "disk";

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

    public static final String SP_ADD_DUMP_DEVICE = "sp_addumpdevice ";

    public static final String EXEC = "exec ";

    public static final String SP_ADD_SERVER = "sp_addserver ";

    public static final String SP_SERVER_OPTION = "sp_serveroption ";

    public static final String SP_CACHE_CONFIG = "sp_cacheconfig ";

    public static final String SP_POOL_CONFIG = "sp_poolconfig ";

    public static final String K = "K";

    public static final String LOG_ONLY = "logonly";

    public static final String MIXED = "mixed";

    public static final String NET_PASSWORD_ENCRYPTION = "net password encryption";

    public static final String READONLY = "readonly";

    public static final String RPC_SECURITY_MODEL_A = "rpc security model A";

    public static final String RPC_SECURITY_MODEL_B = "rpc security model B";

    public static final String TIMEOUTS = "timeouts";

    public static final String WASH = "wash";


    /**
     * {0} is inserted bare, without quotes.
     */
    public static final String SQL_USE_DB = "use {0}";

    /**
     * The doubled quotes put the user name {0} in single quotes.
     */
    public static final String SETUSER_WITH_ARG = "setuser ''{0}''";


    public static final String SP_ADD_LOGIN = "sp_addlogin ";

    public static final String SP_LOCK_LOGIN = "sp_locklogin ";

    public static final String TABLE = "table ";

    public static final String EXISTING = "existing ";

    public static final String UNION = "UNION";

    public static final String NULL = "null";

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


    public static final String PASSWD = "passwd ";

    public static final String PASSWORD = "password ";

    public static final String PASSWD_EXPIRATION = "passwd expiration ";

    public static final String MIN_PASSWD_LENGTH =  "min passwd length ";

    public static final String MAX_FAILED_LOGINS = "max failed_logins ";


    /**
     * Has spaces on both sides, so it can sit between two tokens without added spacing.
     */
    public static final String SET = " set ";

    public static final String SP_ROLE = "sp_role ";


    public static final String SP_MAPLOGIN = "sp_maplogin ";

    public static final String SP_DEFAULT_LOCATION = "sp_defaultloc ";


    /**
     * The ON/OFF pair matches the double-quoted names the valid_name CASE expressions return.
     */
    public static final String SET_QUOTED_IDENTIFIER_ON = "set quoted_identifier on";

    public static final String SET_QUOTED_IDENTIFIER_OFF = "set quoted_identifier off";


    // permission information

    public static final String SQL_SERVER_VERSION = "select @@version";

    /**
     * Both markers are unquoted: {0} the database and {1} a numeric object id. isnull turns a null
     * protecttype into 0, and rows are ordered by uid.
     */
    public static final String PERM_OBJECTS = "select isnull(protecttype,0), action, user_name(uid), columns  from {0}.dbo.sysprotects where id = {1} order by uid ";

    /**
     * Has no markers, so its quotes are plain; number < 1025 further limits the spt_values rows.
     */
    public static final String PERM_VALUES = "select number, name from master.dbo.spt_values where name in ('grant with grant', 'Grant', 'Revoke', 'References','Select','Insert','Delete','Update','Execute', 'Decrypt') and number <1025";

    /**
     * {2} goes bare inside IN (...), so it must be a comma-separated list of column ids such as
     * 1,3,4.
     */
    public static final String COL_NAMES = "select name from {0}.dbo.syscolumns where id = {1} and colid in ({2})";


    // ENCRYPTED_COLUMN_INFORMATION

    public static final String SELECT_ENCRYP_KEYS_QUERY = "select o.name, u.name, isnull(k.eklen,128), isnull(k.status,0), isnull(k.type,0) from {0}.dbo.sysencryptkeys k, {0}.dbo.sysobjects o, {0}.dbo.sysusers u where k.id = o.id and u.uid = o.uid and o.type=''EK'' and u.name like ''{1}'' and o.name like ''{2}''";

    /**
     * Built from five literals joined with +. Each piece starts with a space, so the keywords stay
     * separated, and {1} is an unquoted object id.
     */
    public static final String ENCRYPT_COL_ATTR = "select keyname = o.name, owner = u.name from " +
                 " {0}.dbo.sysobjects o, " +
                 " {0}.dbo.sysusers u " +
              " where o.id  = {1} " +
                " and u.uid = o.uid";

    /**
     * The doubled quotes put the configuration name {0} in single quotes.
     */
    public static final String SP_CONFIGURE = "sp_configure ''{0}''";

}
