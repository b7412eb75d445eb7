-- Sample catalog rows for the server stand-in (see README): logins, devices and a small database.
INSERT INTO master.syslogins (suid, name, password, dbname, language, fullname, status) VALUES
  (1, 'sa', 'secret', 'master', 'us_english', NULL, 0),
  (5, 'carl', 'carlpw', 'pubs2', NULL, NULL, 0),
  (3, 'alice', 'alicepw', 'pubs2', 'us_english', 'Alice Smith', 0),
  (4, 'bob', 'bobpw', 'master', NULL, NULL, 2);
INSERT INTO master.syssrvroles (srid, name) VALUES (0, 'sa_role'), (1, 'sso_role'), (2, 'oper_role');
INSERT INTO master.sysloginroles (suid, srid) VALUES (1, 0), (1, 1), (1, 2), (4, 2);

INSERT INTO master.sysdevices (name, phyname, low, high, status, cntrltype, vdevno) VALUES
  ('master', '/data/master.dat', 0, 51199, 3, 0, 0),
  ('datadev1', '/data/datadev1.dat', 16777216, 16828415, 2, 0, 1),
  ('logdev1', '/data/logdev1.dat', 33554432, 33579007, 16386, 0, 2),
  ('tapedump1', '/dev/nst0', 0, 1280, 16, 3, NULL),
  ('diskdump1', '/backups/diskdump1.dmp', 0, 0, 16, 2, NULL);
INSERT INTO master.sysdevices (name, phyname, low, high, status, status2, cntrltype, vdevno) VALUES
  ('imdev1', 'imdev1', 50331648, 50341887, 2, 8, 0, 3);

CALL create_database('pubs2', 4);
INSERT INTO pubs2.sysusers VALUES (3, 3, 0, 'alice', NULL);
INSERT INTO master.sysattributes (class, attribute, object_type, object_cinfo, int_value) VALUES
  (35, 0, 'PS', 'minimum password length', 8), (35, 0, 'PS', 'maximum failed logins', 5);

-- roles: doctor_role holds nurse_role; a password policy; alice has doctor_role
INSERT INTO master.syssrvroles (srid, name, password) VALUES (33, 'doctor_role', 'hashed'), (34, 'nurse_role', NULL);
INSERT INTO master.sysloginroles (suid, srid) VALUES (3, 33);
INSERT INTO pubs2.sysusers VALUES (-2, 16390, 16390, 'doctor_role', NULL);
INSERT INTO pubs2.sysroles VALUES (33, 16390);

INSERT INTO master.sysattributes (class, attribute, object_type, object, object_info1) VALUES (8, 2, 'RL', 33, 34);
INSERT INTO master.sysattributes (class, attribute, object_type, object_cinfo, object, int_value) VALUES
  (14, 1, 'PS', 'role', 33, 6);

-- caches (parent 19; the cache row has config 19, its pools another config)
INSERT INTO master.sysconfigures (config, name, parent, value, value4, status, comment) VALUES
  (19, 'default data cache', 19, 8192, 1, 8, NULL),
  (19, 'logcache', 19, 4096, 1, 4, NULL),
  (19, 'imcache', 19, 10240, 2, 196640, NULL),
  (20, 'logcache', 19, 0, 0, 0, '16K');
INSERT INTO master.syscurconfigs (config, value, memory_used, comment) VALUES (20, 0, 512, 'logcache');

-- automatic expansion: sp_dbextend is installed; datadev1 grows by 10M up to 200M
INSERT INTO sybsystemprocs.sysobjects (id, name, type) VALUES (1001, 'sp_dbextend', 'P');
INSERT INTO master.sysattributes (class, attribute, object_type, object_cinfo, char_value) VALUES
  (19, 51, 'DV', 'datadev1', '10M'), (19, 52, 'DV', 'datadev1', '200M');

-- engine groups and execution classes
INSERT INTO master.sysattributes (class, attribute, object_type, object_cinfo, char_value) VALUES
  (6, 1, 'EG', 'fastgroup', '0:1:'), (6, 1, 'EG', 'slowgroup', '2:');
INSERT INTO master.sysattributes (class, attribute, object_type, object_cinfo, object, object_info1, char_value) VALUES
  (6, 0, 'UC', 'EC_fast', NULL, NULL, 'HIGH'),
  (6, 0, 'UC', 'EC_slow', NULL, NULL, 'LOW'),
  (6, 0, 'AP', 'isql', NULL, 3, 'EC_fast'),
  (6, 0, 'LG', '', 4, NULL, 'EC_slow');

