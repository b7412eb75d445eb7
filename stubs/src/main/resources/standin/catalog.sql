-- Stand-in (stubs/) for the database server's system catalog: the system tables the program
-- reads, as ordinary tables with the columns its queries name, the server's global variables,
-- its built-in functions and system procedures (aliases of standin.Functions and
-- standin.Procedures) and create_database, which builds a database from model.

CREATE SCHEMA master;
CREATE SCHEMA sybsystemprocs;
CREATE SCHEMA model;

-- @@name reads the value of name
CREATE TABLE master.globals (name VARCHAR(30) PRIMARY KEY, value VARCHAR(255));
INSERT INTO master.globals VALUES ('version', 'Adaptive Server Enterprise/15.7/EBF 0000/P/Stand-in/standin/1/64-bit/OPT/Sat Dec 12 2026');
INSERT INTO master.globals VALUES ('clustermode', '');
INSERT INTO master.globals VALUES ('servername', 'STANDIN');

CREATE TABLE master.sysdatabases (dbid INT, name VARCHAR(30), suid INT DEFAULT 1, status INT DEFAULT 0,
  status2 INT DEFAULT 0, status3 INT DEFAULT 0, status4 INT DEFAULT 0, def_remote_loc VARCHAR(255),
  durability INT DEFAULT 0);
-- password holds the login's password in plain text for the stand-in's login check
CREATE TABLE master.syslogins (suid INT, name VARCHAR(30), password VARCHAR(30), dbname VARCHAR(30) DEFAULT 'master',
  language VARCHAR(30), fullname VARCHAR(30), status INT DEFAULT 0);
CREATE TABLE master.syssrvroles (srid INT, name VARCHAR(30), password VARCHAR(30), status INT DEFAULT 0);
CREATE TABLE master.sysloginroles (suid INT, srid INT, status INT DEFAULT 0, predid INT);
CREATE TABLE master.sysdevices (name VARCHAR(30), phyname VARCHAR(255), mirrorname VARCHAR(255), low INT DEFAULT 0,
  high INT DEFAULT 0, status INT DEFAULT 0, status2 INT DEFAULT 0, cntrltype INT DEFAULT 0, vdevno INT);
CREATE TABLE master.sysusages (dbid INT, segmap INT, lstart INT, size INT, vstart INT, vdevno INT, location INT DEFAULT 0);
CREATE TABLE master.sysconfigures (config INT, name VARCHAR(255), parent INT DEFAULT 0, value INT DEFAULT 0,
  value2 VARCHAR(255), value3 INT DEFAULT 0, value4 INT DEFAULT 0, status INT DEFAULT 0, defvalue INT DEFAULT 0,
  comment VARCHAR(255), instanceid INT);
CREATE TABLE master.syscurconfigs (config INT, value INT DEFAULT 0, value2 VARCHAR(255), value3 INT DEFAULT 0,
  value4 INT DEFAULT 0, memory_used INT DEFAULT 0, comment VARCHAR(255), instanceid INT);
CREATE TABLE master.sysinstances (id INT, name VARCHAR(30));
CREATE TABLE master.spt_values (name VARCHAR(60), number INT, type VARCHAR(4), low INT, high INT, msgnum INT);
-- the server's lookup values: permission names (T), server classes (X), page size (E), partition types (PN),
-- the login distribution of logical clusters (W2 8)
INSERT INTO master.spt_values (name, number, type, low, high) VALUES
  ('References', 151, 'T', NULL, NULL), ('Select', 193, 'T', NULL, NULL), ('Insert', 195, 'T', NULL, NULL),
  ('Delete', 196, 'T', NULL, NULL), ('Update', 197, 'T', NULL, NULL), ('Create Table', 198, 'T', NULL, NULL),
  ('Create Database', 203, 'T', NULL, NULL), ('Create View', 207, 'T', NULL, NULL),
  ('Create Procedure', 222, 'T', NULL, NULL), ('Execute', 224, 'T', NULL, NULL),
  ('Create Default', 233, 'T', NULL, NULL), ('Create Rule', 236, 'T', NULL, NULL),
  ('local', 0, 'X', NULL, NULL), ('ASEnterprise', 1, 'X', NULL, NULL), ('sql_server', 3, 'X', NULL, NULL),
  ('access_server', 4, 'X', NULL, NULL), ('sds', 9, 'X', NULL, NULL),
  ('page size', 1, 'E', 2048, NULL),
  ('range', 1, 'PN', NULL, NULL), ('hash', 2, 'PN', NULL, NULL), ('list', 3, 'PN', NULL, NULL),
  ('roundrobin', 4, 'PN', NULL, NULL), ('affinity', 8, 'W2', 0, NULL);
