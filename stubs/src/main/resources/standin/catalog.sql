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
-- the server's lookup values: permission names (T), server classes (X), page size (E)
INSERT INTO master.spt_values (name, number, type, low, high) VALUES
  ('References', 151, 'T', NULL, NULL), ('Select', 193, 'T', NULL, NULL), ('Insert', 195, 'T', NULL, NULL),
  ('Delete', 196, 'T', NULL, NULL), ('Update', 197, 'T', NULL, NULL), ('Create Table', 198, 'T', NULL, NULL),
  ('Create Database', 203, 'T', NULL, NULL), ('Create View', 207, 'T', NULL, NULL),
  ('Create Procedure', 222, 'T', NULL, NULL), ('Execute', 224, 'T', NULL, NULL),
  ('Create Default', 233, 'T', NULL, NULL), ('Create Rule', 236, 'T', NULL, NULL),
  ('local', 0, 'X', NULL, NULL), ('ASEnterprise', 1, 'X', NULL, NULL), ('sql_server', 3, 'X', NULL, NULL),
  ('access_server', 4, 'X', NULL, NULL), ('sds', 9, 'X', NULL, NULL),
  ('page size', 1, 'E', 2048, NULL);
CREATE TABLE master.sysservers (srvid INT, srvname VARCHAR(30), srvnetname VARCHAR(255), srvclass INT DEFAULT 0,
  srvstatus INT DEFAULT 0, srvstatus2 INT DEFAULT 0, srvcost INT, srvprincipal VARCHAR(255));
CREATE TABLE master.sysremotelogins (remoteserverid INT, remoteusername VARCHAR(30), suid INT, status INT DEFAULT 0);

-- the tables of every database; create_database copies them with their rows
CREATE TABLE model.sysobjects (id INT, name VARCHAR(255), uid INT DEFAULT 1, type VARCHAR(2), userstat INT DEFAULT 0,
  sysstat INT DEFAULT 0, sysstat2 INT DEFAULT 0, sysstat3 INT DEFAULT 0, indexdel INT DEFAULT 0,
  crdate TIMESTAMP DEFAULT CURRENT_TIMESTAMP, deltrig INT DEFAULT 0, instrig INT DEFAULT 0, updtrig INT DEFAULT 0,
  seltrig INT DEFAULT 0, ckfirst INT DEFAULT 0, cache INT DEFAULT 0, loginame VARCHAR(30), lobcomp_lvl INT DEFAULT 0);
CREATE TABLE model.sysusers (suid INT, uid INT, gid INT, name VARCHAR(30), environ VARCHAR(255));
CREATE TABLE model.sysalternates (suid INT, altsuid INT);
CREATE TABLE model.sysroles (id INT, lrid INT);
CREATE TABLE model.syscomments (id INT, number INT DEFAULT 1, colid INT DEFAULT 1, colid2 INT DEFAULT 0,
  texttype INT DEFAULT 0, language INT DEFAULT 0, text VARCHAR(1000000), status INT DEFAULT 0);
CREATE TABLE model.sysprotects (id INT, uid INT, action INT, protecttype INT, columns VARCHAR(64), grantor INT);
CREATE TABLE model.sysattributes (class INT, attribute INT, object_type VARCHAR(2), object_cinfo VARCHAR(255),
  object INT, object_info1 INT, object_info2 INT, object_info3 INT, int_value INT, char_value VARCHAR(255),
  text_value VARCHAR(1000000), comments VARCHAR(255));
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
CREATE ALIAS master.suser_id FOR "standin.Functions.suser_id";
CREATE ALIAS master.user_name FOR "standin.Functions.user_name";
CREATE ALIAS master.user_id FOR "standin.Functions.user_id";
CREATE ALIAS master.role_id FOR "standin.Functions.role_id";
CREATE ALIAS master.role_name FOR "standin.Functions.role_name";
CREATE ALIAS master.proc_role FOR "standin.Functions.proc_role";
CREATE ALIAS master.valid_name FOR "standin.Functions.valid_name";
CREATE ALIAS master.connection_property FOR "standin.Functions.connection_property";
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