-- remote servers
INSERT INTO master.sysservers (srvid, srvname, srvnetname, srvclass, srvstatus) VALUES
  (0, 'STANDIN', 'STANDIN', 0, 0), (1, 'SYB_BACKUP', 'STANDIN_BS', 3, 1), (2, 'REMOTE1', 'remote1host', 1, 8);
INSERT INTO master.sysremotelogins (remoteserverid, remoteusername, suid, status) VALUES (2, 'ruser', 3, 1);

-- pubs2: data on datadev1 (segments system, default, seg1, seg2), log on logdev1
INSERT INTO master.sysusages (dbid, segmap, lstart, size, vstart, vdevno) VALUES
  (4, 27, 0, 10240, 16777216, 1), (4, 4, 10240, 5120, 33554432, 2);
UPDATE master.sysdatabases SET suid = 3, status = 12 WHERE name = 'pubs2';

-- encrypted columns are enabled
INSERT INTO master.sysconfigures (config, name, value) VALUES (500, 'enable encrypted columns', 1);
INSERT INTO master.syscurconfigs (config, value) VALUES (500, 1);

-- pubs2: segment seg1 with a threshold, group readers, users, an alias
INSERT INTO pubs2.syssegments VALUES (3, 'seg1', 0), (4, 'seg2', 0);
INSERT INTO pubs2.systhresholds (segment, free_space, status, proc_name) VALUES
  (2, 512, 1, 'sp_thresholdaction'), (3, 1024, 0, 'seg1_alert');
INSERT INTO pubs2.sysusers VALUES (-2, 16384, 16384, 'readers', NULL);
UPDATE pubs2.sysusers SET gid = 16384 WHERE name = 'alice';
INSERT INTO pubs2.sysusers VALUES (4, 4, 0, 'bob', NULL);
INSERT INTO pubs2.sysalternates VALUES (5, 3);

-- a rule, a default, a datatype bound to both, a view, a procedure, a trigger and grants
INSERT INTO pubs2.sysobjects (id, name, type, deltrig) VALUES
  (1000001, 'zip_rule', 'R', 0), (1000002, 'zero_default', 'D', 0), (1000003, 'author_names', 'V', 0),
  (1000004, 'get_author', 'P', 0), (1000005, 'authors_del', 'TR', 1000100), (1000006, 'ssn_key', 'EK', 0),
  (1000007, 'backup_key', 'EK', 0);
INSERT INTO pubs2.sysprocedures (id) VALUES (1000001), (1000002), (1000003), (1000004), (1000005);
INSERT INTO pubs2.syscomments (id, text) VALUES
  (1000001, 'create rule zip_rule as @z like "[0-9][0-9][0-9][0-9][0-9]"'),
  (1000002, 'create default zero_default as 0'),
  (1000003, 'create view author_names as select au_id, au_lname from authors'),
  (1000004, 'create procedure get_author @id int as select * from authors where au_id = @id'),
  (1000005, 'create trigger authors_del on authors for delete as print "deleted"');
INSERT INTO pubs2.systypes (usertype, type, length, name, allownulls, tdefault, domain) VALUES
  (100, 47, 5, 'zipcode', 0, 1000002, 1000001);
INSERT INTO pubs2.sysprotects (id, uid, action, protecttype) VALUES
  (1000004, 3, 224, 1), (1000003, 16390, 193, 1), (0, 4, 198, 1);

-- encryption keys: ssn_key (default, random init vector), backup_key with a copy for alice
INSERT INTO pubs2.sysencryptkeys (id, type, status, eklen, value, uid, eksalt) VALUES
  (1000006, 5, 1, 256, 'A1B2C3D41', 1, '0F0E'), (1000007, 0, 2, 128, 'FFEE11', 1, '0A0B'),
  (1000007, 16, 32, 128, 'ABCD1', 3, '0C0D');
-- the system encryption password of pubs2 is set
INSERT INTO pubs2.sysattributes (class, attribute, object_type, object_info1, char_value) VALUES (25, 0, 'EC', 1, '99AA');

-- an extended procedure, an SQLJ function and a web service
INSERT INTO pubs2.sysobjects (id, name, type) VALUES (1000008, 'xp_echo', 'XP'), (1000009, 'java_sqrt', 'F'),
  (1000011, 'ws_authors', 'WS');
INSERT INTO pubs2.sysprocedures (id) VALUES (1000008), (1000009), (1000011);
INSERT INTO pubs2.syscomments (id, text) VALUES (1000008, 'echolib.so'),
  (1000009, 'create function java_sqrt (x float) returns float language java parameter style java external name ''java.lang.Math.sqrt'''),
  (1000011, 'create service ws_authors type xml as select * from authors');