CREATE TABLE master.sysservers (srvid INT, srvname VARCHAR(30), srvnetname VARCHAR(255), srvclass INT DEFAULT 0,
  srvstatus INT DEFAULT 0, srvstatus2 INT DEFAULT 0, srvcost INT, srvprincipal VARCHAR(255));
CREATE TABLE master.sysremotelogins (remoteserverid INT, remoteusername VARCHAR(30), suid INT, status INT DEFAULT 0);

-- monitoring tables (unqualified names resolve to master through the schema search path)
CREATE TABLE master.monThreadPool (ThreadPoolName VARCHAR(80), ThreadPoolDescription VARCHAR(255), Size INT,
  IdleTimeout INT);
CREATE TABLE master.monLogicalCluster (Name VARCHAR(30), LoadProfile VARCHAR(30), SystemView VARCHAR(30),
  StartupMode VARCHAR(30), FailoverMode VARCHAR(30), DownRoutingMode VARCHAR(30), Roles VARCHAR(30),
  Attributes INT DEFAULT 0);
CREATE TABLE master.monLogicalClusterInstance (LogicalClusterName VARCHAR(30), InstanceName VARCHAR(30),
  Type VARCHAR(10), FailoverGroup INT);
CREATE TABLE master.monLogicalClusterRoute (LogicalClusterName VARCHAR(30), RouteType VARCHAR(30),
  RouteKey VARCHAR(255));
CREATE TABLE master.monWorkloadProfile (ProfileID INT, Type VARCHAR(10), Name VARCHAR(30),
  ConnectionWeight INT, CpuWeight INT, RunQueueWeight INT, IoLoadWeight INT, EngineWeight INT, UserWeight INT,
  Hysteresis INT, LoginThreshold INT, DynamicThreshold INT);

-- the tables of every database; create_database copies them with their rows
CREATE TABLE model.sysobjects (id INT, name VARCHAR(255), uid INT DEFAULT 1, type VARCHAR(2), userstat INT DEFAULT 0,
  sysstat INT DEFAULT 0, sysstat2 INT DEFAULT 0, sysstat3 INT DEFAULT 0, indexdel INT DEFAULT 0,
  crdate TIMESTAMP DEFAULT CURRENT_TIMESTAMP, deltrig INT DEFAULT 0, instrig INT DEFAULT 0, updtrig INT DEFAULT 0,
  seltrig INT DEFAULT 0, ckfirst INT DEFAULT 0, cache INT DEFAULT 0, loginame VARCHAR(30), lobcomp_lvl INT DEFAULT 0);
CREATE TABLE model.sysusers (suid INT, uid INT, gid INT, name VARCHAR(30), environ VARCHAR(255));
CREATE TABLE model.sysalternates (suid INT, altsuid INT);
CREATE TABLE model.sysroles (id INT, lrid INT);
CREATE TABLE model.syscomments (id INT, number INT DEFAULT 1, colid INT DEFAULT 1, colid2 INT DEFAULT 0,
  texttype INT DEFAULT 0, language INT DEFAULT 0, text VARCHAR(1000000), status INT DEFAULT 0, partitionid INT);
CREATE TABLE model.sysaltusages (dbid INT, location INT, segmap INT, lstart INT, size INT, vstart INT, vdevno INT);
CREATE TABLE model.sysprotects (id INT, uid INT, action INT, protecttype INT, columns VARCHAR(64), grantor INT);
CREATE TABLE model.sysattributes (class INT, attribute INT, object_type VARCHAR(2), object_cinfo VARCHAR(255),
  object INT, object_info1 INT, object_info2 INT, object_info3 INT, int_value INT, char_value VARCHAR(255),
  text_value VARCHAR(1000000), comments VARCHAR(255));
