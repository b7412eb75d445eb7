-- Sample catalog rows for the server stand-in (see README): logins, devices and a small database.
INSERT INTO master.syslogins (suid, name, password, dbname, language, fullname, status) VALUES
  (1, 'sa', 'secret', 'master', 'us_english', NULL, 0),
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
INSERT INTO pubs2.sysobjects (id, name, type) VALUES (16003, 'titles', 'U');
INSERT INTO pubs2.sysprotects (id, uid, action, protecttype) VALUES (16003, 16390, 193, 1);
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