INSERT INTO pubs2.syscolumns (id, colid, name, type, length, usertype) VALUES (1000008, 1, '@msg', 39, 255, 2);
-- a web services consumer: two methods of one WSDL, each a proxy table of the SDS server
INSERT INTO pubs2.sysobjects (id, name, type) VALUES (1000012, 'getQuote', 'U'), (1000013, 'getRate', 'U');
INSERT INTO pubs2.sysattributes (class, attribute, object_type, object_cinfo, object, char_value, text_value) VALUES
  (18, 0, 'P', 'stocksvc', 1000012, 'GetQuote', NULL), (18, 0, 'P', 'stocksvc', 1000013, 'GetRate', NULL),
  (18, 0, 'WF', 'stocksvc', NULL, NULL, 'http://ws.example/stock?wsdl'),
  (9, 1, 'OD', 'getQuote', NULL, 'ws_sds.stock.dbo.getQuote', NULL),
  (9, 1, 'OD', 'getRate', NULL, 'ws_sds.stock.dbo.getRate', NULL);
INSERT INTO pubs2.sysattributes (class, attribute, object_type, object_cinfo, char_value) VALUES
  (18, 0, 'AL', 'authors_ws', 'http://ws.example/authors');
-- web services are enabled
INSERT INTO master.sysconfigures (config, name, value) VALUES (501, 'enable webservices', 1);
INSERT INTO sybsystemprocs.sysobjects (id, name, type) VALUES (1002, 'sp_webservices', 'P');

-- temporary databases: tempdb and tempdb2; archive database pubs2_arch with its scratch database
CALL create_database('tempdb', 2);
CALL create_database('tempdb2', 7);
CALL create_database('scratchdb', 8);
CALL create_database('pubs2_arch', 6);
UPDATE master.sysdatabases SET status3 = 256 WHERE name = 'tempdb2';
UPDATE master.sysdatabases SET status3 = 16777216 WHERE name = 'scratchdb';
UPDATE master.sysdatabases SET status3 = 4194304 WHERE name = 'pubs2_arch';
INSERT INTO master.sysusages (dbid, segmap, lstart, size, vstart, vdevno) VALUES
  (2, 7, 0, 1536, 1024, 0), (7, 7, 0, 5120, 16787456, 1), (8, 3, 0, 2560, 16792576, 1), (8, 4, 2560, 512, 33559552, 2),
  (6, 3, 0, 5120, 16795136, 1);
INSERT INTO master.sysattributes (class, attribute, object_type, object, char_value) VALUES (28, 0, 'D', 6, 'scratchdb');
INSERT INTO scratchdb.sysaltusages VALUES (6, 4, 3, 0, 5120, 16795136, 1);

-- pubs2 tables: authors (datarows, clustered primary key, identity, inline default) and titles (a unique
-- constraint, a plain index, a check constraint, a foreign key to authors, a bound default)
INSERT INTO pubs2.sysobjects (id, name, type, sysstat2) VALUES (1000100, 'authors', 'U', 32768),
  (1000200, 'titles', 'U', 0), (1000105, 'authors_contract_df', 'D', 0), (1000205, 'titles_pubdate_df', 'D', 0),
  (1000203, 'price_chk', 'C', 0), (1000204, 'titles_au_fk', 'RI', 0);
INSERT INTO pubs2.sysprocedures (id, status) VALUES (1000105, 4096), (1000205, 4096), (1000203, 4096);
INSERT INTO pubs2.syscomments (id, text) VALUES (1000105, 'DEFAULT  0'), (1000205, 'DEFAULT  getdate()'),
  (1000203, 'CONSTRAINT price_chk CHECK (price >= 0)');
INSERT INTO pubs2.syscolumns (id, colid, name, status, type, length, usertype, prec, scale, cdefault) VALUES
  (1000100, 1, 'au_id', 0, 39, 11, 2, NULL, NULL, 0),
  (1000100, 2, 'au_lname', 0, 39, 40, 2, NULL, NULL, 0),
  (1000100, 3, 'zip', 8, 47, 5, 100, NULL, NULL, 0),
  (1000100, 4, 'contract', 0, 50, 1, 16, NULL, NULL, 1000105),
  (1000100, 5, 'au_num', 128, 63, 6, 10, 10, 0, 0),
  (1000200, 1, 'title_id', 0, 39, 6, 2, NULL, NULL, 0),
  (1000200, 2, 'title', 0, 39, 80, 2, NULL, NULL, 0),
  (1000200, 3, 'au_id', 8, 39, 11, 2, NULL, NULL, 0),
  (1000200, 4, 'price', 8, 60, 8, 11, NULL, NULL, 1000002),
  (1000200, 5, 'pubdate', 0, 61, 8, 12, NULL, NULL, 1000205);