CREATE TABLE model.syssegments (segment INT, name VARCHAR(255), status INT DEFAULT 0);
CREATE TABLE model.systhresholds (segment INT, free_space INT, status INT DEFAULT 0, proc_name VARCHAR(255),
  suid INT DEFAULT 1);
CREATE TABLE model.systypes (uid INT DEFAULT 1, usertype INT, variable INT DEFAULT 0, allownulls INT DEFAULT 1,
  type INT, length INT, tdefault INT DEFAULT 0, domain INT DEFAULT 0, name VARCHAR(255), prec INT, scale INT,
  ident INT DEFAULT 0, accessrule INT DEFAULT 0, xtypeid INT, xdbid INT);
CREATE TABLE model.sysxtypes (xtid INT, xtname VARCHAR(255), xtstatus INT DEFAULT 0);
-- syscolumns.status: 8 null allowed, 128 identity
CREATE TABLE model.syscolumns (id INT, number INT DEFAULT 0, colid INT, status INT DEFAULT 0, type INT,
  length INT, usertype INT, cdefault INT DEFAULT 0, domain INT DEFAULT 0, name VARCHAR(255),
  prec INT, scale INT, remote_type INT, remote_name VARCHAR(255), xstatus INT, xtype INT, xdbid INT,
  accessrule INT DEFAULT 0, status2 INT DEFAULT 0, status3 INT DEFAULT 0, computedcol INT, encrtype INT,
  encrlen INT, encrkeyid INT, encrkeydb VARCHAR(30), encrdate TIMESTAMP, lobcomp_lvl INT, inrowlen INT);
-- sysindexes.keys lists the key column ids (negative: descending), read by index_col
CREATE TABLE model.sysindexes (name VARCHAR(255), id INT, indid INT, status INT DEFAULT 0, status2 INT DEFAULT 0,
  status3 INT DEFAULT 0, segment INT DEFAULT 1, keycnt INT DEFAULT 0, maxrowsperpage INT DEFAULT 0,
  fill_factor INT DEFAULT 0, res_page_gap INT DEFAULT 0, exp_rowsize INT DEFAULT 0, identitygap INT DEFAULT 0,
  partitiontype INT, conditionid INT, crdate TIMESTAMP DEFAULT CURRENT_TIMESTAMP, keys VARCHAR(255));
CREATE TABLE model.syspartitions (name VARCHAR(255), indid INT, id INT, partitionid INT, segment INT,
  status INT DEFAULT 0, data_partitionid INT, cdataptnname VARCHAR(255));
CREATE TABLE model.syspartitionkeys (id INT, indid INT, colid INT, position INT);
CREATE TABLE model.systabstats (id INT, indid INT, partitionid INT, rowcnt INT DEFAULT 0,
  conopt_thld INT DEFAULT 0);
CREATE TABLE model.sysprocedures (type INT DEFAULT 0, id INT, sequence INT DEFAULT 0, status INT DEFAULT 0,
  number INT DEFAULT 1);
CREATE TABLE model.sysconstraints (colid INT DEFAULT 0, constrid INT, tableid INT, error INT DEFAULT 0,
  status INT DEFAULT 0, spare2 INT);
CREATE TABLE model.syskeys (id INT, type INT, depid INT, keycnt INT, size INT, key1 INT, key2 INT, key3 INT,
  key4 INT, key5 INT, key6 INT, key7 INT, key8 INT, depkey1 INT, depkey2 INT, depkey3 INT, depkey4 INT,
  depkey5 INT, depkey6 INT, depkey7 INT, depkey8 INT);
CREATE TABLE model.sysreferences (indexid INT DEFAULT 0, constrid INT, tableid INT, reftabid INT, keycnt INT,
  status INT DEFAULT 0, frgndbid INT, pmrydbid INT, frgndbname VARCHAR(30), pmrydbname VARCHAR(30),
  fokey1 INT, fokey2 INT, fokey3 INT, fokey4 INT, fokey5 INT, fokey6 INT, fokey7 INT, fokey8 INT, fokey9 INT,
  fokey10 INT, fokey11 INT, fokey12 INT, fokey13 INT, fokey14 INT, fokey15 INT, fokey16 INT,
  refkey1 INT, refkey2 INT, refkey3 INT, refkey4 INT, refkey5 INT, refkey6 INT, refkey7 INT, refkey8 INT,
  refkey9 INT, refkey10 INT, refkey11 INT, refkey12 INT, refkey13 INT, refkey14 INT, refkey15 INT, refkey16 INT);
CREATE TABLE model.sysencryptkeys (id INT, ekalgorithm INT DEFAULT 0, type INT DEFAULT 0, status INT DEFAULT 0,
  eklen INT, value VARCHAR(1024), uid INT DEFAULT 1, eksalt VARCHAR(255));
INSERT INTO model.syssegments VALUES (0, 'system', 0), (1, 'default', 1), (2, 'logsegment', 0);
INSERT INTO model.systypes (usertype, type, length, name, prec, scale, variable) VALUES
  (1, 47, 1, 'char', NULL, NULL, 0), (2, 39, 1, 'varchar', NULL, NULL, 1), (3, 45, 1, 'binary', NULL, NULL, 0),
  (4, 37, 1, 'varbinary', NULL, NULL, 1), (5, 48, 1, 'tinyint', NULL, NULL, 0),
  (6, 52, 2, 'smallint', NULL, NULL, 0), (7, 56, 4, 'int', NULL, NULL, 0), (8, 62, 8, 'float', NULL, NULL, 0),
  (10, 63, 17, 'numeric', 18, 0, 0), (11, 60, 8, 'money', NULL, NULL, 0), (12, 61, 8, 'datetime', NULL, NULL, 0),
  (16, 50, 1, 'bit', NULL, NULL, 0), (18, 39, 30, 'sysname', NULL, NULL, 1), (19, 35, 16, 'text', NULL, NULL, 0),
  (27, 55, 17, 'decimal', 18, 0, 0), (43, 191, 8, 'bigint', NULL, NULL, 0);
INSERT INTO model.sysusers VALUES (1, 1, 0, 'dbo', NULL);
INSERT INTO model.sysusers VALUES (-1, 2, 0, 'guest', NULL);
INSERT INTO model.sysusers VALUES (-2, 0, 0, 'public', NULL);

-- functions and procedures
CREATE ALIAS master.db_name FOR "standin.Functions.db_name";
CREATE ALIAS master.db_id FOR "standin.Functions.db_id";
CREATE ALIAS master.object_name FOR "standin.Functions.object_name";
CREATE ALIAS master.object_id FOR "standin.Functions.object_id";
CREATE ALIAS master.col_name FOR "standin.Functions.col_name";
CREATE ALIAS master.suser_name FOR "standin.Functions.suser_name";
CREATE ALIAS master.user_name FOR "standin.Functions.user_name";
CREATE ALIAS master.user_id FOR "standin.Functions.user_id";
CREATE ALIAS master.role_id FOR "standin.Functions.role_id";
CREATE ALIAS master.role_name FOR "standin.Functions.role_name";
CREATE ALIAS master.proc_role FOR "standin.Functions.proc_role";
CREATE ALIAS master.valid_name FOR "standin.Functions.valid_name";
CREATE ALIAS master.connection_property FOR "standin.Functions.connection_property";
CREATE ALIAS master.get_xtypename FOR "standin.Functions.get_xtypename";
CREATE ALIAS master.index_col FOR "standin.Functions.index_col";
CREATE ALIAS master.index_colorder FOR "standin.Functions.index_colorder";
CREATE ALIAS master.patindex FOR "standin.Functions.patindex";
CREATE ALIAS master.str FOR "standin.Functions.str";
CREATE ALIAS master.ase_power FOR "standin.Functions.ase_power";
CREATE ALIAS master.exec_procedure FOR "standin.Procedures.exec_procedure";
CREATE ALIAS master.record_procedure FOR "standin.Procedures.record_procedure";
CREATE ALIAS master.create_database FOR "standin.Procedures.create_database";

-- master, model and sybsystemprocs hold the per-database tables too
CALL master.create_database('master', 1);
CALL master.create_database('model', 3);
CALL master.create_database('sybsystemprocs', 31513);

SET SCHEMA_SEARCH_PATH master;