-- sysindexes: the table rows (indid 0 or the clustered index 1), the constraint indexes (status2 2) and an index
INSERT INTO pubs2.sysindexes (name, id, indid, status, status2, segment, keycnt, keys, conditionid) VALUES
  ('authors_pk', 1000100, 1, 2050, 2, 1, 1, '1', 0),
  ('titles', 1000200, 0, 0, 0, 1, 0, NULL, 0);
INSERT INTO pubs2.syspartitions (name, indid, id, partitionid, segment, cdataptnname) VALUES
  ('authors_1000100', 1, 1000100, 1000100, 1, 'authors_1000100'), ('titles_1000200', 0, 1000200, 1000200, 1, NULL);
INSERT INTO pubs2.sysindexes (name, id, indid, status, status2, segment, keycnt, keys) VALUES
  ('titles_uq', 1000200, 2, 2, 2, 3, 2, '2'),
  ('titles_au_idx', 1000200, 3, 0, 0, 1, 2, '3');
INSERT INTO pubs2.sysconstraints (constrid, tableid, status) VALUES (1000203, 1000200, 128), (1000204, 1000200, 64);
INSERT INTO pubs2.sysreferences (constrid, tableid, reftabid, keycnt, frgndbid, pmrydbid, fokey1, refkey1) VALUES
  (1000204, 1000200, 1000100, 1, 4, 4, 3, 1);
INSERT INTO pubs2.syskeys (id, type, depid, keycnt, key1, key2, depkey1) VALUES
  (1000100, 1, NULL, 1, 1, NULL, NULL), (1000200, 2, 1000100, 1, 3, NULL, NULL), (1000200, 3, 1000100, 1, 3, NULL, 1);
INSERT INTO pubs2.sysprotects (id, uid, action, protecttype) VALUES (1000100, 16384, 193, 1);
INSERT INTO pubs2.systabstats (id, indid, conopt_thld) VALUES (1000100, 0, 15), (1000200, 0, 15);

-- thread pools
INSERT INTO master.monThreadPool VALUES ('syb_default_pool', 'The default pool', 1, 0),
  ('report_pool', 'Pool for reports', 4, 500);

-- second objects of the compiled types, a second datatype, index and web services consumer
INSERT INTO pubs2.sysobjects (id, name, type, deltrig) VALUES
  (1000021, 'price_rule', 'R', 0), (1000022, 'today_default', 'D', 0), (1000023, 'title_list', 'V', 0),
  (1000024, 'list_titles', 'P', 0), (1000025, 'titles_ins', 'TR', 1000200), (1000026, 'xp_time', 'XP', 0),
  (1000027, 'java_abs', 'F', 0), (1000028, 'ws_titles', 'WS', 0), (1000029, 'getPrice', 'U', 0);
INSERT INTO pubs2.sysprocedures (id) VALUES (1000021), (1000022), (1000023), (1000024), (1000025), (1000026),
  (1000027), (1000028);
INSERT INTO pubs2.syscomments (id, text) VALUES
  (1000021, 'create rule price_rule as @p >= 0'), (1000022, 'create default today_default as getdate()'),
  (1000023, 'create view title_list as select title_id, title from titles'),
  (1000024, 'create procedure list_titles as select title from titles order by title'),
  (1000025, 'create trigger titles_ins on titles for insert as print "inserted"'), (1000026, 'timelib.so'),
  (1000027, 'create function java_abs (x int) returns int language java parameter style java external name ''java.lang.Math.abs'''),
  (1000028, 'create service ws_titles type raw as select * from titles');
INSERT INTO pubs2.systypes (usertype, type, length, name, allownulls, prec, scale) VALUES
  (101, 63, 7, 'money_amt', 1, 12, 2);
INSERT INTO pubs2.sysindexes (name, id, indid, status, status2, segment, keycnt, keys) VALUES
  ('titles_title_idx', 1000200, 4, 0, 0, 4, 2, '2');
INSERT INTO pubs2.sysattributes (class, attribute, object_type, object_cinfo, object, char_value, text_value) VALUES
  (18, 0, 'P', 'pricesvc', 1000029, 'GetPrice', NULL),
  (18, 0, 'WF', 'pricesvc', NULL, NULL, 'http://ws.example/price?wsdl'),
  (9, 1, 'OD', 'getPrice', NULL, 'ws_sds.price.dbo.getPrice', NULL);
